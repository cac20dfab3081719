/*
 * Lists the share links a router exposes over WebDAV in a pull-to-refresh list, and lets the user
 * remove one. A background thread loads the list. It finds a reachable URL for the router, opens a
 * WebdavResource over HTTP or HTTPS with the router's account, and fills sharelinkItems. It then
 * posts the rows to the adapter on the UI thread. A progress dialog covers the load and can abort
 * it. On success, abort, no URL or a caught exception, the thread dismisses the dialog and
 * messages updateSharelinkListHandler, which redraws the list and ends any pull refresh. Tapping a
 * row opens a detail dialog whose OK callback can delete that link.
 */
package com.valvibex.aicloud;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.SLListItem;
import org.apache.webdav.lib.WebdavResource;

public class ShareLinkManagerActivity extends ListActivity {
	
	private String LOG_TAG = this.getClass().getSimpleName();
	
	private RouterInfo routerInfo = null;
	private MyAdapter listAdapter = null;
	private ImageButton backButton = null;
	/**
	 * The worker thread's WebDAV query fills this list, and the UI thread then reads it to build
	 * rows. It is cleared before each query.
	 */
	private ArrayList<SLListItem> sharelinkItems = null;
	private ProgressDialog progressDialog = null;
	private PullToRefreshListView pullRefreshListView = null;
	private TextView titleText = null;
	/**
	 * Passed both to the URL lookup and to each WebdavResource this activity opens.
	 */
	private String deviceID = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sharelinkmanager);
		
		// onCreate reads nickName at once, so the intent must carry this extra.
		routerInfo = (RouterInfo)getIntent().getSerializableExtra("objRouterInfo");
		deviceID = getIntent().getStringExtra("varDeviceID");
		
		sharelinkItems = new ArrayList<SLListItem>();
		
		backButton = (ImageButton)findViewById(R.id.SharelinkManager_back);
		pullRefreshListView = (PullToRefreshListView)findViewById(R.id.SharelinkManager_pullRefreshList);
		titleText = (TextView)findViewById(R.id.SharelinkManager_headerTitle);
		
		titleText.setText(routerInfo.nickName);
		backButton.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
				if (event.getAction() == MotionEvent.ACTION_UP)
					backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
				return false;
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {  
			@Override  
			public void onRefresh(PullToRefreshBase refreshView) { 
				// Old rows are cleared first; otherwise the reload would append a second copy of
				// every link.
				listAdapter.clear();
				updateSharelinkList();
			}
		});

		// The adapter must exist before the first updateSharelinkList call, because the worker's
		// UI runnable adds rows to it.
		listAdapter = new MyAdapter(this);
		listAdapter.setItemTitleEllipsize(TextUtils.TruncateAt.MIDDLE);
		listAdapter.setOnUpdateViewListener(new MyAdapter.OnUpdateViewListener(){
			@Override
			public void OnUpdateView() {
				View v = LayoutInflater.from(ShareLinkManagerActivity.this).inflate(R.layout.sharelinkmanager_emptylistview, null);
				pullRefreshListView.setEmptyView(v);
			}
		});
		setListAdapter(listAdapter);
		
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.BR_TL , new int[]{0xCDCDCDCD,0xCDCDCDCD,0xCDCDCDCD,}));
		getListView().setDividerHeight(1);
		getListView().setFastScrollEnabled(true);
		
		// Initial load; later loads come only from pull-to-refresh.
		updateSharelinkList();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// position 0 is the pull-to-refresh header, so adapter items start at position 1
		if (position > 0) {
			// For example, a click at position 3 maps to adapter item 2.
			SLListItem items = (SLListItem)listAdapter.getItem(position - 1).object;
			ShareLinkDetailDialog sharelinkDetailDlg = new ShareLinkDetailDialog(ShareLinkManagerActivity.this, items);
			sharelinkDetailDlg.setOnOKButtonClickListener(new ShareLinkDetailDialog.OnOKButtonClickListener(){
				@Override
				public void OnOKButtonClick(boolean bIsRemove) {
					if (bIsRemove) {
						// An empty URL means the router was not reached, so nothing is removed and
						// the row stays.
						String url = RouterManager2Activity.tryHttpConnection(routerInfo, deviceID);
						if (url.trim().length() > 0) {
							WebdavResource wdv;
							try {
								// httpType decides the scheme, and credentials are attached only
								// when the account is not blank.
								if (NetworkHeader.isUseHttps(routerInfo.httpType)) {
									MyFunctions.acceptCert(routerInfo.httpsPort);
									HttpsURL httpsURL = new HttpsURL(url);
									if (routerInfo.account.trim().length() > 0)
										httpsURL.setUserinfo(routerInfo.account, routerInfo.password);
									wdv = new WebdavResource(httpsURL, deviceID, 0, 0);
								} else {
									HttpURL httpURL = new HttpURL(url);
									if (routerInfo.account.trim().length() > 0)
										httpURL.setUserinfo(routerInfo.account, routerInfo.password);
									wdv = new WebdavResource(httpURL, deviceID, 0, 0);
								}
								SLListItem item = (SLListItem)listAdapter.getItem(position - 1).object;
								// The router identifies the link by the item's url field.
								wdv.removeShareLink(item.url);
								wdv.close();
								// The row is dropped locally only after removeShareLink returns
								// without throwing; on any caught exception the row stays.
								listAdapter.removeItem(position - 1);
								// The handler ignores msg.what, so 101 only tags the message.
								updateSharelinkListHandler.sendEmptyMessage(101);
							} catch (URIException e) {
								e.printStackTrace();
							} catch (HttpException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			sharelinkDetailDlg.show(items.filename);
		}
	}
	
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler updateSharelinkListHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			listAdapter.updateView();
			if (pullRefreshListView.isRefreshing())
				pullRefreshListView.onRefreshComplete();
			super.handleMessage(msg);
		}
	};
	
	private void updateSharelinkList() {
		// An anonymous Thread whose wdv is kept as a field, so the dialog's abort can reach the
		// open session.
		var myThread = new Thread(){
			private WebdavResource wdv = null;
			private volatile boolean abortTransmit = false;
			
			// Interrupts the thread, raises the flag and closes the WebDAV session to break a
			// blocking request. abortTransmit is volatile so run sees the change.
			public void destroy() {
				this.interrupt();
				abortTransmit = true;
				try {
					if (wdv != null)
						wdv.closeSession();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}	
			
			@Override
			public void run() {
				abortTransmit = false;
				String url = RouterManager2Activity.tryHttpConnection(routerInfo, deviceID);
				if (url.trim().length() > 0) {
					try {
						if (NetworkHeader.isUseHttps(routerInfo.httpType)) {
							MyFunctions.acceptCert(routerInfo.httpsPort);
							HttpsURL httpsURL = new HttpsURL(url);
							if (routerInfo.account.trim().length() > 0)
								httpsURL.setUserinfo(routerInfo.account, routerInfo.password);
							wdv = new WebdavResource(httpsURL, deviceID, 0, 0);
						} else {
							HttpURL httpURL = new HttpURL(url);
							if (routerInfo.account.trim().length() > 0)
								httpURL.setUserinfo(routerInfo.account, routerInfo.password);
							wdv = new WebdavResource(httpURL, deviceID, 0, 0);
						}
						
						sharelinkItems.clear();
						wdv.getShareLinkList(sharelinkItems);
						// After an abort, whatever the query returned is discarded and no rows are
						// added.
						if (!abortTransmit) {
							// The rows are changed on the UI thread, where the ListView reads them.
							runOnUiThread(new Runnable() {
								public void run() {
							// Both the rows runnable and the later handler message go to the main
							// thread's queue in that order, so updateView runs after the rows are
							// added.
							String strLifttime, strUnlimited = getString(R.string.lang_SLManager_txtUnlimited); 
							for (int i = 0 ; i < sharelinkItems.size() ; i++) {
								// Reset for each item, so a link without an expiry never inherits
								// the previous link's time.
								strLifttime = getString(R.string.lang_SLManager_txtUnlimited);
								// A blank expiretime or "0" means the link never expires.
								// Otherwise lefttime holds seconds, possibly with a fraction. For
								// example, "5400.7" becomes 5400, giving hh 1 and mm 30, shown as
								// "01:30 " plus the "left" text.
								if ((sharelinkItems.get(i).expiretime.trim().length() > 0) && (!sharelinkItems.get(i).expiretime.equals("0"))) {
									if (sharelinkItems.get(i).lefttime.trim().length() > 0) {
										long time = Long.parseLong(sharelinkItems.get(i).lefttime.split("\\.")[0]);
										int hh = (int)(time / 3600);
										int mm = (int)((time % 3600) / 60);
										strLifttime = String.format("%02d:%02d " + getString(R.string.lang_SLManager_txtLeft), hh, mm); 
									}
								}
								// The SLListItem is stored as the row object, so clicks and
								// removal can read its url and filename.
								listAdapter.addItem(sharelinkItems.get(i).filename, strLifttime, getFileTypeIcon(sharelinkItems.get(i).filename), sharelinkItems.get(i));
							}
								}
							});
							
							progressDialog.dismiss();
							updateSharelinkListHandler.sendEmptyMessage(101);
						} else {
							progressDialog.dismiss();
							updateSharelinkListHandler.sendEmptyMessage(101);
						}
						
						// Runs only when no exception was thrown above, after the dialog is
						// dismissed.
						wdv.close();
					} catch (URIException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						updateSharelinkListHandler.sendEmptyMessage(101);
					} catch (HttpException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						updateSharelinkListHandler.sendEmptyMessage(101);
					} catch (IOException e) {
						e.printStackTrace();
						progressDialog.dismiss();
						updateSharelinkListHandler.sendEmptyMessage(101);
					}
				} else {
					progressDialog.dismiss();
					updateSharelinkListHandler.sendEmptyMessage(101);
				}
			}
		};

		// A new dialog is built for each load. Its abort button and its cancel both stop the same
		// worker.
		progressDialog = new ProgressDialog(ShareLinkManagerActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.lang_SLManager_txtUpdating));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		progressDialog.setButton(getString(R.string.lang_SLManager_btnAbort), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				myThread.destroy();
			}
		});
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				myThread.destroy();
			}
		});
		progressDialog.show();
		// Started after the dialog is shown, so the worker's dismiss calls always find a shown
		// dialog.
		myThread.start();
	}
	
	/**
	 * Picks a drawable named "ic_ftype_" plus the last extension in lower case; for example,
	 * "Report.PDF" gives "ic_ftype_pdf". A blank name, a name with no dot, or a missing drawable
	 * (getIdentifier returns 0) gives the unknown icon.
	 */
	private int getFileTypeIcon(String name) {
		int resourceID = R.drawable.ic_ftype_unknow;
		if (name.trim().length() > 0) {
			String[] split = name.split("\\.");
			if (split.length > 1) {
				resourceID = getResources().getIdentifier("ic_ftype_" + split[split.length - 1].toLowerCase(), "drawable", getApplicationContext().getPackageName());
				if (resourceID <= 0)
					resourceID = R.drawable.ic_ftype_unknow;
			}
		}
		return resourceID;
	}
}
