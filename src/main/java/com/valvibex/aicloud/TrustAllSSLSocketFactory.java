package com.valvibex.aicloud;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HttpClient socket factory for "https" that accepts every server certificate and host name, as
 * routers serve self-signed certificates. Sockets come from an SSLContext with a trust-all
 * manager instead of the one the superclass builds.
 */
public class TrustAllSSLSocketFactory extends SSLSocketFactory {

	private static TrustAllSSLSocketFactory sInstance = null;

	private final SSLContext sslContext = SSLContext.getInstance("TLS");

	private TrustAllSSLSocketFactory() throws GeneralSecurityException {
		super((KeyStore) null);
		TrustManager trustAll = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) {
			}

			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}
		};
		sslContext.init(null, new TrustManager[] { trustAll }, null);
		setHostnameVerifier(ALLOW_ALL_HOSTNAME_VERIFIER);
	}

	/**
	 * One shared factory; an IllegalStateException if the platform has no TLS.
	 */
	public static synchronized SSLSocketFactory getSocketFactory() {
		if (sInstance == null) {
			try {
				sInstance = new TrustAllSSLSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return sInstance;
	}

	@Override
	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
			throws IOException, UnknownHostException {
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}
}
