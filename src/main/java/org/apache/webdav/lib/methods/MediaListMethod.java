/*
 * Builds a PROPFINDMEDIALIST request that sends its query parameters as custom headers and its
 * property names as a DAV propfind body. The full constructor fills the fields. addRequestHeaders
 * then reads them, builds the body again to size Content-Length, and passes control to the base
 * class. Only the Content-Type and Content-Length defaults depend on what the caller has already
 * set.
 */
package org.apache.webdav.lib.methods;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;
import org.apache.webdav.lib.util.XMLPrinter;

public class MediaListMethod extends XMLResponseMethodBase {
	protected int StartIndex;
	protected int EndIndex;
	protected String Keyword = null;
	protected String Time = null;
	protected String Order = null;
	protected String Parentid = null;
	protected int MediaType;
	protected ArrayList<String> items = null;

	public MediaListMethod(String uri) {
		super(uri);
	}

	/**
	 * The properties list is stored by reference, so later changes to it show up in the next body
	 * that is generated.
	 */
	public MediaListMethod(String uri, int media_type, int start_index, int end_index, String keyword, String time, String order, ArrayList<String> properties, String parentid) {
		this(uri);
		MediaType = media_type;
		StartIndex = start_index;
		EndIndex = end_index;
		Keyword = keyword;
		Time = time;
		Order = order;
		items = properties;
		Parentid = parentid;
	}

	public void recycle() {

		super.recycle();
	}

	/**
	 * Checks if is not there.
	 */
	public void addRequestHeaders(HttpState state, HttpConnection conn) throws IOException, HttpException {
		if (getRequestHeader("Content-Type") == null)
			super.setRequestHeader("Content-Type", "text/xml; charset=utf-8");
		// The body is built here only to measure its length. A null items list gives an empty prop;
		// the one-argument constructor leaves it null.
		int contentLen = generateRequestBody().getBytes().length;
		if (getRequestHeader("Content-Length") == null)
			super.setRequestHeader("Content-Length", Integer.toString(contentLen));

		// Unlike the two headers above, these are set on every call and replace whatever was
		// there.
		super.setRequestHeader("MediaType", Integer.toString(MediaType));
		super.setRequestHeader("Start", Integer.toString(StartIndex));
		super.setRequestHeader("End", Integer.toString(EndIndex));
		super.setRequestHeader("Keyword", Keyword);
		// The Time field feeds the Orderby header and the Order field feeds Orderrule.
		super.setRequestHeader("Orderby", Time);
		super.setRequestHeader("Orderrule", Order);
		super.setRequestHeader("Parentid", Parentid);

		super.addRequestHeaders(state, conn);
	}

	protected String generateRequestBody() {
		XMLPrinter p = new XMLPrinter();

		// The DAV: namespace is declared once on the root, and inner elements reuse the D prefix.
		p.writeXMLHeader();
		// propfind
		p.writeElement("D", "DAV:", "propfind", XMLPrinter.OPENING);
		// prop
		p.writeElement("D", "prop", XMLPrinter.OPENING);
		// properties
		for (int itemIndex = 0; items != null && itemIndex < items.size(); itemIndex++) {

			// Each name becomes an empty element, so items ["displayname", "getcontentlength"]
			// yield <D:displayname/><D:getcontentlength/> inside D:prop.
			p.writeElement("D", items.get(itemIndex), XMLPrinter.NO_CONTENT);
		}
		// /prop
		p.writeElement("D", "prop", XMLPrinter.CLOSING);
		// /propfind
		p.writeElement("D", "propfind", XMLPrinter.CLOSING);

		return p.toString();
	}

	public String getName() {
		return ("PROPFINDMEDIALIST");
	}
}
