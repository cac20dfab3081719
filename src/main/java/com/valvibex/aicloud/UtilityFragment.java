/*
 * Hosts a utility screen whose content area is run by a child fragment manager, starting with
 * ListUtilityFragment. The inflated view is cached and reused across onCreateView calls, so the
 * child fragment is installed only once. The back and profile buttons sit in static fields so
 * other classes can switch them through ProfileView and ManualWOLView. The back button reports the
 * child back-stack count to a static OnBackPressListener.
 */
package com.valvibex.aicloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class UtilityFragment extends Fragment {
	private View view = null;
	private ListUtilityFragment listUtilityFragment = new ListUtilityFragment();

	public static ImageButton utility_back = null;
	public static ImageButton utility_profile = null;

	/**
	 * Read by the back handler; it stays -1 until something assigns it.
	 */
	public static int ChooseTag = -1;

	private static OnBackPressListener mOnBackPressListener = null;

	public interface OnBackPressListener {
		public void onBackPress(int number);
	}

	public static void setOnBackPressListener(OnBackPressListener listener) {
		mOnBackPressListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// A cached view may still be attached to its previous container, and detaching it lets the
		// framework add it again.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();

			if (parent != null) {
				parent.removeView(view);
			}
		} else {
			view = inflater.inflate(R.layout.utilityfragment, container, false);
			utility_back = (ImageButton) view.findViewById(R.id.utility_back);
			utility_profile = (ImageButton) view
					.findViewById(R.id.utility_profile);

			initView();

			// display listUtilityFragment
			FragmentTransaction transaction = getChildFragmentManager()
					.beginTransaction();
			transaction.replace(R.id.utility_replace_container,
					listUtilityFragment);
			transaction.commit();
		}

		// Re-registered on every onCreateView. The listener hears the count first, then visibility
		// is set: a count of 1 hides both buttons, a count of 2 with ChooseTag equal to ID_TAG_WOL
		// shows both, and other counts leave them unchanged.
		utility_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				getChildFragmentManager().popBackStack();

				int number = getChildFragmentManager()
						.getBackStackEntryCount();// fragment back stack count

				if (mOnBackPressListener != null)
					mOnBackPressListener.onBackPress(number);

				if (number == 1)
					initView();
				else if (number == 2 && ChooseTag == ListUtilityFragment.ID_TAG_WOL)
					ProfileView();
			}
		});

		return view;
	}

	private void initView() {
		utility_back.setVisibility(View.GONE);
		utility_profile.setVisibility(View.GONE);
	}

	/**
	 * Static, so it acts on the buttons last inflated; it must be called only after onCreateView
	 * has set them.
	 */
	public static void ProfileView() {
		utility_back.setVisibility(View.VISIBLE);
		utility_profile.setVisibility(View.VISIBLE);
	}

	public static void ManualWOLView() {
		utility_back.setVisibility(View.VISIBLE);
		utility_profile.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Clears the static buttons only if they still belong to this instance's view, so buttons
		// set by a newer instance are kept.
		if (view != null && utility_back == view.findViewById(R.id.utility_back)) {
			utility_back = null;
			utility_profile = null;
		}
	}

}
