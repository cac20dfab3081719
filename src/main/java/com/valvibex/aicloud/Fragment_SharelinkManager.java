/*
 * Lists the share links one router publishes, fetched over WebDAV on a worker thread, and lets the
 * user inspect or delete them. RefreshList shows a cancellable progress dialog and starts the
 * fetch, and the worker posts the result to myHandle. There the UPDATELIST case copies the result
 * into mItems and rebuilds the adapter row by row, so row i stays paired with mItems[i]. A tap
 * opens Dialog_SharelinkDetail, whose delete removes the link on the router and posts REMOVELIST
 * to drop that index from both lists. Failures and aborts post REFRESHLIST, which only stops the
 * pull spinner and keeps the old rows.
 */
package com.valvibex.aicloud;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.SLListItem;
import org.apache.webdav.lib.WebdavResource;

public class Fragment_SharelinkManager extends Fragment implements AdapterView.OnItemClickListener{
	private String TAG = "SharelinkManagerFragment";
	
	private View					mView         = null;
    private String              mDeviceID	 	= "";
    /**
     * Router connection data taken from the fragment arguments; the host, port and credentials for
     * every WebDAV request come from its networkHeader.
     */
    private RouterInfo			mRouterInfo 	= null;
    
    private ListAdapter_Sharelink  mListAdapter	= null;
	private PullToRefreshListView mPullview 	= null;
	/**
	 * Share link items in the same order as the adapter rows; only the handler replaces or shrinks
	 * this list.
	 */
	private ArrayList<SLListItem > mItems 		= null;
	private ProgressDialog  	mProgressDialog	= null;

	/**
	 * Message codes for myHandle. Worker threads never touch views directly; they post one of
	 * these instead.
	 */
	static final int ID_MSG_UPDATELIST 		= 0x01;
	static final int ID_MSG_REMOVELIST 		= 0x02;
	static final int ID_MSG_REFRESHLIST 	= 0x03;

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		mDeviceID  = AppGlobalVariable.getInstance().getDeviceID();
		Bundle args = new Bundle();
		args = getArguments();
		// The arguments must exist and hold a RouterInfo under "RouterInfo"; a fragment created
		// without arguments throws a NullPointerException here.
		mRouterInfo = (RouterInfo)args.getSerializable("RouterInfo");	
	}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_sharelinkmanager, container, false);
      
        // The adapter and list are recreated with each view, so a rebuilt view stays empty until
        // the fetch below finishes.
        mListAdapter = new ListAdapter_Sharelink(getActivity());
		mItems =  new ArrayList<SLListItem>();
        mPullview = (PullToRefreshListView)mView.findViewById(R.id.pullview);	// Set the pull-to-refresh view
        View EmptyView = inflater.inflate(R.layout.emptyview_sharelinkmanagerfragment, container, false);
        mPullview.setEmptyView(EmptyView);
        mPullview.setAdapter(mListAdapter);	
        mPullview.setOnItemClickListener(this);
        // Pulling down starts a new fetch with its own progress dialog.
        mPullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() { 
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				RefreshList();
			}
		});	  
        RefreshList();
		// Records router-info mode 3 in the shared global state.
		AppGlobalVariable.getInstance().setRouterInfoMode(3);
		refreshUI();
		return mView;
	}

	private void refreshUI() {
		// Skips toolbar changes when the fragment is detached; a host that is not Activity_Main
		// makes the cast throw.
		Activity_Main activity_main = (Activity_Main) getActivity();
		if(activity_main!=null) {
			activity_main.setDisplayShowHomeEnabled(false);
			activity_main.showUploadButton(false);
			activity_main.showOptionButton(false);
			activity_main.showAddRouterButton(false);
			activity_main.showAddWolButton(false);
			String lang_shareLink = getString(R.string.lang_routerdetail_textSLM);
			activity_main.setDisplayTitle(lang_shareLink);
		}
	}

	/**
	 * No Looper is given, so the handler binds to the thread that constructs the fragment, and
	 * every view change in it happens on that thread.
	 */
	Handler myHandle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what)
			{
				case ID_MSG_UPDATELIST:
					// A load that ends after the fragment has left its activity is dropped: getString
					// would throw.
					if(!isAdded()) break;
					if(mPullview.isRefreshing()) mPullview.onRefreshComplete();	    	    	    	    			
					// Rows are rebuilt in mItems order, so row i holds mItems[i]; ID_MSG_REMOVELIST
					// relies on that pairing.
					mItems.clear();
					mItems.addAll((ArrayList<SLListItem>) msg.obj);
	       			mListAdapter.clear();
	       			String strUnlimited = getString(R.string.lang_SLM_unlimited);
	       			for(int i=0; i<mItems.size(); i++) {
	       				String str = getString(R.string.lang_SLM_unlimited);
	       				
	       				// Remaining time is shown only when expiretime is non-blank and not "0",
	       				// and lefttime is non-blank. Otherwise the row shows the unlimited label.
	       				if(mItems.get(i).expiretime.trim().length()>0 && !mItems.get(i).expiretime.equals("0") && mItems.get(i).lefttime.trim().length()>0) {
	       					String[] strLeft = mItems.get(i).lefttime.split("\\.");
	       					// Only the whole seconds before the first dot are used. For example,
	       					// "7384.5" gives 7384, so hours = 7384/3600 = 2 and minutes = (7384 %
	       					// 3600)/60 = 184/60 = 3, shown as "02:03" plus the left label. A
	       					// non-numeric value throws NumberFormatException.
	       					long lefttime = Long.parseLong(strLeft[0]); // in seconds
	       					int hours = (int) (lefttime / 3600);
	       					int minutes = (int) ((lefttime % 3600) / 60);
	       					str = String.format("%02d:%02d" + " " + getString(R.string.lang_SLM_left), hours, minutes);
	       				}
	       				// The icon is chosen from the file name, and the item is stored as the
	       				// row's object so onItemClick can get it back.
	       				mListAdapter.insert_slmList(i, MyFunctions.ChooseImage(mItems.get(i).filename), mItems.get(i).filename, str, mItems.get(i));
	       			}
	       			mListAdapter.notifyDataSetChanged();
					break;
				case ID_MSG_REMOVELIST:
					if(msg!=null) {
						// obj is the adapter index worked out in onItemClick. The adapter row and
						// the mItems entry at that index are removed together so the two stay
						// paired.
						int pos = (Integer) msg.obj;
						mListAdapter.removeItem(pos);
						mItems.remove(pos);
						mListAdapter.notifyDataSetChanged();
					}
					break;
				case ID_MSG_REFRESHLIST:
					// Posted on errors and aborts: the rows stay as they were and only the spinner
					// stops.
					if(mPullview.isRefreshing()) mPullview.onRefreshComplete();
					mListAdapter.notifyDataSetChanged();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	
		
		// Click positions are treated as one ahead of adapter indexes, so 1 is subtracted before
		// the row lookup and before the index is sent for removal.
		final SLListItem item 		= (SLListItem) mListAdapter.getItem(position-1).object;
		final int selectPosition = position-1;
		
		String uri = 	"https://" + mRouterInfo.networkHeader.DDNSname + ":" +
						Integer.toString(mRouterInfo.networkHeader.HttpsPort) + "/" +
						item.url + "/" +
						item.filename;
		Dialog_SharelinkDetail  dlg = new Dialog_SharelinkDetail(getActivity(), item);
		dlg.show(item.filename, uri);
		dlg.SetOnDeleteButtonClick(new Dialog_SharelinkDetail.OnDeleteButtonClick() {
			@Override
			public void OnDelete() {

				WebdavResource webdav;
				try {
					// Each delete opens its own WebDAV resource at "/" using the router's stored
					// account and password.
					webdav = MyFunctions.createWebDAVresource(mRouterInfo.networkHeader,
	   														  "/",
	   														  mDeviceID,
	   														  mRouterInfo.networkHeader.Account,
	   														  mRouterInfo.networkHeader.Password); 
					webdav.removeShareLink(item.url);
					Message msg = new Message();
					msg.what = ID_MSG_REMOVELIST;
					msg.obj = selectPosition;
					// REMOVELIST is posted only after removeShareLink returns. If the removal or
					// the connection throws, the exception is logged and the row stays.
					myHandle.sendMessage(msg);
					webdav.close();
				} catch (Exception e) {
					Log.e(TAG, "Fail to delete share link!" + e.getMessage());
				}
			}
		});
	}
	
	private void RefreshList() {
		final Thread mythread = new Thread()
		{
			WebdavResource  webdav = null;
			// Written by destroy and read by run, hence volatile. If it is set before the fetch
			// returns, the result is dropped and only REFRESHLIST is posted.
			private volatile boolean abortTransmit = false;
			
			// Interrupts the thread, marks the fetch as aborted and closes the WebDAV session to
			// end a blocking request; errors on close are only printed.
			public void destroy() {
				this.interrupt();
				abortTransmit = true;
				try {
					if(webdav!=null) webdav.closeSession();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
        	
        	@Override
            public void run() {
        		// Reset at the start so the flag reflects only an abort during this run.
        		abortTransmit = false;
        		long clientid = mRouterInfo.ipAddress_long;
				try {
					webdav = MyFunctions.createWebDAVresource(mRouterInfo.networkHeader, "/",
	        											          mDeviceID,
	        											          mRouterInfo.networkHeader.Account, 
	        											          mRouterInfo.networkHeader.Password); 
					// The list is fetched into a new list; on UPDATELIST the handler copies it into
					// mItems and rebuilds the adapter from it.
					ArrayList<SLListItem> fetched = new ArrayList<SLListItem>();
					webdav.getShareLinkList(fetched);
					if(!abortTransmit) {
						// The fetched list is passed as the message object and the handler copies
						// it, so this thread never touches mItems.
						myHandle.sendMessage(myHandle.obtainMessage(ID_MSG_UPDATELIST, fetched));
					}
					else {
						myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
					}
					webdav.close();
					// This worker thread dismisses mProgressDialog on every exit path, including
					// each catch branch.
					mProgressDialog.dismiss();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} catch (ConnectTimeoutException e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} catch (URIException e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} catch (NullPointerException e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} catch (HttpException e) {
					e.printStackTrace();
					// A 401 reply is logged as a bad account or password. Like every other
					// failure, it only dismisses the dialog and posts REFRESHLIST.
					if(e.getReasonCode() == 401) {		
						Log.e(TAG, "account or passwd incorrect!");
						mProgressDialog.dismiss();
						myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
					} 
					else {
						e.printStackTrace();
						mProgressDialog.dismiss();
						myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
					}
				} catch (IOException e) {
					e.printStackTrace();
					mProgressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				}    			
        	}
		};

		// The dialog field must be set before the thread starts, because run dismisses
		// mProgressDialog on every exit path. Each call replaces the field with a new dialog.
		mProgressDialog = new ProgressDialog(this.getActivity());
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage(getString(R.string.lang_SLM_updating));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		// The abort button and a back-key cancel both go through interruptThread.
		mProgressDialog.setButton(getString(R.string.lang_SLM_abort), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				interruptThread(mythread);
			}
		});
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				interruptThread(mythread);
			}
		});

		mProgressDialog.show();
		mythread.start();	
	}
	
	/**
	 * Ignores a null thread and swallows any exception from interrupt; it only sets the thread's
	 * interrupt flag.
	 */
	private void interruptThread(Thread thread) {
		if(thread == null) return;
		try {
			thread.interrupt();
		}
		catch (Exception ex) { };
	}
}
