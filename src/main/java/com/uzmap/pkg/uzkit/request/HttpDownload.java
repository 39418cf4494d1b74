/*
 * Extends Request to stream the response body into a file. prepare runs before sending and, when
 * resume is allowed and the file exists, asks for the rest with a Range header. read appends only
 * if the server answered 206 and otherwise rewrites the file from the start. Progress is reported
 * after each chunk of up to 8 KB.
 */
package com.uzmap.pkg.uzkit.request;

import android.webkit.URLUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * A download saved to a file: savePath when set, else the name guessed from the address in the
 * default folder. With resume allowed, a partial file is continued from its length.
 */
public class HttpDownload extends Request {
	private String savePath;
	private String defaultSavePath;
	private boolean allowResume;
	/**
	 * Length of the existing file at prepare time; read uses it as the starting byte count only on
	 * a 206 answer.
	 */
	private long offset;

	public HttpDownload(String url) {
		super(url);
		// Downloads report progress by default, though HttpParams overwrites this with the param's
		// flag.
		reportProgress = true;
	}

	public void setAllowResume(boolean allowResume) {
		this.allowResume = allowResume;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setDefaultSavePath(String defaultSavePath) {
		this.defaultSavePath = defaultSavePath;
	}

	public String getSavePath() {
		if (savePath == null) {
			// Resolved once and cached, so prepare, read and UZHttpClient all see the same path;
			// for example, an address ending in /b.zip with folder D gives D/b.zip.
			savePath = new File(defaultSavePath, URLUtil.guessFileName(url, null, null)).getPath();
		}
		return savePath;
	}

	@Override
	void prepare(Map<String, String> headers) {
		File file = new File(getSavePath());
		offset = allowResume && file.isFile() ? file.length() : 0;
		if (offset > 0) {
			headers.put("Range", "bytes=" + offset + "-");
		}
	}

	@Override
	void read(InputStream in, int length, HttpResult result) throws IOException {
		File file = new File(getSavePath());
		file.getParentFile().mkdirs();
		boolean append = result.statusCode == 206;
		long current = append ? offset : 0;
		// The content length counts only the bytes still to come, so a 206 answer of 400 bytes
		// after offset 600 gives total 1000. An unknown length keeps the percent at 0.
		long total = length > 0 ? current + length : -1;
		FileOutputStream out = new FileOutputStream(file, append);
		try {
			byte[] buf = new byte[8192];
			int n;
			// A cancel stops the loop at the next chunk, and the partial file stays on disk for a
			// later resume.
			while (!cancelled && (n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				current += n;
				progress(current, total > 0 ? current * 100.0 / total : 0);
			}
		} finally {
			out.close();
		}
	}
}
