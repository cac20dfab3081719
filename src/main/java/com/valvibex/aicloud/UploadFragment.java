/*
 * Lets the user browse a local directory and send single files to a SambaDevice destination chosen
 * elsewhere. onCreate reads the starting path, the device, the destination path and the names
 * already at the destination from the arguments. onCreateView then lists the directory through
 * Propfiles and refreshList into an UploadListAdapter. A folder tap or the back button changes
 * SDpath and posts ID_MSG_REFRESHLIST to myHandle, which relists the directory and updates the
 * path label. A file's upload button picks a name not in filenameList and hands the file to the
 * host activity, which must implement OnUploadBtnClickListener.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

public class UploadFragment extends Fragment implements AdapterView.OnItemClickListener {
	static final String TAG = "UploadFragment";
	/**
	 * No-op listener used while the fragment is detached, so uploads triggered before onAttach or
	 * after onDetach reach no activity.
	 */
	private static OnUploadBtnClickListener sOnUploadBtnClickListener = new OnUploadBtnClickListener() {

		public void OnUploadBtnClick(SambaDevice sambaDevice, String destpath,
				File listFile, String filename, String device_id) {
		}
	};
	private OnUploadBtnClickListener mOnUploadBtnClickListener = sOnUploadBtnClickListener;

	/**
	 * Implemented by the host activity; it receives the device, the destination folder, the source
	 * file, the non-clashing target name and this device's id.
	 */
	public interface OnUploadBtnClickListener {
		public void OnUploadBtnClick(SambaDevice sambaDevice, String destpath,
				File listFile, String filename, String device_id);
	}

	/**
	 * Directory shown in the list; folder taps and setBackList replace it before each refresh.
	 */
	private String SDpath = "";
	private SambaDevice sambaDevice = null;
	private String destpath = "";
	private String deviceID = "";
	/**
	 * Names already present at the destination; checkName tests every rename candidate against it.
	 */
	private ArrayList<String> filenameList = null;
	private File[] listFiles = null;
	private View view = null;

	private ImageButton upload_back = null;
	private TextView upload_path = null;
	private ListView listView = null;
	private UploadListAdapter listadapter = null;
	private FrameLayout uploadbar_frame = null;
	static Button btn_cancel = null;
	private Button btn_upload = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bnuplaod = new Bundle();
		bnuplaod = getArguments();

		// get data from arguments
		SDpath = bnuplaod.getString("SDpath");
		sambaDevice = (SambaDevice) bnuplaod.getSerializable("sambaDevice");
		destpath = bnuplaod.getString("destpath");
		filenameList = bnuplaod
				.getStringArrayList("filenameList");

		// Read once here and passed unchanged with every upload.
		deviceID = MyFunctions.getAndroidId(getActivity());
		listadapter = new UploadListAdapter(getActivity());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement
		// OnUploadBtnClickListener.
		mOnUploadBtnClickListener = (OnUploadBtnClickListener) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mOnUploadBtnClickListener = sOnUploadBtnClickListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shared flag on FileListFragment, set when this view is built and cleared when the user
		// confirms cancel below.
		FileListFragment.DoUpload = true; // when upload view start,set value
											// true

		view = inflater.inflate(R.layout.uploadfragment, container, false);

		upload_back = (ImageButton) view.findViewById(R.id.upload_back);
		upload_path = (TextView) view.findViewById(R.id.upload_path);
		listView = (ListView) view.findViewById(R.id.listView);
		uploadbar_frame = (FrameLayout) view.findViewById(R.id.uploadbar_frame);
		btn_upload = (Button) view.findViewById(R.id.btn_upload);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancel);

		upload_path.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		// Registering a listener makes the bar clickable, so taps on it are consumed here instead
		// of reaching views behind it.
		uploadbar_frame.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		upload_path.setText(SDpath); // set current file directory path

		listView.setAdapter(listadapter);
		listView.setOnItemClickListener(this);
		listView.setDivider(null);
		listView.setFastScrollEnabled(true);
		listView.setSelector(getResources().getDrawable(
				R.color.full_transparent));

		// Starts from an empty adapter; Propfiles can return null, which refreshList shows as an
		// empty list.
		listadapter.clear();
		listFiles = null;

		// Prepare file data to upload listView
		listFiles = Propfiles(SDpath);
		refreshList();

		listadapter.SetOnUploadClickListener(new UploadListAdapter.OnUploadClickListener() {
			@Override
			public void onUploadClick(int index, View view, Object object) {
				// The adapter passes back its own row index, so the item's object is the File
				// stored by refreshList.
				File listFile = (File) listadapter.getItem(index).object;

				String filename = listFile.getName();
				String contents = "";
				String temp_contents = "";
				int filename_number = 0;

				// rename filename(add number after file name)
				// if filename already exist
				// ex: 1.jpg exist, filename 1(1).jpg; 1(1).jpg also exist, filename 1(2).jpg
				while (checkName(filename)) {
					if (listFile.getName().lastIndexOf(".") > 0) {
						temp_contents = listFile.getName().substring(0,
								listFile.getName().lastIndexOf("."));
						temp_contents = temp_contents + "("
								+ Integer.toString(++filename_number) + ")";

						contents = listFile.getName().substring(
								listFile.getName().lastIndexOf(".") + 1);
						filename = temp_contents + "." + contents;
					} else {
						temp_contents = listFile.getName();
						temp_contents = temp_contents + "("
								+ Integer.toString(++filename_number) + ")";
						filename = temp_contents;
					}
				}

				// send file and filename to the activity listener
				mOnUploadBtnClickListener.OnUploadBtnClick(sambaDevice,
						destpath, listFile, filename, deviceID);
				// Runs after the listener returns; the dialog names the source file, not the
				// possibly renamed target.
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.btn_up_and_down2);
				view.startAnimation(anim);

				AlertDialog.Builder mDialog = new AlertDialog.Builder(
						getActivity());
				mDialog.setTitle(getString(R.string.lang_upload_UploadTitle));
				mDialog.setMessage(listFile.getName() + " "
						+ getString(R.string.lang_upload_UploadMsg));
				mDialog.setNeutralButton(
						getString(R.string.lang_upload_btnOK),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				mDialog.show();
			}
		});

		upload_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				setBackList();
			}
		});

		btn_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				AlertDialog.Builder mDialog = new AlertDialog.Builder(
						getActivity());
				mDialog.setTitle(getString(R.string.lang_Filelist_CancelUploadTitle));
				mDialog.setMessage(getString(R.string.lang_Filelist_CancelUploadMsg));
				mDialog.setNegativeButton(
						getString(R.string.lang_Filelist_btnNo),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						});

				mDialog.setPositiveButton(
						getString(R.string.lang_Filelist_btnYes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								FileListFragment.DoUpload = false;// when click cancel upload,set value false
								// Pops the activity-level back stack to leave this screen.
								getFragmentManager()
										.popBackStack();
							}
						});
				mDialog.show();
			}

		});
		return view;
	}

	// check file name exist or not
	private boolean checkName(String name) {

		// Exact, case-sensitive comparison; an empty list returns false.
		for (int i = 0; i < filenameList.size(); i++) {
			if (name.equals(filenameList.get(i))) {
				return true;
			}
		}
		return false;
	}

	private void setBackList() { // return parent layer folder

		// A leading slash gives an empty first element and trailing empties are dropped:
		// /mnt/sdcard/DCIM splits into [, mnt, sdcard, DCIM] and is rebuilt from indexes 1 and 2
		// as /mnt/sdcard. /mnt has length 2 and becomes /. Splitting / itself gives an empty
		// array, so nothing changes and no refresh is posted.
		String[] path = SDpath.split("/");

		if (path.length > 1) {
			if (path.length == 2) {
				SDpath = "/";
			} else {
				SDpath = "";
				for (int i = 1; i < path.length - 1; i++) {
					SDpath = SDpath + "/" + path[i];
				}
			}

			listFiles = null;
			// Posting through myHandle rebuilds the list and the path label together from the new
			// SDpath.
			myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
		}
	}

	private File[] Propfiles(String path) {
		File files = new File(path);
		// listFiles returns null when the path is not a readable directory, and gives entries in
		// no guaranteed order.
		File[] fileList = files.listFiles();

		return fileList;
	}

	static final int ID_MSG_REFRESHLIST = 1; // refresh filelist listview

	/**
	 * Handles only ID_MSG_REFRESHLIST, on the thread whose Looper was current when the fragment
	 * was constructed, after the posting callback has returned.
	 */
	Handler myHandle = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ID_MSG_REFRESHLIST:
				// rebuild listFiles array
				listFiles = Propfiles(SDpath);
				refreshList();

				upload_path.setText(SDpath);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Rebuilds the adapter from listFiles; a null or empty array leaves it empty.
	 */
	private void refreshList() {
		listadapter.clear();

		// folders (view type 1) have no upload button, files (view type 2) do
		if (listFiles != null && listFiles.length > 0) {
			int fileimage_src = 0;
			// Each time, g equals the adapter's current size, so insert_filelist appends and the
			// rows keep listFiles order.
			for (int g = 0; g < listFiles.length; g++) {
				if (listFiles[g].isDirectory())
					listadapter.insert_filelist(g, 1,
							R.drawable.ic_folder, listFiles[g].getName(),
							View.GONE, listFiles[g]);
				else {
					fileimage_src = MyFunctions.ChooseImage(listFiles[g]
							.getName());
					listadapter.insert_filelist(g, 2, fileimage_src,
							listFiles[g].getName(), View.VISIBLE, listFiles[g]);
				}
			}
		}

		listadapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only folder rows (viewType 1) react; a file row is uploaded through its button instead.
		if (listadapter.getItem(position).viewType == 1) { // folder: enter it
			File listFile = (File) listadapter.getItem(position).object;

			listFiles = null;
			// Descends into the tapped folder by its full path, which setBackList later splits on
			// slashes.
			SDpath = listFile.getPath();
			myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
		}
	}
}
