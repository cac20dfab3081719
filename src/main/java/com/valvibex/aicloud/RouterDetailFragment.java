/*
 * Shows the stored details of one router, lets the user edit its nickname, account, password and
 * HTTPS port, unlink it, or start a firmware live update, and plots its CPU and RAM use while the
 * screen is resumed. onCreate reads the router, device id and shared network list from the
 * fragment arguments, and onCreateView fills the widgets and wires the buttons. Background threads
 * talk to the router through WebdavResource and post message codes to myHandle, which makes every
 * view change on the thread that owns the handler. onResume builds the disk bars and charts and
 * starts ChartThread; onPause stops it and strips those views. Saves and unlinks write the
 * webdav_server table keyed by DEVADDRESS, push the edited network list to the other screens, then
 * pop the router container's back stack.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URIException;
import org.apache.webdav.lib.AsusNvramInfo;
import org.apache.webdav.lib.AsusRouterInfo;
import org.apache.webdav.lib.WebdavResource;

/**
 * The host activity must implement OnFeedbackClickListener, and a RouterFragment tagged "ROUTER"
 * must exist in the activity's support fragment manager, because PopBackStack and the share
 * manager both look it up by that tag.
 */
public class RouterDetailFragment extends Fragment
{
	private static final String TAG="RouterDetailFragment";
	
	private View view=null;
	
	/**
	 * The host activity implements this; onAttach casts the activity to it, so a host that does
	 * not implement it fails with ClassCastException when the fragment attaches.
	 */
	public static interface OnFeedbackClickListener{
		abstract void OnFeedbackClick(CombineMedia combineMedia, String feedbackURL);
	}
	/**
	 * Called after a save, an unlink or a finished live update, right before the back stack is
	 * popped, so the caller can reload its router list.
	 */
	public static interface OnRefreshListener{
		abstract void onRefreshClick();
	}
	/**
	 * Starts as the shared no-op listener and is set back to it in onDetach, so a feedback click
	 * while detached does nothing instead of reaching a stale activity.
	 */
	private OnFeedbackClickListener mOnFeedbackClickListener = sOnFeedbackClickListener;
	private static OnFeedbackClickListener sOnFeedbackClickListener = new OnFeedbackClickListener() {
		public void OnFeedbackClick(CombineMedia combineMedia, String feedbackURL) {
		}
	};
	/**
	 * Must be called before the user can save, unlink or finish a live update, because
	 * mOnRefreshListener starts null and those paths call it without checking.
	 */
	public void SetOnRefreshListener(OnRefreshListener onRefreshListener)
	{
		this.mOnRefreshListener=onRefreshListener;
	}
	private OnRefreshListener mOnRefreshListener=null;
	
	
	/**
	 * deviceID is handed to every WebdavResource this fragment opens; workingPath is only
	 * forwarded to the share manager fragment.
	 */
	private String deviceID = "";
	private String workingPath = "";
	/**
	 * The same list object the other screens hold; save, unlink and live update change entries in
	 * place and then push the whole list back through UpdateAllNetworklist.
	 */
	private ArrayList<NetworkHeader> networkList = null;
	private RouterInfo routerInfo = null;
	/**
	 * Each database write opens a writable handle from this helper and closes it right after the
	 * single update or delete.
	 */
	private MyDatabase myDatabase = null;
	/**
	 * Filled lazily by ChartThread on its first poll and reused for every later poll.
	 */
	private NetworkHeader networkHeader=null;
	
	private LinearLayout linear_liveUpdate = null;
	private LinearLayout linear_diskInfo = null;
	private LinearLayout linear_2chartInfo = null;
	private LinearLayout linear_chartInfo = null;
	private ImageView router_image = null;
	private TextView router_nickname = null;
	private TextView router_modelname = null;
	private TextView router_WanIP = null;
	private TextView router_clients = null;
	private TextView router_firmware = null;
	private TextView router_update = null;
	private EditText nickname_edit = null;
	private EditText account_edit = null;
	private EditText passwd_edit = null;
	private EditText https_edit = null;
	private EditText url_edit = null;
	private Button button_liveUpdate = null;
	private Button button_save = null;
	private Button button_shareManage = null;
	private Button button_feedback = null;
	private Button button_unlink = null;
	
	/**
	 * Set as a side effect of CheckRouterIcon and shown in router_image when the cache had a
	 * bitmap for the router's MAC.
	 */
	private Bitmap RouterBmp = null;
	
	
	//=====================chart====================//
	private class ChartThread extends Thread
	{
		/**
		 * Written from the main thread through abort and read by the worker loop, so it is
		 * volatile to make the stop visible to the loop.
		 */
		private volatile boolean running = false;
		
		public ChartThread()
		{
			running = true;
		}
		
		public boolean isRunning()
		{
			return running;
		}
		
		/**
		 * Clears the flag and interrupts the one-second sleep; the caught InterruptedException
		 * lets the current pass finish (including a possible poll), and the loop then sees the
		 * flag and exits.
		 */
		public synchronized void abort()
		{
			running = false;
			ChartThread.this.interrupt();
		}
		
		/**
		 * Only clears the flag without interrupting, so the loop stops after its current sleep and
		 * pass.
		 */
		public void destroy()
		{
			running = false;
		}

		/**
		 * Samples once a second: on every fifth tick it asks the router for real CPU and RAM
		 * figures, on other ticks it jitters the last real figures, then appends one point to each
		 * series, slides the 30-point window and posts the values for the bars and labels.
		 */
		public void run() 
		{
			// These hold the values plotted on this tick and keep their last values across passes,
			// so a failed poll plots the previous tick's numbers again.
			int tmpCpu1 = 0;
			int tmpCpu2 = 0;
			int tmpRam = 0;
			int[] cpu_value = null; // for CPU 1 & 2
			int[] ram_value = null; // for RAM
			while (ChartThread.this.running) 
			{
				try 
				{
					// One-second tick; the x axis therefore counts seconds since the first sample.
					Thread.sleep(1000); // timer
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				
				// mIndex starts at 0, so the first tick polls the router, then ticks 5, 10, 15 and
				// so on; the four ticks between reuse the polled values.
				if(mIndex%5==0){
					try
					{
						//do get cpu value
						if(networkHeader==null){
							// Looks up the network entry whose MAC equals the router's devAddress;
							// if none matches, networkHeader stays null and each poll ends in the
							// NullPointerException handler below while jittered points keep being
							// plotted.
							for(int i=0;i<networkList.size();i++){
								if(networkList.get(i).MacAddress.equals(routerInfo.devAddress)){
									networkHeader=networkList.get(i);
									break;
								}
							}
						}
						
						String ddns_ip="";
						// An IPAddress of 0 means there is no direct address, so the host part of
						// the URL comes from a DDNS lookup of the entry's DDNSname.
						if(networkHeader.IPAddress == 0){ //use DDNS
							ddns_ip=MyFunctions.ddnsQuery(networkHeader.DDNSname);
						}
						WebdavResource webdav = null;
						if(NetworkHeader.isUseHttps(networkHeader))
						{
							MyFunctions.acceptCert(networkHeader.HttpsPort);
							HttpsURL httpsURL=new HttpsURL("https://"+((networkHeader.IPAddress != 0)?NetworkScan.inet_ntoa(networkHeader.IPAddress):ddns_ip)+":"+Integer.toString(networkHeader.HttpsPort)+"/");
							// Credentials go into the URL only when the stored account is
							// non-blank; otherwise the request is sent without user info.
							if(networkHeader.Account.trim().length()>0)
							 httpsURL.setUserinfo(networkHeader.Account, networkHeader.Password);
							webdav = new WebdavResource(httpsURL,deviceID,0,0);
						}
						else
						{
							HttpURL httpURL=new HttpURL("http://"+((networkHeader.IPAddress != 0)?NetworkScan.inet_ntoa(networkHeader.IPAddress):ddns_ip)+":"+Integer.toString(networkHeader.HttpPort)+"/");
							if(networkHeader.Account.trim().length()>0)
							 httpURL.setUserinfo(networkHeader.Account, networkHeader.Password);
							webdav = new WebdavResource(httpURL,deviceID,0,0);
						}
						// Both arrays are filled by the WebdavResource calls; per the check below,
						// cpu_value[2] is the CPU count, and the close in finally runs even when a
						// call throws.
						cpu_value = new int[3];
						ram_value = new int[3];
						try{
							webdav.GetCpuUsage(cpu_value);
							webdav.GetMemoryUsage(ram_value);
						}finally{
							webdav.close();
						}
						// CPU_value1, CPU_value2 and RAM_value are the baselines the jitter branch
						// works from until the next poll.
						CPU_value1 = cpu_value[0];
						tmpCpu1 = cpu_value[0];
						CPU_value2 = cpu_value[1];
						tmpCpu2 = cpu_value[1];
						// A total of 0 would divide by zero, so RAM is reported as 0% in that
						// case.
						if(ram_value[0] ==0){
							RAM_value = 0;
							tmpRam = 0;
						}else{
							// Percentage of ram_value[2] against the total in ram_value[0],
							// multiplied before the integer division; for example 65536*100/262144
							// gives 25.
							RAM_value = ram_value[2]*100/ram_value[0];
							tmpRam = ram_value[2]*100/ram_value[0];
						}
						
						// With one CPU the CPU 2 series and widgets are removed through the
						// handler; removeSuccess is set only when the handler runs, so later polls
						// stop sending the message after that.
						if(cpu_value[2] ==1  && !removeSuccess){	//if  CPU count is 1  ,  Remove CPU 2 layout
							Message msg=new Message();
							msg.what=ID_MSG_REMOVE_CPU2;
							myHandle.sendMessage(msg);
						}          
					}
					catch(IllegalArgumentException e)
					{
						// Every failure of a poll is only logged; the pass still goes on to plot
						// the previous tmp values.
						e.printStackTrace();
					}
					catch(ConnectTimeoutException e)
					{
						e.printStackTrace();
					}
					catch(URIException e)
					{
						e.printStackTrace();
					}
					catch(NullPointerException e)
					{
						e.printStackTrace();
					}
					catch(HttpException e)
					{
						e.printStackTrace();
						// A 401 reason code means the stored account or password was refused by
						// the router.
						if(e.getReasonCode()==HttpStatus.SC_UNAUTHORIZED)
						{
							Log.e("TEST","account or passwd incorrect!");
						}
						else
						 e.printStackTrace();
					}
					catch(IOException e)
					{
						e.printStackTrace();
					}
				}
				else{
					// nextInt(10)-5 yields -5 to 4, clamped to 0..100; for example a baseline of 3
					// with an offset of -5 gives -2, which is clamped to 0.
					tmpCpu1 = CPU_value1 + (random.nextInt(10)-5);
					if(tmpCpu1 < 0) tmpCpu1 = 0;
					if(tmpCpu1 > 100)tmpCpu1 = 100;
					tmpCpu2 = CPU_value2+ (random.nextInt(10)-5);
					if(tmpCpu2 < 0) tmpCpu2 = 0;
					if(tmpCpu2 > 100)tmpCpu2 = 100;
					tmpRam = RAM_value + (random.nextInt(10)-5);
					if(tmpRam < 0) tmpRam = 0;
					if(tmpRam > 100)tmpRam = 100;
				}
				
				// The point's x value is mIndex; the same x is used for all three series so the
				// charts stay aligned.
				ram_xy1Series.add(mIndex, tmpCpu1);
				ram_xy2Series.add(mIndex, tmpCpu2);
				xySeries.add(mIndex, tmpRam);
				
				{
					// Once 30 points exist, each new point pushes the oldest out: at mIndex 30 the
					// series hold x 0..30, removeLeft sets both x ranges to 1..31, and remove(0)
					// leaves x 1..30.
					if(mIndex>=RANGE_X_MAX){
						removeLeft();
						ram_xy1Series.remove(0);
						ram_xy2Series.remove(0);
						xySeries.remove(0);
					}
					mIndex++;	
	
					// The views exist only after Insert2ChartInfo and InsertChartInfo ran, so
					// until then points are collected but nothing is drawn or posted.
					if(graphView!=null && ram_graphView!=null){
						ram_graphView.repaint();
						graphView.repaint();
		                // Order is CPU 1, CPU 2, RAM; updateProgress and updateText read the same
		                // indices, and both messages share this array without changing it.
		                int values[] = {tmpCpu1, tmpCpu2, tmpRam};
		                
		                Message msg = new Message();
		                msg.what = ID_MSG_UPDATE_PGS;
		                msg.obj = values;
		                myHandle.sendMessage(msg);
		                
		                Message msg2 = new Message();
		                msg2.what = ID_MSG_UPDATE_TEXT;
		                msg2.obj = values;
		                myHandle.sendMessage(msg2);
					}
						
				}
			}
		}
	}
	
	
	/**
	 * graphView and its dataset and renderer draw the single RAM series; they are built in
	 * InsertChartInfo.
	 */
	private XYMultipleSeriesDataset dataset;
	private XYSeriesRenderer rendererSeries;
	private XYMultipleSeriesRenderer renderer;
	private GraphicalView graphView;
	
	/**
	 * The ram_ prefixed chart holds the two CPU series (ram_xy1Series and ram_xy2Series); it is
	 * built in Insert2ChartInfo and shown in linear_2chartInfo.
	 */
	private XYMultipleSeriesDataset ram_dataset;
	private XYSeriesRenderer ram_rendererSeries1;
	private XYSeriesRenderer ram_rendererSeries2;
	private XYMultipleSeriesRenderer ram_renderer;
	private GraphicalView ram_graphView;
	
	/**
	 * Message codes handled by myHandle; worker threads only ever send these and never touch views
	 * directly.
	 */
	private static final int ID_MSG_START_SLM=1;
	private static final int ID_MSG_UPDATE_PGS=2;
	private static final int ID_MSG_UPDATE_TEXT=3;
	private static final int ID_MSG_UPDATE_LIST=4;
	private static final int ID_MSG_REMOVE_CPU2=5;

	private static final int ID_MSG_LIVEUPDATE_COUNTDOWN=6;
	private static final int ID_MSG_LIVEUPDATE_FAILED=7;
	private static final int ID_MSG_LIVEUPDATE_NOTSUPPORT=8;

	/**
	 * The charts show 30 points across and 0..100 percent up; removeLeft later moves the x range
	 * as the window slides.
	 */
	private static final int RANGE_X_MAX= 30;
	private static final int RANGE_X_MIN= 0;
	private static final int RANGE_Y_MAX= 100;
	private static final int RANGE_Y_MIN= 0;
	
	/**
	 * Passed directly as the chart views' layout height, so it is in pixels, not dp.
	 */
	private final static int Chart1_height = 400;
	private Random random = new Random();
	private ChartThread mThread=null;
	/**
	 * x value of the next sample and the tick counter behind the every-fifth-tick poll; nothing
	 * resets it, so a thread started again in onResume continues the same x sequence and series.
	 */
	private int mIndex=0; 
	
	/**
	 * The series objects live as long as the fragment and are re-added to each new dataset when
	 * the charts are rebuilt.
	 */
	private XYSeries ram_xy1Series= new XYSeries("CPU 1");
	private XYSeries ram_xy2Series = new XYSeries("CPU 2");
	private int CPU_value1=0;
	private int CPU_value2=0;
	private TextView CPU_tv1 = null; 
	private TextView CPU_tv2 = null;
	private ProgressBar CPU_pg1 = null;
	private ProgressBar CPU_pg2 = null;
	
	private XYSeries xySeries = new XYSeries("RAM");
	private int RAM_value=0;
	private TextView RAM_tv = null;
	private ProgressBar RAM_pg = null;
	
	/**
	 * Once the CPU 2 views are removed this stays true, so later chart rebuilds skip adding the
	 * CPU 2 label, bar, renderer and series.
	 */
	private boolean removeSuccess = false;
	
	//=====================liveupdate progress bar====================//
	private MyProgressDialog myProgressDlg=null;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; ChartThread, the live update
	 * thread and checkRouterInfo all route UI work through it.
	 */
	Handler myHandle=new Handler(){
		public void handleMessage(Message msg)
		{
			switch(msg.what){
			// Opens the share manager inside RouterFragment's child container and adds the
			// transaction to the back stack, so back returns to this screen.
			case ID_MSG_START_SLM:
				android.support.v4.app.FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
				RouterFragment routerFragment=(RouterFragment)fragmentManager.findFragmentByTag("ROUTER");
				android.support.v4.app.FragmentManager routerChildFragmentManager=routerFragment.getChildFragmentManager();
				FragmentTransaction transaction=routerChildFragmentManager.beginTransaction();
				
				SharelinkManagerFragment sharelinkFragment=new SharelinkManagerFragment();
				Bundle bundle=new Bundle();
				bundle.putString("deviceID", deviceID);
				bundle.putString("workingPath", workingPath);
				bundle.putSerializable("routerInfo", routerInfo);
				sharelinkFragment.setArguments(bundle);
				transaction.add(R.id.router_replace_container, sharelinkFragment);
				transaction.addToBackStack(null);
				transaction.commit();
				break;
			// obj is the int[3] from ChartThread; a null obj is ignored.
			case ID_MSG_UPDATE_PGS:
				if(msg.obj!=null){
					updateProgress((int[])msg.obj);
				}
				break;
			case ID_MSG_UPDATE_TEXT:
				if(msg.obj!=null){
					updateText((int[])msg.obj);
				}
				break;
			// Sent by checkRouterInfo after it has filled routerInfo; charts are only built when
			// the AiCloud version passes checkCpuAiCloudVersion.
			case ID_MSG_UPDATE_LIST:
				if(routerInfo.diskInfo!=null && routerInfo.diskInfo.size()>0)
				{
					InsertDiskInfo();
				}
				
				if(routerInfo.AicloudVersion.trim().length()>0 && checkCpuAiCloudVersion(routerInfo.AicloudVersion))
				{
					Insert2ChartInfo();
					InsertChartInfo();
					
					mThread=new ChartThread();
					mThread.start();
				}
				break;
			// Drops the CPU 2 renderer and series from the chart and the CPU 2 label and bar from
			// the layout; nulling the fields makes updateProgress and updateText skip them.
			case ID_MSG_REMOVE_CPU2:
				ram_renderer.removeSeriesRenderer(ram_rendererSeries2);
				ram_dataset.removeSeries(ram_xy2Series);
				ram_xy2Series.clear();
				ram_graphView.refreshDrawableState();
				linear_2chartInfo.removeView(CPU_tv2);
				linear_2chartInfo.removeView(CPU_pg2);
				CPU_tv2 = null;
				CPU_pg2 = null;
				
				removeSuccess = true;
				break;
			case ID_MSG_LIVEUPDATE_COUNTDOWN:
				// A four-minute countdown ticking every second, used both after a successful live
				// update and after a failed one that was not a 501.
				new CountDownTimer(1000*4*60, 1000) {		//4 min 
					public void onTick(long millisUntilFinished) {
						// Elapsed share as a percentage: with 180000 ms left, percent is 0.75 and
						// the bar shows 100 - 75 = 25.
						float percent = (float)millisUntilFinished/(float)(1000*4*60);
						int myProgress = 100 - (int)((float)100 * percent);
						
						//update progress bar
						myProgressDlg.setIndeterminate(false);
						// Stepping through 1 and 0 first means the final setProgress always
						// differs from the bar's current value.
						myProgressDlg.setProgress(1);
						myProgressDlg.setProgress(0);
						myProgressDlg.setProgress(myProgress);
						myProgressDlg.setProgressText(
								getActivity().getString(R.string.lang_routerdetail_textPleaseWait)+
								" "+Long.toString(myProgress)+"%");
					}
					public void onFinish() {
						//update database
						SQLiteDatabase db = myDatabase.getWritableDatabase();
						// When time runs out the stored firmware version and extend number are
						// blanked in webdav_server and in the matching cloud entry of the network
						// list.
						ContentValues cv_item=new ContentValues();
						cv_item.clear();
						cv_item.put("FWVERSION", "");
						cv_item.put("FWEXTENDNO", "");
						db.update("webdav_server", cv_item,
								  "DEVADDRESS=?",new String[]{routerInfo.devAddress});
						db.close();
						
						//update network list
						for(int i=0; i<networkList.size(); i++)
						{
							// Only cloud-type entries with the router's MAC are touched, and only
							// the first such entry.
							if(networkList.get(i).type==NetworkHeader.NETWORK_TYPE_CLOUD &&
							   networkList.get(i).MacAddress.equals(routerInfo.devAddress))
							{
								networkList.get(i).FWVersion="";
								networkList.get(i).FWExtendno="";
								UpdateAllNetworklist(networkList);
								break;
							}
						}
						
						// Refresh the caller, leave this screen, then close the dialog that has
						// been shown since the upgrade button was pressed.
						mOnRefreshListener.onRefreshClick();
						PopBackStack();
						myProgressDlg.dismiss();
					}
				}.start();
				break;
			case ID_MSG_LIVEUPDATE_FAILED:
				AlertDialog.Builder alertDlg=new AlertDialog.Builder(getActivity());
				alertDlg.setMessage(getString(R.string.lang_routerdetail_LiveUpdateFailed));
				alertDlg.setNeutralButton(getString(R.string.lang_routerdetail_btnOK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDlg.show();
				break;
			// Sent by the live update thread when the router answered with HTTP 501.
			case ID_MSG_LIVEUPDATE_NOTSUPPORT:
				AlertDialog.Builder alertDlg2=new AlertDialog.Builder(getActivity());
				alertDlg2.setMessage(getString(R.string.lang_routerdetail_LiveUpdateNotSupport));
				alertDlg2.setNeutralButton(getString(R.string.lang_routerdetail_btnOK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				alertDlg2.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * The arguments must hold "deviceID", "workingPath", "RouterInfo" and "networkList";
	 * getArguments returning null throws here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Bundle bundle=new Bundle();
		bundle=getArguments();
		deviceID=bundle.getString("deviceID");
		workingPath=bundle.getString("workingPath");
		routerInfo=(RouterInfo)bundle.getSerializable("RouterInfo");
		networkList=(ArrayList<NetworkHeader>)bundle.getSerializable("networkList");
		// Constructed with the activity, which is available because onCreate runs after onAttach.
		myDatabase=new MyDatabase(getActivity());
	}
	
	/**
	 * Inflates the layout, binds every widget, fills it from routerInfo and attaches all button
	 * listeners; the charts and disk bars are added later by onResume or the UPDATE_LIST message.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		view=inflater.inflate(R.layout.routerdetailfragment, container,false);
		
		//====================initialize widget========================//
		linear_liveUpdate=(LinearLayout)view.findViewById(R.id.linear_liveUpdate);
		// The three layouts below are empty containers that InsertDiskInfo, Insert2ChartInfo and
		// InsertChartInfo fill and onPause clears.
		linear_diskInfo = (LinearLayout)view.findViewById(R.id.linear_diskInfo);
		linear_2chartInfo = (LinearLayout)view.findViewById(R.id.linear_2chartInfo);
		linear_chartInfo=(LinearLayout)view.findViewById(R.id.linear_chartInfo);
		router_image = (ImageView)view.findViewById(R.id.router_image);		
		router_nickname = (TextView)view.findViewById(R.id.router_nickname);		
		router_modelname = (TextView)view.findViewById(R.id.router_modelname);
		router_WanIP = (TextView)view.findViewById(R.id.router_WanIP);
		router_clients = (TextView)view.findViewById(R.id.router_clients);
		router_firmware = (TextView)view.findViewById(R.id.router_firmware);
		router_update = (TextView)view.findViewById(R.id.router_update);
		nickname_edit = (EditText)view.findViewById(R.id.nickname_edit);
		account_edit = (EditText)view.findViewById(R.id.account_edit);
		passwd_edit = (EditText)view.findViewById(R.id.passwd_edit);
		https_edit = (EditText)view.findViewById(R.id.https_edit);
		url_edit = (EditText)view.findViewById(R.id.url_edit);
		button_liveUpdate = (Button)view.findViewById(R.id.button_liveUpdate);
		button_save = (Button)view.findViewById(R.id.button_save);
		button_shareManage = (Button)view.findViewById(R.id.button_shareManage);
		button_feedback = (Button)view.findViewById(R.id.button_feedback);
		button_unlink = (Button)view.findViewById(R.id.button_unlink);

		//====================decide model icon========================//
		if(CheckRouterIcon(routerInfo.devAddress) == null)
			router_image.setImageResource(R.drawable.ic_router_demo);
		else
			router_image.setImageBitmap(RouterBmp);
		// Text parts are wrapped in font tags by the set helpers and rendered with Html.fromHtml
		// to get the grey and blue colouring.
		router_nickname.setText(Html.fromHtml(setNickname(routerInfo.nickName)));
		router_modelname.setText(Html.fromHtml(setModelname(routerInfo.modelName)));
		if(!routerInfo.fwVersion.isEmpty())
		{
			//=====================show webdav info========================//
			String cfgversion=routerInfo.fwVersion;
			if(routerInfo.fwExtendno!=null)
			{
				String[] strlist=routerInfo.fwExtendno.split("-");
				if(strlist!=null && strlist.length==2)
				{
					cfgversion=routerInfo.fwVersion+"_"+strlist[0];
				}
			}
			
			router_firmware.setVisibility(View.VISIBLE);
			router_firmware.setText(Html.fromHtml(setFirmware(cfgversion)));
		}
		else	
			router_firmware.setVisibility(View.GONE);
		
		// Shown as disconnected (orange) only when neither isOnline nor isServerOnline is set;
		// either flag alone shows the WAN IP.
		if(!routerInfo.isOnline && !routerInfo.isServerOnline){
			router_WanIP.setText(Html.fromHtml(setWanIP_dis(getString(R.string.lang_listrouter_disconnected))));
		}
		else
		{
			router_WanIP.setText(Html.fromHtml(setWanIP_con(routerInfo.ipAddress)));
		}
		// The client count is only meaningful when the router itself is online; otherwise "-" is
		// shown.
		if(routerInfo.isOnline)
			router_clients.setText(Html.fromHtml(setClients(String.valueOf(routerInfo.clients))));
		else
			router_clients.setText(Html.fromHtml(setClients("-")));
		// isUpdate controls both the notice and the live update section, so the button is only
		// reachable when an update is reported.
		if(routerInfo.isUpdate)//need to do firmware
		{
			router_update.setText(Html.fromHtml(setUpdate(getString(R.string.lang_listrouter_newupdate))));
			router_update.setVisibility(View.VISIBLE);
			linear_liveUpdate.setVisibility(View.VISIBLE);
		}
		else
		{
			router_update.setText(Html.fromHtml(setUpdate(getString(R.string.lang_listrouter_noupdate))));
			router_update.setVisibility(View.GONE);
			linear_liveUpdate.setVisibility(View.GONE);
		}
		// Each field's cursor is placed at the end of its text.
		nickname_edit.setText(routerInfo.nickName);
		nickname_edit.setSelection(routerInfo.nickName.length());
		// Account and password are stored URL-path-encoded (the save button encodes them with
		// MyURLEncoder.encodePath), so they are decoded for editing.
		account_edit.setText(Uri.decode(routerInfo.account));
		account_edit.setSelection(account_edit.getText().length());
		passwd_edit.setText(Uri.decode(routerInfo.password));
		passwd_edit.setSelection(passwd_edit.getText().length());
		https_edit.setText(Integer.toString(routerInfo.httpsPort));
		https_edit.setSelection(Integer.toString(routerInfo.httpsPort).length());
		url_edit.setText(routerInfo.ddnsName);
		
		button_liveUpdate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				//check network header exist and router is local 
				NetworkHeader myHeader=getNetworkHeader(routerInfo.devAddress);
				if(myHeader!=null && myHeader.isOnline && myHeader.IPAddress!=0)
				{
					AlertDialog.Builder alertDlg=new AlertDialog.Builder(getActivity());
					alertDlg.setTitle(getString(R.string.lang_routerdetail_LiveUpdateAlertTitle));
					alertDlg.setMessage(getString(R.string.lang_routerdetail_LiveUpdateAlertMsg2));
					alertDlg.setNegativeButton(getString(R.string.lang_routerdetail_btnCancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					// The neutral button starts the update; cancel just closes the alert.
					alertDlg.setNeutralButton(getString(R.string.lang_routerdetail_btnUpgrade), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							// The dialog cannot be cancelled by back or by touching outside; it
							// stays indeterminate until the countdown begins and is dismissed by
							// the worker on a 501 or by the countdown's onFinish.
							myProgressDlg=new MyProgressDialog(getActivity());
							myProgressDlg.setIndeterminate(true);
							myProgressDlg.setCancelable(false);
							myProgressDlg.setCanceledOnTouchOutside(false);
							myProgressDlg.setMessage(
									getActivity().getString(R.string.lang_routerdetail_LiveUpdateProcessMsg));
							myProgressDlg.show();
							
							// Runs the update as a fixed sequence: apply start_webs_update, poll
							// webs_state_update for "1", check webs_state_error is "0", apply
							// start_webs_upgrade, poll webs_state_upgrade for "1", then check
							// webs_state_error again; only the last check sets bSuccess.
							Thread liveUpdateThread=new Thread(){
								@Override
								public void run(){
									int errorcode=0;
									boolean bDownload=false, bUpgrade=false, bSuccess=false;
									try{
										String ddns_ip="";
										// myHeader.IPAddress is non-zero by the check in the click
										// handler, so this DDNS branch does not run here.
										if(myHeader.IPAddress == 0){ //use DDNS
											ddns_ip=MyFunctions.ddnsQuery(myHeader.DDNSname);
										}
										WebdavResource webdav=null;
										if(NetworkHeader.isUseHttps(myHeader))
										{
											MyFunctions.acceptCert(myHeader.HttpsPort);
											HttpsURL httpsURL=new HttpsURL("https://"+((myHeader.IPAddress != 0)?NetworkScan.inet_ntoa(myHeader.IPAddress):ddns_ip)+":"+Integer.toString(myHeader.HttpsPort)+"/");
											if(myHeader.Account.trim().length()>0)
												httpsURL.setUserinfo(myHeader.Account, myHeader.Password);
											webdav = new WebdavResource(httpsURL,deviceID,0,0);
										}
										else
										{
											HttpURL httpURL=new HttpURL("http://"+((myHeader.IPAddress != 0)?NetworkScan.inet_ntoa(myHeader.IPAddress):ddns_ip)+":"+Integer.toString(myHeader.HttpPort)+"/");
											if(myHeader.Account.trim().length()>0)
												httpURL.setUserinfo(myHeader.Account, myHeader.Password);
											webdav = new WebdavResource(httpURL,deviceID,0,0);
										}

										try{
										// If the first apply does not return 200, neither phase is
										// attempted and both flags end false.
										if(webdav.applyApp("apply",null,"start_webs_update")==HttpStatus.SC_OK)
										{
											bDownload=true;
											// Up to 10 polls one second apart (about 10 s);
											// bDownload is true afterwards only if one poll read
											// exactly one entry with key webs_state_update and
											// value "1".
											for(int i=0; i<10; i++)
											{
												ArrayList<AsusNvramInfo> nvramInfo=new ArrayList<AsusNvramInfo>();
												if(webdav.getNvram("webs_state_update", nvramInfo)==HttpStatus.SC_OK &&
												   nvramInfo.size()==1 && nvramInfo.get(0).key.equals("webs_state_update") &&
												   nvramInfo.get(0).value.equals("1"))
												{
													bDownload=true;
													break;
												}
												else bDownload=false;
												
												try {
													Thread.sleep(1000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
											if(bDownload==true)
											{
												ArrayList<AsusNvramInfo> nvramInfo=new ArrayList<AsusNvramInfo>();
												// If this read itself does not return 200, bDownload
												// is left true; only a 200 answer whose single entry
												// is not webs_state_error = "0" clears it.
												if(webdav.getNvram("webs_state_error", nvramInfo)==HttpStatus.SC_OK)
												{
													if(nvramInfo.size()!=1 ||
													   !nvramInfo.get(0).key.equals("webs_state_error") ||
													   !nvramInfo.get(0).value.equals("0"))
														bDownload=false;	
												}
											}
											if(bDownload==true)
											{
												// A non-200 answer to the upgrade apply leaves
												// bUpgrade false, so bSuccess stays false.
												if(webdav.applyApp("apply",null,"start_webs_upgrade")==HttpStatus.SC_OK)
												{
													bUpgrade=true;
													// Up to 60 polls one second apart (about a minute)
													// for webs_state_upgrade = "1".
													for(int i=0; i<60; i++)
													{
														ArrayList<AsusNvramInfo> nvramInfo=new ArrayList<AsusNvramInfo>();
														if(webdav.getNvram("webs_state_upgrade", nvramInfo)==HttpStatus.SC_OK &&
														   nvramInfo.size()==1 && nvramInfo.get(0).key.equals("webs_state_upgrade") &&
														   nvramInfo.get(0).value.equals("1"))
														{
															bUpgrade=true;
															break;
														}
														else bUpgrade=false;
														
														try {
															Thread.sleep(1000);
														} catch (InterruptedException e) {
															e.printStackTrace();
														}
													}
												}
												else bUpgrade=false;
											}
											
											// Success requires a 200 answer with exactly one entry
											// webs_state_error = "0" after the upgrade phase.
											if(bUpgrade==true)
											{
												ArrayList<AsusNvramInfo> nvramInfo=new ArrayList<AsusNvramInfo>();
												if(webdav.getNvram("webs_state_error", nvramInfo)==HttpStatus.SC_OK &&
												   nvramInfo.size()==1 && nvramInfo.get(0).key.equals("webs_state_error") &&
												   nvramInfo.get(0).value.equals("0"))
													bSuccess=true;
											}
										}
										else 
										{
											bDownload=false;
											bUpgrade=false;
										}
										}finally{
										// Closed whether the sequence finished or threw.
										webdav.close();
										}
									}catch(URIException e){
										e.printStackTrace();
									}catch(HttpException e){
										e.printStackTrace();
										errorcode=e.getReasonCode();
									}catch(IOException e){
										e.printStackTrace();
									}
									
									// Success starts the countdown; a 501 closes the dialog and
									// reports no support; any other failure closes the dialog and
									// still starts the countdown.
									if(bSuccess)
									{
										//start count down
										myHandle.sendEmptyMessage(ID_MSG_LIVEUPDATE_COUNTDOWN);
									}
									else
									{
										myProgressDlg.dismiss();
										if(errorcode==HttpStatus.SC_NOT_IMPLEMENTED){//do not support liveupdate, send notify msg
											myHandle.sendEmptyMessage(ID_MSG_LIVEUPDATE_NOTSUPPORT);
										}
										else//try count down
										{
											myHandle.sendEmptyMessage(ID_MSG_LIVEUPDATE_COUNTDOWN);
										}
									}
								}
							};
							liveUpdateThread.start();							
						}
					});
							
					alertDlg.show();
				}
				else
				{
					AlertDialog.Builder alertDlg=new AlertDialog.Builder(getActivity());
					alertDlg.setTitle(getString(R.string.lang_routerdetail_LiveUpdateAlertTitle));
					alertDlg.setMessage(getString(R.string.lang_routerdetail_LiveUpdateAlertMsg1));
					alertDlg.setNeutralButton(getString(R.string.lang_routerdetail_btnOK), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					alertDlg.show();
				}
			}
		});
			
		
		
		// Validates and saves the edits: a changed HTTPS port is handled alone, otherwise changed
		// nickname, account or password are written, and the screen then refreshes the caller and
		// closes.
		button_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// A blank field or text that parseInt rejects leaves the port at 0.
				int newhttpsport=0;
				if(https_edit.getText().toString().trim().length()>0)
				{
					try{
						newhttpsport=Integer.parseInt(https_edit.getText().toString());
					}catch(NumberFormatException e){
						
					}
				}
				
				// When the port differs, only the port path runs in this click; nickname, account
				// and password edits are not saved by it.
				if(newhttpsport!=routerInfo.httpsPort)
				{
					// Only 1..65535 can be stored; 0 from a blank or bad field or 70000 shows the
					// error alert and stays on the screen.
					if(newhttpsport>=1 && newhttpsport<=65535)
					{
						AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
						builder.setTitle(getString(R.string.lang_routerdetail_texthttps));
						builder.setMessage(getString(R.string.lang_routerdetail_ChangePort));
						// Cancel discards the port change but still leaves this screen.
						builder.setNegativeButton(getString(R.string.lang_routerdetail_btnCancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								PopBackStack();
							}
						});
						builder.setNeutralButton(getString(R.string.lang_routerdetail_btnOK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								
								//update database
								SQLiteDatabase db=myDatabase.getWritableDatabase();
								ContentValues cv_item=new ContentValues();
								cv_item.clear();
								// The field text that parsed to the new port is stored and the
								// caller is refreshed.
								cv_item.put("HTTPSPORT", https_edit.getText().toString());
								db.update("webdav_server", cv_item,
										  "DEVADDRESS=?",new String[]{routerInfo.devAddress});
								db.close();
								
								mOnRefreshListener.onRefreshClick();
								PopBackStack();
							}
						});
						builder.show();		
					}
					else
					{
						AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
						builder.setTitle(getString(R.string.lang_routerdetail_texthttps));
						builder.setMessage(getString(R.string.lang_routerdetail_ErrorPort));
						builder.setNeutralButton(getString(R.string.lang_routerdetail_btnOK), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {dialog.dismiss();}
						});
						builder.show();		
					}
				}
				else
				{
					// Account and password are compared in encoded form against the stored encoded
					// values; the nickname is compared as typed.
					if(!MyURLEncoder.encodePath(account_edit.getText().toString()).equals(routerInfo.account) ||
					   !MyURLEncoder.encodePath(passwd_edit.getText().toString()).equals(routerInfo.password) ||
					   !nickname_edit.getText().toString().equals(routerInfo.nickName)	)
					{
						// A blank nickname is replaced by the model name, and that replacement is
						// what gets stored.
						if(nickname_edit.getText().toString().trim().length()<=0)
							nickname_edit.setText(routerInfo.modelName);
						
						//update database
						SQLiteDatabase db=myDatabase.getWritableDatabase();
						ContentValues cv_item=new ContentValues();
						cv_item.clear();
						cv_item.put("NICKNAME", nickname_edit.getText().toString());
						cv_item.put("ACCOUNT", MyURLEncoder.encodePath(account_edit.getText().toString()));
						cv_item.put("PASSWORD", MyURLEncoder.encodePath(passwd_edit.getText().toString()));
						db.update("webdav_server", cv_item,
								  "DEVADDRESS=?",new String[]{routerInfo.devAddress});
						db.close();
						
						//find and refresh relative network list
						for(int i=0; i<networkList.size(); i++)
						{
							// The first cloud entry with this MAC receives the same values as the
							// database so the other screens match without reloading.
							if(networkList.get(i).type==NetworkHeader.NETWORK_TYPE_CLOUD &&
							   networkList.get(i).MacAddress.equals(routerInfo.devAddress))
							{
								networkList.get(i).NickName=nickname_edit.getText().toString();
								networkList.get(i).Account=MyURLEncoder.encodePath(account_edit.getText().toString());
								networkList.get(i).Password=MyURLEncoder.encodePath(passwd_edit.getText().toString());
								UpdateAllNetworklist(networkList);
								break;
							}
						}
					}
					
					// Reached after saving or when nothing changed; either way the caller
					// refreshes and the screen closes.
					if(newhttpsport==routerInfo.httpsPort)
					{
						mOnRefreshListener.onRefreshClick();
						PopBackStack();
					}
				 }
			}
		});
		button_shareManage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				// The fragment switch itself happens in the handler.
				myHandle.sendEmptyMessage(ID_MSG_START_SLM);
			}
		});
		button_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CombineMedia combineMedia=new CombineMedia(CombineMedia.TYPE_FEEDBACK,null);
				// The address comes from the aicloud.feedback.url system property when set,
				// otherwise from the built-in default.
				mOnFeedbackClickListener.OnFeedbackClick(combineMedia, System.getProperty("aicloud.feedback.url", "https://feedback.example/VIP2/Services/QuestionForm/TechQuery"));
			}
		});
		// After confirmation, deletes the router's rows from webdav_server, remote_samba and
		// favorites, then removes its cloud entry from the list.
		button_unlink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
				builder.setMessage(getString(R.string.lang_routerdetail_alertUnlink));
				builder.setNegativeButton(getString(R.string.lang_routerdetail_btnCancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNeutralButton(getString(R.string.lang_routerdetail_btnOK), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						//Start to delete
						SQLiteDatabase db=myDatabase.getWritableDatabase();
						db.delete(	"webdav_server", 
									"DEVADDRESS=?",
									new String[]{routerInfo.devAddress});
						
						db.delete("remote_samba",
									"DEVADDRESS=?",
									new String[]{routerInfo.devAddress});
						
						db.delete("favorites", 
								  "DEVADDRESS=?",
								  new String[]{routerInfo.devAddress});
						db.close();
						
						//remove relative network list
						for(int i=0; i<networkList.size(); i++)
						{
							// Refresh and pop happen only when a matching cloud entry is found;
							// the database rows are deleted either way.
							if(networkList.get(i).type==NetworkHeader.NETWORK_TYPE_CLOUD && 
									networkList.get(i).MacAddress.equals(routerInfo.devAddress))
							{
								//check default router				
								CheckRemoveDefaultRouter(routerInfo.devAddress);
								// The loop breaks right after remove(i), so the index shift from
								// the removal never affects the iteration.
								networkList.remove(i);
							 	UpdateAllNetworklist(networkList);
								mOnRefreshListener.onRefreshClick();
								PopBackStack();
								break;
							}
						}
					}
				});
				builder.show();
			}
		});
		return view;
	}
	
	/**
	 * Returns the first cloud-type entry with the given MAC, or null for a blank MAC, a null list
	 * or no match.
	 */
	private NetworkHeader getNetworkHeader(String routerMAC)
	{
		if(routerMAC.trim().length()<=0 || networkList==null) return null;
		
		for(int i=0; i<networkList.size(); i++)
		{
			if(networkList.get(i).type==NetworkHeader.NETWORK_TYPE_CLOUD && networkList.get(i).MacAddress.equals(routerMAC))
			{
				return networkList.get(i);
			}
		}
		
		return null;
	}
	
	/**
	 * Fetches router and disk information on a background thread, writes WAN IP, AiCloud version
	 * and disk list into the given RouterInfo, then posts UPDATE_LIST; any failure is only logged
	 * and nothing is posted.
	 */
	private void checkRouterInfo(final NetworkHeader networkHeader, final RouterInfo routerInfo)
	{
		Thread thread=new Thread(){
			@Override
			public void run(){
				AsusRouterInfo asusRouterInfo=new AsusRouterInfo();				
				try{
					String ddns_ip="";
					if(networkHeader.IPAddress == 0){ //use DDNS
						ddns_ip=MyFunctions.ddnsQuery(networkHeader.DDNSname);
					}
					WebdavResource webdav;
					if(NetworkHeader.isUseHttps(networkHeader))
					{
						MyFunctions.acceptCert(networkHeader.HttpsPort);
						HttpsURL httpsURL=new HttpsURL("https://"+((networkHeader.IPAddress != 0)?NetworkScan.inet_ntoa(networkHeader.IPAddress):ddns_ip)+":"+Integer.toString(networkHeader.HttpsPort)+"/");
						if(networkHeader.Account.trim().length()>0)
							httpsURL.setUserinfo(networkHeader.Account, networkHeader.Password);
						webdav = new WebdavResource(httpsURL,deviceID,0,0);
					}
					else
					{
						HttpURL httpURL=new HttpURL("http://"+((networkHeader.IPAddress != 0)?NetworkScan.inet_ntoa(networkHeader.IPAddress):ddns_ip)+":"+Integer.toString(networkHeader.HttpPort)+"/");
						if(networkHeader.Account.trim().length()>0)
							httpURL.setUserinfo(networkHeader.Account, networkHeader.Password);
						webdav = new WebdavResource(httpURL,deviceID,0,0);
					}
					try{
					webdav.getRouterInfo(asusRouterInfo);
					
					// diskInfo is replaced by a fresh list before filling, so a partial fill from
					// a failed call can leave it with fewer disks or empty.
					routerInfo.diskInfo=new ArrayList<>();
					webdav.getRouterDiskInfo(routerInfo.diskInfo);
					}finally{
					webdav.close();
					}

					// Copied only after both calls and the close succeeded.
					routerInfo.ipAddress=asusRouterInfo.wanip;
					routerInfo.AicloudVersion=asusRouterInfo.aicloud_version;
					myHandle.sendEmptyMessage(ID_MSG_UPDATE_LIST);
					
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}catch(ConnectTimeoutException e){
					e.printStackTrace();
				}catch(URIException e){
					e.printStackTrace();
				}catch(NullPointerException e){
					e.printStackTrace();
				}catch(HttpException e){
					e.printStackTrace();
					if(e.getReasonCode()==HttpStatus.SC_UNAUTHORIZED)
					{
						Log.e("TEST","account or passwd incorrect!");
					}
					else
					 e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
	
	/**
	 * If the "settings" preferences mark a default WebDAV router and its MAC equals routerMac, the
	 * default flag and MAC are cleared; commit writes them synchronously.
	 */
	public void CheckRemoveDefaultRouter(String routerMac)
	{
		SharedPreferences settings = getActivity().getSharedPreferences("settings", 0);
		if(settings.getBoolean("DEFAULT_WEBDAV", false)==true)
		{
			String defaultMAC=settings.getString("WEBDAV_MAC", "");
			if(defaultMAC.equals(routerMac))
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("DEFAULT_WEBDAV", false);
				editor.putString("WEBDAV_MAC", "");
				editor.commit();
			}
		}
	}
	
	/**
	 * Pops the top entry of RouterFragment's child back stack, which is this screen when it was
	 * added with addToBackStack, and swaps the static add and back buttons.
	 */
	private void PopBackStack()
	{
		android.support.v4.app.FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
		RouterFragment routerFragment=(RouterFragment)fragmentManager.findFragmentByTag("ROUTER");
		android.support.v4.app.FragmentManager routerChildFragmentManager=routerFragment.getChildFragmentManager();
		routerChildFragmentManager.popBackStack();
		RouterFragment.router_add.setVisibility(View.VISIBLE);
		RouterFragment.router_back.setVisibility(View.GONE);
	}
	
	/**
	 * Both screens receive the same list object that this fragment just changed.
	 */
	private void UpdateAllNetworklist(ArrayList<NetworkHeader> networkList)
	{
		//MainListActivity
		MainListActivity.updateNetworkList(networkList);
		
		//ListRouterFragment
		ListRouterFragment.updateNetworkList(networkList);
	}
	
	private boolean checkCpuAiCloudVersion(String version)
	{
		boolean isSuccess=false;
		
		if(version.trim().length()>0)
		{
			String[] strlist=version.trim().split("_");
			if(strlist!=null && strlist.length>0)
			{
				String[] verlist=strlist[0].trim().split("\\.");
				if(verlist!=null && verlist.length>=4 &&
				   Integer.valueOf(verlist[0])>=2 && Integer.valueOf(verlist[3])>=5)
				{
					isSuccess=true;
				}
			}
		}
		
		return isSuccess;
	}
	
	//===================chart=====================//
	private void updateProgress(int[] values)
	{
		// Null checks skip widgets not yet built or removed for a single-CPU router; values[]
		// order is CPU 1, CPU 2, RAM.
		if(CPU_pg1 != null)
			CPU_pg1.setProgress(values[0]);
		if(CPU_pg2 != null)
			CPU_pg2.setProgress(values[1]);
		if(RAM_pg != null)
			RAM_pg.setProgress(values[2]);
	}
	
	/**
	 * Same null rules as updateProgress; values are whole percentages.
	 */
	private void updateText(int[] values)
	{
		if(CPU_tv1 != null)
			CPU_tv1.setText("CPU1 utilization  : "+values[0]+"%");
		if(CPU_tv2 != null)
			CPU_tv2.setText("CPU2 utilization : "+values[1]+"%");
		if(RAM_tv != null)
			RAM_tv.setText("RAM utilization : "+values[2]+"%");
	}
	
	/**
	 * Builds the CPU 1 and CPU 2 label and bar pairs and the two-line CPU chart into
	 * linear_2chartInfo; it does nothing when the fragment is not added, since it needs resources
	 * and the activity.
	 */
	private void Insert2ChartInfo()
	{
		if(isAdded()){
			LinearLayout.LayoutParams tv1LayoutParam=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tv1LayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 0);
			
			CPU_tv1 = new TextView(getActivity());
			CPU_tv1.setText("CPU1 utilization : 0%");
			CPU_tv1.setTextColor(getResources().getColor(R.color.textWhite));
			CPU_tv1.setLayoutParams(tv1LayoutParam);
			linear_2chartInfo.addView(CPU_tv1);
			
			LinearLayout.LayoutParams pg1LayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pg1LayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_10dp));
			
			CPU_pg1 = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
			CPU_pg1.setLayoutParams(pg1LayoutParam);
			CPU_pg1.setProgressDrawable(getResources().getDrawable(R.drawable.aidisk_progress_blue));
			CPU_pg1.setProgress(0);
			linear_2chartInfo.addView(CPU_pg1);
			
			LinearLayout.LayoutParams tv2LayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tv2LayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 0);

			CPU_tv2 = new TextView(getActivity());
			CPU_tv2.setText("CPU2 utilization : 0%");
			CPU_tv2.setTextColor(getResources().getColor(R.color.textWhite));
			CPU_tv2.setLayoutParams(tv2LayoutParam);
			// After a single-CPU router was detected, the CPU 2 widgets are still created but not
			// attached.
			if(!removeSuccess)
				linear_2chartInfo.addView(CPU_tv2);

			LinearLayout.LayoutParams pg2LayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			pg2LayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_10dp));

			CPU_pg2 = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);	
			CPU_pg2.setLayoutParams(pg2LayoutParam);
			CPU_pg2.setProgressDrawable(getResources().getDrawable(R.drawable.aidisk_progress_orange));
			CPU_pg2.setProgress(0);
			if(!removeSuccess)
				linear_2chartInfo.addView(CPU_pg2);
		
			
			ram_dataset = new XYMultipleSeriesDataset();
			ram_renderer = new XYMultipleSeriesRenderer();
			ram_renderer.setAxesColor(Color.WHITE);
			ram_renderer.setChartTitleTextSize(20.0f);
			ram_renderer.setChartTitle(getString(R.string.lang_routerdetail_Chart2Title));
			ram_renderer.setFitLegend(true);
			ram_renderer.setGridColor(Color.LTGRAY);
			ram_renderer.setPanEnabled(false, false);
			ram_renderer.setPointSize((float) 5);
			ram_renderer.setAxisTitleTextSize(15.0f);
			ram_renderer.setXTitle(getString(R.string.lang_routerdetail_Chart1XTitle));
			ram_renderer.setYTitle(getString(R.string.lang_routerdetail_Chart1YTitle));
			// achartengine margins are top, left, bottom, right in pixels.
			ram_renderer.setMargins(new int[]{30, 30, 15, 10});
			ram_renderer.setZoomButtonsVisible(false);
			ram_renderer.setShowGrid(true);
			// Starts at x 0..30, y 0..100; removeLeft moves the x range as the window slides.
			ram_renderer.setRange(new double[]{RANGE_X_MIN,RANGE_X_MAX,RANGE_Y_MIN,RANGE_Y_MAX});
			// Alpha 0 makes the area around the plot transparent.
			ram_renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
			
			ram_rendererSeries1 = new XYSeriesRenderer();
			ram_rendererSeries1.setColor(getResources().getColor(R.color.textBlue));
			ram_rendererSeries1.setLineWidth(3.0f);
			ram_renderer.addSeriesRenderer(ram_rendererSeries1);
			ram_rendererSeries1.setDisplayChartValues(false);
			
			ram_rendererSeries2 = new XYSeriesRenderer();
			ram_rendererSeries2.setColor(getResources().getColor(R.color.textOrange));
			ram_rendererSeries2.setLineWidth(3.0f);
			// The CPU 2 renderer and series are added only while both CPUs are shown, keeping
			// renderer and series counts equal.
			if(!removeSuccess)
				ram_renderer.addSeriesRenderer(ram_rendererSeries2);
			ram_rendererSeries2.setDisplayChartValues(false);
			
			ram_dataset.addSeries(ram_xy1Series);
			if(!removeSuccess)
				ram_dataset.addSeries(ram_xy2Series);
			
			// A smoothed line chart with smoothness 0.1; the series added above are shared with
			// ChartThread, which appends to them.
			ram_graphView = ChartFactory.getCubeLineChartView(getActivity(), ram_dataset, ram_renderer, 0.1f );
			ram_graphView.refreshDrawableState();
			ram_graphView.repaint();
			
			// Chart1_height is used as a pixel height.
			LinearLayout.LayoutParams gvLayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Chart1_height);
			ram_graphView.setLayoutParams(gvLayoutParam);
			linear_2chartInfo.addView(ram_graphView);
		}
	}
	
	
	
	/**
	 * Builds the RAM label, bar and single-series chart into linear_chartInfo with the same layout
	 * and axis settings as the CPU chart; it does nothing when the fragment is not added.
	 */
	private void InsertChartInfo()
	{
		if(isAdded()){
			//tv
			LinearLayout.LayoutParams tvLayoutParam=new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tvLayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 0);
			
			RAM_tv = new TextView(getActivity());
			RAM_tv.setText("RAM utilization : 0%");
			RAM_tv.setTextColor(getResources().getColor(R.color.textWhite));
			RAM_tv.setLayoutParams(tvLayoutParam);
			linear_chartInfo.addView(RAM_tv);
			
			//pg
			LinearLayout.LayoutParams pgLayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pgLayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_10dp) );

			RAM_pg = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
			RAM_pg.setLayoutParams(pgLayoutParam);
			RAM_pg.setProgressDrawable(getResources().getDrawable(R.drawable.aidisk_progress_blue));
			RAM_pg.setProgress(0);
			linear_chartInfo.addView(RAM_pg);
			
			dataset = new XYMultipleSeriesDataset();
			renderer = new XYMultipleSeriesRenderer();
			renderer.setAxesColor(Color.WHITE);
			renderer.setChartTitleTextSize(20.0f);
			renderer.setChartTitle(getString(R.string.lang_routerdetail_Chart1Title));
			renderer.setFitLegend(true);
			renderer.setGridColor(Color.LTGRAY);
			renderer.setPanEnabled(false, false);
			renderer.setPointSize((float) 5);
			renderer.setAxisTitleTextSize(15.0f);
			renderer.setXTitle(getString(R.string.lang_routerdetail_Chart1XTitle));
			renderer.setYTitle(getString(R.string.lang_routerdetail_Chart1YTitle));
			renderer.setMargins(new int[]{30, 30, 15, 10});
			renderer.setZoomButtonsVisible(false);
			renderer.setShowGrid(true);
			renderer.setRange(new double[]{RANGE_X_MIN,RANGE_X_MAX,RANGE_Y_MIN,RANGE_Y_MAX});
			renderer.setMarginsColor(Color.argb(0, 1, 1, 1));
			
			rendererSeries = new XYSeriesRenderer();
			rendererSeries.setColor(getResources().getColor(R.color.textBlue));
			rendererSeries.setLineWidth(3.0f);
			renderer.addSeriesRenderer(rendererSeries); 
			
			rendererSeries.setDisplayChartValues(false);
			
			dataset.addSeries(xySeries);
			
			graphView = ChartFactory.getCubeLineChartView(getActivity(), dataset, renderer, 0.1f );
			graphView.refreshDrawableState();
			graphView.repaint();
			
			LinearLayout.LayoutParams gvLayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,Chart1_height);
			graphView.setLayoutParams(gvLayoutParam);
			linear_chartInfo.addView(graphView);
		}
	}
	
	/**
	 * Sets both charts' x range to one past the RAM series' current min and max; ChartThread calls
	 * it before dropping the oldest point, so at mIndex 30 the range becomes 1..31.
	 */
	private void removeLeft(){
		// Both charts share the same x values, so the RAM series alone gives the range for both.
		double maxX = (double)xySeries.getMaxX() + 1;
		double minX = (double)xySeries.getMinX() + 1;
		
		double maxY = RANGE_Y_MAX;
		double minY = RANGE_Y_MIN;
		
		if(ram_renderer != null && renderer != null){
			ram_renderer.setRange(new double[]{minX, maxX, minY, maxY});
			renderer.setRange(new double[]{minX, maxX, minY, maxY});
		}
	}
	
	/**
	 * Adds a label and a usage bar for each disk in routerInfo.diskInfo to linear_diskInfo; it
	 * does nothing when the fragment is not added.
	 */
	private void InsertDiskInfo()
	{
		if(isAdded()){
			LinearLayout.LayoutParams tvLayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			tvLayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_20dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp), 0);
			
			LinearLayout.LayoutParams pgLayoutParam=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			pgLayoutParam.setMargins(
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginLeft_30dp), 
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_5dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginRight_30dp),
					getResources().getDimensionPixelSize(R.dimen.RouterDetail_MarginTop_10dp));
			
			// Disks with a blank available or used value are skipped; a number that fails to parse
			// skips only that disk.
			for(int i=0; i<routerInfo.diskInfo.size(); i++)
			{
				try{
					if(routerInfo.diskInfo.get(i).diskavailable.trim().length()>0 &&
						routerInfo.diskInfo.get(i).diskused.trim().length()>0){
						// available + used, scaled by 1024 before formatting; for example
						// available 3000 and used 1000 give a total of 4096000 and used 1024000.
						long total=(Long.parseLong(routerInfo.diskInfo.get(i).diskavailable)+
								Long.parseLong(routerInfo.diskInfo.get(i).diskused))*1024;
						long used=Long.parseLong(routerInfo.diskInfo.get(i).diskused)*1024;
						
						int usedpercent=0;
						// "45%" splits to ["45"] giving 45; a value of just "%" splits to an empty
						// array and leaves 0.
						String[] ss=routerInfo.diskInfo.get(i).diskusedpercent.split("%");
						if(ss.length>0) usedpercent=Integer.parseInt(ss[0]);
						
						//tv
						TextView tv = new TextView(getActivity());
						tv.setText(routerInfo.diskInfo.get(i).diskname+" : "+MyFunctions.formatFileSize(used)+" / "+MyFunctions.formatFileSize(total));
						tv.setTextColor(getResources().getColor(R.color.textWhite));
						tv.setLayoutParams(tvLayoutParam);
						linear_diskInfo.addView(tv);
						
						//pg
						ProgressBar pg = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyleHorizontal);
						// The bar is tinted red at 80% and above, yellow below; the layout params
						// objects are shared by every disk's views.
						if(usedpercent>=80)
							pg.getProgressDrawable().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
						else
							pg.getProgressDrawable().setColorFilter(Color.YELLOW, PorterDuff.Mode.MULTIPLY);
						pg.setLayoutParams(pgLayoutParam);
						pg.setProgress(usedpercent);
						linear_diskInfo.addView(pg);
					}
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Each set helper wraps its argument in font tags for Html.fromHtml; the argument is inserted
	 * as is.
	 */
	private String setNickname(String nickname)
	{
		String string = "<font color=#cccccc>"+nickname+"</font>";    
		return string;
	}
	
	private String setModelname(String modelname)
	{
		String string = "<font color=#cccccc>Model: </font>"+"<font color=#99ccff>"+modelname+"</font>";    
		return string;
	}
	
	private String setWanIP_con(String wanip)
	{
		String string = "<font color=#cccccc>WAN IP: </font>"+"<font color=#99ccff>"+wanip+"</font>";    
		return string;
	}
	private String setWanIP_dis(String wanip)
	{
		String string = "<font color=#cccccc>WAN IP: </font>"+"<font color=#ffa500>"+wanip+"</font>";    
		return string;
	}
	
	private String setClients(String clients)
	{
		String string = "<font color=#cccccc>Clients: </font>"+"<font color=#99ccff>"+clients+"</font>";    
		return string;
	}
	
	private String setFirmware(String firmware)
	{
		String string = "<font color=#cccccc>Firmware: </font>"+"<font color=#99ccff>"+firmware+"</font>";    
		return string;
	}
	
	private String setUpdate(String update)
	{
		String string = "<font color=#ffa500>"+update+"</font>";    
		return string;
	}
	
	/**
	 * Reads the router's bitmap from the image downloader cache keyed by MAC, keeps it in
	 * RouterBmp and returns it, or null when not cached; onCreateView then shows the demo icon.
	 */
	public Bitmap CheckRouterIcon(String MacAddress){
		String key = MacAddress;
		RouterBmp = null;
		
		RouterBmp = MainListActivity.imageDownloader.readBitmapFromCache(key);
		
		if(RouterBmp != null) {
			return RouterBmp;
		}else{
			return null;
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Stops the sampling thread before the views it updates are removed.
		if(mThread!=null && mThread.isRunning())
		{
			mThread.abort();
		}
		
		// All dynamic views are stripped so onResume can rebuild them without duplicates.
		linear_2chartInfo.removeAllViews();
		linear_chartInfo.removeAllViews();
		linear_diskInfo.removeAllViews();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Let RouterFragment adjust its own layout for this screen before the charts are rebuilt.
		RouterFragment.changeView();
		
		if(graphView != null)
			graphView.repaint();
		
		// Disk bars and charts are only rebuilt for a router that is online; the chart also needs
		// a non-blank AiCloud version that passes checkCpuAiCloudVersion.
		if(routerInfo.isOnline)
		{
			if(routerInfo.diskInfo!=null && routerInfo.diskInfo.size()>0)
			{
				InsertDiskInfo();
			}
			// Each rebuild creates new chart views and a new ChartThread, reusing the same series
			// and mIndex.
			if(routerInfo.AicloudVersion.trim().length()>0 && checkCpuAiCloudVersion(routerInfo.AicloudVersion) && isAdded())
			{
				Insert2ChartInfo();
				InsertChartInfo();
				
				mThread=new ChartThread();
				mThread.start();
			}

			
		}
	}
	
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		// The cast fails with ClassCastException if the activity does not implement
		// OnFeedbackClickListener.
		mOnFeedbackClickListener=(OnFeedbackClickListener)activity;
	}
	
	
	@Override
	public void onDetach(){
		super.onDetach();
		// Returns to the no-op listener so the fragment keeps no reference to the old activity.
		mOnFeedbackClickListener=sOnFeedbackClickListener;
	}
	
}
