package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Get router's CPU usage parameter.
 *
 */
public class CpuUsageMethod extends XMLResponseMethodBase {

    /**
     * Constructor
     * @param uri URI of a web resource
     *            like "http://servername/collection/name."
     */
    public CpuUsageMethod( String uri ) {
        super( uri );
    }

    /**
     * Recycles this instance.
     */
    public void recycle() {
		super.recycle();
    }

    /**
     * Sets the necessary header fields.
     */
    public void addRequestHeaders( HttpState state, HttpConnection conn )
          throws IOException, HttpException {
		// Keep a Content-Type the caller already set; otherwise default to UTF-8 XML.
		if( getRequestHeader("Content-Type") == null )
		    super.setRequestHeader( "Content-Type", "text/xml; charset=utf-8" );
	    // No headers are added here beyond Content-Type.
	    super.addRequestHeaders(state, conn);
    }

    public String getName() {
    	// This name is sent as the HTTP verb.
    	return("GETCPUUSAGE");
    }
}
