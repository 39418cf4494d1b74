/*
 * Shows a non-cancelable horizontal progress dialog that starts downloading the configured URL
 * into the external download directory once it is displayed. Progress events from the HTTP client
 * are posted through a Handler to update the dialog. Completion opens the saved file with a VIEW
 * intent, and failure shows a toast. setDownloadUrl must be called before show. The optional
 * callback receives null after completion, failure or cancellation.
 */
package com.uzmap.pkg.download;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.webkit.ValueCallback;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.UiStrings;
import com.uzmap.pkg.uzcore.external.ToastUtil;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.fineHttp.ProgressListener;
import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.fineHttp.Response;
import com.uzmap.pkg.uzkit.fineHttp.UZHttpClient;

import java.io.File;

import org.json.JSONObject;

public class DownloadDialog extends ProgressDialog implements ProgressListener{
	
	private RequestParam request;
	
	private ValueCallback<Object> callback;
	
	private String downloadUrl;
	
	private String mimeType;
	
	/**
	 * Bound to the looper of the constructing thread, so progress runnables execute there.
	 */
	private Handler handler = new Handler();
	
	public DownloadDialog(Context context, Object plugData){
		super(context);
		init();
	}
	
	private void init(){
		this.setTitle(UiStrings.downloadTitle);
		this.setProgress(0);
		this.setCancelable(false);
		this.setProgressStyle(STYLE_HORIZONTAL);
		this.setMax(100);
		// With setCancelable(false) the back key does not dismiss the dialog, so this button is
		// the user's way to stop the download.
		this.setButton(Dialog.BUTTON_POSITIVE, UiStrings.cancelText, new DialogInterface.OnClickListener(){
	            public void onClick(DialogInterface dialog, int which) {
	            	cancelDownload();
	            }
	     });
	}
	
	private void openFile(String rmPath, String mimeType){
		Intent intent = new Intent("android.intent.action.VIEW");
		if(!rmPath.contains("file://")){
		    rmPath =  "file://"+ rmPath;
		}
		Uri uri = Uri.parse(rmPath);
		if (uri.getScheme() == null) {
			uri = Uri.fromFile(new File(rmPath));
		}
		intent.setDataAndType(uri, mimeType);
		// Required because startActivity is called from the dialog's context, which need not be an
		// activity task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try{
			getContext().startActivity(intent); 
		}catch(Exception e){
			e.printStackTrace();
			ToastUtil.show(UiStrings.openFileFailed);
		}
	}
	
	private void startDownload(){
		if(StringUtils.isEmpty(this.downloadUrl))
			throw new RuntimeException("download url is null");
		this.request = new RequestParam();
		this.request.setUrl(downloadUrl);
		this.request.setMethod(5);
		String savePath = UZUtility.getExternaDownloadDir();
		this.request.setDefaultSavePath(savePath);
		this.request.setWillReportProgress(true);
		this.request.setCacheable(false); //disable cache
		UZHttpClient.get().execute(this.request, this);
	}
	
	private void cancelDownload(){
		// Uses the request created in startDownload; its tag identifies the in-flight download to
		// the client.
		UZHttpClient.get().cancelDownload(this.request.getTag());
		dismiss();
		notifyCallback();
	}
	
	private void notifyCallback(){
		if(callback != null){
			callback.onReceiveValue(null);
		}
	}
	
	@Override
	public void show(){
		super.show();
		// The download begins only after the dialog is visible, so progress always has a dialog to
		// update.
		startDownload();
	}
	
	public void setCallback(ValueCallback<Object> callback){
		this.callback = callback;
	}
	
	public void setDownloadUrl(String downloadUrl){
		this.downloadUrl = downloadUrl;
	}
	
	public void setMimeType(String mimeType){
		this.mimeType = mimeType;
	}

	/**
	 * Completion is handled through onProgress instead.
	 */
	@Override
	public void onResult(Response result) {
	}

	@Override
	public void onProgress(final int what, final JSONObject value) {
		Runnable r = new Runnable(){

			@Override
			public void run() {
				// 0: progress update, 1: download finished, 2: download failed
				if(0 == what){
					// The percent arrives as a string and is truncated, e.g. "42.7" sets progress
					// 42 out of max 100.
					float percent = Float.parseFloat(value.optString("percent"));
					setProgress((int)percent);
				}else if(1 == what){
					dismiss();
					String path = value.optString("savePath");
					// A MIME type set through setMimeType takes precedence over the
					// server-reported contentType.
					String type = mimeType != null ? mimeType : value.optString("contentType");
					openFile(path, type);
					notifyCallback();
				}else if(2 == what){
					dismiss();
					ToastUtil.show(UiStrings.downloadFailed);
					notifyCallback();
				}
			}
			
		};
		handler.post(r);
	}

}
