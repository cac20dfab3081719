/*
 * Sends a custom GETMEMORYUSAGE request to the given URI. Its only change to the base class's
 * header handling is a UTF-8 XML Content-Type, added when the caller has not set one, before the
 * inherited headers are written.
 */
package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

public class MemoryUsageMethod extends XMLResponseMethodBase {

	public MemoryUsageMethod(String uri) {
		super(uri);
	}

	public void recycle() {

		super.recycle();
	}

	/**
	 * Checks if is not there.
	 */
	public void addRequestHeaders(HttpState state, HttpConnection conn) throws HttpException, IOException {

		if (getRequestHeader("Content-Type") == null) {
			super.setRequestHeader("Content-Type", "text/xml; charset=utf-8");
		}
		super.addRequestHeaders(state, conn);
	}

	public String getName() {
		return ("GETMEMORYUSAGE");
	}
}
