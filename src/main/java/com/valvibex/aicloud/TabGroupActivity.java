package com.valvibex.aicloud;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.ArrayList;

/**
 * A tab's activity group: shows its child activities one at a time in its own window, as a stack.
 * startChildActivity pushes a child; back (or a child finishing) pops the top one and shows the one
 * below it again. With one child left, back finishes the group.
 */
public class TabGroupActivity extends ActivityGroup {
	private ArrayList<String> mIdList = new ArrayList<String>();

	/** Starts the child under id in this group's window and puts it on top of the stack. */
	public void startChildActivity(String id, Intent intent) {
		Window window = getLocalActivityManager().startActivity(id, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		if (window != null) {
			mIdList.remove(id);
			mIdList.add(id);
			setContentView(window.getDecorView());
		}
	}

	@Override
	public void finishFromChild(Activity child) {
		LocalActivityManager manager = getLocalActivityManager();
		int index = mIdList.size() - 1;
		if (index < 1) {
			finish();
			return;
		}
		manager.destroyActivity(mIdList.remove(index), true);
		String lastId = mIdList.get(index - 1);
		Window window = manager.startActivity(lastId, manager.getActivity(lastId).getIntent());
		setContentView(window.getDecorView());
	}

	@Override
	public void onBackPressed() {
		if (mIdList.size() > 1) {
			getLocalActivityManager().getActivity(mIdList.get(mIdList.size() - 1)).finish();
		}
		else {
			super.onBackPressed();
		}
	}
}
