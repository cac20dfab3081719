package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Picks a folder of this device: lists the folders in the current one ("..", the one above), and
 * OK returns the current folder as the result's EXTRA_PATH. It starts at the download path.
 * Fragment_DownloadPathSetting opens it where the system's folder picker is missing.
 */
public class Activity_ChooseDirectory extends Activity {

	public static final String EXTRA_PATH = "path";
	private static final String PARENT = "..";

	private File mCurrentDir = null;
	private TextView mPathText = null;
	private ArrayAdapter<String> mAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPathText = new TextView(this);
		layout.addView(mPathText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ListView listView = new ListView(this);
		layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(R.string.lang_cancel);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button ok = new Button(this);
		ok.setText(R.string.lang_ok);
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);

		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = mAdapter.getItem(position);
				showDirectory(name.equals(PARENT) ? mCurrentDir.getParentFile() : new File(mCurrentDir, name));
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				result.putExtra(EXTRA_PATH, mCurrentDir.getAbsolutePath());
				setResult(RESULT_OK, result);
				finish();
			}
		});

		// The download path may not be made yet: start at the nearest folder above it that is.
		String downloadPath = AppGlobalVariable.getInstance().getDownloadPath();
		File dir = (downloadPath == null) ? null : new File(downloadPath);
		while (dir != null && !dir.isDirectory())
			dir = dir.getParentFile();
		showDirectory(dir != null ? dir : Environment.getExternalStorageDirectory());
	}

	private void showDirectory(File dir) {
		mCurrentDir = dir;
		mPathText.setText(dir.getAbsolutePath());
		ArrayList<String> names = new ArrayList<String>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory() && !f.isHidden())
					names.add(f.getName());
			}
		}
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		if (dir.getParentFile() != null)
			names.add(0, PARENT);
		mAdapter.clear();
		mAdapter.addAll(names);
	}
}
