/*
 * A Volley GET request whose parse step writes the response body to a ".tmp" sibling of the target
 * path and then renames it onto the target, so the target file appears only after the bytes are
 * fully written. The listener then receives that file together with the media type taken from the
 * Content-Type header.
 */
package com.evdavex.bitmap;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a url into a file at the given path; the response names the file and its mime type.
 */
class FileRequest extends Request<FileRequest.FileResponse> {
	private final Listener<FileResponse> listener;
	private final String path;

	FileRequest(String url, Listener<FileResponse> listener, ErrorListener errorListener, String path) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.path = path;
		// Volley does not cache the response; the result lives in the file on disk.
		setShouldCache(false);
	}

	@Override
	protected Response<FileResponse> parseNetworkResponse(NetworkResponse response) {
		File file = new File(path);
		File temp = new File(path + ".tmp");
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(temp);
			out.write(response.data);
			out.close();
			// Set to null so the finally block does not close the stream a second time.
			out = null;
			if (!temp.renameTo(file)) {
				throw new IOException("cannot rename " + temp);
			}
		} catch (IOException e) {
			// If the write or the rename fails, the temp file is deleted and the error listener
			// gets a ParseError.
			temp.delete();
			return Response.error(new ParseError(e));
		} finally {
			com.evdavex.util.IoUtils.closeQuietly(out);
		}
		String contentType = response.headers == null ? null : response.headers.get("Content-Type");
		// Only the media type is kept: "text/html; charset=utf-8" gives "text/html". With no
		// header, the mime type is null.
		String mimeType = contentType == null ? null : contentType.split(";")[0].trim();
		return Response.success(new FileResponse(file, mimeType), HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(FileResponse response) {
		listener.onResponse(response);
	}

	static class FileResponse {
		final File file;
		final String mimeType;

		FileResponse(File file, String mimeType) {
			this.file = file;
			this.mimeType = mimeType;
		}
	}
}
