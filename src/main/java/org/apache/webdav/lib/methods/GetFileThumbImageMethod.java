package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Get thumb image of specified file.
 *
 */
public class GetFileThumbImageMethod extends XMLResponseMethodBase {
    protected String filepath;
  
    /**
     * Constructor
     * @param uri URI of a web resource 
     *            like "http://servername/collection/name."
     */
    public GetFileThumbImageMethod( String uri, String filepath ) {
      super( uri );
      this.filepath = filepath;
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
		// The file path travels in the File header, not in the request URI.
		super.setRequestHeader("File", filepath);
	    super.addRequestHeaders(state, conn);
    }
  
    public String getName() {
    	// This name is sent as the HTTP verb.
    	return( "GETTHUMBIMAGE" );
    }
}
