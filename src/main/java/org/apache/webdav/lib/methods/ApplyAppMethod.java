package org.apache.webdav.lib.methods;

import java.io.IOException;

import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpState;

/**
 * Apply nvram setting action.
 *
 */
public class ApplyAppMethod extends XMLResponseMethodBase {
    protected String actionMode;
    protected String setNvram;
    protected String rcService;

    /**
     * Constructor
     * @param uri URI of a web resource
     *            like "http://servername/collection/name."
     */
    public ApplyAppMethod( String uri ) {
      super( uri );
      actionMode = "";
      setNvram = "";
      rcService = "";
    }

    /**
     * Constructor
     * @param uri URI of a web resource
     *            like "http://servername/collection/name."
     */
    public ApplyAppMethod( String uri, String actionMode, String setNvram, String rcService ) {
        super( uri );
        this.actionMode = actionMode;
        this.setNvram = setNvram;
        this.rcService = rcService;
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
		// All three headers are sent on every request, even when empty.
		super.setRequestHeader("ACTION_MODE", actionMode);
		super.setRequestHeader("SET_NVRAM", setNvram);
		super.setRequestHeader("RC_SERVICE", rcService);
	    super.addRequestHeaders(state, conn);
    }

    public String getName() {
    	// This name is sent as the HTTP verb.
    	return("APPLYAPP");
    }
}
