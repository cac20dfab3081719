package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Get a sharelink for a specified file.
 *
 */
public class GSLMethod extends XMLResponseMethodBase {
  
    protected String url = null;
    protected String filename = null;
    /**
     * expire and toShare default to 0 when the one-argument constructor is used.
     */
    protected long expire = 0;
    protected int toShare = 0;

    /**
     * Constructor
     * @param uri URI of a web resource
     *            like "http://servername/collection/name."
     */
    public GSLMethod( String uri ) {
        	super( uri );
    }

    /**
     * Constructor
     * @param uri URI of a web resource
     *            like "http://servername/collection/name."
     * @param url sent as the URL header
     * @param filename sent as the FILENAME header
     * @param expire sent as the EXPIRE header
     * @param toShare sent as the TOSHARE header
     */
    public GSLMethod( String uri, String url, String filename, long expire, int toShare) {
    	this(uri);
        this.url = url;
        this.filename = filename;
        this.expire = expire;
        this.toShare = toShare;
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
        // url and filename stay null unless the five-argument constructor set them, and are sent
        // regardless.
        super.setRequestHeader("URL", url);
        super.setRequestHeader("FILENAME", filename);
        // Numbers go out as decimal text, e.g. an expire of 3600 becomes "3600".
        super.setRequestHeader("EXPIRE", Long.toString(expire));
        super.setRequestHeader("TOSHARE", Integer.toString(toShare));

 	super.addRequestHeaders(state, conn);
    }
  
	/**
	 * Get the method name.
	 */
	public String getName() {
		// This name is sent as the HTTP verb.
		return("GSL");
	}
}
