package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Get account information of a user.
 *
 */
public class AccountInfoMethod extends XMLResponseMethodBase {
    protected String username;
  
    /**
     * Constructor
     * @param uri URI of a web resource 
     *            like "http://servername/collection/name."
     */
    public AccountInfoMethod( String uri, String username ) {
    	super( uri );
    	
    	this.username = username;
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

		// Sent on every request, whatever value was passed to the constructor.
		super.setRequestHeader( "USERNAME", username );
		
    	super.addRequestHeaders(state, conn);    
	}
		
	/**
	 * Get the method name.
	 */
	public String getName() {
		// This name is sent as the HTTP verb.
		return("GETACCOUNTINFO");
	}
}
