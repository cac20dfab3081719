/*
 * Serializable record of one upload or download task: its source and target locations,
 * credentials, progress, size and status. Constants give the task types, the status bit values for
 * statusBits, and error message codes. The constructor calls reset, which sets every field to zero
 * or an empty string, so a new instance never holds null strings. Calling reset again clears an
 * instance for reuse.
 */
package com.valvibex.aicloud;

import java.io.Serializable;

class MyDownloadInfo implements Serializable {
	/**
	 * Fixed so that serialized instances still load after compatible changes to the class.
	 */
	private static final long serialVersionUID = 6543299917264537890L;
	
	public static final int TASK_TYPE_DOWNLOAD = 1;
	public static final int TASK_TYPE_UPLOAD = 2;
	
	public static final int STATUS_INIT_BIT = 0;
	public static final int STATUS_LOADING_BIT = 1;
	public static final int STATUS_PAUSE_BIT = 2;
	public static final int STATUS_COMPLETE_BIT = 3;
	public static final int STATUS_FAIL_BIT = 4;

	//for download status
	  
	public static final int MSG_ERROR_SOURCEMISS = 1;
	public static final int MSG_ERROR_INTERNETFAIL = 2;
	public static final int MSG_ERROR_LOCALMISS = 3;
	
	long id;
	int tasktype;
	int fileImage;//R.drawable.xxx
    String filename;
    String context;
    String hostname;//download host site name
    String account;
    String passwd;
    
    String distAddress;
    String distpath;
    String SDpath;
    
    
    
    String SDlocalPath = "";//download to sd path
    String encodeURL;//for URL connection
    String url;//CIFS or FTP

    String AAEdeviceID;
    
    long progress;
    long size;
    String addedtime;
    
    int statusBits;
    
    
    public MyDownloadInfo() {
    	reset();
	}
    
    /**
     * Also clears SDlocalPath, which otherwise starts as an empty string from its own initialiser.
     */
    void reset(){
    	id = 0;
    	tasktype = 0;
    	fileImage = 0;
    	filename = ""; 
    	context = ""; 
    	hostname = "";
    	account = ""; 
    	passwd = "";
    	distAddress = "";
    	distpath = ""; 
    	SDpath = "";
    	encodeURL = "";//for URL connection
    	url = "";
    	AAEdeviceID = "";
    	progress = 0; 
    	size = 0;
    	addedtime = "";
    	statusBits = 0;
    	
    }
}
