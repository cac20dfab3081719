// Stand-in for jUPnP's Android module (no registry serves it): the Android service that runs the UPnP stack.
package org.jupnp.android;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.IBinder;

import org.jupnp.DefaultUpnpServiceConfiguration;
import org.jupnp.UpnpService;
import org.jupnp.UpnpServiceImpl;
import org.jupnp.controlpoint.ControlPoint;
import org.jupnp.model.ModelUtil;
import org.jupnp.protocol.ProtocolFactory;
import org.jupnp.registry.Registry;
import org.jupnp.transport.Router;

/**
 * An Android service around a jUPnP stack. onCreate
 * creates and starts an UpnpService whose router is an AndroidWifiSwitchableRouter, registering
 * the router's receiver for connectivity changes; onBind hands out a binder that implements
 * AndroidUpnpService; onDestroy unregisters the receiver and shuts the stack down. Starting it
 * sends SSDP multicast, so only a bindService call starts it (it is not in the manifest).
 */
public class AndroidUpnpServiceImpl extends Service {
	protected UpnpService upnpService;
	protected Binder binder = new LocalBinder();

	@Override
	public void onCreate() {
		super.onCreate();
		upnpService = new UpnpServiceImpl(new DefaultUpnpServiceConfiguration()) {
			@Override
			protected Router createRouter(ProtocolFactory protocolFactory, Registry registry) {
				return new AndroidWifiSwitchableRouter(getConfiguration(), protocolFactory);
			}
		};
		upnpService.startup();
		if (!ModelUtil.ANDROID_EMULATOR && isListeningForConnectivityChanges()) {
			registerReceiver(((AndroidWifiSwitchableRouter) upnpService.getRouter()).getBroadcastReceiver(),
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}

	/**
	 * Whether the router follows connectivity changes (Wi-Fi on: enabled, off: disabled).
	 */
	protected boolean isListeningForConnectivityChanges() {
		return true;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		if (!ModelUtil.ANDROID_EMULATOR && isListeningForConnectivityChanges()) {
			unregisterReceiver(((AndroidWifiSwitchableRouter) upnpService.getRouter()).getBroadcastReceiver());
		}
		upnpService.shutdown();
		super.onDestroy();
	}

	protected class LocalBinder extends Binder implements AndroidUpnpService {
		@Override
		public Registry getRegistry() {
			return upnpService.getRegistry();
		}

		@Override
		public ControlPoint getControlPoint() {
			return upnpService.getControlPoint();
		}
	}
}
