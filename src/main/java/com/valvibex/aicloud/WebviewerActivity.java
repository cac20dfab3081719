/*
 * Shows the page named by the "varOpenURL" extra in an embedded WebView with JavaScript enabled,
 * under a title bar whose back button closes the screen. Registration with
 * ActivityStackControlUtil is paired between onCreate and onDestroy.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

public class WebviewerActivity extends Activity {
    
    private ImageButton backButton = null;
    private TextView titleText = null;
    private WebView webView = null;
    private String openURL = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStackControlUtil.add(this);
		setContentView(R.layout.webviewer);
		
		// Without the extra, or with a blank URL, onCreate returns right after setting the layout,
		// so no view is wired up and nothing loads.
		if(getIntent().hasExtra("varOpenURL")){
		    openURL = getIntent().getStringExtra("varOpenURL");
		}else{
		    return;
		}
		
		if(openURL.trim().length() <= 0){
		    return;
		}
		
		titleText = (TextView)findViewById(R.id.webviewer_title);
		titleText.setText(R.string.app_name);
    	backButton = (ImageButton)findViewById(R.id.webviewer_back);
    	backButton.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
				}
				return false;
			}
		});
		
    	backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
    	
    	webView = (WebView)findViewById(R.id.webviewer_webView);
    	// Built-in zoom is on but its on-screen controls are hidden, which leaves pinch zoom.
    	// Setting a plain WebViewClient keeps link navigation inside this WebView instead of
    	// handing it to another app.
    	webView.getSettings().setBuiltInZoomControls(true);
    	webView.getSettings().setDisplayZoomControls(false);
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.setWebViewClient(new WebViewClient());
    	webView.loadUrl(openURL);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ActivityStackControlUtil.remove(this);
	}
	
}
