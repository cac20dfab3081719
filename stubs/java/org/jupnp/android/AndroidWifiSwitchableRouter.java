// Stand-in for jUPnP's Android module (no registry serves it): the network router that follows Wi-Fi.
package org.jupnp.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import org.jupnp.UpnpServiceConfiguration;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.transport.RouterException;
import org.jupnp.transport.RouterImpl;

/**
 * A jUPnP router for Android: its broadcast receiver, registered by
 * AndroidUpnpServiceImpl for connectivity changes, enables the router while Wi-Fi is connected
 * and disables it otherwise.
 */
public class AndroidWifiSwitchableRouter extends RouterImpl {
	private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()))
				return;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			boolean wifi = info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
			try {
				if (wifi)
					enable();
				else
					disable();
			} catch (RouterException e) {
				Log.w("AndroidWifiSwitchableRouter", "switching the router failed", e);
			}
		}
	};

	public AndroidWifiSwitchableRouter(UpnpServiceConfiguration configuration, ProtocolFactory protocolFactory) {
		super(configuration, protocolFactory);
	}

	public BroadcastReceiver getBroadcastReceiver() {
		return broadcastReceiver;
	}
}
