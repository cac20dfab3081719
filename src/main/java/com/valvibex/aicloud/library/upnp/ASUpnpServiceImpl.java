package com.valvibex.aicloud.library.upnp;

import android.os.AsyncTask;

import org.jupnp.UpnpService;
import org.jupnp.android.AndroidUpnpServiceImpl;
import org.jupnp.android.AndroidWifiSwitchableRouter;
import org.jupnp.model.ModelUtil;

public class ASUpnpServiceImpl extends AndroidUpnpServiceImpl {
	@Override
	public void onDestroy() {
        // The receiver is unregistered only on real hardware that is listening for connectivity
        // changes; the stack is shut down in every case.
        if (!ModelUtil.ANDROID_EMULATOR && isListeningForConnectivityChanges()) {
            if (!ModelUtil.ANDROID_EMULATOR && isListeningForConnectivityChanges()) {
                unregisterReceiver(((AndroidWifiSwitchableRouter)upnpService.getRouter()).getBroadcastReceiver());
            }
        }

        // Shut the UPnP stack down off the main thread
        new Shutdown().execute(upnpService);
	}
	
    private class Shutdown extends AsyncTask<UpnpService, Integer, Void> {
        @Override
        protected Void doInBackground(UpnpService... params) {
            UpnpService service = params[0];
            // A null service is skipped rather than dereferenced.
            if (service != null) {
            	service.shutdown();
            }
            return null;
        }

    }
}
