/*
 * Shows a feedback web page in a WebView and saves any file the page offers for download into the
 * public Downloads folder through the system DownloadManager. The page address comes from the
 * FeedbackURL argument read in onCreate. It is loaded at the end of onCreateView, after cookies,
 * cache, history and form data have been cleared and caching turned off, so each view starts
 * fresh. A completion receiver is registered only below API level 11 and is unregistered in
 * onDestroy when it exists.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class FeedbackFragment extends Fragment
{
	private View view = null;
	private WebView feedback_webview = null;
	private String feedbackURL = "";
	private DownloadManager dm = null;
	private DownloadBroadcastReceiver downloadReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		// getArguments() must hold a FeedbackURL string. Creating the fragment without arguments
		// makes this line throw.
		feedbackURL = getArguments().getString("FeedbackURL");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.feedbackfragment, container, false);

		feedback_webview = (WebView) view.findViewById(R.id.feedback_webview);

		feedback_webview.getSettings().setBuiltInZoomControls(true);//要有加縮放控制
		feedback_webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		feedback_webview.setWebViewClient(new WebViewClient());
		
		dm = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		// downloadReceiver is created only below API 11, so it stays null otherwise and onDestroy
		// skips unregistering.
		if (Build.VERSION.SDK_INT < 11){
			downloadReceiver = new DownloadBroadcastReceiver();
			IntentFilter itFilter = new IntentFilter();
			itFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			getActivity().registerReceiver(downloadReceiver, itFilter);
		}

		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		feedback_webview.getSettings().setAppCacheEnabled(false);
		feedback_webview.getSettings().setAppCacheMaxSize(0);
		feedback_webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	    feedback_webview.clearHistory();
	    feedback_webview.clearFormData();
	    feedback_webview.clearCache(true);
	    
	    feedback_webview.setDownloadListener(new DownloadListener() {
			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				// Nothing is queued when the Downloads folder does not exist or no DownloadManager
				// was obtained.
				if (downloadDir.exists() && dm!=null){
					Uri src = Uri.parse(url);
					// The file name is the URL's last path segment, for example report.pdf for a
					// URL ending in /files/report.pdf. When the URL has no path, a name is guessed
					// from the URL, Content-Disposition and MIME type.
					String name = src.getLastPathSegment();
					if (name == null) {
						name = URLUtil.guessFileName(url, contentDisposition, mimetype);
					}
					// Keeping only the last name component and refusing .. puts the file directly
					// in the Downloads folder and not in a path carried by the name.
					name = new File(name).getName();
					if ("..".equals(name)) {
						return;
					}
					File f = new File(downloadDir.getAbsolutePath(), name);
					
					DownloadManager.Request request = new DownloadManager.Request(src);
					request.setDestinationUri(Uri.fromFile(f));
					// The completed-download notification option is used from Honeycomb on, and
					// older releases use the running-notification setter instead.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					}else{
						request.setShowRunningNotification(true);
					} 
					dm.enqueue(request);
					Toast.makeText(getActivity(), getString(R.string.lang_Feedback_txtDownloading) , Toast.LENGTH_LONG).show();
				}
			}
	    });
	    
		feedback_webview.loadUrl(feedbackURL);
		return view;
	}

	public class DownloadBroadcastReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// For a completed download, it looks up the row for EXTRA_DOWNLOAD_ID, reads its
				// status column, and closes the cursor afterwards.
				if(dm!=null){
					String action = intent.getAction();
		            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
		            	Bundle extras = intent.getExtras();
		                DownloadManager.Query q = new DownloadManager.Query();
		                q.setFilterById(extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID));
		                Cursor c = dm.query(q);
		                if (c.moveToFirst()) {
		                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
		                }
		                c.close();
		            }
				}
			}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(downloadReceiver!=null){
			getActivity().unregisterReceiver(downloadReceiver);
		}
	}

}
