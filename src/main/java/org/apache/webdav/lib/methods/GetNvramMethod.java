package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Sends a KEY header with the NVRAMGET method.
 */
public class GetNvramMethod extends XMLResponseMethodBase {
	protected String key;
	
    /**
     * Constructor
     * @param uri URI of a web resource
     *            like "http://servername/collection/name."
     */
    public GetNvramMethod( String uri ) {
        super( uri );
        // Without a key argument, an empty KEY header is sent rather than null.
        key = "";
    }

    /**
     * Constructor
     * @param uri URI of a web resource
     *            like "http://servername/collection/name."
     */
    public GetNvramMethod( String uri, String key ) {
        super( uri );
        // Stored as given; a null key is not replaced with an empty string.
        this.key = key;
    }

	/**
	 * Recycles this instance.
	 */
	public void recycle() {
		super.recycle();
	}
  
  /**
   * Sets the necessary header fields.
   * 
   * @param state
   *            the Client State
   * @param conn
   *            the Connection
   * 
   * @throws IOException
   *             If an I/O error occurs
   * @throws HttpException
   *             If an HTTP error occurs
   */
  public void addRequestHeaders( HttpState state, HttpConnection conn )
        throws IOException, HttpException
    {
    // Keep a Content-Type the caller already set; otherwise default to UTF-8 XML.
    if( getRequestHeader("Content-Type") == null )
      super.setRequestHeader( "Content-Type", "text/xml; charset=utf-8" );
    super.setRequestHeader("KEY", key);
    super.addRequestHeaders(state, conn);
    }
  
    public String getName() {
    	return( "NVRAMGET" );
    }
}
