package com.valvibex.aicloud;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video of the "CombineMedia" argument (MediaType 3, object a VideoInfo) in a VideoView
 * with the standard MediaController. A streamed video plays from its share link (url), a file on
 * the device from SDpath.
 */
public class VideoFragment extends Fragment {

	private CombineMedia combineMedia = null;
	private VideoView videoView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		combineMedia = (CombineMedia) getArguments().getSerializable("CombineMedia");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout rootView = new FrameLayout(getActivity());
		rootView.setBackgroundColor(0xFF000000);
		videoView = new VideoView(getActivity());
		rootView.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

		MediaController mediaController = new MediaController(getActivity());
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		VideoInfo videoInfo = (VideoInfo) combineMedia.object;
		String source = videoInfo.url.length() > 0 ? videoInfo.url : videoInfo.SDpath;
		videoView.setVideoURI(Uri.parse(source));
		videoView.start();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		videoView.stopPlayback();
	}
}
