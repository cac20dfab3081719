/*
 * Shows the share links kept on a router as a pull-to-refresh list and lets the user remove one.
 * RefreshList opens a WebDAV connection on a background thread behind a cancellable progress
 * dialog and hands the fetched SLListItem list to myHandle, which rebuilds slmItems and the
 * SlmListAdapter rows in the same order so a row index matches an item index. Tapping a row opens
 * SlmDetailDialog; confirming with its checkbox ticked sends a remove request and, on success,
 * posts the row position so the handler drops it from both lists. Connection details come from the
 * deviceID and routerInfo arguments read in onCreate.
 */
package com.valvibex.aicloud;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshBase;
import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.SLListItem;
import org.apache.webdav.lib.WebdavResource;

public class SharelinkManagerFragment extends Fragment implements AdapterView.OnItemClickListener
{
	/**
	 * Message codes for myHandle: replace the whole list, drop the one row whose position is in
	 * obj, or only end a pull-refresh and redraw.
	 */
	static final int ID_MSG_UPDATELIST  = 1; 
	static final int ID_MSG_REMOVELIST  = 2; 
	static final int ID_MSG_REFRESHLIST = 3;

	private String                  TAG          = "SharelinkManagerFragment";
	private View                    view         = null;
	private String                  deviceID	 = "";
	private RouterInfo     			routerInfo   = null;
	private SlmListAdapter          listadapter  = null;
	private PullToRefreshListView   pullview     = null;
	private ArrayList<SLListItem>   slmItems     = null;
	private ProgressDialog          progressDialog = null;

	/**
	 * A no-argument Handler runs handleMessage on the looper of the thread that creates the
	 * fragment, so results from the fetch thread reach the views through it.
	 */
	Handler myHandle = new Handler()
	{
        @Override
        public void handleMessage(Message MSG)
        {
    		switch (MSG.what)
    		{
    		case ID_MSG_UPDATELIST:
            	if ( pullview.isRefreshing() )
            	{
            		pullview.onRefreshComplete();
            	}
    			slmItems.clear();
    			// obj holds the list fetched by RefreshList's thread; slmItems and the adapter are
    			// both rebuilt from it so their indexes stay aligned.
    			slmItems.addAll((ArrayList<SLListItem>)MSG.obj);
    			listadapter.clear(); 
    			String strLifttime = getString(R.string.lang_SLM_unlimited);
    			for (int i = 0; i < slmItems.size(); i++)
    			{
    				strLifttime = getString(R.string.lang_SLM_unlimited);
    				// A time left is shown only when expiretime is non-blank and not "0" and
    				// lefttime is non-blank; otherwise the row says unlimited.
    				if (slmItems.get(i).expiretime.trim().length() > 0 && !slmItems.get(i).expiretime.equals("0") && slmItems.get(i).lefttime.trim().length()>0) 
    				{					    
    				    // lefttime is taken as seconds with any fraction cut off: "3725.9" gives
    				    // 3725, so hh = 1 and mm = 2, shown as "01:02" followed by the left label.
    				    long lefttime = Long.parseLong(slmItems.get(i).lefttime.split("\\.")[0]);
    					int hh        = (int)(lefttime / 3600);
    					int mm        = (int)(lefttime%3600 / 60);
    					strLifttime   = String.format("%02d:%02d " + getString(R.string.lang_SLM_left), hh, mm);					
    				}						
    				// Each row gets an icon chosen from the file name, the name, the time-left
    				// text, and the SLListItem itself as its object so onItemClick can get it
    				// back.
    				listadapter.insert_slmList(i,MyFunctions.ChooseImage(slmItems.get(i).filename),slmItems.get(i).filename,strLifttime,slmItems.get(i));		
    			}
    			listadapter.notifyDataSetChanged();
    			break;
    		case ID_MSG_REMOVELIST:
     			
    			if ( MSG!= null )
    			{
    				// Removing the same position from the adapter and from slmItems keeps the two
    				// lists aligned for later taps.
    				int  sel_pos = (Integer)MSG.obj;
    				listadapter.removeItem(sel_pos);
    				slmItems.remove(sel_pos);
    				listadapter.notifyDataSetChanged();
    			}
    			break;
			case ID_MSG_REFRESHLIST:
            	if ( pullview.isRefreshing() )
            	{
            		pullview.onRefreshComplete();
            	}
    			// This case falls into default, which only breaks; the rows themselves are left as
    			// they are.
    			listadapter.notifyDataSetChanged();
    			
			default:
    			break;
    		}
    		super.handleMessage(MSG);
        }
    };   
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Bundle args = new Bundle();
		args        = getArguments();
		// getArguments must carry deviceID and a serialized RouterInfo under these keys; both are
		// used for every WebDAV connection made here.
		deviceID    = args.getString("deviceID");
		routerInfo  = (RouterInfo)args.getSerializable("routerInfo");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		view               = inflater.inflate(R.layout.sharelinkmanagerfragment, container, false);
		listadapter        = new SlmListAdapter(this.getActivity());
		slmItems           = new ArrayList<SLListItem>();
		pullview           = (PullToRefreshListView) view.findViewById(R.id.pullview);
		// The empty view stands in for the list while the adapter has no rows.
		pullview.setEmptyView(inflater.inflate(R.layout.sharelinkmanagerfragment_emptyview, container, false));
		pullview.setAdapter(this.listadapter);
		pullview.setOnItemClickListener(this);
		pullview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
		{
			@Override
			public void onRefresh(PullToRefreshBase refreshView)
			{
				RefreshList();
			}
		});
		
		// The first load starts as soon as the view is built, and every pull starts another
		// through the same method.
		RefreshList();
		return view;
    }
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		// the pull-to-refresh header takes the first row
		final SLListItem item = (SLListItem)(listadapter.getItem(position-1).object);
		// The position is captured for the removal message so the handler removes the row that was
		// tapped.
		final int  sel_pos    = position-1;   
		SlmDetailDialog  Dialog = new SlmDetailDialog(this.getActivity(),item);
		Dialog.show(item.filename);
		Dialog.SetOnCheckboxChecked(new SlmDetailDialog.OnCheckboxChecked()
		{
            @Override
            public void OnChecked(boolean checked)
            {
            	// Nothing is sent when the box is left unticked; OK alone only closes the dialog.
            	if (checked)
            	{
            		long ipAddress = routerInfo.ipAddress_long;
            		try 
            		{
            			String domainIP   = "";
            			// A zero ipAddress leads to a DDNS lookup of ddnsName for the host;
            			// otherwise the host is ipAddress formatted by NetworkScan.inet_ntoa.
            			if (ipAddress == 0)  
            				domainIP = MyFunctions.ddnsQuery(routerInfo.ddnsName);
        				WebdavResource webdavs;	
            			if (NetworkHeader.isUseHttps(routerInfo.httpType)) 
            			{
			        		HttpsURL httpsurl = new HttpsURL("https://" + ((ipAddress != 0) ? NetworkScan.inet_ntoa(ipAddress) : domainIP) + ":" + Integer.toString(routerInfo.httpsPort) + "/");
			        		// Credentials are put into the URL only when an account name is set.
			        		if (routerInfo.account.trim().length() > 0) 
			        			httpsurl.setUserinfo(routerInfo.account, routerInfo.password);
   							webdavs = new WebdavResource(httpsurl, deviceID, 0, 0);	  
            			}
            			else 
            			{
			        		HttpURL httpurl = new HttpURL("http://" + ((ipAddress != 0) ? NetworkScan.inet_ntoa(ipAddress) : domainIP) + ":" + Integer.toString(routerInfo.httpPort) + "/");
			        		if (routerInfo.account.trim().length() > 0) 
			        			httpurl.setUserinfo(routerInfo.account, routerInfo.password);
   							webdavs = new WebdavResource(httpurl, deviceID, 0, 0);	
            			}
						try
						{
						// The removal message is posted only after removeShareLink returns; if it
						// throws, the list stays as it was and the error is only logged.
						webdavs.removeShareLink(item.url);
						Message  MSG = new Message();
						MSG.what     = ID_MSG_REMOVELIST;
						MSG.obj      = sel_pos;
						myHandle.sendMessage(MSG);
						}
						finally
						{
	        			// Closing in finally releases the connection whether or not the removal
	        			// succeeded.
	        			webdavs.close();
						}
            		} 
            		catch (IllegalArgumentException e) 
            		{
        				e.printStackTrace();
            		} 
            		catch (ConnectTimeoutException e) 
            		{
        				e.printStackTrace();
            		} 
            		catch (URIException e) 
            		{
        				e.printStackTrace();
            		} 
            		catch (NullPointerException e) 
            		{
        				e.printStackTrace();
            		} 
            		catch (HttpException e) 
            		{
			        	e.printStackTrace();
			        	// A 401 reply is logged as a wrong account or password; other HTTP errors
			        	// are only printed.
			        	if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED)
			        		Log.e(TAG, "account or passwd incorrect!");
			        	else 
			        		e.printStackTrace();
            		} 
            		catch (IOException e)
            		{
			        	e.printStackTrace();
            		} 
            	}
            }
		});	
	}
	private void RefreshList()
	{
		// The fetch thread keeps its WebdavResource in a field so destroy, called from the
		// dialog's abort button or on cancel, can close the session while run is still waiting on
		// it.
		final var dev_thread = new Thread() 
		{	
			WebdavResource webdavs = null;
			private volatile boolean abortTransmit= false;
			public void destroy() 
			{
				interrupt();
	    		// abortTransmit is volatile because destroy sets it on the UI thread while run
	    		// reads it on the fetch thread.
	    		abortTransmit = true;
	    		try 
	    		{
					if(webdavs != null)
						webdavs.closeSession();
				} 
	    		catch (IOException e) 
	    		{
					e.printStackTrace();
				}
			 }
		     public void run() 
		     {
		    	 abortTransmit = false;
		    	 long ipAddress = routerInfo.ipAddress_long;
		    	 try 
		    	 {	        		
		    		 String domainIP ="";  
		    		 if( ipAddress == 0 )
		    			 domainIP = MyFunctions.ddnsQuery(routerInfo.ddnsName); 
		    		 if (NetworkHeader.isUseHttps(routerInfo.httpType)) 
		    		 {
		    			 HttpsURL httpsurl = new HttpsURL("https://"+((ipAddress != 0) ? NetworkScan.inet_ntoa(ipAddress): domainIP) + ":" + Integer.toString(routerInfo.httpsPort)+"/");
		    			 if (routerInfo.account.trim().length() > 0) 
		    				 httpsurl.setUserinfo(routerInfo.account, routerInfo.password);
		    			 webdavs = new WebdavResource(httpsurl, deviceID, 0, 0);		    			  
		    		 } 
		    		 else 
		    		 {
		    			 HttpURL httpurl = new HttpURL("http://"+((ipAddress != 0) ? NetworkScan.inet_ntoa(ipAddress) : domainIP) + ":" + Integer.toString(routerInfo.httpPort) + "/");
		    			 if (routerInfo.account.trim().length() > 0) 
		    				 httpurl.setUserinfo(routerInfo.account, routerInfo.password);
		    			 webdavs = new WebdavResource(httpurl, deviceID, 0, 0);	
		    		 }
	    			 // The list is fetched into a new list; the handler copies it into slmItems
	    			 // when rebuilding rows.
	    			 ArrayList<SLListItem> fetched = new ArrayList<SLListItem>();
	    			 try
	    			 {
	      	  		 webdavs.getShareLinkList(fetched);
	      	  		 // After an abort the fetched list is discarded and only REFRESHLIST is sent,
	      	  		 // which ends any pull-refresh spinner without changing rows.
	      	  		 if(!abortTransmit)
	      	  			 myHandle.sendMessage(myHandle.obtainMessage(ID_MSG_UPDATELIST, fetched));
	      	  		 else
	      	  			myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
	    			 }
	    			 finally
	    			 {
	      	  		 webdavs.close();
	    			 }
	      	  		 // The dialog is closed on success and in every catch below, each of which
	      	  		 // also sends REFRESHLIST so a pull-refresh spinner does not stay on after a
	      	  		 // failure.
	      	  		 progressDialog.dismiss();
	        	}
		    	catch (IllegalArgumentException e) 
		    	{
					e.printStackTrace();
					progressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} 
		    	catch (ConnectTimeoutException e) 
		    	{
					e.printStackTrace();
					progressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} 
		    	catch (URIException e) 
		    	{
					e.printStackTrace();
					progressDialog.dismiss();
					myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);		
				} 
		    	catch (NullPointerException e) 
		    	{
		        	e.printStackTrace();
		        	progressDialog.dismiss();
		        	myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} 
		    	catch (HttpException e) 
		    	{
		        	e.printStackTrace();
		        	if (e.getReasonCode() == HttpStatus.SC_UNAUTHORIZED)
		        	{
		        		Log.e(TAG, "account or passwd incorrect!");	
		        		progressDialog.dismiss();
		        		myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
		        	}
		        	else 
		        	{
		        		e.printStackTrace();
			        	progressDialog.dismiss();
			        	myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
		        	}
		        } 
		        catch (IOException e)
		        {
		        	e.printStackTrace();
		        	progressDialog.dismiss();
		        	myHandle.sendEmptyMessage(ID_MSG_REFRESHLIST);
				} 
		     }
		};
        // The dialog is created before the thread starts so the thread's dismiss calls find the
        // field set.
        progressDialog = new ProgressDialog(this.getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.lang_SLM_updating));
        progressDialog.setIndeterminate(true);
        // Cancelling by back press triggers the same abort as the button.
        progressDialog.setCancelable(true);
        progressDialog.setButton(getString(R.string.lang_SLM_abort), new DialogInterface.OnClickListener() 
        { 
        		public void onClick(DialogInterface dialog, int which)
                {
                	dev_thread.destroy();
                } 
        });
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
				dev_thread.destroy();
			}
        });
        progressDialog.show();
        // show comes first so the spinner is up before the fetch can finish and dismiss it.
        dev_thread.start();
	}
}
