package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Get sharelink list.
 *
 */
public class GSLListMethod extends XMLResponseMethodBase {
  
    /**
     * Constructor
     * @param uri URI of a web resource 
     *            like "http://servername/collection/name."
     */
    public GSLListMethod( String uri ) {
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
    	if( getRequestHeader("Content-Type") == null )
	    super.setRequestHeader( "Content-Type", "text/xml; charset=utf-8" );
        // ENCODE_FILENAME is fixed at 1 on every request; callers cannot change it.
        super.setRequestHeader("ENCODE_FILENAME", "1");
	super.addRequestHeaders(state, conn);
    }
  
	/**
	 * Get the method name.
	 */
	public String getName() {
		// This name is sent as the HTTP verb.
		return("GSLL");
	}
}
