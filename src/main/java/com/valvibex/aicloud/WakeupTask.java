package com.valvibex.aicloud;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.webdav.lib.WebdavResource;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Background thread that wakes sleeping network devices one at a time. For each queued device it
 * sends a Wake-on-LAN magic packet to the device's MAC address, then checks every few seconds
 * whether the device is up: a device of a router (Parent.type 1) is looked up in the router's
 * WebDAV device list, any other device is tried on its SMB port. The result goes to the listener
 * on the main thread (the listeners redraw their lists): status 1 when the device came up, 0 when
 * it did not within the wait.
 */
class WakeupTask extends Thread
{
	public interface OnWakeupReportListener
	{
		void OnWakeupReport(SambaDevice data, int status);
	}

	private static final int WOL_REPEAT = 3;
	private static final int CHECK_INTERVAL = 5000;	// ms between two checks
	private static final int CHECK_TIMES = 12;		// one minute in all
	private static final int SMB_PORT = 445;
	private static final int CONNECT_TIMEOUT = 3000;

	private final ArrayList<SambaDevice> tasks = new ArrayList<SambaDevice>();
	private final NetworkScan networkScan = new NetworkScan();
	private final String deviceID;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private volatile boolean stop = false;
	private OnWakeupReportListener mOnWakeupReportListener = null;

	/**
	 * deviceID goes into the WebDAV requests to the router, as in the other WebDAV callers. The
	 * thread is a daemon, so a screen that never calls destroy() does not keep the process alive.
	 */
	public WakeupTask(Context context, String deviceID)
	{
		this.deviceID = deviceID;
		setDaemon(true);
	}

	public void setOnWakeupReportListener(OnWakeupReportListener listener)
	{
		mOnWakeupReportListener = listener;
	}

	public void addTask(SambaDevice device)
	{
		synchronized (tasks)
		{
			tasks.add(device);
			tasks.notify();
		}
	}

	/**
	 * Drops the devices still waiting; a device being woken right now is still reported.
	 */
	public void removeAllTask()
	{
		synchronized (tasks)
		{
			tasks.clear();
		}
	}

	/**
	 * Ends the thread; nothing is reported after this.
	 */
	public void destroy()
	{
		stop = true;
		interrupt();
	}

	@Override
	public void run()
	{
		while (!stop)
		{
			SambaDevice device;
			synchronized (tasks)
			{
				while (!stop && tasks.isEmpty())
				{
					try
					{
						tasks.wait();
					}
					catch (InterruptedException e)
					{
						// stop is checked again
					}
				}
				if (stop)
					break;
				device = tasks.remove(0);
			}

			final SambaDevice data = device;
			final int status = wakeup(device) ? 1 : 0;
			handler.post(new Runnable()
			{
				public void run()
				{
					if (!stop && mOnWakeupReportListener != null)
						mOnWakeupReportListener.OnWakeupReport(data, status);
				}
			});
		}
	}

	private boolean wakeup(SambaDevice device)
	{
		if (networkScan.WakeOnLan(device.MacAddress, WOL_REPEAT) == -1)
			return false;

		for (int i = 0; i < CHECK_TIMES && !stop; i++)
		{
			try
			{
				sleep(CHECK_INTERVAL);
			}
			catch (InterruptedException e)
			{
				return false;
			}
			if (isOnline(device))
				return true;
		}
		return false;
	}

	private boolean isOnline(SambaDevice device)
	{
		if (device.Parent != null && device.Parent.type == NetworkHeader.NETWORK_TYPE_CLOUD)
			return isOnlineOnRouter(device);

		if (device.IPAddress == 0)
			return false;
		Socket socket = new Socket();
		try
		{
			socket.connect(new InetSocketAddress(NetworkScan.inet_ntoa(device.IPAddress), SMB_PORT), CONNECT_TIMEOUT);
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Lists the router's devices (PROPFIND on "/") and reads the online flag of the one with the
	 * device's MAC address.
	 */
	private boolean isOnlineOnRouter(SambaDevice device)
	{
		NetworkHeader router = device.Parent;
		WebdavResource webdav = null;
		try
		{
			HttpURL url;
			if (NetworkHeader.isUseHttps(router))
			{
				MyFunctions.acceptCert(router.HttpsPort);
				url = new HttpsURL(router.get_url());
			}
			else
			{
				url = new HttpURL(router.get_url());
			}
			if (router.Account.trim().length() > 0)
			{
				url.setUserinfo(router.Account, router.Password);
			}
			webdav = new WebdavResource(url, "/", deviceID);

			WebdavResource[] resources = webdav.listWebdavResources();
			for (int i = 0; i < resources.length; i++)
			{
				if (device.MacAddress.equals(resources[i].getGetMac()))
					return resources[i].getGetOnLine().trim().equals("1");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (webdav != null)
			{
				try
				{
					webdav.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return false;
	}
}
