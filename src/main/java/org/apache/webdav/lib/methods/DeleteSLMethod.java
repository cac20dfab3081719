package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Delete a specified share link.
 *
 */
public class DeleteSLMethod extends XMLResponseMethodBase {
  /**
   * Stays null when the one-argument constructor is used.
   */
  protected String shareLink = null;
  
    /**
     * Constructor
     * @param uri URI of a web resource 
     *            like "http://servername/collection/name."
     */
    public DeleteSLMethod( String uri ) {
        	super( uri );
    }

    /**
     * Constructor
     * @param uri URI of a web resource 
     *            like "http://servername/collection/name."
     */
    public DeleteSLMethod( String uri, String shareLink ) {
    	// Delegate so both constructors share the same base setup.
    	this(uri);
        this.shareLink  = shareLink;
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
        // Sent on every request, even when shareLink is still null.
        super.setRequestHeader("SHARELINK", shareLink);
 	super.addRequestHeaders(state, conn);
    }
  
	/**
	 * Get the method name.
	 */
	public String getName() {
		// This name is sent as the HTTP verb.
		return("REMOVESL");
	}
}
