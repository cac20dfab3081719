/*
 * Java side of a native network scanner; the networkScan library is loaded when the class is
 * initialised. Callers set listeners and call init, which registers the names of the two callback
 * methods and then starts the native scanner. They can then enable an interface and start
 * discovery. Results arrive through onSambaScanResult and onAsusScanResult, which pass them to
 * whichever listener is set. The listener fields are static, so every instance shares one listener
 * of each kind.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

public class NetworkScan implements Serializable
{
	final static long serialVersionUID = -8294839901524360034L;
	
	public interface OnSambaScanResultListener
	{
		void onSambaScanResult(long addr, String hostname, String macaddr);
	}
	
	public interface OnAsusScanResultListener
	{
		void onAsusScanResult(long addr,String[] info,String[] mac,String[] dname);
	}
	
	private String LOG_TAG = getClass().getSimpleName();	
	
	/**
	 * Static, so setting a listener through any instance replaces it for all instances. While a
	 * listener is null, its results are dropped.
	 */
	static OnSambaScanResultListener mOnSambaScanResultListener;
	static OnAsusScanResultListener mOnAsusScanResultListener;
	
	static
	{
		System.loadLibrary("networkScan");
	}
	
	/*----METHOD FOR CALLBACK----*/
	public void onSambaScanResult(long addr,String hostname,String macaddr)
	{
		if (mOnSambaScanResultListener != null)
			mOnSambaScanResultListener.onSambaScanResult(addr, hostname, macaddr);
	}
	
	public void onAsusScanResult(long addr,String[] info,String[] mac,String[] display_name)
	{
		if (mOnAsusScanResultListener != null)
			mOnAsusScanResultListener.onAsusScanResult(addr, info, mac, display_name);
	}
	
	/*----SET LISTENER----*/
	public void setOnSambaScanResultListener(OnSambaScanResultListener listener) {
		mOnSambaScanResultListener = listener;
	}
	
	public void setOnAsusScanResultListener(OnAsusScanResultListener listener) {
		mOnAsusScanResultListener = listener;
	}
	
	/*----JNI METHOD----*/
	native int netScanInit();
	native void netScanFree();
	native int netScanEnable(String ifname);
	native int netScanDisable();
    native boolean netScanIsEnable();
	native int netScanWakeOnLan(String mac_addr);
	native boolean netScanIsInit();
	native int netScanDiscoverSamba();
	native int netScanDiscoverSambaForBG();
	native void netScanDiscoverSambaStopForBG();
	native int netScanDiscoverAsus();
	native int netScanDiscoverAsusForBG();
	native void netScanDiscoverAsusStopForBG();
	
	native int netScanSetSambaScanResultCB(String name);
	native int netScanSetAsusScanResultCB(String name);
	
	/**
	 * Convert between dotted IPv4 text and a numeric address; inet_ntoa exposes the second.
	 */
	static native long netScanInetAtoN(String name);
	static native String netScanInetNtoA(long ip);
	
	/*----WRAPPER FUNCTION FOR JNI----*/	
	public static String inet_ntoa(long ip)
	{
		return netScanInetNtoA(ip);
	}
	
	/**
	 * These strings have to stay equal to the callback method names above. The native init result
	 * is returned.
	 */
	public int init()
	{
		netScanSetSambaScanResultCB("onSambaScanResult");
		netScanSetAsusScanResultCB("onAsusScanResult");
		return netScanInit();
	}
	
	public void free()
	{
		netScanFree();
	}
	
	public int enable(String ifname)
	{
		return netScanEnable(ifname);
	}
	
	public int disable()
	{
		return netScanDisable();
	}
	
	public boolean isEnable()
	{
		return netScanIsEnable();
	}
	
	/**
	 * Sends the wake request up to repeat times, stops at the first -1 and returns the last
	 * result. Example: with repeat 3 and a failing second call, it returns -1 after two sends.
	 * With repeat 0 it sends nothing and returns 0.
	 */
	public int WakeOnLan(String mac,int repeat)
	{
		int ret = 0;
		 
		for(int i = 0;i<repeat;i++)
		{
			 ret = netScanWakeOnLan(mac);
			 if(ret == -1)
				 break;
		}
		 
		return ret;
	}
	
	public int discoverSamba()
	{
		return netScanDiscoverSamba();
	}
	
	public int discoverSambaForBG()
	{
		return netScanDiscoverSambaForBG();
	}
	
	public void discoverSambaStopForBG()
	{
		netScanDiscoverSambaStopForBG();
	}
	
	public boolean isInit()
	{
		return netScanIsInit();
	}
	
}
