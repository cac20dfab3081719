// Stand-in for the cloud message broker client (a service that relays commands to the routers): nothing is connected or sent.
package com.teltario.aswiot;

import java.util.HashMap;

/**
 * Plain Java stand-in with the calls that the app makes on its message broker client. The broker
 * commands other machines (it tells a router to open its tunnel), so it is not rebuilt: the
 * certificates handed to it are kept, but a connection never comes up, so isConnected() stays false
 * and publish/subscribe send nothing. Callers then fall back as they do when the broker can't be
 * reached.
 */
public class AppGlobalAWSIoTInstance {

	private static AppGlobalAWSIoTInstance sInstance = new AppGlobalAWSIoTInstance();

	/** Device id -> {private key, certificate}. */
	private final HashMap<String, String[]> mCertificates = new HashMap<String, String[]>();

	private AppGlobalAWSIoTInstance() {
	}

	public static AppGlobalAWSIoTInstance getInstance() {
		return sInstance;
	}

	public synchronized boolean hasCertificate(String deviceId) {
		return mCertificates.containsKey(deviceId);
	}

	public synchronized void updateCertificate(String deviceId, String privateKey, String certificate) {
		mCertificates.put(deviceId, new String[] { privateKey, certificate });
	}

	/** No broker to reach: the client stays disconnected. */
	public synchronized void connect(String endpoint, String deviceId, String clientId) {
	}

	public synchronized boolean isConnected() {
		return false;
	}

	public synchronized void subscribe(String topic, int qos) {
	}

	public synchronized void publish(String topic, String message, int qos) {
	}

	public synchronized void disconnect() {
	}
}
