package com.valvibex.aicloud.media;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.valvibex.aicloud.R;

/**
 * Shows one player chosen by the Serializable Integer extra "MediaType": 2 the music player
 * (Fragment_AudioPlayer, with the boolean extra "NewPlaylist"), 1 and 5 the picture player
 * (Fragment_ImagePlayer), 4 the web page of the extra "URL". The lists come from CombineMedia.
 */
public class Activity_MediaPlayer extends AppCompatActivity implements Fragment_AudioPlayer.OnDefaultDetailListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_website_detail);

		Bundle extras = getIntent().getExtras();
		int mediaType = (extras == null || extras.getSerializable("MediaType") == null) ? -1 : (Integer) extras.getSerializable("MediaType");

		if (mediaType == 4) {
			WebView webView = new WebView(this);
			// Links open in this view rather than in another app.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(extras.getString("URL"));
			((ViewGroup) findViewById(R.id.website_detail_container)).addView(webView);
			return;
		}

		// On re-creation the fragment manager brings the player back by itself.
		if (savedInstanceState != null)
			return;

		Bundle arguments = new Bundle();
		Fragment fragment;
		if (mediaType == 2) {
			arguments.putSerializable("MediaType", mediaType);
			arguments.putBoolean("NewPlaylist", getIntent().getBooleanExtra("NewPlaylist", false));
			fragment = new Fragment_AudioPlayer();
		} else {
			// Fragment_ImagePlayer shows its default page for a type it has no list for.
			arguments.putInt("MediaType", mediaType);
			fragment = new Fragment_ImagePlayer();
		}
		fragment.setArguments(arguments);
		getSupportFragmentManager().beginTransaction().replace(R.id.website_detail_container, fragment).commit();
	}

	public void OnDefaultDetail(boolean bUseDefaultDetailView) {
	}

	/**
	 * Hides the action bar while a slide show runs and shows it again when it stops.
	 */
	public void showToolBar(boolean show) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar == null)
			return;
		if (show)
			actionBar.show();
		else
			actionBar.hide();
	}
}
