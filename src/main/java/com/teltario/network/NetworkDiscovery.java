/*
 * Probes every IPv4 address in a range on an AsyncTask to find live hosts. setNetwork must be
 * called before execute to fix the range and its size. doInBackground then submits one
 * DiscoveryRunnable per address to a pool of 10 threads, ordering submissions outward from the
 * device's own address when that address lies in the range. Each runnable tries ARP, ping and TCP
 * connects, then calls publish_result, which counts finished addresses, reports progress and hands
 * the host, or null, to the listener. stop or cancellation shuts the pool down at once.
 */
package com.teltario.network;

import android.content.Context;
import android.os.AsyncTask;

import com.teltario.network.utils.NetUtility;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkDiscovery extends AsyncTask<Void, Void, String> {
    /**
     * Ports touched by the TCP connect attempts, with a one-second timeout each.
     */
    private static final int[] DPORTS = {139, 445, 22, 80};
    private Context mContext = null;

    private final int ID_MSG_UPDATE_RESULT = 0x01;

    private static final int THREADS = 10;
    private ExecutorService mPool;
    /**
     * Count of finished addresses, incremented by publish_result under the task's lock from pool
     * threads.
     */
    private int mScanDone = 0;

    private long mDeviceIp = 0;
    private long mStartIp = 0;
    private long mEndIp = 0;
    private int mSize = 0;
    private ScanListener.OnScanListener mListener = null;

    public NetworkDiscovery(Context context) {
        super();

        mContext = context;
    }

    public void setOnScanListener(ScanListener.OnScanListener listener) {
        mListener = listener;
    }

    public void setNetwork(long device_ip, long start_ip, long end_ip) {
        mDeviceIp = device_ip;
        mStartIp = start_ip;
        mEndIp = end_ip;

        mScanDone = 0;
        // Inclusive count of addresses, e.g. .1 through .254 of the same /24 gives 254. It also
        // serves as the denominator for progress.
        mSize = (int) (mEndIp - mStartIp + 1);
    }

    /**
     * shutdownNow interrupts running probes and drops queued ones, and doDiscoverIPAddress checks
     * isShutdown, so no further addresses are submitted afterwards. Before doInBackground has
     * created the pool, this does nothing.
     */
    public void stop() {
        if (mPool != null) {
            synchronized (mPool) {
                mPool.shutdownNow();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Void... params) {
        if (mContext == null) {
            return "";
        }
        // A fresh pool is made on each run. Submitting returns at once, so doInBackground finishes
        // while probes are still running, and results arrive through the listener.
        mPool = Executors.newFixedThreadPool(THREADS);

        if (mDeviceIp <= mEndIp && mDeviceIp >= mStartIp) {
            // The start address is submitted first, and the loop covers the remaining mSize-1
            // addresses. Trace with start 1, end 10, device 5: the order is 1, 6, 5, 7, 4, 8, 3,
            // 9, 2, 10.
            doDiscoverIPAddress(mStartIp);

            long ip = mDeviceIp;
            long ip_up = mDeviceIp + 1;
            long size = mSize - 1;

            // Scan outwards from the device address: 1 = downwards, 2 = upwards
            int direction = 2;

            for (int i = 0; i < size; i++) {

                // Once the downward side reaches the start address, only upward steps remain; once
                // the upward side passes the end, only downward steps remain. For example, a
                // device at the end address submits downward every time.
                if (ip <= mStartIp) {
                    direction = 2;
                }
                else if (ip_up > mEndIp) {
                    direction = 1;
                }

                if (direction == 1) {

                    doDiscoverIPAddress(ip);

                    ip--;
                    direction = 2;
                } else if (direction == 2) {

                    doDiscoverIPAddress(ip_up);

                    ip_up++;
                    direction = 1;
                }

            }

            // shutdown lets already queued probes finish but accepts no new ones.
            mPool.shutdown();

            return "";
        }

        // When the device is outside the range, addresses go in ascending order from start to end
        // inclusive.
        long ip = mStartIp;

        for (int i = 0; i <= (mEndIp - mStartIp); i++) {
            doDiscoverIPAddress(ip);
            ip += 1;

        }

        mPool.shutdown();

        return "";
    }

    @Override
    protected void onCancelled() {
        stop();

        super.onCancelled();
    }

    private void doDiscoverIPAddress(long ip_long) {
        // After stop, the remaining addresses are skipped without being reported.
        if (!mPool.isShutdown()) {
            mPool.execute(new DiscoveryRunnable(NetUtility.getIpFromLongUnsigned(ip_long)));
        }
    }

    private class DiscoveryRunnable implements Runnable {
        private String mIPAddr = "";

        DiscoveryRunnable(String ipAddr) {
            mIPAddr = ipAddr;
        }

        @Override
        public void run() {

            // A cancelled task still reports the address with null, so the done count and progress
            // keep advancing.
            if (isCancelled()) {
                publish_result(mIPAddr, null);
                return;
            }

            DiscoveryHostInfo hostinfo = new DiscoveryHostInfo();
            hostinfo.responseTime = 0;
            hostinfo.ipAddress = mIPAddr;
            try {
                InetAddress inetAddress = InetAddress.getByName(mIPAddr);
                hostinfo.hardwareAddress = NetUtility.getHardwareAddress(mIPAddr);
                // An all-zero MAC from NetUtility counts as no ARP entry; any other value counts
                // as a live host.
                if (!("00:00:00:00:00:00".equals(hostinfo.hardwareAddress))) {
                    publish_result(mIPAddr, hostinfo);
                    return;
                }
                // A host that answers within 10 seconds is reported even if its MAC is still all
                // zero; publish_result then tries the MAC again.
                if (inetAddress.isReachable(10000)) {
                    publish_result(mIPAddr, hostinfo);
                    return;
                }
                // Reading again after the reachability probe can pick up an ARP entry that the
                // probe caused.
                hostinfo.hardwareAddress = NetUtility.getHardwareAddress(mIPAddr);
                if (!("00:00:00:00:00:00".equals(hostinfo.hardwareAddress))) {
                    publish_result(mIPAddr, hostinfo);
                    return;
                }

                // Connection attempts only serve to populate the ARP table
                for (int port : DPORTS) {
                    // Connect timeouts and refusals are ignored, and the socket is closed in
                    // finally whatever happens.
                    Socket socket = new Socket();
                    try {
                        socket.bind(null);
                        socket.connect((new InetSocketAddress(mIPAddr, port)), 1000);
                    } catch (IOException ioe) {

                    }catch (IllegalArgumentException iae){

                    } finally {
                        try {
                            socket.close();
                        } catch (Exception e) {
                        }
                    }
                }

                hostinfo.hardwareAddress = NetUtility.getHardwareAddress(mIPAddr);
                if (!("00:00:00:00:00:00".equals(hostinfo.hardwareAddress))) {

                    publish_result(mIPAddr, hostinfo);
                    return;
                }
                // With no ARP entry after every probe, the address counts as done with no host.
                publish_result(mIPAddr, null);
            } catch (IOException e) {
                publish_result(mIPAddr, null);
            }
        }
    }

    private void publish_result(String ip, DiscoveryHostInfo hostinfo) {

        final int done;
        // Up to 10 pool threads call this concurrently, so the increment is guarded and its value
        // is kept locally for this call.
        synchronized (this) {
            done = ++mScanDone;
        }

        if (mListener != null) {

            int progress = 0;
            String status = "done " + done + '/' + mSize;
            status += ", response from " + ip;

            // The last address pins progress to 100. Otherwise the percentage is truncated, e.g.
            // 127 of 254 gives 50.
            if (done == mSize) {
                progress = 100;
            } else {
                progress = (int) (((float) done / mSize) * 100.0f);
            }

            // Listener callbacks run on the pool thread that finished the probe.
            mListener.OnProgress(progress, status);
        }


        if (hostinfo != null) {
            try {
                // A zero MAC here means the host answered the ping without an ARP entry, so it is
                // read once more. The canonical host name is then resolved, and any failure leaves
                // the fields as they were.
                if ("00:00:00:00:00:00".equals(hostinfo.hardwareAddress)) {
                    hostinfo.hardwareAddress = NetUtility.getHardwareAddress(hostinfo.ipAddress);
                }
                hostinfo.hostname = InetAddress.getByName(hostinfo.ipAddress).getCanonicalHostName();
            } catch (Exception e) {
            }
        }

        if (mListener != null) {
            // Called once per publish, with null for addresses that gave no answer, so the
            // listener receives null values.
            mListener.OnCompleted(hostinfo);
        }
    }


}
