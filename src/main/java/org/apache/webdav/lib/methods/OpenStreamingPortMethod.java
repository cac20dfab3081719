/*
 * Sends an OPENSTREAMINGPORT request whose open flag is fixed at construction. The flag goes out
 * as an OPEN header, next to a default UTF-8 XML Content-Type, before the base class adds its
 * headers.
 */
package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

public class OpenStreamingPortMethod extends XMLResponseMethodBase {
	protected int open;

	public OpenStreamingPortMethod(String uri, int open) {
		super(uri);
		this.open = open;
	}

	/**
	 * Basic cleanup.
	 */
	public void recycle() {

		super.recycle();
	}

	/**
	 * Checks if is not there.
	 */
	public void addRequestHeaders(HttpState state, HttpConnection conn) throws HttpException, IOException {

		if (getRequestHeader("Content-Type") == null)
			super.setRequestHeader("Content-Type", "text/xml; charset=utf-8");

		// Any value other than 1, such as 2 or -1, is sent as "0", so the header only ever carries
		// 1 or 0. It replaces any earlier value.
		super.setRequestHeader("OPEN", open == 1 ? "1" : "0");
		super.addRequestHeaders(state, conn);
	}

	public String getName() {
		return ("OPENSTREAMINGPORT");
	}
}
