/*
 * Lists saved favorite folders grouped under one header per WebDAV server, and opens a chosen
 * folder by connecting to it over WebDAV on a background thread. Rows come from the local SQLite
 * tables favorites and webdav_server through MyDatabase: loadDataFromDB builds the headers on each
 * resume, and the expand listener fills each header with its folder rows. A click builds a
 * SambaDevice whose Parent is a NetworkHeader, shows a progress dialog and starts the connect
 * thread. That thread either opens FileListActivity with the listing or posts to myHandle, which
 * shows an alert or a login dialog on the UI thread. A login saves the new credentials and
 * reconnects the same way, and webdav, sambaDevice, favoritesInfo and progressDialog are shared
 * between the UI thread and the connect thread.
 */
package com.valvibex.aicloud;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.net.ConnectException;
import java.sql.Date;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.WebdavResource;

public class FavoritesActivity extends ListActivity {
	/**
	 * Message codes for myHandle's what field; the connect thread sends them when a connection
	 * fails.
	 */
	private final int ID_MSG_SHOW_ALERTDIALOG = 0;
	private final int ID_MSG_SHOW_LOGINDIALOG = 1;
	private String LOG_TAG = this.getClass().getSimpleName();
	private RelativeLayout bgRelativeLayout = null;
	private PullToRefreshListView pullToRefreshListView = null;
	/**
	 * Static, so it is shared by every instance of this activity; it is only read to look up a
	 * server's IPAddress by MacAddress when a favorite is clicked.
	 */
	private static ArrayList<NetworkHeader> networkList = null;
	private MyDatabase myDatabase = null;
	private MyAdapter listAdapter = null;
	/**
	 * Current WebDAV session, assigned by the connect thread and closed by its destroy() when the
	 * user cancels from the UI thread.
	 */
	private WebdavResource webdav = null;
	private SambaDevice sambaDevice = null;
	/**
	 * Favorite from the most recent click; the connect thread and the login handler both read and
	 * update it.
	 */
	private FavoritesInfo favoritesInfo = null;
	private ProgressDialog progressDialog = null;
	/**
	 * Passed to WebdavResource and updateHttpPort, and forwarded to FileListActivity.
	 */
	private String deviceID = "";

	/**
	 * ArrayList.clone is shallow: the list itself is new, but its NetworkHeader elements are the
	 * same objects as the caller's.
	 */
	static void updateNetworkList(ArrayList<NetworkHeader> obj) {
		networkList = (ArrayList<NetworkHeader>) obj.clone();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites);
		{	//	Set image
			ImageView iv = (ImageView) findViewById(R.id.Favorites_EmptyimageView);
			iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_favorites));
		}
		
		bgRelativeLayout = (RelativeLayout) findViewById(R.id.Favorites_bgRelativeLayout);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		pullToRefreshListView.setPullToRefreshEnabled(false);

		//	Setup Work
		if (networkList == null) networkList = (ArrayList<NetworkHeader>) getIntent().getSerializableExtra("objNetworkList");
		// The intent's network list above is used only when updateNetworkList has not already
		// filled networkList.
		deviceID = getIntent().getStringExtra("varDeviceID");		
		myDatabase = new MyDatabase(this);
		listAdapter = new MyAdapter(this);
		//	Observer for MyAdapter's UpdateView
		listAdapter.setOnUpdateViewListener(new MyAdapter.OnUpdateViewListener(){
			public void OnUpdateView() {
				// Shows the list when the adapter has rows and the empty-state background
				// otherwise; the two views are always opposite.
				pullToRefreshListView.setVisibility(listAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
				bgRelativeLayout.setVisibility(listAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			}
		});
		listAdapter.setOnHeaderTitleClickListener(new MyAdapter.OnHeaderTitleClickListener(){
			public void OnHeaderTitleClick(int Position , TextView sender) {
				listAdapter.setHeaderExpanded(Position, listAdapter.getItem(Position).headerExpanded ? false : true);
			}
		});
		listAdapter.setOnExpandChangedListener(new MyAdapter.OnExpandChangedListener(){
			public boolean OnExpandChanged(int PositionID, boolean isExpandGroup) {
				// nIndex starts just below the header, so rows inserted with nIndex++ keep the
				// query's TITLE, DISPLAYNAME order.
				int i, j = 0, nIndex = PositionID + 1;
				
				if (isExpandGroup == false) {
					//	delete subItem, until type(viewType) == 0;
					i = j = PositionID + 1;
					while ((j < listAdapter.getCount()) && (listAdapter.getItem(j).viewType != 0)) j++;
					// Removes from the bottom up so earlier indexes stay valid; in the example it
					// removes 4 and then 3.
					for (i = j - 1; i >= PositionID + 1; i--) listAdapter.removeItem(i);
				}
				else {
					SQLiteDatabase db = myDatabase.getReadableDatabase();
					String sqlText = "select * from favorites where DEVADDRESS=? order by TITLE,DISPLAYNAME";
					// A header's object is its DEVADDRESS string, set by addHeader in
					// loadDataFromDB.
					Cursor c1 = db.rawQuery(sqlText, new String[]{(String)listAdapter.getItem(PositionID).object});
					while(c1.moveToNext()) {
						FavoritesInfo obj = new FavoritesInfo();
						obj.devaddress = c1.getString(c1.getColumnIndex("DEVADDRESS"));
						obj.macaddress = c1.getString(c1.getColumnIndex("MACADDRESS"));
						obj.displayname = c1.getString(c1.getColumnIndex("DISPLAYNAME"));
						obj.hostname = c1.getString(c1.getColumnIndex("HOSTNAME"));
						obj.isAiDisk = c1.getInt(c1.getColumnIndex("ISAIDISK")) == 1 ? true : false;
						obj.account = c1.getString(c1.getColumnIndex("ACCOUNT"));
						obj.password = c1.getString(c1.getColumnIndex("PASSWORD"));
						obj.title = c1.getString(c1.getColumnIndex("TITLE"));
						obj.fullpath = c1.getString(c1.getColumnIndex("FULLPATH"));
						
						//	Get webdav_server infomation
						sqlText = "select * from webdav_server where DEVADDRESS=?";
						// Joins each favorite to its server row; a favorite without a matching
						// webdav_server row is skipped, and c2 is closed before continue.
						Cursor c2 = db.rawQuery(sqlText, new String[]{obj.devaddress});
						if (c2.moveToNext()) {
							obj.ddnsname = c2.getString(c2.getColumnIndex("DDNSNAME"));
							obj.nickname = c2.getString(c2.getColumnIndex("NICKNAME"));
							obj.httpType = c2.getInt(c2.getColumnIndex("HTTPTYPE"));
							obj.httpPort = c2.getInt(c2.getColumnIndex("HTTPPORT"));
							obj.httpsPort = c2.getInt(c2.getColumnIndex("HTTPSPORT"));
						}
						else {
							c2.close();
							continue;
						}
						c2.close();
						listAdapter.insertItem(nIndex++, obj.title, obj.displayname, R.drawable.ic_folder_favorite, obj);
					}
					// Every folder row gets its button shown, and the same click listener is set
					// again for each one; the button opens the Remove menu.
					for (i = 0; i < listAdapter.getCount(); i++) {
						if (listAdapter.getItem(i).viewType == 1) {
							listAdapter.setItemButtonVisiblity(i, ListView.VISIBLE);
							listAdapter.setOnItemButtonClickListener(new MyAdapter.OnItemButtonClickListener(){
								public void OnItemButtonClick(int position, ImageView sender) {
									showPopupMenu(position);
								}
							});
						}
					}
					c1.close();
					db.close();
				}
				listAdapter.updateView();
				return true;
			}
		});
		
		//	Set adapter, choice mode, divider and scrollbar
		setListAdapter(listAdapter);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{0xCDCDCDCD, 0xCDCDCDCD, 0xCDCDCDCD}));
		getListView().setDividerHeight(1);
		getListView().setFastScrollEnabled(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up favorites added or removed while this screen was
		// hidden, because loadDataFromDB clears the adapter first.
		loadDataFromDB();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The ListView position is one higher than the adapter index, so position 0 is ignored and
		// position - 1 indexes the adapter.
		if (position > 0) {
			MyAdapterItem Item = listAdapter.getItem(position - 1);
			favoritesInfo = (FavoritesInfo) Item.object;
			
			NetworkHeader networkHeader = new NetworkHeader(NetworkHeader.NETWORK_TYPE_CLOUD);
			SQLiteDatabase db = myDatabase.getReadableDatabase();
			String sqlText = "select * from webdav_server where DEVADDRESS=?";
			Cursor c = db.rawQuery(sqlText, new String[]{favoritesInfo.devaddress});
			// When the server row exists, its current settings and credentials are used; otherwise
			// the server fields copied into the favorite during expansion are used, and no account
			// is set.
			if (c.getCount() > 0) {
				c.moveToFirst();
				networkHeader.MacAddress = favoritesInfo.devaddress;
				networkHeader.DDNSname = c.getString(c.getColumnIndex("DDNSNAME"));
				networkHeader.NickName = c.getString(c.getColumnIndex("NICKNAME"));
				networkHeader.HttpPort = c.getInt(c.getColumnIndex("HTTPPORT"));
				networkHeader.HttpsPort = c.getInt(c.getColumnIndex("HTTPSPORT"));
				networkHeader.HttpType = c.getInt(c.getColumnIndex("HTTPTYPE"));
				networkHeader.Account = c.getString(c.getColumnIndex("ACCOUNT"));
				networkHeader.Password = c.getString(c.getColumnIndex("PASSWORD"));
			}
			else {
				networkHeader.DDNSname = favoritesInfo.ddnsname;
				networkHeader.MacAddress = favoritesInfo.devaddress;
				networkHeader.NickName = favoritesInfo.nickname;
				networkHeader.HttpPort = favoritesInfo.httpPort;
				networkHeader.HttpsPort = favoritesInfo.httpsPort;
				networkHeader.HttpType = favoritesInfo.httpType;
			}
			c.close();
			db.close();
			
			sambaDevice = new SambaDevice();
			sambaDevice.MacAddress = favoritesInfo.macaddress;
			sambaDevice.Displayname = favoritesInfo.displayname;
			sambaDevice.Hostname = favoritesInfo.hostname;
			sambaDevice.Account = favoritesInfo.account;
			sambaDevice.Password = favoritesInfo.password;
			sambaDevice.IsAiDisk = favoritesInfo.isAiDisk;
			// Matches the server by MAC address to get its scanned IP. With no match, IPAddress
			// keeps its initial value, and the thread uses DDNSname only when that value is 0.
			for (int i = 0; i < networkList.size(); i++) {
				if (networkList.get(i).MacAddress.equals(favoritesInfo.devaddress)) {
					networkHeader.IPAddress = networkList.get(i).IPAddress;
					break;
				}
			}
			sambaDevice.Parent = networkHeader;
			
			// Each attempt creates a new thread; the Cancel button and a back-key cancel both call
			// its destroy() to abort it.
			final var myThread = createConnectThread();
			progressDialog = new ProgressDialog(FavoritesActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getString(R.string.lang_Favorites_txtConnecting)+" "+sambaDevice.Displayname+" "+getString(R.string.lang_Favorites_txtConnecting2));
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			progressDialog.setButton(getString(R.string.lang_Favorites_btnCancel), new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					myThread.destroy();
				}
			});
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				public void onCancel(DialogInterface dialog) {
					myThread.destroy();
				}
			});
			progressDialog.show();
			// The dialog is shown before the thread starts, so each of the thread's exit paths has
			// a shown dialog to dismiss.
			myThread.start();
	 	}
	}
	
	/**
	 * Rebuilds the headers. c1 holds the distinct server addresses that have favorites and c2 the
	 * servers sorted by nickname; each matching pair adds one header, so headers follow c1's
	 * order. When either query is empty, the method returns with an empty list after updateView.
	 */
	private void loadDataFromDB() {
		int i, j;
		String sqlText;
		
		SQLiteDatabase db = myDatabase.getReadableDatabase();
		//	Clear data.
		listAdapter.clear();
	 	//	Get all of MacAddress from Favorites database for WebDav Servers.	
		sqlText = "select distinct DEVADDRESS from favorites";
		Cursor c1 = db.rawQuery(sqlText, null);
		if (c1.getCount() <= 0) {
			c1.close();
			db.close();
			listAdapter.updateView();
			return;
		}
		
		//	Get all of NickName from WebDAV Servers.
	 	sqlText = "select DEVADDRESS,NICKNAME from webdav_server order by NICKNAME";
		Cursor c2 = db.rawQuery(sqlText, null);
		//	No any items in WebDAV Servers database.
		if (c2.getCount() <= 0) {
			c2.close();
			c1.close();
			db.close();
			listAdapter.updateView();
			return;
		}

		//	Get information by MacAddress from WebDAV Servers.
		for (i = 0; (i < c1.getCount()) && c1.moveToPosition(i); i++) {
			for (j = 0; (j < c2.getCount()) && c2.moveToPosition(j); j++) {
				if (c1.getString(c1.getColumnIndex("DEVADDRESS")).equals(c2.getString(c2.getColumnIndex("DEVADDRESS")))) {
					// The header stores DEVADDRESS as its object; the expand listener uses it as
					// the query parameter.
					listAdapter.addHeader(c2.getString(c2.getColumnIndex("NICKNAME")), R.drawable.ic_webdav_server3, c1.getString(c1.getColumnIndex("DEVADDRESS")));
				}
			}
		}
		c1.close();
		c2.close();
		db.close();
		listAdapter.updateView();
		
		// Walks from the last row back, so rows inserted below a header do not shift the indexes
		// of headers not yet visited. Setting false then true leaves every header expanded
		// whatever its earlier flag.
		for (i = listAdapter.getCount() - 1; i >= 0; i--) {
			if (listAdapter.getItem(i).viewType == 0) {
				listAdapter.setHeaderExpanded(i, false);
				listAdapter.setHeaderExpanded(i, true);
			}
		}
	}
	
	/**
	 * Offers one action, Remove, for the folder row at itemIndex.
	 */
	private void showPopupMenu(final int itemIndex) {
		String[] menuTile = {getString(R.string.lang_Favorites_txtRemove)};
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(listAdapter.getItem(itemIndex).itemTitle);
		alert.setIcon(listAdapter.getItem(itemIndex).itemImageResourceId);
		alert.setItems(menuTile, new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1) {
				int nIndex = itemIndex;
				FavoritesInfo favoritesInfo = (FavoritesInfo) listAdapter.getItem(itemIndex).object;
				SQLiteDatabase db = myDatabase.getWritableDatabase();
				// The four columns identify the favorite row, so only that folder is deleted.
				db.delete("favorites", "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?", new String[]{favoritesInfo.devaddress, favoritesInfo.macaddress, favoritesInfo.hostname, favoritesInfo.fullpath});
				db.close();
				
				// When the removed row is a header's only child, the header goes too. Removing
				// nIndex - 1 twice drops the header and then the child, which has shifted into its
				// place. For header 4, child 5 and header 6, both removals act on index 4.
				if (nIndex + 1 < listAdapter.getCount()) {
					if ((listAdapter.getItem(nIndex + 1).viewType == 0) && (listAdapter.getItem(nIndex - 1).viewType == 0)) {
						listAdapter.removeItem(nIndex - 1);
						listAdapter.removeItem(nIndex - 1);
					}
					else {
						listAdapter.removeItem(nIndex);
					}
				}
				else {
					// The last row has no following header; it is an only child when the row above
					// it is a header.
					if (listAdapter.getItem(nIndex - 1).viewType == 0) {
						listAdapter.removeItem(nIndex - 1);
						listAdapter.removeItem(nIndex - 1);
					}
					else {
						listAdapter.removeItem(nIndex);
					}
				}
				listAdapter.updateView();
			}
		});
		AlertDialog alertDialog = alert.create();
		alertDialog.setButton(getString(R.string.lang_Favorites_btnCancel), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		alertDialog.show();
		return;
	}

	/**
	 * Created on the UI thread, so handleMessage runs there; the connect thread uses it to show
	 * dialogs.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandle = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case ID_MSG_SHOW_ALERTDIALOG:
					if (msg.obj != null) {
						showAlertDialog(((AlertMessage)msg.obj).title, ((AlertMessage)msg.obj).message);
					}
					break;
				case ID_MSG_SHOW_LOGINDIALOG:
					if (msg.obj != null) {
						// A nonblank stored account means the saved credentials failed, so the
						// account field starts empty; otherwise it is prefilled with "guest".
						if (((SambaDevice)msg.obj).Account.trim().length() > 0) showLoginDialog(((SambaDevice)msg.obj).Displayname, "");
						else showLoginDialog(((SambaDevice)msg.obj).Displayname, "guest");
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void showLoginDialog(String DisplayName, String Account){
		final LoginDialog loginDialog = new LoginDialog(FavoritesActivity.this);
		loginDialog.setOnLoginApplyListener(new LoginDialog.OnLoginApplyListener(){
			public void OnLoginApply() {
				// The new credentials go into both favoritesInfo and sambaDevice, because the next
				// connect thread reads them from sambaDevice.
				favoritesInfo.account = loginDialog.getAccount();
				favoritesInfo.password = loginDialog.getPassword();
				sambaDevice.Account = loginDialog.getAccount();
				sambaDevice.Password = loginDialog.getPassword();
				
				//	Update DataBase
				SQLiteDatabase db = myDatabase.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.clear();
				values.put("ACCOUNT", sambaDevice.Account);
				values.put("PASSWORD", sambaDevice.Password);
				// The credentials are written both to this favorite's row and to the remote_samba
				// row for the same device and host.
				db.update("favorites", values, "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=? and FULLPATH=?", new String[]{favoritesInfo.devaddress, favoritesInfo.macaddress, favoritesInfo.hostname, favoritesInfo.fullpath});
				db.update("remote_samba", values, "DEVADDRESS=? and MACADDRESS=? and HOSTNAME=?", new String[]{favoritesInfo.devaddress, favoritesInfo.macaddress, favoritesInfo.hostname});
				db.close();
				
				// Reconnects with the new credentials through the same dialog and thread path as a
				// list click.
				final var myThread = createConnectThread();
				progressDialog = new ProgressDialog(FavoritesActivity.this);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(getString(R.string.lang_Favorites_txtConnecting)+" "+sambaDevice.Displayname+" "+getString(R.string.lang_Favorites_txtConnecting2));
				progressDialog.setIndeterminate(true);
				progressDialog.setCancelable(true);
				progressDialog.setButton(getString(R.string.lang_Favorites_btnCancel), new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						myThread.destroy();
					}
				});
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
						myThread.destroy();
					}
				});
				progressDialog.show();
				myThread.start();
			}
		});
		loginDialog.setAccount(Account);
		loginDialog.setPassword("");
		loginDialog.show(DisplayName);
		return;
	}
	
	//	A thread whose destroy() the progress dialog calls to abort it (Java's Thread has no destroy())
	private abstract static class AbortableThread extends Thread {
		/**
		 * Declared abstract so each connect thread must provide its own abort logic.
		 */
		public abstract void destroy();
	}

	//	Connects to the favorite folder over WebDAV and opens its file list
	private AbortableThread createConnectThread() {
		// Each call returns a new thread with its own abort flag; it reads the activity's shared
		// fields when run() starts.
		return new AbortableThread(){
			// volatile so run() sees the flag that destroy() sets on the UI thread.
			private volatile boolean abortTransmit = false;
			
			public void destroy() {
				// The flag is set before the session is closed, so a failure caused by the close
				// is handled quietly and no error dialog is shown.
				abortTransmit = true;
				if (webdav != null) {
					try {
						webdav.closeSession();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		    public void run() {
		    	abortTransmit = false;
		    	try {
		    		// The host is the scanned IP converted with inet_ntoa when it is nonzero,
		    		// otherwise DDNSname; the port is HttpsPort or HttpPort to match the scheme.
		    		if (NetworkHeader.isUseHttps(sambaDevice.Parent)) {
		    			MyFunctions.acceptCert(sambaDevice.Parent.HttpsPort);
		    			HttpsURL httpsURL = new HttpsURL("https://"+(sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : sambaDevice.Parent.DDNSname)+":"+Integer.toString(sambaDevice.Parent.HttpsPort));
		    			// Credentials are attached only when the account is not blank; otherwise
		    			// the request has no user info.
		    			if (sambaDevice.Account.trim().length() > 0) httpsURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
		    			// The resource path joins hostname and fullpath under a leading slash, for
		    			// example hostname "usb" and fullpath "/docs" give "/usb/docs".
		    			webdav = new WebdavResource(httpsURL, "/"+(favoritesInfo.hostname+favoritesInfo.fullpath), deviceID);
		    		}
		    		else {
			    		HttpURL httpURL = new HttpURL("http://"+(sambaDevice.Parent.IPAddress != 0 ? NetworkScan.inet_ntoa(sambaDevice.Parent.IPAddress) : sambaDevice.Parent.DDNSname)+":"+Integer.toString(sambaDevice.Parent.HttpPort));
			    		if (sambaDevice.Account.trim().length() > 0) httpURL.setUserinfo(sambaDevice.Account, sambaDevice.Password);
			    		webdav = new WebdavResource(httpURL, "/"+(favoritesInfo.hostname+favoritesInfo.fullpath), deviceID);
		    		}
					// Depth 1 returns the folder's direct children, which listWebdavResources then
					// returns.
					webdav.propfindMethod(1);
					WebdavResource[] res = webdav.listWebdavResources();
					ArrayList<FileInfo> dirs = new ArrayList<FileInfo>();
					ArrayList<FileInfo> files = new ArrayList<FileInfo>();
					for (int i = 0; i < res.length; i++) {
						if (res[i].isCollection()){
							// Collections whose names end in "$" are left out. Folders get a
							// trailing "/" and a date-only context, while files show their
							// formatted size before the date.
							if (!res[i].getDisplayName().endsWith("$")) {
								FileInfo fileInfo = new FileInfo();
								fileInfo.name = res[i].getDisplayName() + "/";
								fileInfo.datetime = res[i].getGetLastModified();
								fileInfo.size = res[i].getGetContentLength();
								fileInfo.context = DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
								fileInfo.isDir = true;
								dirs.add(fileInfo);
							}
						}
						else {
							FileInfo fileInfo = new FileInfo();
							fileInfo.name = res[i].getDisplayName();
							fileInfo.datetime = res[i].getGetLastModified();
							fileInfo.size = res[i].getGetContentLength();
							fileInfo.context = MyFunctions.formatFileSize(fileInfo.size) + " " + DateFormat.format("yyyy/MM/dd kk:mm:ss", new Date(fileInfo.datetime)).toString();
							fileInfo.isDir = false;
							files.add(fileInfo);
						}
					}
					webdav.close();
					
					// The file list opens only if the user did not cancel while the listing was in
					// progress.
					if (!abortTransmit) {
						startFileListActivity(sambaDevice, dirs, files);
						progressDialog.dismiss();
					}
					else progressDialog.dismiss();
					MyFunctions.updateHttpPort(FavoritesActivity.this, deviceID, sambaDevice.Parent);
		    	}	//	try {
				catch (URIException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					if (!abortTransmit) {
						Message newMessage = new Message();
						// A URIException with reason code 1 opens the login dialog; any other code
						// shows the connect-failure alert.
						if (e.getReasonCode() == 1) {
							newMessage.what = ID_MSG_SHOW_LOGINDIALOG;
							newMessage.obj = sambaDevice;
							myHandle.sendMessage(newMessage);
						}
						else {
							newMessage.what = ID_MSG_SHOW_ALERTDIALOG;
							newMessage.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_Favorites_txtUnableConnect));
							myHandle.sendMessage(newMessage);
						}
					}
				}
				catch (ConnectException e){
					e.printStackTrace();
					progressDialog.dismiss();
					if (!abortTransmit) {
						Message newMessage = new Message();
						newMessage.what = ID_MSG_SHOW_ALERTDIALOG;
						newMessage.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_Favorites_txtUnableConnect));
						myHandle.sendMessage(newMessage);
					}
				}
				catch (HttpException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					if (!abortTransmit) {
						Message newMessage = new Message();
						// A 401 opens the login dialog so the user can enter new credentials; any
						// other HTTP failure shows the alert.
						if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED) {
							newMessage.what = ID_MSG_SHOW_LOGINDIALOG;
							newMessage.obj = sambaDevice;
							myHandle.sendMessage(newMessage);
						}
						else {
							newMessage.what = ID_MSG_SHOW_ALERTDIALOG;
							newMessage.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_Favorites_txtUnableConnect));
							myHandle.sendMessage(newMessage);
						}
					}
				}
				catch (IOException e) {
					e.printStackTrace();
					progressDialog.dismiss();
					if (!abortTransmit) {
						Message newMessage = new Message();
						newMessage.what = ID_MSG_SHOW_ALERTDIALOG;
						newMessage.obj = new AlertMessage(sambaDevice.Displayname, getString(R.string.lang_Favorites_txtUnableConnect));
						myHandle.sendMessage(newMessage);
					}
				}
				finally {
					// Runs on every path, so the session is closed even when an exception was
					// thrown before webdav.close() in the try block.
					if (webdav != null) {
						try {
							webdav.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
		    }	//	public void run() {
		};	//	return new Thread() {
	}
	
	/**
	 * Nothing happens when any argument is null; otherwise folders are added before files in one
	 * FileInfoList.
	 */
	private void startFileListActivity(SambaDevice sambaDevice, ArrayList<FileInfo> dirs, ArrayList<FileInfo> files) {
		if ((sambaDevice == null) || (dirs == null) || (files == null)) return; 
		FileInfoList fileInfoList = new FileInfoList();
		for (int i = 0; i < dirs.size(); i++) fileInfoList.add(dirs.get(i));
		for (int i = 0; i < files.size(); i++) fileInfoList.add(files.get(i));
		
		Intent intent = new Intent();
		Bundle bundle= new Bundle();
		intent.setClass(FavoritesActivity.this, FileListActivity.class);
		bundle.putSerializable("objSambaDevice", sambaDevice);
		bundle.putSerializable("objFileInfoList", fileInfoList);
		bundle.putString("varDeviceID", deviceID);
		// The working path is passed on from this activity's own intent, and the initial path is
		// the favorite's folder.
		bundle.putString("varWorkingPath", getIntent().getStringExtra("varWorkingPath"));
		bundle.putString("varInitPath", favoritesInfo.fullpath);
		intent.putExtras(bundle);
		startActivity(intent);
		return;
	}
	
	private void showAlertDialog(String title, String message){
		AlertDialog.Builder alertDlg = new AlertDialog.Builder(FavoritesActivity.this);
		alertDlg.setTitle(title);
		alertDlg.setMessage(message);
		alertDlg.setPositiveButton(getString(R.string.lang_Favorites_btnOk), new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		alertDlg.show();
	}
	
	/**
	 * Title and text for the alert, sent in Message.obj from the connect thread to myHandle.
	 */
	class AlertMessage {
		public String title;
		public String message;

		public AlertMessage(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}
	
}
