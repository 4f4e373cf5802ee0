/*
 * Forwards WebView file-chooser requests to a listener supplied at construction. Each
 * openFileChooser overload funnels into the two-argument form, which hands the upload callback and
 * accept type to that listener.
 */
package com.norlatro.layout.widget.listener;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public class ReWebChomeClient extends WebChromeClient {
	private OpenFileChooserCallBack mOpenFileChooserCallBack;
	
	public interface OpenFileChooserCallBack{
		public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg){
		// With no accept type given, an empty string is passed on instead.
		openFileChooser(uploadMsg, "");
	}
	
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType){
		mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg, acceptType);
	}
	
	/**
	 * The capture argument is dropped, so the listener only ever sees the callback and accept
	 * type.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture){
		openFileChooser(uploadMsg, acceptType);
	}
	
	public ReWebChomeClient(OpenFileChooserCallBack mCallBack){
		mOpenFileChooserCallBack = mCallBack;
	}
}
