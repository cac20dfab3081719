/*
 * Shows the details of one linked router and lets the user edit and act on it. The header fields
 * come from the RouterInfo passed in the fragment arguments; the edits go to the webdav_server
 * table and to the shared AppWebdavList entry with the same MAC address. Buttons cover firmware
 * live update, unlink, link sharing, authentication, rescan, remote connection and feedback. While
 * the fragment is resumed and the router is online with a supported AiCloud version, a worker
 * thread polls CPU and RAM usage over WebDAV and writes shared fields. It then posts messages to
 * myHandle, which updates the two rolling charts and their labels. onPause stops the thread and
 * tears down the chart views, and onResume rebuilds them behind per-section flags.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.valvibex.aicloud.dialog.ASUSEULADialog;
import com.valvibex.aicloud.library.ASUSDUTUtil;
import com.valvibex.aicloud.media.CombineMedia;
import com.valvibex.aicloud.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusNvramInfo;
import org.apache.webdav.lib.WebdavResource;

/**
 * Keeps its inflated view across onCreateView calls, but the disk, CPU and RAM sections are
 * rebuilt on every resume because onPause empties them.
 */
public class Fragment_RouterDetail extends Fragment {
	private static final String TAG = "RouterDetailFragment";

	public interface OnFeedbackClickListener {
		void OnFeedbackClick(CombineMedia cm, String folderPath);
	}

	/**
	 * Default no-op listener kept in a static field, so invoking it never needs a null check.
	 */
	private static OnFeedbackClickListener sOnFeedbackClickListener = new OnFeedbackClickListener() {

		@Override
		public void OnFeedbackClick(CombineMedia cm, String folderPath) {
		}
	};

	// main view and data
	private LinearLayout mLayoutDiskInfo = null;
	private LinearLayout mLayoutCPUInfo = null;
	private LinearLayout mLayoutRAMInfo = null;
	private Switch mSwitchRemoteConnection = null;

	/**
	 * Source of the jitter used on ticks that do not query the router.
	 */
	private Random random = new Random();
	/**
	 * Replaced with a fresh thread on each qualifying onResume and aborted in onPause; a thread
	 * instance is never restarted.
	 */
	private threadGetRouterCPURAMInfo mThreadGetRouterCPURAMInfo = null;

	/**
	 * X coordinate of the next chart point, one per one-second tick, reset to 0 when a polling
	 * thread starts; values of 30 and above make the charts scroll.
	 */
	private int mIndex = 0;

	/**
	 * Per-core colours, indexed by core number; four entries are enough because the core count is
	 * capped at two.
	 */
	private int[] mCPUColorArray = { Color.argb(255, 255, 225, 180),
			Color.argb(255, 137, 184, 254), Color.argb(255, 252, 255, 160),
			Color.argb(255, 255, 160, 160) };

	// ----------------------------------------------------
	// for CPU

	private boolean mOnCreateLayoutDiskInfo = false;
	/**
	 * Set by createLayoutCPU and cleared by onPause, so the CPU views are added at most once per
	 * resume.
	 */
	private boolean mOnCreateLayoutCPU = false;
	private boolean mIsGetCPURAMInfo = false;
	/**
	 * Written by the polling thread from the router's reported core count, capped at two; the
	 * arrays below are sized from the first value seen after each resume.
	 */
	private int mCPUCount = 0;
	/**
	 * Last real per-core percentages read from the router, used as the base for the simulated
	 * ticks in between.
	 */
	private int[] mCPUPercentArray = null;
	/**
	 * Percentages currently shown, real or simulated; the handler reads them to update the labels
	 * and progress bars.
	 */
	private int[] mTmpCPUPercentArray = null;

	/**
	 * One chart series per core, filled by the polling thread and drawn by mGraphViewCPU.
	 */
	private XYSeries[] mCPUPercentXYSeriesArray = null;
	private XYSeriesRenderer[] mCPUPercentXYSeriesRendererArray = null;
	private XYMultipleSeriesDataset mCPUDataSet;
	private XYMultipleSeriesRenderer mCPUDataRender;
	private GraphicalView mGraphViewCPU;

	// ----------------------------------------------------
	// for RAM
	private boolean mOnCreateLayoutRAM = false;
	/**
	 * RAM percentage shown on the current tick; written by the polling thread and read by the
	 * handler.
	 */
	int mCurrentRAMPercent = 0;
	private XYMultipleSeriesDataset dataset;

	/**
	 * Single RAM series; its x extent also drives the scrolling window of the CPU chart in
	 * removeLeft.
	 */
	private XYSeries xySeries = new XYSeries("RAM");
	private XYMultipleSeriesRenderer renderer;
	private XYSeriesRenderer rendererSeries;
	/**
	 * Last percentage computed from a real memory query; simulated ticks vary around it.
	 */
	private int RAM_value = 0;
	private TextView RAM_tv = null;
	private ProgressBar RAM_pg = null;

	private GraphicalView mGraphViewRAM;

	/**
	 * The X range spans 30 ticks (seconds) and the Y range 0 to 100 percent, shared by both
	 * charts.
	 */
	private static final int RANGE_X_MIN = 0;
	private static final int RANGE_X_MAX = 30;
	private static final int RANGE_Y_MIN = 0;
	private static final int RANGE_Y_MAX = 100;
	/**
	 * Chart height in pixels, passed straight to the layout parameters.
	 */
	private static final int Chart1_height = 400;

	// ----------------------------------------------------

	private boolean removeSuccess = false;
	/**
	 * Created when a live update is confirmed; the countdown message and the update thread both
	 * use it afterwards.
	 */
	private MyProgressDialog myProgressDlg = null;
	/**
	 * Process-wide list of known networks; edits made here are visible to the other screens that
	 * read it.
	 */
	private AppWebdavList mAppNetworkList = AppWebdavList.getInstance();
	private View mView = null;
	private MyDatabase mMyDatabase = null;
	private String mDeviceID = "";

	private RouterInfo mRouterInfo = null;
	private Activity mActivity = null;
	/**
	 * Counts taps on the router image; reset after the fifth tap.
	 */
	private int mClickOnImageCount = 0;
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable
			.getInstance();

	/**
	 * Message codes handled by myHandle; background code sends them so the UI work runs on the
	 * handler's thread.
	 */
	private static final int ID_MSG_START_SLM = 1;
	private static final int ID_MSG_UPDATE_LIST = 4;
	private static final int ID_MSG_LIVEUPDATE_COUNTDOWN = 6;
	private static final int ID_MSG_LIVEUPDATE_FAILED = 7;
	private static final int ID_MSG_LIVEUPDATE_NOTSUPPORT = 8;
	private static final int ID_MSG_UPDATE_CPURAM_PERCENT = 9;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
	 * polling and update threads therefore reach the views only through these messages.
	 */
	Handler myHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Hands link-sharing management to the parent tab fragment found under the tag ROUTER;
			// nothing happens if that fragment is gone.
			case ID_MSG_START_SLM: {
				Fragment_RouterTab frag = (Fragment_RouterTab) getActivity()
						.getSupportFragmentManager().findFragmentByTag("ROUTER");
				if (frag != null)
					frag.shareLinkManagerView(mRouterInfo);
			}
				break;
			// Reports that the router does not support live update, with a single OK button.
			case ID_MSG_LIVEUPDATE_NOTSUPPORT: {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getString(R.string.lang_routerdetail_LiveUpdateNotSupport));
				builder.setNeutralButton(getString(R.string.lang_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
				break;
			// Reports a failed live update, with a single OK button.
			case ID_MSG_LIVEUPDATE_FAILED: {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage(getString(R.string.lang_routerdetail_LiveUpdateFailed));
				builder.setNeutralButton(getString(R.string.lang_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				builder.show();
			}
				break;

			// Sent by the update thread once the router accepted the upgrade; it shows the
			// progress dialog and starts a four-minute countdown (240000 ms).
			case ID_MSG_LIVEUPDATE_COUNTDOWN: {
				String format = getActivity().getString(
						R.string.lang_routerdetail_LiveUpdateProcessMsg2);
				// The message template expects the minute count in place of %d; four matches the
				// 240000 ms timer below.
				String temp = format.replace("%d", String.valueOf(4));
				myProgressDlg.setMessage(temp);
				myProgressDlg.show();

				// Ticks every second; on finish the router's stored firmware fields are blanked
				// and the app returns to the router list.
				new CountDownTimer(240000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						// Elapsed share of the four minutes as a percentage: with 180000 ms left,
						// 100 - (180000/240000 × 100) = 25.
						int progressValue = 100
								- (int) ((millisUntilFinished / 240000f) * 100);

						// switch the progress dialog to determinate style
						myProgressDlg.setIndeterminate(false);

						// toggle the progress so the dialog refreshes its percent
						myProgressDlg.setProgress(1);
						myProgressDlg.setProgress(0);
						myProgressDlg.setProgress(progressValue);
						myProgressDlg.setProgressText("Progress: "
								+ Long.toString(progressValue) + "%");
					}

					@Override
					public void onFinish() {
						// Blanking FWVERSION and FWEXTENDNO in the database hides the firmware
						// line and its version until the router reports again.
						SQLiteDatabase db = mMyDatabase.getWritableDatabase();
						ContentValues cv = new ContentValues();
						cv.clear();

						cv.put("FWVERSION", "");
						cv.put("FWEXTENDNO", "");
						db.update("webdav_server", cv, "DEVADDRESS=?",
								new String[] { mRouterInfo.devAddress });
						db.close();

						// Update mAppNetworkList FWVersion
						for (int i = 0; i < mAppNetworkList.size(); i++) {
							if (mAppNetworkList.get(i).type == 1) {
								if (mAppNetworkList.get(i).MacAddress
										.equals(mRouterInfo.devAddress)) {
									mAppNetworkList.get(i).FWVersion = "";
									mAppNetworkList.get(i).FWExtendno = "";
									break;
								}
							}
						}

						// The fragment may have been detached during the four minutes, in which
						// case no navigation happens.
						Activity_Main m = (Activity_Main) getActivity();
						if (m != null) {
							m.dispatchFunction("backToRouterListOnRouterTab");
						}

						myProgressDlg.dismiss();
					}
				}.start();
			}
				break;

			// Sent by updateCPUInfo from the polling thread; it builds both chart sections here,
			// and their flags make repeat messages harmless.
			case ID_MSG_UPDATE_LIST: {
				createLayoutCPU();
				createLayoutRAM();
			}
				break;

			// Sent once per polling tick; it copies the shared percentages into the views found by
			// the tags that createLayoutCPU assigns.
			case ID_MSG_UPDATE_CPURAM_PERCENT: {
				for (int i = 0; i < mCPUCount; i++) {
					String tag = "progressBar_cpu_" + String.valueOf(i);
					ProgressBar pg = (ProgressBar) mLayoutCPUInfo
							.findViewWithTag(tag);
					// The views or the array can be missing while the layout is still pending or
					// after onPause nulled the arrays, so each is checked.
					if (pg != null)
						if (mTmpCPUPercentArray != null)
							pg.setProgress(mTmpCPUPercentArray[i]);

					tag = "textview_cpu_" + String.valueOf(i);
					TextView text = (TextView) mLayoutCPUInfo
							.findViewWithTag(tag);
					if (text != null)
						if (mTmpCPUPercentArray != null)
							text.setText("CPU"
									+ String.valueOf(i + 1)
									+ " utilization"
									+ "  : "
									+ String.valueOf(mTmpCPUPercentArray[i])
									+ "%");
				}

				// RAM_pg and RAM_tv stay null until createLayoutRAM has run.
				if (RAM_pg != null)
					RAM_pg.setProgress(mCurrentRAMPercent);

				if (RAM_tv != null) {
					RAM_tv.setText("RAM utilization : "
							+ String.valueOf(mCurrentRAMPercent) + "%");
				}

			}
				break;

			default:
				break;
			}

			// Passed on after handling so the base Handler sees every message.
			super.handleMessage(msg);
		}

	};

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Reads the device ID and the RouterInfo that the caller must put in the arguments under
	 * RouterInfo; later methods use mRouterInfo without a null check.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDeviceID = AppGlobalVariable.getInstance().getDeviceID();
		mMyDatabase = new MyDatabase(getActivity());

		Bundle bundle = new Bundle();
		bundle = getArguments();

		// The serialized RouterInfo is a snapshot; later edits on this screen change the database
		// and the network list, not this object.
		mRouterInfo = (RouterInfo) bundle.getSerializable("RouterInfo");

	}

	/**
	 * Builds the detail screen and wires every button; the view is inflated once per fragment
	 * instance and reused on later calls.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A reused view must first be detached from its previous parent, or adding it to the new
		// container would fail.
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		} else {
			mView = inflater.inflate(R.layout.fragment_routerdetail, container,
					false);

			// --------------------------------------------------------
			// layout for diskInfo, CPU and RAM information
			mLayoutDiskInfo = (LinearLayout) mView
					.findViewById(R.id.linear_diskInfo);
			mLayoutCPUInfo = (LinearLayout) mView
					.findViewById(R.id.linear_2chartInfo);
			mLayoutRAMInfo = (LinearLayout) mView
					.findViewById(R.id.linear_chartInfo);

		}

		// --------------------------------------------------------
		// check online or offline
		boolean isOnline = mRouterInfo.isOnline;

		// --------------------------------------------------------
		// get NetworkHeader and check is DDNS or not
		final NetworkHeader networkHeaderTemp = mRouterInfo.networkHeader;
		// DDNS and tunnel connections both count as DDNS here; either one hides the remote
		// connection option below.
		boolean isDDNS = false;
		if (networkHeaderTemp != null
				&& (networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_DDNS || networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_TUNNEL)) {
			isDDNS = true;
		}

		// --------------------------------------------------------
		// router image
		AppGlobalVariable g = AppGlobalVariable.getInstance();
		ImageView imageView = (ImageView) mView.findViewById(R.id.router_image);
		// Uses a cached bitmap keyed by MAC address when one exists, otherwise the default router
		// icon.
		if (!g.checkBitmapCache(mRouterInfo.devAddress))
			imageView.setImageResource(R.drawable.ic_router_default);
		else
			imageView.setImageBitmap(g.getBitmapFromCache(mRouterInfo.devAddress));

		g.setRouterInfoMode(2);

		// --------------------------------------------------------
		// router nickname
		TextView textView = (TextView) mView.findViewById(R.id.router_nickname);
		String nickname = mRouterInfo.nickName;
		// Each header field is built as an HTML font snippet by a helper below and rendered with
		// Html.fromHtml.
		textView.setText(Html.fromHtml(setNickname(nickname)));

		// --------------------------------------------------------
		// router modelname
		textView = (TextView) mView.findViewById(R.id.router_modelname);
		String modelname = mRouterInfo.modelName;
		textView.setText(Html.fromHtml(setModelname(modelname)));

		// --------------------------------------------------------
		// router firmware version
		textView = (TextView) mView.findViewById(R.id.router_firmware);
		// With no firmware version the line is hidden entirely.
		if (!mRouterInfo.fwVersion.isEmpty()) {
			String firmware = mRouterInfo.fwVersion;
			if (mRouterInfo.fwExtendno != null) {
				String[] fw = mRouterInfo.fwExtendno.split("-");
				if (fw != null && fw.length == 2)
					firmware = mRouterInfo.fwVersion + "_" + fw[0];
			}

			textView.setVisibility(View.VISIBLE);
			textView.setText(Html.fromHtml(setFirmware(firmware)));
		} else
			textView.setVisibility(View.GONE);

		// --------------------------------------------------------
		// router ip address
		textView = (TextView) mView.findViewById(R.id.router_WanIP);
		// The WAN IP is shown when either the router or its server is online; otherwise an orange
		// offline label replaces it.
		if (isOnline || mRouterInfo.isServerOnline) {
			String ip = mRouterInfo.ipAddress;
			textView.setText(Html.fromHtml(setWanIP_con(ip)));
		} else {
			String ip = getString(R.string.lang_offline);
			textView.setText(Html.fromHtml(setWanIP_dis(ip)));
		}

		// --------------------------------------------------------
		// router status
		textView = (TextView) mView.findViewById(R.id.router_status);
		if (isOnline) {
			String status = getString(R.string.lang_online);
			textView.setText(Html.fromHtml(setStatus(status)));
		} else {
			String status = getString(R.string.lang_offline);
			textView.setText(Html.fromHtml(setStatus(status)));
		}

		// --------------------------------------------------------
		// router connection type
		textView = (TextView) mView.findViewById(R.id.router_connectiontype);
		// A contact type other than the three listed leaves the text as laid out.
		if (networkHeaderTemp != null) {
			if (networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
				String connectiontype = "SecurityLink";
				textView.setText(Html.fromHtml(setConnectionType(connectiontype)));
			} else if (networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_LOCAL) {
				String connectiontype = "Local";
				textView.setText(Html.fromHtml(setConnectionType(connectiontype)));
			} else if (networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_DDNS) {
				String connectiontype = "DDNS";
				textView.setText(Html.fromHtml(setConnectionType(connectiontype)));
			}
		} else {
			String connectiontype = "Unknown";
			textView.setText(Html.fromHtml(setConnectionType(connectiontype)));
		}

		// --------------------------------------------------------
		// router update
		textView = (TextView) mView.findViewById(R.id.router_update);
		final LinearLayout linearUpdate = (LinearLayout) mView.findViewById(R.id.linear_liveUpdate);
		// The live update button row is visible only when the router reports a new firmware.
		if (mRouterInfo.isUpdate) {
			String update = getString(R.string.lang_routerinfolist_newupdate);
			textView.setText(Html.fromHtml(setUpdate(update)));
			textView.setVisibility(View.VISIBLE);
			linearUpdate.setVisibility(View.VISIBLE);
		} else {
			String update = getString(R.string.lang_routerinfolist_noupdate);
			textView.setText(Html.fromHtml(setUpdate(update)));
			textView.setVisibility(View.GONE);
			linearUpdate.setVisibility(View.GONE);
		}

		// --------------------------------------------------------
		// edit name
		final EditText nicknameEdit = (EditText) mView
				.findViewById(R.id.nickname_edit);
		nicknameEdit.setText(mRouterInfo.nickName);
		// Moves the cursor to the end so the user types after the existing name.
		nicknameEdit.setSelection(mRouterInfo.nickName.length());

		// --------------------------------------------------------
		// account
		final EditText accountEdit = (EditText) mView
				.findViewById(R.id.account_edit);
		// Account and password are stored URL-encoded, so they are decoded for editing; Save
		// re-encodes them before comparing.
		accountEdit.setText(Uri.decode(mRouterInfo.account));
		accountEdit.setSelection(accountEdit.getText().length());

		// --------------------------------------------------------
		// password
		final EditText passwordEdit = (EditText) mView
				.findViewById(R.id.passwd_edit);
		passwordEdit.setText(Uri.decode(mRouterInfo.password));
		passwordEdit.setSelection(passwordEdit.getText().length());

		// --------------------------------------------------------
		// https
		final EditText portEdit = (EditText) mView.findViewById(R.id.https_edit);
		// The current HTTPS port prefilled as text; Save parses it back and compares it
		// numerically.
		portEdit.setText(Integer.toString(mRouterInfo.httpsPort));
		portEdit.setSelection(Integer.toString(mRouterInfo.httpsPort).length());

		// --------------------------------------------------------
		// DDNS ddnsName
		textView = (EditText) mView.findViewById(R.id.url_edit);
		textView.setText(mRouterInfo.ddnsName);

		// --------------------------------------------------------
		// router image: tapping it five times shows connection details
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Five taps show a toast with the device ID, tunnel support, contact type and
				// config protocol; the counter then starts over.
				mClickOnImageCount++;
				if (mClickOnImageCount >= 5) {
					mClickOnImageCount = 0;

					String msg = "";
					msg = "DeviceID="
							+ mRouterInfo.AAEDeviceID;

					if (networkHeaderTemp != null) {
						// Tunnel support and tunnel type come from the callee info of the header
						// captured when the view was built.
						if (networkHeaderTemp.calleeInfo.AAESupport) {
							msg += ", Support Tunnel";
						}

						if (networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
							msg += ", CONTACT_WITH_TUNNEL";
							if (networkHeaderTemp.calleeInfo.Tunnel_Type == 1) {
								msg += "(TCP)";
							} else if (networkHeaderTemp.calleeInfo.Tunnel_Type == 2) {
								msg += "(RELAY)";
							} else if (networkHeaderTemp.calleeInfo.Tunnel_Type == 3) {
								msg += "(UDP)";
							} else {
								msg += "(UNKNOWN)";
							}
						}
						else if(networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_LOCAL)
							msg += ", CONTACT_WITH_LOCAL";
						else if(networkHeaderTemp.contactType == NetworkHeader.CONTACT_WITH_DDNS)
							msg += ", CONTACT_WITH_DDNS";

						// Protocol type 1 shows the HTTPS config port; any other value shows the
						// HTTP port.
						if(networkHeaderTemp.ConfigProtocolType == 1)
							msg+= ", CONFIG_PROTOCOL=https,"+String.valueOf(networkHeaderTemp.ConfigHttpsPort);
						else
							msg+= ", CONFIG_PROTOCOL=http,"+String.valueOf(networkHeaderTemp.ConfigHttpPort);
					}
					else {
						msg += ", UNKNOWN";
					}

					Toast.makeText((Activity_Main) getActivity(), msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// --------------------------------------------------------
		// for Button Live Update

		Button btn_liveUpdate = (Button) mView
				.findViewById(R.id.button_liveUpdate);
		// Live update checks the current network list entry rather than the snapshot in
		// RouterInfo, because the router may have gone offline since.
		btn_liveUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// real time get NetworkHeader
				final NetworkHeader nh = getNetworkHeader(mRouterInfo.devAddress);
				// The router needs to be online with a nonzero IP before updating; otherwise the
				// second dialog explains why not.
				if (nh != null && nh.isOnline && nh.IPAddress != 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());

					builder.setTitle(getString(R.string.lang_routerdetail_LiveUpdateAlertTitle));
					builder.setMessage(getString(R.string.lang_routerdetail_LiveUpdateAlertMsg2));

					builder.setNegativeButton(getString(R.string.lang_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					// On confirmation, shows a non-cancelable spinner and runs the router commands
					// on a background thread.
					builder.setPositiveButton(
							getString(R.string.lang_routerdetail_btnUpgrade),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									// The dialog stays indeterminate until the countdown ticks
									// switch it to a percentage.
									myProgressDlg = new MyProgressDialog(
											getActivity());
									myProgressDlg.setIndeterminate(true);
									myProgressDlg.setCancelable(false);
									myProgressDlg.setCanceledOnTouchOutside(false);
									String format = getActivity().getString(
											R.string.lang_routerdetail_LiveUpdateProcessMsg);
									myProgressDlg.setMessage(format);
									myProgressDlg.show();

									// The sequence is: start the update check, wait for its state
									// flag, confirm no error, start the upgrade, wait again, check
									// the error again, and on DSL platforms start the second
									// upgrade stage. r ends as 1 only if every required step
									// succeeded.
									Thread thread = new Thread() {
										@Override
										public void run() {

											// Platforms with is_dsl_platform set to 1 need the
											// extra start_webs_upgrade2 step at the end.
											int is_dsl_platform = mRouterInfo.is_dsl_platform;
											int haveDSL = 0;
											if (is_dsl_platform == 1) {
												haveDSL = 1;
											}

											int r = 0;
											WebdavResource webDAV = null;
											try {
												int r1 = 0;
												int r2 = 0;
												int r3 = 0;

												webDAV = MyFunctions
														.createWebDAVresource(nh,
																"/",
																mDeviceID,
																nh.Account,
																nh.Password);
												// Asks the router to start checking for new
												// firmware; only an HTTP 200 answer goes on to
												// polling.
												r3 = webDAV
														.applyApp(
																"apply",
																null,
																"start_webs_update");
												if (r3 == 200) {
													// Polls webs_state_update up to ten times, one
													// second apart, until it reads exactly 1; after ten
													// misses r1 stays 0 and the upgrade is skipped.
													for (int i = 0; i < 10; i++) {

														ArrayList<AsusNvramInfo> aniList = new ArrayList<AsusNvramInfo>();
														r3 = webDAV
																.getNvram(
																		"webs_state_update",
																		aniList);
														// The reply counts only with status 200, a single
														// entry, the expected key and value 1.
														if (r3 == 200
																&& aniList
																		.size() == 1
																&& aniList
																		.get(0).key
																		.equals("webs_state_update")
																&& aniList
																		.get(0).value
																		.equals("1")) {
															r1 = 1;

															break;
														} else {
															try {
																Thread.sleep(1000);
															} catch (InterruptedException e) {
																e.printStackTrace();
															}
														}
													}

													// After the check finished, webs_state_error must
													// read 0. A 200 reply with any other content cancels
													// the upgrade, while a non-200 reply leaves r1 at 1.
													if (r1 == 1) {
														ArrayList<AsusNvramInfo> aniList = new ArrayList<AsusNvramInfo>();
														r3 = webDAV
																.getNvram(
																		"webs_state_error",
																		aniList);
														if (r3 == 200
																&& (aniList
																		.size() != 1
																|| !aniList
																		.get(0).key
																		.equals("webs_state_error")
																|| !aniList
																		.get(0).value
																		.equals("0")))
															r1 = 0;
													}

												}

												// Starts the actual firmware upgrade once the update
												// check passed.
												if (r1 == 1) {

													r3 = webDAV
															.applyApp(
																	"apply",
																	null,
																	"start_webs_upgrade");
													if (r3 == 200) {
														// Polls webs_state_upgrade for up to 60 seconds
														// until it reads 1; r2 records success.
														for (int i = 0; i < 60; i++) {

															ArrayList<AsusNvramInfo> aniList = new ArrayList<AsusNvramInfo>();
															r3 = webDAV
																	.getNvram(
																			"webs_state_upgrade",
																			aniList);
															if (r3 == 200
																	&& aniList
																			.size() == 1
																	&& aniList
																			.get(0).key
																			.equals("webs_state_upgrade")
																	&& aniList
																			.get(0).value
																			.equals("1")) {
																r2 = 1;

																break;
															} else {
																try {
																	Thread.sleep(1000);
																} catch (InterruptedException e) {
																	e.printStackTrace();
																}
															}
														}
													}

												}

												// Repeats the error check after the upgrade, with
												// the same rule: only a 200 reply with unexpected
												// content clears r2.
												if (r2 == 1) {
													ArrayList<AsusNvramInfo> aniList = new ArrayList<AsusNvramInfo>();
													r3 = webDAV
															.getNvram(
																	"webs_state_error",
																	aniList);
													if (r3 == 200
															&& (aniList.size() != 1
															|| !aniList
																	.get(0).key
																	.equals("webs_state_error")
															|| !aniList
																	.get(0).value
																	.equals("0")))
														r2 = 0;
												}

												// On DSL platforms the outcome is the HTTP status of
												// the second stage mapped to 1 or 0; elsewhere it is
												// r2.
												if (r2 == 1 && haveDSL == 1) {
													r = webDAV
															.applyApp(
																	"apply",
																	null,
																	"start_webs_upgrade2");
													if (r == 200) {
														r = 1;
													} else {
														r = 0;
													}
												} else
													r = r2;

											} catch (URIException e) {
												// Any exception leaves r at 0, which takes the
												// dismiss path below instead of starting the
												// countdown.
												e.printStackTrace();
											} catch (HttpException e) {
												e.printStackTrace();
												e.getReasonCode();
											} catch (IOException e) {
												e.printStackTrace();
											} catch (Exception e) {
												e.printStackTrace();
											} finally {
												// The resource is closed whether the sequence
												// finished or threw.
												closeWebdav(webDAV);
											}

											// Success moves on to the countdown through the
											// handler; anything else just closes the spinner.
											if (r == 1) {
												myHandle.sendEmptyMessage(ID_MSG_LIVEUPDATE_COUNTDOWN);
											} else {
												myProgressDlg.dismiss();
											}

										}
									};
									thread.start();

								}
							});

					builder.show();

				} else { // offline or no IP address
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(getString(R.string.lang_routerdetail_LiveUpdateAlertTitle));
					builder.setMessage(getString(R.string.lang_routerdetail_LiveUpdateAlertMsg1));
					builder.setNeutralButton(getString(R.string.lang_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			}
		});

		// --------------------------------------------------------
		// for Button Save
		Button btn_save = (Button) mView.findViewById(R.id.button_save);
		// Save has two exclusive paths. A changed HTTPS port is handled alone, with a confirmation
		// that leaves the screen. Otherwise changed credentials or nickname are written, and the
		// screen returns to the router list.
		btn_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty field or text that is not a number gives 0, which then fails the 1 to
				// 65535 range check unless the stored port is also 0.
				int httpsPort = 0;

				EditText httpstEdit = (EditText) mView
						.findViewById(R.id.https_edit);
				if (httpstEdit.getText().toString().trim().length() > 0) {
					try {
						httpsPort = Integer.parseInt(httpstEdit.getText()
								.toString());
					} catch (NumberFormatException e) {
						httpsPort = 0;
					}
				}

				// Example: a stored port of 443 and a typed 8443 take this branch; typing 443
				// again skips it.
				if (httpsPort != mRouterInfo.httpsPort) {
					// Out-of-range ports show an error and save nothing.
					if (httpsPort < 1 || httpsPort > 65535) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle(getString(R.string.lang_routerdetail_texthttps));
						builder.setMessage(getString(R.string.lang_routerdetail_ErrorPort));
						builder.setNeutralButton(getString(R.string.lang_ok),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
						builder.show();
						return;
					}

					// Asks for confirmation before changing the port; the button roles are
					// swapped, so the neutral button cancels and the negative one confirms.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							getActivity());
					builder.setTitle(getString(R.string.lang_routerdetail_texthttps));
					builder.setMessage(getString(R.string.lang_routerdetail_ChangePort));
					// Cancel leaves the detail screen without saving anything.
					builder.setNeutralButton(getString(R.string.lang_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

									PopBackStack();
								}
							});
					// Confirmation stores the field text as is in HTTPSPORT and returns to the
					// router list; any account, password or nickname edits made at the same time
					// are not saved.
					builder.setNegativeButton(getString(R.string.lang_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									EditText httpstEdit = (EditText) mView
											.findViewById(R.id.https_edit);

									dialog.dismiss();

									SQLiteDatabase db = mMyDatabase
											.getWritableDatabase();
									ContentValues cv = new ContentValues();
									cv.clear();
									cv.put("HTTPSPORT",
											httpstEdit.getText().toString());

									db.update(
											"webdav_server",
											cv,
											"DEVADDRESS=?",
											new String[] { mRouterInfo.devAddress });
									db.close();

									Activity_Main m = (Activity_Main) getActivity();
									m.dispatchFunction("backToRouterListOnRouterTab");
								}
							});
					builder.show();
					// Returning here keeps the credential block below from running in the same
					// click.
					return;
				}

				EditText accountEdit = (EditText) mView
						.findViewById(R.id.account_edit);
				EditText passwordEdit = (EditText) mView
						.findViewById(R.id.passwd_edit);
				EditText nicknameEdit = (EditText) mView
						.findViewById(R.id.nickname_edit);

				// The stored account and password are URL-encoded, so the typed values are encoded
				// the same way before comparing; the nickname is compared as plain text.
				if (!MyURLEncoder.encodePath(accountEdit.getText().toString()).equals(mRouterInfo.account) ||
					!MyURLEncoder.encodePath(passwordEdit.getText().toString()).equals(mRouterInfo.password) ||
					!nicknameEdit.getText().toString().equals(mRouterInfo.nickName)) 
				{
					// ---------------------------------------------
					// update WEBDAV database
					if (nicknameEdit.getText().toString().trim().length() <= 0) {
						// An empty nickname falls back to the model name, which is what gets
						// saved.
						nicknameEdit.setText(mRouterInfo.modelName);
					}

					// In the database the password goes through MyFunctions.doEncrypt after
					// encoding, while the in-memory list below keeps only the encoded form.
					SQLiteDatabase db = mMyDatabase.getWritableDatabase();
					ContentValues cv = new ContentValues();
					cv.clear();
					cv.put("NICKNAME",
							nicknameEdit.getText().toString());
					cv.put("ACCOUNT",
							MyURLEncoder
									.encodePath(accountEdit.getText().toString()));
					cv.put("PASSWORD", MyFunctions
							.doEncrypt(
									AppGlobalVariable.getInstance().encryptMethod,
									MyURLEncoder.encodePath(passwordEdit
											.getText().toString())));

					db.update("webdav_server", cv,
							"DEVADDRESS=?",
							new String[] { mRouterInfo.devAddress });
					db.close();

					// ---------------------------------------------
					// update mAppNetworkList database

					for (int i = 0; i < mAppNetworkList.size(); i++) {
						// Null entries in the shared list are skipped rather than failing the
						// loop.
						NetworkHeader tempHeader = mAppNetworkList.get(i);

						if (tempHeader == null) {
							continue;
						}

						// network
						if (tempHeader.type == NetworkHeader.NETWORK_TYPE_CLOUD) {
							// Only the first cloud entry with this MAC address is updated; the
							// loop stops after it.
							if (tempHeader.MacAddress
									.equals(mRouterInfo.devAddress)) {
								tempHeader.NickName = nicknameEdit.getText()
										.toString();

								tempHeader.Account = MyURLEncoder
										.encodePath(accountEdit.getText()
												.toString());
								tempHeader.Password = MyURLEncoder
										.encodePath(passwordEdit.getText()
												.toString());

								// change all AiDisks.
								SambaDevice tempSD;
								// AiDisk shares use the router's own account, so their credentials
								// are replaced too; other shares keep theirs.
								for (int k = 0; k < tempHeader.sambaItems
										.size(); k++) {
									tempSD = tempHeader.sambaItems.get(k);

									if (tempSD == null) {
										continue;
									}

									if (tempSD.IsAiDisk) {
										tempSD.Account = MyURLEncoder
												.encodePath(accountEdit
														.getText().toString());
										tempSD.Password = MyURLEncoder
												.encodePath(passwordEdit
														.getText().toString());
									}
								}
								break;
							}
						}
					}
				}
				// ---------------------------------------------
				// back to the previous list

				if (httpsPort == mRouterInfo.httpsPort) {
					// This always holds here, since the changed-port branch returned earlier.
					Activity_Main m = (Activity_Main) getActivity();
					m.dispatchFunction("backToRouterListOnRouterTab");
				}
			}
		});

		RelativeLayout shareManageLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_shareManage);
		// Share management, authentication and rescan are offered only while the router is online.
		shareManageLayout.setVisibility(isOnline ? View.VISIBLE : View.GONE);

		// --------------------------------------------------------
		// for Button share manage
		Button btn_share = (Button) mView.findViewById(R.id.button_shareManage);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the handler so the parent fragment is looked up on the handler's
				// thread.
				myHandle.sendEmptyMessage(ID_MSG_START_SLM);
			}
		});

		// --------------------------------------------------------

		// for Button feedback
		Button btn_feedback = (Button) mView.findViewById(R.id.button_feedback);
		btn_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Feedback first requires agreement with the privacy text; agreeing opens the
				// feedback dialog.
				showPersonalPrivacyDialog(mActivity);
			}
		});

		// for Button unlink
		Button btn_unlink = (Button) mView.findViewById(R.id.button_unlink);
		// Unlinking asks for confirmation, then deletes every database row for this MAC address
		// from the server, samba and favorites tables before removing the list entry.
		btn_unlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setMessage(getString(R.string.lang_routerdetail_alertUnlink));
				builder.setNegativeButton(getString(R.string.lang_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(getString(R.string.lang_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();

								// The three tables are keyed by DEVADDRESS, so one MAC address
								// removes the router's settings, shares and favorites.
								SQLiteDatabase db = mMyDatabase
										.getWritableDatabase();
								db.delete("webdav_server",
										"DEVADDRESS=?",
										new String[] { mRouterInfo.devAddress });
								db.delete("remote_samba",
										"DEVADDRESS=?",
										new String[] { mRouterInfo.devAddress });

								// Remove favorites
								db.delete("favorites",
										"DEVADDRESS=?",
										new String[] { mRouterInfo.devAddress });

								db.close();

								// Removes the first type 1 entry with this MAC address and stops,
								// so the index shift caused by remove does not matter.
								for (int i = 0; i < mAppNetworkList.size(); i++) {
									if (mAppNetworkList.get(i).type == 1) {
										if (mAppNetworkList.get(i).MacAddress
												.equals(mRouterInfo.devAddress)) {
											// If this router was the saved default, the default is
											// cleared first so no other code looks for a removed
											// router.
											CheckRemoveDefaultRouter(mRouterInfo.devAddress);
											// Navigation back and the master list refresh happen
											// only when a matching entry was found.
											mAppNetworkList.remove(i);

											Activity_Main m = (Activity_Main) getActivity();
											m.dispatchFunction("backToRouterListOnRouterTab");

											m = (Activity_Main) getActivity();
											m.dispatchFunction("refreshMasterList");
											break;
										}
									}
								}

							}
						});
				builder.show();
			}
		});

		// --------------------------------------------------------
		// for Button Authentication Setting
		RelativeLayout authSettingLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_authentication_setting);
		authSettingLayout.setVisibility(isOnline ? View.VISIBLE : View.GONE);

		Button btnAuthSetting = (Button) mView
				.findViewById(R.id.button_authentication_setting);
		final NetworkHeader network = networkHeaderTemp;
		// Opens the authentication settings dialog for the header captured when the view was
		// built; the boolean argument is passed through unchanged.
		btnAuthSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Dialog_RouterConfigAuthenticationSetting dialog = new Dialog_RouterConfigAuthenticationSetting(
						getActivity(), network, true);
				dialog.show();
			}
		});

		// --------------------------------------------------------
		// for rescan network
		RelativeLayout reScanNetworkLayout = (RelativeLayout) mView
				.findViewById(R.id.layout_rescan_network);
		// Rescan runs in the click handler itself, not on a worker thread.
		reScanNetworkLayout.setVisibility(isOnline ? View.VISIBLE : View.GONE);

		Button btnReScanNetwork = (Button) mView
				.findViewById(R.id.button_rescan_network);
		btnReScanNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());

				builder.setTitle(getString(R.string.lang_rescan_network_devices_title));
				builder.setMessage(getString(R.string.lang_rescan_network_devices_msg));
				builder.setNegativeButton(getString(R.string.lang_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(getString(R.string.lang_ok),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();

								// Uses the live list entry; without one the rescan is silently
								// skipped.
								NetworkHeader nh = getNetworkHeader(mRouterInfo.devAddress);
								if (nh == null) {
									return;
								}

								try {
									// Errors from creating the resource or from rescanSamba are
									// only printed; the user gets no message.
									WebdavResource webDAV = MyFunctions
											.createWebDAVresource(nh, "/",
													mDeviceID, nh.Account,
													nh.Password);
									webDAV.rescanSamba();
								} catch (IOException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});

				builder.show();
			}
		});

		// --------------------------------------------------------
		// for enabling remote connection
		final Activity activity = getActivity();
		// The remote connection row appears only for online routers reached neither by DDNS nor by
		// tunnel, and with a known header.
		LinearLayout remoteConnectionLayout = (LinearLayout) mView
				.findViewById(R.id.layout_remote_connection);
		mSwitchRemoteConnection = (Switch) mView
				.findViewById(R.id.switch_remote_connection);

		if (!isOnline || isDDNS || networkHeaderTemp == null) {
			remoteConnectionLayout.setVisibility(View.GONE);
		} else {
			// The initial state is set before the listener is attached, so building the screen
			// writes nothing to the database.
			mSwitchRemoteConnection
					.setChecked(networkHeaderTemp.enableRemoteConnection);
			remoteConnectionLayout.setVisibility(View.VISIBLE);
		}

		// Turning the switch on signs in, asks for confirmation and, if needed, for agreement to
		// the terms of use before saving; turning it off saves at once.
		mSwitchRemoteConnection
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// sign in first to check account and password
							final ASUSDUTUtil dutUtil = AppGlobalVariable
									.getInstance().getDUTUtil();
							// A nonzero sign-in result aborts silently, leaving the switch checked
							// on screen without saving anything.
							if (dutUtil.signIn(networkHeaderTemp,
									networkHeaderTemp.Account,
									networkHeaderTemp.Password) != 0) {
								return;
							}

							// The confirmation uses the custom dialog theme through a
							// ContextThemeWrapper around the activity captured earlier.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									new ContextThemeWrapper(activity,
											R.style.AlertDialogCustom));

							builder.setTitle(getString(R.string.lang_routerdetail_LiveUpdateAlertTitle));
							builder.setMessage(getString(R.string.lang_confirm_enable_remote_connection));
							builder.setPositiveButton(
									getString(R.string.lang_yes),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();

											// Without prior agreement the terms dialog decides the
											// outcome; with agreement the flag is set and saved at
											// once.
											if (!dutUtil.hasASUSEULA()) {
												showPersonalPrivacyDialog(
														dutUtil,
														networkHeaderTemp);
											} else {
												networkHeaderTemp.enableRemoteConnection = true;
												update_remote_connecting(true);
											}
										}
									});
							builder.setNegativeButton(
									getString(R.string.lang_no),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// Unchecking from code fires this listener again with
											// false, so the disabled state is also saved by the
											// else branch.
											mSwitchRemoteConnection
													.setChecked(false);
											networkHeaderTemp.enableRemoteConnection = false;
											update_remote_connecting(false);
										}
									});

							builder.show();
						} else {
							// Keeps the shared header flag and the ENABLEREMOTECONNECTION column
							// in step.
							networkHeaderTemp.enableRemoteConnection = false;
							update_remote_connecting(false);
						}
					}
				});

		// Called last, so the toolbar state is set after all views are wired.
		refreshUI();
		return mView;
	}

	/**
	 * Hides the activity's toolbar buttons and shows the router's nickname as the title; skipped
	 * when the fragment is detached.
	 */
	private void refreshUI() {
		Activity_Main act = (Activity_Main) getActivity();
		if(act != null) {
			act.setDisplayShowHomeEnabled(false);
			act.showUploadButton(false);
			act.showOptionButton(false);
			act.showAddRouterButton(false);
			act.showAddWolButton(false);
			act.setDisplayTitle(mRouterInfo.nickName);
		}
	}

	/**
	 * Shows the terms dialog as a fragment under a fixed tag. It replaces any earlier copy and
	 * stays on the back stack, so Back dismisses it. The result decides whether remote connection
	 * is turned on. Returns true in every case, including a null header.
	 */
	private boolean showPersonalPrivacyDialog(final ASUSDUTUtil dutUtil,
			final NetworkHeader networkHeader) {
		if (networkHeader == null)
			return true;

		// Removing the earlier instance by tag keeps two copies of the dialog from stacking up.
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		Fragment prev = getFragmentManager().findFragmentByTag(
				"asus_eula_fragment_tag");
		if (prev != null) {
			ft.remove(prev);
		}

		ft.addToBackStack(null);

		ASUSEULADialog eulaDialog = ASUSEULADialog.newInstance(true);
		eulaDialog.setCallback(new ASUSEULADialog.Callback() {
			@Override
			public void onFinish(int result) {
				// Result 1 records the agreement and enables remote connection; any other result,
				// such as cancel or Back, unchecks the switch and saves the disabled state.
				if (result == 1) {
					dutUtil.agreeASUSEULA();
					networkHeader.enableRemoteConnection = true;
					update_remote_connecting(true);
				} else { // cancel || key back
					mSwitchRemoteConnection.setChecked(false);
					networkHeader.enableRemoteConnection = false;
					update_remote_connecting(false);
				}
			}
		});

		eulaDialog.show(ft, "asus_eula_fragment_tag");

		return true;
	}

	/**
	 * Writes the remote connection flag as 1 or 0 into the row for this router's MAC address; the
	 * caller is expected to update the in-memory header itself.
	 */
	private void update_remote_connecting(boolean isEnabled) {
		SQLiteDatabase db = mMyDatabase.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.clear();

		cv.put("ENABLEREMOTECONNECTION",
				isEnabled ? 1 : 0);
		db.update("webdav_server", cv,
				"DEVADDRESS=?",
				new String[] { mRouterInfo.devAddress });
		db.close();
	}

	/**
	 * Returns the first type 1 entry whose MAC address equals the argument; a blank address or no
	 * match gives null.
	 */
	private NetworkHeader getNetworkHeader(String macAddress) {
		NetworkHeader nh = null;

		if (macAddress.trim().length() > 0) {
			if (mAppNetworkList != null) {
				for (int i = 0; i < mAppNetworkList.size(); i++) {
					if (mAppNetworkList.get(i).type == 1) {
						if (mAppNetworkList.get(i).MacAddress.equals(macAddress)) {
							nh = mAppNetworkList.get(i);
							break;
						}
					}
				}
			}
		}

		return nh;
	}

	/**
	 * Clears the default-router preference when it points at the given address, so a removed
	 * router is never picked as the default.
	 */
	public void CheckRemoveDefaultRouter(String refDevicenAddress) {
		SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);
		if ((settings.getBoolean("DEFAULT_WEBDAV", false)) && (settings.getString("WEBDAV_MAC", "").equals(refDevicenAddress))) { // default router need to be removed.
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("DEFAULT_WEBDAV", false);
			editor.putString("WEBDAV_MAC", "");
			editor.commit();
		}
	}

	/**
	 * Pops the child back stack of the ROUTER tab fragment and shows its router list; that
	 * fragment must exist.
	 */
	private void PopBackStack() {
		Fragment_RouterTab fragmentRouterTab = (Fragment_RouterTab) getActivity().getSupportFragmentManager().findFragmentByTag("ROUTER");
		fragmentRouterTab.getChildFragmentManager().popBackStack();
		fragmentRouterTab.routerListView();
	}

	private boolean check_CPUInfo_Supported_ByAiCloudVersion(String aicloudVersion) {
		boolean isSupported = false;
		if (aicloudVersion.trim().length() <= 0) {
			return isSupported;
		}

		long version = 0;

		// Only the part before the first underscore is the version number.
		String[] fw = aicloudVersion.trim().split("_");
		if (fw == null || fw.length <= 0) {
			return isSupported;
		}
		String firmware = fw[0].trim();

		String[] partsVersionArray = null;
		partsVersionArray = firmware.split("\\.");
		// Fewer than four dot-separated parts means the format is not recognised and polling stays
		// off.
		if (partsVersionArray == null || partsVersionArray.length < 4) {
			return isSupported;
		}

		if (partsVersionArray != null && partsVersionArray.length > 0) {
			String versionString = "";
			for (int i = 0; i < partsVersionArray.length; i++) {
				versionString += partsVersionArray[i];
			}
			try {
				version = Long.parseLong(versionString);
			} catch (NumberFormatException e) {
				version = 0;
			}
		}

		// Digits that do not parse, including any letters, give 0 and therefore no support.
		if (version >= 2005L) // V2.0.0.5
			isSupported = true;

		return isSupported;
	}

	/**
	 * Called by the polling thread after each real CPU reading. It allocates the per-core arrays,
	 * series and renderers on first use after a resume and asks the handler to build the chart
	 * sections.
	 */
	private void updateCPUInfo() {
		if (mCPUCount <= 0) {
			return;
		}

		// The arrays are sized from the core count at first allocation; since the count is capped
		// at two, later readings never index past them.
		if (mCPUPercentArray == null) {
			mCPUPercentArray = new int[mCPUCount];
		}

		if (mTmpCPUPercentArray == null) {
			mTmpCPUPercentArray = new int[mCPUCount];
		}

		// Drawing
		if (mCPUPercentXYSeriesArray == null) {
			mCPUPercentXYSeriesArray = new XYSeries[mCPUCount];
			for (int i = 0; i < mCPUCount; i++) {
				mCPUPercentXYSeriesArray[i] = new XYSeries("CPU_"
						+ String.valueOf(mCPUCount));
			}
		}

		if (mCPUPercentXYSeriesRendererArray == null) {
			mCPUPercentXYSeriesRendererArray = new XYSeriesRenderer[mCPUCount];
			for (int i = 0; i < mCPUCount; i++) {
				mCPUPercentXYSeriesRendererArray[i] = new XYSeriesRenderer();
			}
		}

		// Layout creation must run on the handler's thread, so the worker only posts the request.
		myHandle.sendEmptyMessage(ID_MSG_UPDATE_LIST);
	}

	/**
	 * Builds the CPU labels, progress bars and line chart once per resume. It depends on
	 * updateCPUInfo having allocated the series arrays and set mCPUCount.
	 */
	private void createLayoutCPU() {
		if (!isAdded()) {
			return;
		}

		// Guards against repeat UPDATE_LIST messages, which arrive on every real reading.
		if (mOnCreateLayoutCPU) {
			return;
		}

		// dataset for plot graph
		mCPUDataSet = new XYMultipleSeriesDataset();
		mCPUDataRender = new XYMultipleSeriesRenderer();

		// set renderer
		mCPUDataRender.setAxesColor(Color.WHITE);
		mCPUDataRender.setChartTitleTextSize(20);
		mCPUDataRender
				.setChartTitle(getString(R.string.lang_routerdetail_Chart2Title));
		mCPUDataRender.setFitLegend(true);
		mCPUDataRender.setGridColor(Color.LTGRAY);
		mCPUDataRender.setPanEnabled(false, false);
		mCPUDataRender.setPointSize(5);
		mCPUDataRender.setAxisTitleTextSize(15);
		mCPUDataRender
				.setXTitle(getString(R.string.lang_routerdetail_Chart1XTitle));
		mCPUDataRender
				.setYTitle(getString(R.string.lang_routerdetail_Chart1YTitle));
		mCPUDataRender.setMargins(new int[] { 30, 30, 15, 10 });
		mCPUDataRender.setZoomButtonsVisible(false);
		mCPUDataRender.setShowGrid(true);
		mCPUDataRender.setRange(new double[] { RANGE_X_MIN, RANGE_X_MAX, // X
				RANGE_Y_MIN, RANGE_Y_MAX // Y
		});
		mCPUDataRender.setMarginsColor(Color.argb(0, 1, 1, 1));

		// text , progress bar and color
		for (int i = 0; i < mCPUCount; i++) {
			// For each core a label and a bar are added, tagged with the core index so the percent
			// update can find them with findViewWithTag.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 0);
			TextView txt = new TextView(getActivity());
			txt.setTag("textview_cpu_" + String.valueOf(i));
			txt.setText("CPU" + String.valueOf(i + 1) + " utilization : "
					+ String.valueOf(0) + "%");
			txt.setTextColor(getResources().getColor(R.color.textWhite));
			txt.setLayoutParams(lp);
			mLayoutCPUInfo.addView(txt);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp2.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp));
			ProgressBar pb = new ProgressBar(getActivity(), null,
					android.R.attr.progressBarStyleHorizontal);
			pb.setTag("progressBar_cpu_" + String.valueOf(i));
			pb.setLayoutParams(lp2);
			// SRC_IN tints the bar with the core's colour from mCPUColorArray.
			pb.getProgressDrawable().setColorFilter(mCPUColorArray[i],
					PorterDuff.Mode.SRC_IN);
			pb.setProgress(0);
			mLayoutCPUInfo.addView(pb);

			// create xy series
			mCPUPercentXYSeriesRendererArray[i] = new XYSeriesRenderer();

			// reset color
			mCPUPercentXYSeriesRendererArray[i].setColor(mCPUColorArray[i]);
			mCPUPercentXYSeriesRendererArray[i].setLineWidth(3);
			// Renderer and series are added in the same index order, which is how the chart pairs
			// each series with its colour.
			mCPUDataRender.addSeriesRenderer(mCPUPercentXYSeriesRendererArray[i]);
			mCPUPercentXYSeriesRendererArray[i].setDisplayChartValues(false);
			mCPUDataSet.addSeries(mCPUPercentXYSeriesArray[i]);
		}

		// create view
		mGraphViewCPU = ChartFactory.getCubeLineChartView(getActivity(),
				mCPUDataSet, mCPUDataRender, 0.1f);

		// The chart wraps the shared series, so the worker's later adds appear on each repaint
		// without rebuilding the view.
		mGraphViewCPU.refreshDrawableState();
		mGraphViewCPU.repaint();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Chart1_height);
		mGraphViewCPU.setLayoutParams(lp);
		mLayoutCPUInfo.addView(mGraphViewCPU);
		// Set last, so a detached fragment that returned early can build the section on a later
		// message.
		mOnCreateLayoutCPU = true;
	}

	/**
	 * Builds the RAM label, progress bar and line chart once per resume; the chart draws the
	 * shared xySeries.
	 */
	private void createLayoutRAM() {
		if (!isAdded()) {
			return;
		}

		if (mOnCreateLayoutRAM) {
			return;
		}

		// --------------------------------------
		// RAM
		// text and progress bar
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 0);
		// RAM_tv and RAM_pg are kept in fields because the handler updates them by reference
		// rather than by tag.
		RAM_tv = new TextView(getActivity());
		RAM_tv.setText("RAM" + " utilization : " + String.valueOf(0) + "%");
		RAM_tv.setTextColor(getResources().getColor(R.color.textWhite));
		RAM_tv.setLayoutParams(lp);
		mLayoutRAMInfo.addView(RAM_tv);

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_10dp));
		RAM_pg = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
		RAM_pg.setLayoutParams(lp2);
		RAM_pg.getProgressDrawable().setColorFilter(getResources().getColor(R.color.textBlue),
				PorterDuff.Mode.SRC_IN);
		RAM_pg.setProgress(0);
		mLayoutRAMInfo.addView(RAM_pg);

		// dataset for plot graph
		dataset = new XYMultipleSeriesDataset();
		// Uses the same axes, ranges and styling as the CPU chart, so both charts scroll together
		// through removeLeft.
		renderer = new XYMultipleSeriesRenderer();

		// set renderer
		renderer.setAxesColor(Color.WHITE);
		renderer.setChartTitleTextSize(20);
		renderer.setChartTitle(getString(R.string.lang_routerdetail_Chart1Title));
		renderer.setFitLegend(true);
		renderer.setGridColor(Color.LTGRAY);
		renderer.setPanEnabled(false, false);
		renderer.setPointSize(5);
		renderer.setAxisTitleTextSize(15);
		renderer.setXTitle(getString(R.string.lang_routerdetail_Chart1XTitle));
		renderer.setYTitle(getString(R.string.lang_routerdetail_Chart1YTitle));
		renderer.setMargins(new int[]{ 30, 30, 15, 10 });
		renderer.setZoomButtonsVisible(false);
		renderer.setShowGrid(true);
		renderer.setRange(new double[]{RANGE_X_MIN, RANGE_X_MAX, // X
				RANGE_Y_MIN, RANGE_Y_MAX // Y
		});
		renderer.setMarginsColor(Color.argb(0, 1, 1, 1));

		// A single blue line for the one RAM series.
		rendererSeries = new XYSeriesRenderer();
		rendererSeries.setColor(getResources().getColor(R.color.textBlue));
		rendererSeries.setLineWidth(3);
		renderer.addSeriesRenderer(rendererSeries);
		rendererSeries.setDisplayChartValues(false);

		dataset.addSeries(xySeries);

		// create view
		mGraphViewRAM = ChartFactory.getCubeLineChartView(getActivity(), dataset, renderer, 0.1f);

		mGraphViewRAM.refreshDrawableState();
		mGraphViewRAM.repaint();
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, Chart1_height);
		mGraphViewRAM.setLayoutParams(lp3);
		mLayoutRAMInfo.addView(mGraphViewRAM);

		// Cleared by onPause along with the views it guards.
		mOnCreateLayoutRAM = true;
	}

	/**
	 * Shifts the visible X range of both charts one tick right, based on the RAM series. Example:
	 * at tick 30 the series spans 0 to 30 before trimming, so the range becomes 1 to 31.
	 */
	private void removeLeft() {
		double nMaxX = xySeries.getMaxX() + 1;
		double nMinX = xySeries.getMinX() + 1;

		// for cpu
		if (mCPUDataRender != null) {
			mCPUDataRender.setRange(new double[] { nMinX, nMaxX, // X
					RANGE_Y_MIN, RANGE_Y_MAX // Y
			});
		}

		// for ram
		if (renderer != null) {
			renderer.setRange(new double[] { nMinX, nMaxX, // X
					RANGE_Y_MIN, RANGE_Y_MAX // Y
			});
		}
	}

	/**
	 * Adds one label and bar per disk in RouterInfo; runs once per resume while the fragment is
	 * attached.
	 */
	private void CreateLayoutDiskInfo() {
		if (!isAdded()) {
			return;
		}

		if (mOnCreateLayoutDiskInfo) {
			return;
		}

		// text and progress bar
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.setMargins(
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp),
				getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_10dp));

		// Disks with blank figures are skipped; a figure that does not parse skips that disk
		// through the catch below.
		for (int i = 0; i < mRouterInfo.diskInfo.size(); i++) {
			try {
				// All parsing happens before any view is added, so a bad value never leaves a
				// label without its bar.
				if (mRouterInfo.diskInfo.get(i).diskavailable.trim().length() <= 0 ||
					mRouterInfo.diskInfo.get(i).diskused.trim().length() <= 0) {
					continue;
				}

				// Both figures are multiplied by 1024 for formatFileSize. Example: 1000 available
				// and 500 used give a size of 1536000 and a used size of 512000.
				long diskAvail = Long.parseLong(mRouterInfo.diskInfo.get(i).diskavailable);
				long diskUsed = Long.parseLong(mRouterInfo.diskInfo.get(i).diskused);
				long diskSize = (diskAvail + diskUsed) * 1024;
				long usedSize = diskUsed * 1024;
				int used = 0;

				// The percent text is cut at %: 85% gives 85; a bare % splits into no parts and
				// leaves 0.
				String usedpercent = mRouterInfo.diskInfo.get(i).diskusedpercent;
				String[] temp = usedpercent.split("%");
				if (temp.length > 0) {
					used = Integer.parseInt(temp[0]);
				}

				TextView txt = new TextView(getActivity());
				txt.setText(mRouterInfo.diskInfo.get(i).diskname + " : " + MyFunctions.formatFileSize(usedSize) + " / " + MyFunctions.formatFileSize(diskSize));
				txt.setTextColor(getResources().getColor(R.color.textWhite));
				txt.setLayoutParams(lp);
				mLayoutDiskInfo.addView(txt);

				ProgressBar pb = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);

				// 80 percent or more turns the bar red, anything less yellow.
				if (used >= 80) {
					pb.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.SRC_IN);
				} else {
					pb.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.SRC_IN);
				}

				pb.setLayoutParams(lp2);
				pb.setProgress(used);

				mLayoutDiskInfo.addView(pb);
			}catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		// Set even when every disk was skipped, so the loop is not retried until the next resume.
		mOnCreateLayoutDiskInfo = true;
	}

	/**
	 * These helpers return HTML font markup for Html.fromHtml: a grey label followed by a light
	 * blue value, or orange for the offline IP and the update notice.
	 */
	private String setNickname(String nickname) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#cccccc>").append(nickname).append("</font>");
		return html.toString();
	}

	private String setModelname(String modelname) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#cccccc>").append("Model: ").append("</font>");
		html.append("<font color=#99ccff>").append(modelname).append("</font>");
		return html.toString();
	}

	private String setWanIP_con(String wanip) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#cccccc>").append("WAN IP: ").append("</font>");
		html.append("<font color=#99ccff>").append(wanip).append("</font>");
		return html.toString();
	}

	private String setWanIP_dis(String wanip) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#cccccc>").append("WAN IP: ").append("</font>");
		html.append("<font color=#ffa500>").append(wanip).append("</font>");
		return html.toString();
	}

	private String setStatus(String status) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#cccccc>").append("Status: ").append("</font>");
		html.append("<font color=#99ccff>").append(status).append("</font>");
		return html.toString();
	}

	private String setConnectionType(String type) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#cccccc>").append("Connection Type: ").append("</font>");
		html.append("<font color=#99ccff>").append(type).append("</font>");
		return html.toString();
	}

	private String setFirmware(String FW) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#cccccc>").append("Firmware: ").append("</font>");
		html.append("<font color=#99ccff>").append(FW).append("</font>");
		return html.toString();
	}

	private String setUpdate(String update) {
		StringBuilder html = new StringBuilder();
		html.append("<font color=#ffa500>").append(update).append("</font>");
		return html.toString();
	}

	/**
	 * Stops polling and removes the disk, CPU and RAM views, resetting their flags and arrays so
	 * onResume rebuilds them from scratch.
	 */
	@Override
	public void onPause() {
		super.onPause();

		// abort only flags the thread and interrupts its sleep; a WebDAV call already in progress
		// finishes first.
		if (mThreadGetRouterCPURAMInfo != null) {
			if (mThreadGetRouterCPURAMInfo.isRunning()) {
				mThreadGetRouterCPURAMInfo.abort();
			}
		}

		mLayoutDiskInfo.removeAllViews();
		mOnCreateLayoutDiskInfo = false;

		mLayoutCPUInfo.removeAllViews();
		// Nulling the arrays makes updateCPUInfo allocate new ones, and the worker and handler
		// skip per-core work while they are null.
		mCPUPercentArray = null;
		mTmpCPUPercentArray = null;
		mCPUPercentXYSeriesArray = null;
		mCPUPercentXYSeriesRendererArray = null;
		mOnCreateLayoutCPU = false;

		mLayoutRAMInfo.removeAllViews();
		mOnCreateLayoutRAM = false;
	}

	/**
	 * Starts the per-resume work, but only for an online router: disk bars from RouterInfo, and
	 * polling if the AiCloud version allows it.
	 */
	@Override
	public void onResume() {
		super.onResume();

		if (mRouterInfo == null) {
			return;
		}

		// not online
		boolean isOnline = mRouterInfo.isOnline;
		if (!isOnline) {
			return;
		}

		if (mRouterInfo.diskInfo != null && mRouterInfo.diskInfo.size() > 0) {
			CreateLayoutDiskInfo();
		}

		if (mRouterInfo.AicloudVersion != null
				&& mRouterInfo.AicloudVersion.trim().length() > 0) {
			boolean isSupported = check_CPUInfo_Supported_ByAiCloudVersion(mRouterInfo.AicloudVersion);
			if (isSupported) {
				// Clearing the RAM series before the new thread resets mIndex keeps old points
				// from mixing with a restarted X axis.
				xySeries.clear();
				mThreadGetRouterCPURAMInfo = new threadGetRouterCPURAMInfo();
				mThreadGetRouterCPURAMInfo.start();
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mActivity = null;
	}

	/**
	 * Polls CPU and RAM once a second until aborted. It writes fragment fields that the handler
	 * reads and stops for good after the first WebDAV failure.
	 */
	private class threadGetRouterCPURAMInfo extends Thread {
		/**
		 * Volatile so abort from the UI thread is seen by the loop on its next check.
		 */
		private volatile boolean running = false;

		public threadGetRouterCPURAMInfo() {
			running = true;
		}

		public boolean isRunning() {
			return running;
		}

		/**
		 * Clearing the flag ends the loop; the interrupt cuts the current one-second sleep short.
		 */
		public synchronized void abort() {
			running = false;
			interrupt();
		}

		/**
		 * Only clears the flag, without interrupting a sleeping loop.
		 */
		public void destroy() {
			running = false;
		}

		/**
		 * Finds the network entry for this router, then loops: real readings on every fifth tick,
		 * simulated values in between. Each tick adds a point, trims the window and asks the
		 * handler to refresh.
		 */
		@Override
		public void run() {
			NetworkHeader nh = null;
			// Matches by MAC address alone, without the type check used elsewhere; no match ends
			// the thread at once.
			for (int i = 0; i < mAppNetworkList.size(); i++) {
				if (mAppNetworkList.get(i).MacAddress
						.equals(mRouterInfo.devAddress)) {
					nh = mAppNetworkList.get(i);
					break;
				}
			}

			if (nh == null) {
				return;
			}

			// Restarting at 0 makes the first tick a real query.
			mIndex = 0;
			while (running) {
				if (mIndex % 5 == 0) { // query the router every 5th tick, simulate in between
					// Ticks 0, 5, 10 and so on create a new WebDAV resource, read both figures and
					// close the resource again.
					WebdavResource webdavResource = null;
					try {
						webdavResource = MyFunctions
								.createWebDAVresource(nh, "/", mDeviceID,
										nh.Account, nh.Password);

						// ------------------------------------------------
						// CPU
						int[] outPercent = new int[5];
						webdavResource.GetCpuUsage(outPercent);
						// Slots 0 and 1 hold the percentages of CPU1 and CPU2 and slot 2 the core
						// count, as WebdavResource fills them, so at most two cores are shown.
						mCPUCount = Math.min(outPercent[2], 2);
						// A reported count of zero leaves the CPU arrays untouched, so only RAM is
						// drawn.
						if (mCPUCount >= 1) {
							updateCPUInfo();
							for (int i = 0; i < mCPUCount; i++) {
								// Stores the reading both as the shown value and as the base for
								// the next simulated ticks.
								mTmpCPUPercentArray[i] = mCPUPercentArray[i] = outPercent[i];
							}
						}

						// ------------------------------------------------
						// RAM
						int[] outMemory = new int[3];
						// Slot 0 is taken as the total and slot 2 as the available figure.
						webdavResource.GetMemoryUsage(outMemory);
						int mMemTotal = outMemory[0];
						int mMemAvail = outMemory[2];

						// A zero total would divide by zero, so the value falls back to 0.
						if (mMemTotal == 0) {
							RAM_value = 0;
						} else {
							// Integer percentage: total 1000 and available 250 give 250 × 100 /
							// 1000 = 25.
							RAM_value = mMemAvail * 100 / mMemTotal;
						}

						mCurrentRAMPercent = RAM_value;

						// Set after a successful reading.
						mIsGetCPURAMInfo = true;
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure ends the thread; polling resumes only when onResume starts a
						// new one.
						return;
					} finally {
						closeWebdav(webdavResource);
					}
				} else {
					// Local copies guard against onPause nulling the fields between the check and
					// the loop.
					int[] tmpArray = mTmpCPUPercentArray;
					int[] lastArray = mCPUPercentArray;
					if (tmpArray != null
							&& lastArray != null) {
						for (int i = 0; i < mCPUCount; i++) {
							// random.nextInt(5) - 5 ranges from -5 to -1, so each simulated value
							// is one to five points below the last real reading, clamped to 0 to
							// 100.
							tmpArray[i] = lastArray[i]
									+ (random.nextInt(5) - 5);
							if (tmpArray[i] < 0) {
								tmpArray[i] = 0;
							}

							if (tmpArray[i] > 100) {
								tmpArray[i] = 100;
							}
						}
					}

					// RAM uses the same offset of -5 to -1 around RAM_value, with the same
					// clamping.
					mCurrentRAMPercent = RAM_value + (random.nextInt(5) - 5);
					if (mCurrentRAMPercent < 0) {
						mCurrentRAMPercent = 0;
					}

					if (mCurrentRAMPercent > 100) {
						mCurrentRAMPercent = 100;
					}
				}

				// Per-core points are added only while the arrays exist, since onPause can null
				// them mid-loop.
				int[] tmpPercentArray = mTmpCPUPercentArray;
				XYSeries[] percentSeriesArray = mCPUPercentXYSeriesArray;
				if (tmpPercentArray != null
						&& percentSeriesArray != null) {
					for (int i = 0; i < mCPUCount; i++) {
						percentSeriesArray[i].add(mIndex,
								tmpPercentArray[i]);
					}
				}

				// The RAM point is added on every tick; this series also sets the window for both
				// charts.
				xySeries.add(mIndex, mCurrentRAMPercent);

				// From tick 30 on, each tick drops the oldest point after adding a new one,
				// keeping a 30-tick window.
				if (mIndex >= RANGE_X_MAX) {
					removeLeft();
					if (percentSeriesArray != null) {
						for (int i = 0; i < mCPUCount; i++)
							percentSeriesArray[i].remove(0); // drop the oldest point
					}
					xySeries.remove(0); // drop the oldest point
				}

				// Advances the shared X coordinate after the point is added and trimmed.
				mIndex++;

				// Repaint is requested from this worker thread once a chart view exists.
				if (mGraphViewCPU != null) {
					mGraphViewCPU.repaint();
				}

				if (mGraphViewRAM != null) {
					mGraphViewRAM.repaint();
				}

				// Label and progress bar updates go through the handler rather than being done
				// from this thread.
				myHandle.sendEmptyMessage(ID_MSG_UPDATE_CPURAM_PERCENT);

				try {
					// one tick per second
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shows the privacy text with the policy name linked to its URL; agreeing opens the feedback
	 * dialog, declining just closes.
	 */
	private void showPersonalPrivacyDialog(Activity activity) {
		String appName = getString(R.string.lang_setting_PrivacyPolicy);
		String template = getString(R.string.lang_Text_feedbackClause);
		String privatePolicyUrl = getString(R.string.asus_privacy_policy_url);
		String text = String.format(template, appName);

		SpannableString spannedText = SpannableString.valueOf(text);
		// The link span covers the first place where the policy name appears in the formatted
		// text.
		int target = text.indexOf(appName);
		int target_end = target + appName.length();

		spannedText.setSpan(new URLSpan(privatePolicyUrl), target, target_end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View customView = inflater.inflate(
				R.layout.dialog_simple_asus_eula,
				null);

		AlertDialog.Builder eula_builder = new AlertDialog.Builder(
				new ContextThemeWrapper(activity, R.style.AlertDialogCustom));

		eula_builder.setTitle(getResources().getString(
				R.string.lang_setting_PrivacyPolicy));

		TextView msg = (TextView) customView.findViewById(R.id.message);
		msg.setMovementMethod(LinkMovementMethod.getInstance());
		msg.setText(spannedText);

		// Not cancelable, so the user has to pick agree or disagree.
		eula_builder.setCancelable(false);
		eula_builder.setView(customView);

		eula_builder.setNegativeButton(
				activity.getString(R.string.asus_privacy_policy_i_do_not_agree),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		// Only the agree button leads on to feedback.
		eula_builder.setPositiveButton(
				activity.getString(R.string.asus_privacy_policy_i_agree),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						showFeedbackDialog();
					}
				});

		eula_builder.show();
	}

	/**
	 * Closes a WebDAV resource if there is one, printing and ignoring any error so cleanup never
	 * throws.
	 */
	private void closeWebdav(WebdavResource resource) {
		if (resource == null) {
			return;
		}
		try {
			resource.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens the feedback dialog for this router; returns true in every case, including when there
	 * is no router info.
	 */
	private boolean showFeedbackDialog() {
		if (mRouterInfo == null)
			return true;

		Dialog_Feedback feedbackDialog = new Dialog_Feedback(getActivity(),
				mRouterInfo);
		feedbackDialog.show();

		return true;
	}

	/**
	 * Builds an email intent with a subject naming the phone model and OS release. With
	 * diagnostics it adds router, app and phone details and a zipped log. It then lets the user
	 * pick the sending app.
	 */
	private boolean sendFeedback(Activity activity,
			boolean isIncludeDiagnoseLog) {
		String subject = "Android AiCloud feedback from " + android.os.Build.MODEL + " " + android.os.Build.VERSION.RELEASE;
		String appendText = "Writer your feedback\n\n";

		if (isIncludeDiagnoseLog) {
			appendText += "\nRouter model: " + mRouterInfo.modelName;
			appendText += "\nFirmware version: " + mRouterInfo.fwVersion;
			appendText += "\nApp version: " + mAppGlobalVariable.getAPPVersion();
			appendText += "\nMobile brand: " + Build.BRAND;
			appendText += "\nMobile model: " + Build.MODEL;
			appendText += "\nMobile OS version: " + Build.VERSION.RELEASE;
			appendText += "\nAiCloud version: " + mRouterInfo.AicloudVersion;
		}

		// ACTION_SEND_MULTIPLE is used so the intent can carry a list of attachments.
		Intent gmailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		gmailIntent.setType("text/plain");
		gmailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "router-feedback@mail.example" });
		gmailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		gmailIntent.putExtra(Intent.EXTRA_TEXT, appendText);

		// set log
		ArrayList<Uri> uris = new ArrayList<Uri>();
		// The stream list is attached only with diagnostics, and may be empty if the log could not
		// be zipped.
		if (isIncludeDiagnoseLog) {
			Uri uri = takeLog(activity);
			if (uri != null) {
				uris.add(uri);
			}

			gmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		}

		activity.startActivity(Intent.createChooser(gmailIntent,
				"Send Feedback"));

		return true;
	}

	/**
	 * Flushes the app log, zips the log folder into a timestamped file under the cache folder and
	 * returns its file URI, or null when scanning, zipping or anything else fails.
	 */
	private Uri takeLog(Activity activity) {
		SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd-HHmmss");
		Date date = new Date(System.currentTimeMillis());
		String mLogoutPath = AppGlobalVariable.getInstance().getWorkingPath() + "/log";
		// The timestamp pattern yyyyMMdd-HHmmss gives each zip a distinct name per second.
		String zipFileFullPath = AppGlobalVariable.getInstance().getWorkingPath() + "/cache/Log_" + mdformat.format(date) + ".zip";

		try {
			// The half-second pause gives the saved log time to reach disk before the folder is
			// scanned.
			AppGlobalLog.getInstance().direct_save();
			Thread.sleep(500);

			// Zipping happens only when the scan finds logs, and a failed zip gives null like a
			// failed scan.
			if (LogUtils.scanLog(mLogoutPath)) {
				if (LogUtils.zipLog(mLogoutPath, zipFileFullPath)) {
					return Uri.fromFile(new File(zipFileFullPath));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return null;
	}
}
