/*
 * Serializable record of one transfer task. It holds the task kind (tasktype, action), display
 * data (file name, image, context text, added time), progress and size counters, status bits, and
 * flags for deleting the source, directory tasks and in-process state. It also holds a parent id
 * and MyTaskFileInfo source and destination ends. The constructor runs reset(), so every new task
 * starts with a fresh id, from and to null, and parent_id -1.
 */
package com.valvibex.aicloud;

import java.io.Serializable;
import java.util.Random;

class MyTaskInfo implements Serializable
{
	/**
	 * A fixed serialVersionUID keeps serialized tasks readable across builds as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = 6543299917264537890L;
	
	// error event type
	public static final int MSG_ERROR_SOURCEMISS = 1;
	public static final int MSG_ERROR_INTERNETFAIL = 2;
	public static final int MSG_ERROR_LOCALMISS = 3;
	public static final int MSG_ERROR_TRANSFERFAIL = 4;
	public static final int MSG_ERROR_FAILDELETESOURCE = 5;
	public static final int MSG_ERROR_TIMEOUT = 6;
	
	// action
	public static final int ACTION_DOWNLOAD = 0x01;
	public static final int ACTION_UPLOAD = 0x02;
	public static final int ACTION_LOCAL_COPY = 0x03;
	public static final int ACTION_CLOUD_LOCAL_COPY = 0x04;
	public static final int ACTION_CLOUD_COPY = 0x05;
	
	public static final int LOCAL = 0x01;
	public static final int AICLOUD = 0x02;
	public static final int SAMBA = 0x03;
	
	// status bits
	public final static int STATUS_INIT_BIT		= 0; 	// Waiting
	/**
	 * The STATUS_*_BIT constants are the values 0 to 4; statusBits itself starts at 0 after
	 * reset().
	 */
	public final static int STATUS_LOADING_BIT      = 1;	// Loading
	public final static int STATUS_PAUSE_BIT    	    = 2;	// Pause
	public final static int STATUS_COMPLETE_BIT    = 3;	// Complete
	public final static int STATUS_FAIL_BIT   	    = 4;	// Fail
			
	// task type
	public final static int TASK_TYPE_DOWNLOAD      = 1;
	public final static int TASK_TYPE_UPLOAD        = 2;	
    public final static int TASK_TYPE_COPYPASTE 	= 3;
	public final static int TASK_TYPE_CUTPASTE      = 4;
	public final static int TASK_TYPE_PHOTOBACKUP 	= 5;
	
	// properties
	long id = 0;
	int tasktype = 0;
	int action = 0;
	String macAddress = "";
	String filename = "";
	int fileImage = 0;
	String context =  "";
	long progress = 0;
	long size = 0;
	String addedtime = "";
	int	statusBits = 0;
	
	public MyTaskFileInfo from = null;
	public MyTaskFileInfo to = null;

	
	boolean deleteSource = false;
	boolean isDir = false;
	boolean isOnProcess = false;
	long parent_id = -1;
	
	
	public MyTaskInfo() {
		reset();
	}

	/**
	 * Clears most fields but leaves action and deleteSource as they were, so a reused object keeps
	 * those two values.
	 */
	void reset() {
		Random r = new Random();
		// The id is the current time in milliseconds plus a random offset from 0 to 99999; for
		// example, a clock reading of 5000 gives an id between 5000 and 104999.
		id = System.currentTimeMillis() + r.nextInt(100000);
		tasktype = 0;
		macAddress = "";
		fileImage = 0;
		filename = "";
		context = "";
		progress = 0;
		size = 0;
		addedtime = "";
		statusBits = 0;
		from = null; 
		to = null;
		isDir = false;
		isOnProcess = false;
		parent_id = -1;
	}
}
