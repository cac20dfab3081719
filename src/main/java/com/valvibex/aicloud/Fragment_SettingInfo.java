package com.valvibex.aicloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Hosts the setting screens in one child container: the settings list and the pages its rows open.
 * One instance of each child fragment is kept and reused across every swap. The security code is
 * set in SecurityCodeActivity, the one screen of the app for it that runs outside a tab. The
 * activity registers this fragment under the tag "SETTING" and returns to the list with
 * settingListView().
 */
public class Fragment_SettingInfo extends Fragment {
	private View mView = null;
	private Fragment_SettingList mFragmentSettingList = new Fragment_SettingList();
	private Fragment_DownloadPathSetting mFragmentDownloadPathSetting = new Fragment_DownloadPathSetting();
	private Fragment_Filter mFragmentFilter = new Fragment_Filter();
	private Fragment_LanguageSetting mFragmentLanguageSetting = new Fragment_LanguageSetting();
	private Fragment_Miscellaneous mFragmentMiscellaneous = new Fragment_Miscellaneous();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// settingListView runs only on first creation, so reusing the cached view keeps whichever
		// child screen was showing.
		if (mView != null) {
			final ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) parent.removeView(mView);
		} else {
			mView = new FrameLayout(inflater.getContext());
			mView.setId(R.id.setting_replace_container);
			settingListView();
		}

		return mView;
	}

	public void settingListView() {
		show(mFragmentSettingList);
	}

	public void downloadPathSettingView() {
		show(mFragmentDownloadPathSetting);
	}

	public void filterView() {
		show(mFragmentFilter);
	}

	public void languageSettingView() {
		show(mFragmentLanguageSetting);
	}

	public void miscellaneousView() {
		show(mFragmentMiscellaneous);
	}

	public void securityCodeView() {
		startActivity(new Intent(getActivity(), SecurityCodeActivity.class));
	}

	private void show(Fragment fragment) {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.setting_replace_container, fragment);
		fragmentTransaction.commit();
	}
}
