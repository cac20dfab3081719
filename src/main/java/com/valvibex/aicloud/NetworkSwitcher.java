/*
 * Receives broadcasts and passes the active network info to AppGlobalVariable.networkUpdateState;
 * that info can be null when no network is active. A private routine reacts when the connection
 * type of the selected router changes. It hangs up a tunnel, or it switches a local link to a
 * tunnel with three fresh local ports when the router supports AAE.
 */
package com.valvibex.aicloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teltario.natnl.AppGlobalNatnlInstance;
import com.teltario.natnl.NatnlHelper;

public class NetworkSwitcher extends BroadcastReceiver
{
	private AppGlobalVariable mAppGlobalVariable = AppGlobalVariable.getInstance();
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();
		
		mAppGlobalVariable.networkUpdateState(context, activeInfo);
	}

	/**
	 * Acts only when connect differs from currentConnectionType, but always stores connect at the
	 * end, so a repeated type does nothing.
	 */
	private void network_status(Context context, String connect)
	{
		if(!mAppGlobalVariable.currentConnectionType.equals(connect))
		{			
			//Reset RobotRouterList Contact Type.				
			NetworkHeader nh = AppWebdavList.getInstance().get_select();

			NatnlHelper natnlHelper = AppGlobalNatnlInstance.getInstance().getNatnlHelper();

			if(nh != null && nh.contactType == NetworkHeader.CONTACT_WITH_TUNNEL)
			{
				//When change network, hangup tunnel.
				if (natnlHelper != null && natnlHelper.isInitSuccess())
				{
					// Hangs up only when the helper has initialised and a tunnel exists for this
					// device id.
					if(natnlHelper.isTunnelExist(nh.calleeInfo.AAEDeviceID))				
						natnlHelper.hangupCall(nh.calleeInfo);
				}
			}
			else if(nh != null && nh.contactType == NetworkHeader.CONTACT_WITH_LOCAL)
			{
				//When change network, switch to tunnel with new local ports.
				if(nh.calleeInfo.AAESupport)
				{
					nh.contactType = NetworkHeader.CONTACT_WITH_TUNNEL;
					nh.calleeInfo.lport[NetworkHeader.PORT_HTTPS] = NatnlHelper.getAvailPort();
					nh.calleeInfo.lport[NetworkHeader.PORT_HTTP] = NatnlHelper.getAvailPort();
					nh.calleeInfo.lport[NetworkHeader.PORT_DOWNLOAD] = NatnlHelper.getAvailPort();
				}
			}
			else if(nh != null && nh.contactType == NetworkHeader.CONTACT_WITH_DDNS)
			{
			}
		}	
		
		mAppGlobalVariable.currentConnectionType = connect;
	}

}
