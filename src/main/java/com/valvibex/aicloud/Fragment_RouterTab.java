package com.valvibex.aicloud;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Hosts the router screens in one child container: the router list, a router's detail and its
 * share links. The list is one instance kept across swaps; the detail and share-link screens are
 * made for the router they show and go on the child back stack, which Fragment_RouterDetail pops.
 * The activity registers this fragment under the tag "ROUTER".
 */
public class Fragment_RouterTab extends Fragment {
	private View mView = null;
	private Fragment_RouterList mFragmentRouterList = new Fragment_RouterList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// routerListView runs only on first creation, so reusing the cached view keeps whichever
		// child screen was showing.
		if (mView != null) {
			final ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) parent.removeView(mView);
		} else {
			mView = new FrameLayout(inflater.getContext());
			mView.setId(R.id.router_replace_container);
			routerListView();
		}

		return mView;
	}

	public void routerListView() {
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.router_replace_container, mFragmentRouterList);
		fragmentTransaction.commit();
	}

	public void routerDetailView(RouterInfo routerInfo) {
		showOnBackStack(new Fragment_RouterDetail(), routerInfo);
	}

	public void shareLinkManagerView(RouterInfo routerInfo) {
		showOnBackStack(new Fragment_SharelinkManager(), routerInfo);
	}

	/**
	 * Both screens read the router from the argument "RouterInfo".
	 */
	private void showOnBackStack(Fragment fragment, RouterInfo routerInfo) {
		Bundle args = new Bundle();
		args.putSerializable("RouterInfo", routerInfo);
		fragment.setArguments(args);

		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		fragmentTransaction.replace(R.id.router_replace_container, fragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
}
