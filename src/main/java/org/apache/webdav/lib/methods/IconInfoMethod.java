/*
 * Sends a custom GETPRODUCTICON request to the given URI. It adds a UTF-8 XML Content-Type before
 * the base class writes the remaining headers.
 */
package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

public class IconInfoMethod extends XMLResponseMethodBase {

	public IconInfoMethod(String uri) {
		super(uri);
	}

	public void recycle() {

		super.recycle();
	}

	/**
	 * Checks if is not there.
	 */
	public void addRequestHeaders(HttpState state, HttpConnection conn) throws HttpException, IOException {

		// A Content-Type that the caller set earlier is kept, and the default is used only when
		// none exists.
		if (getRequestHeader("Content-Type") == null)
			super.setRequestHeader("Content-Type", "text/xml; charset=utf-8");

		super.addRequestHeaders(state, conn);
	}

	public String getName() {
		// HttpClient uses this name as the verb on the request line.
		return ("GETPRODUCTICON");
	}
}
