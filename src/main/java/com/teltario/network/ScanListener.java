package com.teltario.network;

/**
 * Callbacks of the network scans (NetworkDiscovery, PortScan). They are called on the scan's
 * worker threads.
 */
public class ScanListener {
	public interface OnScanListener {
		/**
		 * progress is 0..100; status describes the last probe.
		 */
		void OnProgress(int progress, String status);

		/**
		 * NetworkDiscovery passes a DiscoveryHostInfo (null for an address that did not answer);
		 * PortScan passes a PortScanInfo for each open port.
		 */
		void OnCompleted(Object scanInfo);
	}
}
