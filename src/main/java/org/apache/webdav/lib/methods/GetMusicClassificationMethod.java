package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Get music classification list.
 *
 */
public class GetMusicClassificationMethod extends XMLResponseMethodBase {
    /**
     * Stays null when the one-argument constructor is used.
     */
    protected String classify = null;

    /**
     * Constructor
     * @param uri URI of a web resource 
     *            like "http://servername/collection/name."
     */
    public GetMusicClassificationMethod( String uri ) {
        	super( uri );
    }

    /**
     * Constructor
     * @param uri URI of a web resource 
     *            like "http://servername/collection/name."
     */
    public GetMusicClassificationMethod( String uri, String classify ) {
    	// Delegate so both constructors share the same base setup.
    	this(uri);
        this.classify = classify;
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
        // Sent on every request, even when classify is still null.
        super.setRequestHeader("Classify", classify);
 	super.addRequestHeaders(state, conn);
    }
  
	/**
	 * Get the method name.
	 */
	public String getName() {
		return("GETMUSICCLASSIFICATION");
	}
}
