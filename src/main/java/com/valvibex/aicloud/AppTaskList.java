/*
 * Keeps one shared in-memory list of transfer tasks, mirrored row for row in the "downloads" table
 * of a MyDatabase, and passes start, pause and cancel requests to a FileUpDownloadHelper. An init
 * method must run first: it empties the list, stores the database and reloads every row through
 * readDatabase. After that, each add, remove, pause, restart, success or failure changes the list
 * entry and then inserts, updates or deletes the table row with the task's id. Each database
 * method fetches its own handle and closes it in a finally block.
 */
package com.valvibex.aicloud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;

public class AppTaskList
{
	/**
	 * Created eagerly with the class and the constructor is private, so the list exists before any
	 * init and every caller of getInstance shares it.
	 */
	private static AppTaskList sInstance = new AppTaskList();
	/**
	 * Kept in insertion or table order; get and remove(int) work by position, while the other
	 * methods find entries by matching id.
	 */
	private ArrayList<MyTaskInfo> mDownloadInfoList = null;

	private MyDatabase mMyDatabase = null;
	private FileUpDownloadHelper mFileUpDownloadHelper = null;
	private Context mContext = null;
	
	/**
	 * Each database method reloads these fields from mMyDatabase before use and closes them
	 * afterwards, so no open connection can be relied on between calls.
	 */
	SQLiteDatabase mDBWrite = null;			   				
	SQLiteDatabase mDBRead = null;
	
	private AppTaskList() 
	{
		if(mDownloadInfoList == null)
		{
			mDownloadInfoList = new ArrayList<MyTaskInfo>();
		}
	}

	public static AppTaskList getInstance() 
	{
		return sInstance;
	}
	
	/**
	 * This overload leaves mFileUpDownloadHelper and mContext as they were, so add, pause,
	 * restart, restartAll and cancelling a running task depend on an earlier three-argument init.
	 */
	public void init(MyDatabase MyDatabase)
	{
		// Clearing first keeps a repeated init from appending the stored rows a second time,
		// because readDatabase only appends.
		clear();
		mMyDatabase = MyDatabase;
		mDBWrite = mMyDatabase.getWritableDatabase();
		mDBRead =  mMyDatabase.getReadableDatabase();
		readDatabase();
	}

	public void init(MyDatabase MyDatabase, FileUpDownloadHelper fileUpDownloadHelper, Context context)
	{
		clear();
		mMyDatabase = MyDatabase;
		mContext = context;
		mFileUpDownloadHelper = fileUpDownloadHelper;
		mDBWrite = mMyDatabase.getWritableDatabase();
		mDBRead =  mMyDatabase.getReadableDatabase();
		readDatabase();
	}	
	
	public void clear()
	{
		if(mDownloadInfoList == null)
		{
			return ;
		}
		mDownloadInfoList.clear();
	}	

	/**
	 * Deletes the table row for the entry at that position, then drops the entry; unlike
	 * remove(MyTaskInfo), it cancels nothing and deletes no temp files, and an out-of-range index
	 * changes nothing.
	 */
	public void remove(final int index)
	{
		if(mDownloadInfoList == null)
		{
			return ;
		}
		if(index >= 0 && index < size())
		{
			removeDatabase(get(index));
			mDownloadInfoList.remove(index);
		}
	}

	public void remove(MyTaskInfo info)
	{
		// Any exception, from cancel or a file delete, is swallowed here. The entry still leaves
		// the list and the table.
		try 
		{
			if(info == null || mDownloadInfoList == null)
			{
				return ;
			}
			try
			{
			// 1: task is running
			if(info.statusBits == 1)
			{
				mFileUpDownloadHelper.cancel(info.id);
			}
			// type 1: local file, drop its leftover temp file
			if(info.to != null && info.to.getType() == 1)
			{
				String tmp = info.to.getTempFilename();
				// Only a non-empty temp name is deleted, resolved inside that endpoint's path.
				if(!"".equals(tmp))
				{
					new File(info.to.getPath(), tmp).delete();
				}
			}
			if(info.from != null && info.from.getType() == 1)
			{
				String tmp = info.from.getTempFilename();
				if(!"".equals(tmp))
				{
					new File(info.from.getPath(), tmp).delete();
				}
			}
			}
			finally
			{
			// Matching is by id, not by reference, so a different object with the same id removes
			// the stored entry; only the first match is removed.
			for(int i=0 ; i<mDownloadInfoList.size() ; i++)
			{
				if(info.id == mDownloadInfoList.get(i).id)
				{
					removeDatabase(get(i));
					mDownloadInfoList.remove(i);
					break;
				}
			}
			}
		} 
		catch (Exception e) 
		{			
		}
	}
	
	/**
	 * Marks the listed task with info's id as finished: filename becomes tempFilename, progress
	 * becomes info.size, and context becomes the formatted size, a space, then info.addedtime. The
	 * same four values are written to the table row. If no entry has that id, nothing is written,
	 * but the handle is still closed.
	 */
	public void updateSuccessInfo(MyTaskInfo info, String context, String tempFilename)
	{
		if(mMyDatabase == null)
		{
			return ;
		}
		mDBWrite = mMyDatabase.getWritableDatabase();
		// A handle that is not open ends the call before the list or the table is touched.
		if(mDBWrite != null && mDBWrite.isOpen() == false)
		{
			return;
		}
		try 
		{
			for( int i = 0 ; i < mDownloadInfoList.size() ; i++)
			{
				if(info.id == mDownloadInfoList.get(i).id)
				{						
					mDownloadInfoList.get(i).filename = tempFilename;
					mDownloadInfoList.get(i).context = MyFunctions.formatFileSize(info.size) + " " + info.addedtime;
					mDownloadInfoList.get(i).progress = info.size;
					// 3: finished
					mDownloadInfoList.get(i).statusBits = 3;
					
					ContentValues value = new ContentValues();																		
					value.clear();
					value.put("FILENAME", tempFilename);												
					value.put("CONTEXT", MyFunctions.formatFileSize(info.size) + " " + info.addedtime);
					value.put("PROGRESS", info.size);
					value.put("STATUSBITS", 3);	
					mDBWrite.update("downloads", value, "ID=?", new String[]{String.valueOf(info.id)});
					break;
				}
			}
		}
		finally
		{
			mDBWrite.close();
		}	
	}
	
	/**
	 * Marks the listed task with info's id as failed and stores the given context text, then
	 * writes those two columns to its row; progress, filename and size stay as they were.
	 */
	public void updateFailInfo(MyTaskInfo info, String context)
	{
		if(mMyDatabase == null)
		{
			return ;
		}
		mDBWrite = mMyDatabase.getWritableDatabase();
		try 
		{
			for( int i = 0 ; i < mDownloadInfoList.size() ; i++)
			{
				if(info.id == mDownloadInfoList.get(i).id)
				{						
					mDownloadInfoList.get(i).context = context;
					// 4: failed
					mDownloadInfoList.get(i).statusBits = 4;
					
					ContentValues value = new ContentValues();																		
					value.clear();
					value.put("CONTEXT", context);
					value.put("STATUSBITS", 4);	
					mDBWrite.update("downloads", value, "ID=?", new String[]{String.valueOf(info.id)});
					break;
				}
			}
		}
		finally
		{
			mDBWrite.close();
		}	
	}	
	
	public void updateProcessInfo(MyTaskInfo info, long progress)
	{
	}
	
	/**
	 * Reports 0 when there is no list, so loops bounded by size() run zero times.
	 */
	public int size()
	{
		if(mDownloadInfoList == null)
		{
			return 0;
		}
		return mDownloadInfoList.size();
	}	
	
	/**
	 * The helper receives the task before it is listed and inserted. writeDatabase uses
	 * insertOrThrow, so an insert failure throws after the task is already queued and listed.
	 */
	public void add(MyTaskInfo info)
	{
		if(info == null || mDownloadInfoList == null)
		{
			return ;
		}
		// only task types 1 to 5 are accepted
		if(	info.tasktype != 1 &&
			info.tasktype != 2 &&
			info.tasktype != 3 &&
			info.tasktype != 4 &&
			info.tasktype != 5)
		{
			return ;
		}
		mFileUpDownloadHelper.add(info, mContext, null);
		mDownloadInfoList.add(info);
		writeDatabase(info);	
	}

	/**
	 * The status becomes 2 only when the helper reports that the pause succeeded; the full row is
	 * rewritten either way.
	 */
	public void pause(MyTaskInfo info)
	{
		if(info == null || mDownloadInfoList == null)
		{
			return ;
		}
		if(mFileUpDownloadHelper.pause(info.id))
		{
			// 2: paused
			info.statusBits = 2;
		}
		updateDatabase(info);
	}		

	/**
	 * Queues the task again and marks it running whatever its status was, finished included, and
	 * does not check that the task is in the list.
	 */
	public void restart(MyTaskInfo info)
	{
		if(info == null || mDownloadInfoList == null)
		{
			return ;
		}
		
		mFileUpDownloadHelper.add(info, mContext, null);			
		info.statusBits = 1;
		updateDatabase(info);
	}	
	
	public void restartAll()
	{
		if(mDownloadInfoList == null)
		{
			return ;
		}
		mFileUpDownloadHelper.clear();
		// Every task is re-queued and marked running, except finished (3) ones.
		for(int i=0 ; i<mDownloadInfoList.size() ; i++)
		{
			MyTaskInfo info = mDownloadInfoList.get(i);
			if(info == null || info.statusBits == 3)
			{
				continue;
			}
			mFileUpDownloadHelper.add(info, mContext, null);			
			info.statusBits = 1;
			updateDatabase(info);			
		}
	}

	/**
	 * An index outside 0 to size()-1 returns null rather than throwing; with three entries, get(3)
	 * and get(-1) both return null.
	 */
	public MyTaskInfo get(final int index)
	{
		if(mDownloadInfoList == null)
		{
			return null;
		}
		if(index < 0 || index > size() - 1)
		{
			return null;
		}
		return mDownloadInfoList.get(index);
	}		
	
	////////////////////////////////////////////////////////////////////////////
	// db
	private void readDatabase()
	{
		// Without a stored database the list stays as init left it, empty.
		if(mMyDatabase == null)
		{
			return ;
		}
		
		mDBRead = mMyDatabase.getReadableDatabase();
				   
		try 
		{
			// Every row becomes a new MyTaskInfo appended to the list in the order the query
			// returns.
			Cursor cursor = mDBRead.rawQuery("SELECT * FROM downloads", null);				   
			while (cursor.moveToNext()) 
			{
				MyTaskInfo info = new MyTaskInfo();
				info.id = cursor.getLong(cursor.getColumnIndex("ID"));
				info.tasktype = cursor.getInt(cursor.getColumnIndex("TASKTYPE"));
				info.action = cursor.getInt(cursor.getColumnIndex("ACTION"));
				info.filename = cursor.getString(cursor.getColumnIndex("FILENAME"));
				info.fileImage = cursor.getInt(cursor.getColumnIndex("FILEIMAGE"));
				info.context = cursor.getString(cursor.getColumnIndex("CONTEXT"));
				info.progress = cursor.getLong(cursor.getColumnIndex("PROGRESS"));
				info.size = cursor.getLong(cursor.getColumnIndex("SIZE"));
				// ISDIR is written as 1 or 0 by writeDatabase; any value other than 1 reads back
				// as false.
				if(cursor.getInt(cursor.getColumnIndex("ISDIR")) == 1)
				{
					info.isDir = true;
				}
				else
				{
					info.isDir = false;
				}
				info.parent_id = cursor.getLong(cursor.getColumnIndex("PARENTID"));
				info.addedtime = cursor.getString(cursor.getColumnIndex("ADDEDTIME"));
				info.statusBits = cursor.getInt(cursor.getColumnIndex("STATUSBITS"));		
				
				// unfinished tasks come back paused
				if(info.statusBits != 3)
				{
					info.statusBits = 2;
				}	
				
				// deleteSource has no column; it is rebuilt on load from task type 4.
				if(info.tasktype == 4)
				{
					info.deleteSource = true;
				}
				
				// from
				int from_type = cursor.getInt(cursor.getColumnIndex("FROM_TYPE"));
				String from_path = cursor.getString(cursor.getColumnIndex("FROM_PATH"));
				String from_filename = cursor.getString(cursor.getColumnIndex("FROM_FILENAME"));												
				String from_tempfilename = cursor.getString(cursor.getColumnIndex("FROM_TEMPFILENAME"));
				String from_hostname = cursor.getString(cursor.getColumnIndex("FROM_HOSTNAME"));
				String from_distpath = cursor.getString(cursor.getColumnIndex("FROM_DISTPATH"));
				String from_account = cursor.getString(cursor.getColumnIndex("FROM_ACCOUNT"));
				String from_passwd = cursor.getString(cursor.getColumnIndex("FROM_PASSWD"));												
				String from_macaddress = cursor.getString(cursor.getColumnIndex("FROM_MACADDRESS"));
				String from_aaedeviceid = cursor.getString(cursor.getColumnIndex("FROM_AAEDEVICEID"));				
				// Both endpoints are always rebuilt. A row inserted with a null endpoint has those
				// columns unset, and its string fields come back null.
				info.from = new MyTaskFileInfo(from_type,
											from_path,
											from_filename,
											from_hostname,
											from_distpath,
											from_account,
											from_passwd,
											from_macaddress,
											from_aaedeviceid);
				// The temp name is not a constructor argument, so it is set after construction.
				info.from.setTempFilename(from_tempfilename);
				
				// to
				int to_type = cursor.getInt(cursor.getColumnIndex("TO_TYPE"));
				String to_path = cursor.getString(cursor.getColumnIndex("TO_PATH"));
				String to_filename = cursor.getString(cursor.getColumnIndex("TO_FILENAME"));
				String to_tempfilename = cursor.getString(cursor.getColumnIndex("TO_TEMPFILENAME"));
				String to_hostname = cursor.getString(cursor.getColumnIndex("TO_HOSTNAME"));
				String to_distpath = cursor.getString(cursor.getColumnIndex("TO_DISTPATH"));
				String to_account = cursor.getString(cursor.getColumnIndex("TO_ACCOUNT"));
				String to_passwd = cursor.getString(cursor.getColumnIndex("TO_PASSWD"));
				String to_macaddress = cursor.getString(cursor.getColumnIndex("TO_MACADDRESS"));		
				String to_aaedeviceid = cursor.getString(cursor.getColumnIndex("TO_AAEDEVICEID"));				
				info.to = new MyTaskFileInfo(to_type, 
											to_path, 
											to_filename, 
											to_hostname, 
											to_distpath, 
											to_account, 
											to_passwd, 
											to_macaddress, 
											to_aaedeviceid);
				info.to.setTempFilename(to_tempfilename);
				
				mDownloadInfoList.add(info);										   
			}     
   
		    cursor.close();	    
		}
		finally
		{
		    mDBRead.close();
		}		
	}

	
	/**
	 * Inserts one row holding every task field, with one column group for each endpoint that is
	 * not null; the task id becomes the ID column that later updates and deletes match on.
	 */
	private void writeDatabase(MyTaskInfo info)
	{
		if(mMyDatabase == null)
		{
			return ;
		}		
		mDBWrite = mMyDatabase.getWritableDatabase();
		try 
		{			
			ContentValues value = new ContentValues();																		
			value.clear();
			value.put("ID", info.id);
			value.put("TASKTYPE", info.tasktype);
			value.put("ACTION", info.action);
			value.put("FILENAME", info.filename);
			value.put("FILEIMAGE", info.fileImage);
			value.put("CONTEXT", info.context);
			value.put("PROGRESS", info.progress);
			value.put("SIZE", info.size);
			// The boolean is stored as the integer 1 or 0, which readDatabase turns back into a
			// boolean.
			if(info.isDir)
			{
				value.put("ISDIR", 1);
			}
			else
			{
				value.put("ISDIR", 0);
			}
			value.put("PARENTID", info.parent_id);
			value.put("ADDEDTIME", info.addedtime);				 
			value.put("STATUSBITS", info.statusBits);				 
			if(info.from != null)
			{
				value.put("FROM_TYPE", info.from.getType());
				value.put("FROM_PATH", info.from.getPath());
				value.put("FROM_FILENAME", info.from.getFilename());
				value.put("FROM_TEMPFILENAME", info.from.getTempFilename());
				value.put("FROM_HOSTNAME", info.from.getHostname());
				value.put("FROM_DISTPATH",info.from.getDistpath());
				value.put("FROM_ACCOUNT", info.from.getAccount());
				value.put("FROM_PASSWD", info.from.getPassword());
				value.put("FROM_MACADDRESS", info.from.getMacAddress());
				value.put("FROM_AAEDEVICEID", info.from.getAAEDeviceID());
				
			}
			if(info.to != null)
			{
				value.put("TO_TYPE", info.to.getType());
				value.put("TO_PATH", info.to.getPath());
				value.put("TO_FILENAME", info.to.getFilename());
				value.put("TO_TEMPFILENAME", info.to.getTempFilename());
				value.put("TO_HOSTNAME", info.to.getHostname());
				value.put("TO_DISTPATH",info.to.getDistpath());
				value.put("TO_ACCOUNT", info.to.getAccount());
				value.put("TO_PASSWD", info.to.getPassword());
				value.put("TO_MACADDRESS", info.to.getMacAddress());	
				value.put("TO_AAEDEVICEID", info.to.getAAEDeviceID());	
			}			   
			mDBWrite.insertOrThrow("downloads", null, value);
		}
		finally
		{
		  mDBWrite.close();
		}
	}

   	/**
   	 * Rewrites the row whose ID equals info.id with every column except ISDIR and PARENTID, which
   	 * keep their inserted values. If no row has that id, the update changes nothing.
   	 */
   	private void updateDatabase(MyTaskInfo info)
   	{
		if(mMyDatabase == null)
		{
			return ;
		}
		mDBWrite = mMyDatabase.getWritableDatabase();
		try 
		{			
			ContentValues value = new ContentValues();																		
			value.clear();
			value.put("ID", info.id);
			value.put("TASKTYPE", info.tasktype);
			value.put("ACTION", info.action);
			value.put("FILENAME", info.filename);
			value.put("FILEIMAGE", info.fileImage);
			value.put("CONTEXT", info.context);
			value.put("PROGRESS", info.progress);
			value.put("SIZE", info.size);
			
			value.put("ADDEDTIME", info.addedtime);				 
			value.put("STATUSBITS", info.statusBits);				 
			if(info.from != null)
			{
				value.put("FROM_TYPE", info.from.getType());
				value.put("FROM_PATH", info.from.getPath());
				value.put("FROM_FILENAME", info.from.getFilename());
				value.put("FROM_TEMPFILENAME", info.from.getTempFilename());
				value.put("FROM_HOSTNAME", info.from.getHostname());
				value.put("FROM_DISTPATH",info.from.getDistpath());
				value.put("FROM_ACCOUNT", info.from.getAccount());
				value.put("FROM_PASSWD", info.from.getPassword());
				value.put("FROM_MACADDRESS", info.from.getMacAddress());
				value.put("FROM_AAEDEVICEID", info.from.getAAEDeviceID());	
			}
			if(info.to != null)
			{
				value.put("TO_TYPE", info.to.getType());
				value.put("TO_PATH", info.to.getPath());
				value.put("TO_FILENAME", info.to.getFilename());
				value.put("TO_TEMPFILENAME", info.to.getTempFilename());
				value.put("TO_HOSTNAME", info.to.getHostname());
				value.put("TO_DISTPATH",info.to.getDistpath());
				value.put("TO_ACCOUNT", info.to.getAccount());
				value.put("TO_PASSWD", info.to.getPassword());
				value.put("TO_MACADDRESS", info.to.getMacAddress());	
				value.put("TO_AAEDEVICEID", info.to.getAAEDeviceID());	
			}				
			mDBWrite.update("downloads", value, "ID=?", new String[]{String.valueOf(info.id)});
		}
		finally
		{
		  mDBWrite.close();
		}
   	}

	/**
	 * Looks up the row by id and deletes only when the query finds at least one; a task never
	 * written leaves the table unchanged.
	 */
	private void removeDatabase(MyTaskInfo info)
	{
		if(mMyDatabase == null)
		{
			return ;
		}

		mDBWrite = mMyDatabase.getWritableDatabase();
		mDBRead =  mMyDatabase.getReadableDatabase();
				   
		try 
		{		   
			Cursor cursor = mDBRead.rawQuery("select * from downloads where ID=?", new String[]{String.valueOf(info.id)});				   
			if ( (cursor.getCount()) > 0 )
			{			   
				mDBWrite.delete("downloads", "ID=" + info.id, null);
			}
			cursor.close();
		}					
		finally
		{
		  	// Both the write and read handles opened above are closed, whether or not the query or
		  	// delete threw.
		  	mDBWrite.close();
			mDBRead.close();
		}
	}
	////////////////////////////////////////////////////////////////////////////	
}
