/*
 * Queues file transfer tasks and runs each one on its own TaskThread: download, upload, local
 * copy, server-side WebDAV copy or move, and streamed copy between network shares. add() caches a
 * MyUpDownloadInfo in mTaskInfoQueue and posts START; the handler starts a thread when a slot is
 * free and otherwise leaves the task in WAIT. Worker threads report progress, success, failure,
 * pause and cancel back to myHandler as messages. The handler passes these to the Callbacks,
 * renames the temp target on success and can delete the source. It then drops the task from both
 * lists and posts START for the next waiting task, while cancel(), pause() and clear() feed
 * requests into the same handler.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.documentfile.provider.DocumentFile;

import com.teltario.natnl.AppGlobalNatnlInstance;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.util.Base64;

import org.apache.commons.httpclient.HttpURL;
import org.apache.commons.httpclient.HttpsURL;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.util.URIUtil;
import org.apache.webdav.lib.WebdavResource;

/**
 * Two lists define a task's life. mTaskInfoQueue holds each accepted task until a terminal event,
 * a cancel of a not-yet-running task, or clear() removes it. mTaskExeQueue holds only tasks whose
 * thread was started. A task in the first list with no entry in the second is waiting for a slot.
 */
public class FileUpDownloadHelper
{
    /**
     * Used only by the sendMessage failure logs in add, cancel and pause; the worker code logs
     * under the tag held by AppGlobalVariable instead.
     */
    private final String LOG_TAG = "FileDownloader";

    /**
     * One task at a time unless a constructor is given a larger count.
     */
    private final int DEFAULT_TASK_COUNT = 1;
    /**
     * Block size in bytes. Download and copy loops allocate one buffer of this size and reuse it;
     * the upload and cloud-copy loops allocate a fresh buffer per block, sized to the smaller of
     * maxReadBlock and the bytes still left.
     */
    private final int DEFAULT_READ_BLOCK = 65535;
    /**
     * Milliseconds, set as both the connect and the read timeout on every HttpURLConnection opened
     * here.
     */
    private final int DEFAULT_HTTP_CONNECTION_TIMEOUT = 20000; //20sec
    /**
     * Slot limit that isAllowAddTaskToThread compares with mTaskExeQueue's size; it is bypassed
     * while any cached task has action 3.
     */
    private int maxTaskCount = DEFAULT_TASK_COUNT;
    private int maxReadBlock = DEFAULT_READ_BLOCK;

    /**
     * Insertion order is kept, so getTaskInfoByWaitting always hands out the oldest WAIT entry.
     * Accessors lock the helper, then this list.
     */
    private ArrayList<MyUpDownloadInfo> mTaskInfoQueue = new ArrayList<MyUpDownloadInfo>();
    /**
     * An entry stays after its thread has ended until the handler processes that task's terminal
     * event, so a finished but not yet reported thread still occupies a slot.
     */
    private ArrayList<TaskThread> mTaskExeQueue = new ArrayList<TaskThread>();

    /**
     * Codes 1 to 3 are requests posted by the public methods and by the handler itself; 4 to 9 are
     * events posted by worker threads. msg.obj is a boxed task ID except for PROCESS (a cloned
     * MyUpDownloadInfo), FAILED (an ErrorMsg) and SHOW_SAFSETTING (a Context).
     */
    private final int ID_MSG_ACTION_START = 1;
    private final int ID_MSG_ACTION_CANCEL = 2;
    private final int ID_MSG_ACTION_PAUSE = 3;
    private final int ID_MSG_EVENT_PROCESS = 4;
    private final int ID_MSG_EVENT_SUCCESS = 5;
    private final int ID_MSG_EVENT_FAILED = 6;
    private final int ID_MSG_EVENT_CANCEL = 7;
    private final int ID_MSG_EVENT_PAUSE = 8;
    private final int ID_MSG_EVENT_SHOW_SAFSETTING = 9;

    /**
     * Set only by the Activity constructor; with the other constructors it stays null and every
     * callback below is skipped by the null checks.
     */
    private Callbacks mCallbacks;
    
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that constructs the helper, and every case below runs on that thread one message at a time.
     * Worker threads never touch the lists directly for terminal events; they only post here.
     */
    Handler myHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch(msg.what) {
                case ID_MSG_ACTION_START:
                {
                    if (msg.obj != null) {
                        long ID = (long) msg.obj;
                        // The task is marked WAIT before the slot check. If no slot is free it
                        // stays WAIT in mTaskInfoQueue, and a later terminal event starts it
                        // through getTaskInfoByWaitting. A START for a task whose thread already
                        // runs (two events posted it) is dropped.
                        if (getTask(ID) == null && setTaskInfoState(ID, MyUpDownloadInfo.STATE_WAIT)) {
                            // Example with maxTaskCount 1: task A is running, so task B fails this
                            // check and stays WAIT. When A's SUCCESS is handled, A leaves both
                            // lists and B's ID is posted back as START, which now passes.
                            if (isAllowAddTaskToThread(ID)) {
                                // The state must become INPROCESS before the thread exists so that
                                // getTaskInfoByWaitting cannot hand the same task out a second
                                // time.
                                if (setTaskInfoState(ID, MyUpDownloadInfo.STATE_INPROCESS)) {
                                    // The constructor clones the cached record by ID, so state and
                                    // totalSize on the thread's copy are its own, while progress,
                                    // deleteSource and the file entries live on the MyTaskInfo
                                    // both copies share.
                                    TaskThread taskThread = new TaskThread(ID);
                                    mTaskExeQueue.add(taskThread);
                                    taskThread.start(); //start task
                                }
                            }
                        }
                    }
                    break;
                }
                // CANCEL and PAUSE requests share one path and differ only in which thread method
                // or which callback they use.
                case ID_MSG_ACTION_CANCEL:
                case ID_MSG_ACTION_PAUSE:
                {
                    if (msg.obj != null) {
                        long ID = (long) msg.obj;
                        // A running thread is only signalled here. Its cache and list entries are
                        // removed later, when the thread posts its own PAUSE, CANCEL, SUCCESS or
                        // FAILED event.
                        TaskThread runTask = getTask(ID);
                        if (runTask != null) { //task exist
                            if (msg.what == ID_MSG_ACTION_CANCEL)
                                runTask.cancel(); //cancel task
                            else
                                runTask.pause(); //pause task
                            // No waiting task is started on this path; the slot frees only when
                            // the stopped thread's terminal event is handled.
                            break;
                        }

                        //Added task temporarily cached
                        MyUpDownloadInfo info = getTaskInfo(ID);
                        // Reaching here means the task has no thread, because it is still WAIT or
                        // its START is not yet handled. It is reported and removed at once, so a
                        // later START for it finds no cache entry, setTaskInfoState returns false,
                        // and nothing starts.
                        if (info != null) {
                            if (mCallbacks != null) {
                                if (msg.what == ID_MSG_ACTION_CANCEL)
                                    mCallbacks.onFileUpDownloadHelperCancel(ID, info.getObject());
                                else
                                    mCallbacks.onFileUpDownloadHelperPause(ID, info.getObject());
                            }

                            removeTaskInfo(info); //remove from cache
                        }

                        //if set waiting task to inprocess
                        long waitTaskID = getTaskInfoByWaitting();
                        // Posted even when the slots are still full; START then just sets the
                        // waiting task to WAIT again and leaves it.
                        if (waitTaskID > 0) {
                            Message m = new Message();
                            m.what = ID_MSG_ACTION_START;
                            m.obj = waitTaskID;
                            myHandler.sendMessage(m);
                        }
                    }
                    break;
                }
                case ID_MSG_EVENT_PROCESS:
                {
                    if (msg.obj != null) {
                        // The clone was made right after the worker wrote a block, so totalSize is
                        // the thread's value at that moment. getProgress reads the shared
                        // MyTaskInfo live, so the reported progress can already be ahead of the
                        // block that triggered the event.
                        MyUpDownloadInfo info = (MyUpDownloadInfo)msg.obj;
                        if (mCallbacks != null) {
                            MyTaskInfo tInfo = (MyTaskInfo) info.object;
                            mCallbacks.onFileUpDownloadHelperProcess(info.getID(), info.getTotalSize(), info.getProgress(), info.getObject());
                        }
                    }
                    break;
                }
                case ID_MSG_EVENT_SUCCESS:
                {
                    if (msg.obj != null) {
                        long ID = (long) msg.obj;
                        // A task cancelled or cleared while its thread was finishing has no cache
                        // entry any more, so the success is dropped with no rename and no
                        // callback.
                        MyUpDownloadInfo info = getTaskInfo(ID);
                        if (info == null)
                            break;

                        MyTaskInfo tInfo = info.getTaskInfo();
                        MyTaskFileInfo toInfo = info.getToInfo();
                        try {
                            //Rename the temp file to original file name
                            if (!toInfo.getTempFilename().equals("")) {
                                // Workers write under the temp name whenever one is set, so a
                                // non-empty temp name means the finished data must be moved onto
                                // the real name. With an empty temp name the data already sits
                                // under getFilename() and nothing is renamed.
                                String targetFilename = toInfo.getFilename();
                                String targetPath = toInfo.getPath();

                                if (toInfo.getType() == 1) { //local storage
                                    // The java.io.File delete runs for every local target, SAF or
                                    // not; in the SAF branch the DocumentFile delete below repeats
                                    // it through the document tree.
                                    File targetFile = new File(targetPath, targetFilename);
                                    if (targetFile.exists())
                                        targetFile.delete(); //delete if file exist

                                    // SAF branch, taken when useDocumentFileAPI selects it and the
                                    // task was added with a Context. findDocumentUriFromRealPath
                                    // returns the root path at index 0 and its tree URI at index
                                    // 1. The target folder is then reached from the tree root one
                                    // segment at a time.
                                    if (MyFunctions.useDocumentFileAPI(targetPath) && info.context != null) {
                                        String tempFilename = toInfo.getTempFilename();
                                        String[] resultArr = MyFunctions.findDocumentUriFromRealPath(info.context, targetPath);
                                        String rootPath = resultArr[0];
                                        String rootUri = resultArr[1];
                                        Uri uri = null;
                                        if (!rootUri.equals(""))
                                            uri = Uri.parse(rootUri);
                                        // The root path is cut off the target path before
                                        // splitting. Example: if the result is a/b, the split
                                        // gives [a, b], the walk enters a, then b, and the rename
                                        // happens inside b.
                                        String relativePath = MyFunctions.deletePathSlash(targetPath.replace(rootPath, ""));
                                        DocumentFile documentFile = DocumentFile.fromTreeUri(info.context, uri);
                                        // An empty relative path means the target folder is the
                                        // tree root itself, so the old file is deleted and the
                                        // temp file renamed directly under it.
                                        if (relativePath.equals("")) {
                                            DocumentFile docFile = documentFile.findFile(targetFilename);
                                            if (docFile != null && docFile.exists())
                                                docFile.delete(); //delete if file exist
                                            DocumentFile docFile2 = documentFile.findFile(tempFilename);
                                            if (docFile2 != null)
                                                docFile2.renameTo(targetFilename);
                                        } else {

                                            // A limit of -1 keeps empty segments, including
                                            // trailing ones, instead of dropping them.
                                            String[] relativeString = relativePath.split("/", -1);
                                            for (int i=0;i<relativeString.length;i++) {
                                                if (relativeString[i] != "") {
                                                    // documentFile is replaced by each child as the walk
                                                    // descends. A missing folder ends the walk before
                                                    // the last segment, so nothing is renamed and the
                                                    // temp file stays where it is.
                                                    documentFile = documentFile.findFile(relativeString[i]);
                                                    if (documentFile != null && documentFile.exists()) {
                                                        // Only at the last segment, the target folder, is
                                                        // any existing file deleted and the temp file
                                                        // renamed onto the real name.
                                                        if (i == relativeString.length-1) {
                                                            DocumentFile docFile = documentFile.findFile(targetFilename);
                                                            if (docFile != null && docFile.exists())
                                                                docFile.delete(); //delete if file exist
                                                            DocumentFile docFile2 = documentFile.findFile(tempFilename);
                                                            if (docFile2 != null)
                                                                docFile2.renameTo(targetFilename);
                                                        }
                                                    }
                                                    else
                                                        break;
                                                }
                                            }
                                        }
                                    } else {
                                        // Non-SAF rename in the same folder: any existing target
                                        // is deleted first, then the temp file is renamed onto it.
                                        targetFile = new File(targetPath, targetFilename);
                                        if (targetFile.exists())
                                            targetFile.delete(); //delete if file exist

                                        String tempFilename = toInfo.getTempFilename();
                                        File tempFile = new File(targetPath, tempFilename);
                                        tempFile.renameTo(targetFile);
                                    }
                                    // toInfo is the same object the success callback later
                                    // receives through tInfo.to, so the final name is visible to
                                    // the caller.
                                    toInfo.setFilename(targetFilename);
                                } else if (toInfo.getType() == 2) { //WebDAV
                                    //rename file
                                    NetworkHeader networkHeader = getNetworkHeader(toInfo.getMacAddress());
                                    // The device is looked up by MAC address in AppWebdavList.
                                    // With no match the rename is skipped and the case goes on to
                                    // the success steps.
                                    if (networkHeader != null) {
                                        WebdavResource myWebdavResource = MyFunctions.createWebDAVresource(
                                                networkHeader,
                                                "/" + toInfo.getHostname() + "/" + toInfo.getDistpath(),
                                                AppGlobalVariable.getInstance().getDeviceID(),
                                                toInfo.getAccount(),
                                                toInfo.getPassword());
                                        // Both paths are "/" + hostname + "/" + distpath + name.
                                        // Example: hostname h, distpath d/, temp name f.tmp and
                                        // name f give /h/d/f.tmp and /h/d/f. Any file already at
                                        // the final path is deleted, then the temp file is moved
                                        // onto it.
                                        String tmpURL = "/" + toInfo.getHostname() + "/" + toInfo.getDistpath() + toInfo.getTempFilename();
                                        String newURL = "/" + toInfo.getHostname() + "/" + toInfo.getDistpath() + toInfo.getFilename();
                                        myWebdavResource.deleteMethod(newURL);
                                        if (myWebdavResource.moveMethod(tmpURL, newURL)) {
                                            // The name is stored only when the server reports the
                                            // move as done.
                                            toInfo.setFilename(targetFilename);
                                        }
                                    }
                                } else if (toInfo.getType() == 3) { //Samba
                                    //rename file
                                    NetworkHeader networkHeader = getNetworkHeader(toInfo.getMacAddress());
                                    // The host comes from the network header, and the stored
                                    // credentials are URL-decoded before login. The rename runs
                                    // only if the temp file exists, and any file already at the
                                    // final name is deleted first.
                                    SmbClient smbClinet = new SmbClient();

                                    String host = networkHeader.get_dist_address();
                                    // The paths are plain concatenations of getPath() and the
                                    // names, so getPath() has to end with a separator for them to
                                    // point into that folder.
                                    String tmpURL = toInfo.getPath() + toInfo.getTempFilename();
                                    String newURL = toInfo.getPath() + toInfo.getFilename();

                                    String account = URLDecoder.decode(toInfo.getAccount(), "UTF-8");
                                    String password = URLDecoder.decode(toInfo.getPassword(), "UTF-8");
                                    smbClinet.login(host, account, password);

                                    SmbFile tmpFile = new SmbFile(tmpURL, smbClinet.getAuthentication());
                                    if (tmpFile.exists()) {
                                        SmbFile newFile = new SmbFile(newURL, smbClinet.getAuthentication());
                                        if (newFile.exists())
                                            newFile.delete(); //delete if exist

                                        tmpFile.renameTo(newFile);
                                        toInfo.setFilename(targetFilename);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // A rename that throws ends the task as FAILED; the source is kept.
                            Message m = new Message();
                            m.what = ID_MSG_EVENT_FAILED;
                            // Type 4 carries the exception text. The break skips the source
                            // deletion and the success callback, and the FAILED handler later
                            // reports the task and removes it.
                            m.obj = new ErrorMsg(ID, 4, e.getMessage());
                            myHandler.sendMessage(m);
                            break;
                        }

                        // The source is deleted only after the rename step. If deletion fails, a
                        // FAILED event of type 5 is posted, but this case still reports success
                        // and removes the task; by the time that FAILED message is handled, the
                        // cache no longer holds the task.
                        if (tInfo != null) {
                            if (tInfo.deleteSource) { //delete source
                                if (!deleteFile(info)) {
                                    Message m = new Message();
                                    m.what = ID_MSG_EVENT_FAILED;
                                    m.obj = new ErrorMsg(tInfo.id, 5); //与刪除來源資料有關係的錯誤
                                    myHandler.sendMessage(m);
                                }
                            }

                            if (mCallbacks != null)
                                mCallbacks.onFileUpDownloadHelperSuccess(ID, tInfo);

                            tInfo.isOnProcess = false;
                        }

                        // Both removals must happen before getTaskInfoByWaitting so that the freed
                        // slot counts when the next START runs isAllowAddTaskToThread.
                        removeTaskInfo(info); //remove from cache
                        removeTask(ID); //remove from task list

                        //if set waiting task to inprocess
                        long waitTaskID = getTaskInfoByWaitting();
                        if (waitTaskID > 0) {
                            Message m = new Message();
                            m.what = ID_MSG_ACTION_START;
                            m.obj = waitTaskID;
                            myHandler.sendMessage(m);
                        }
                    }
                    break;
                }
                // The three terminal events share one path: report, clear isOnProcess, drop the
                // task from both lists, and start the next waiting task.
                case ID_MSG_EVENT_FAILED:
                case ID_MSG_EVENT_CANCEL:
                case ID_MSG_EVENT_PAUSE:
                {
                    if (msg.obj != null) {
                        long ID = 0;
                        ErrorMsg errMsg = null;
                        // FAILED carries an ErrorMsg whose id names the task. PAUSE and CANCEL
                        // carry the bare ID, so errMsg stays null for them.
                        if (msg.what == ID_MSG_EVENT_FAILED) {
                            errMsg = (ErrorMsg) msg.obj;
                            ID = errMsg.id;
                        } else
                            ID = (long) msg.obj;

                        // Events for tasks no longer cached are ignored. This covers tasks
                        // cancelled from the queue, tasks dropped by clear(), and a second
                        // terminal event for a task already finished.
                        MyUpDownloadInfo info = getTaskInfo(ID);
                        if (info == null)
                            break;

                        if (mCallbacks != null) {
                            if (msg.what == ID_MSG_EVENT_CANCEL)
                                mCallbacks.onFileUpDownloadHelperCancel(ID, info.getObject());
                            else if (msg.what == ID_MSG_EVENT_PAUSE)
                                mCallbacks.onFileUpDownloadHelperPause(ID, info.getObject());
                            else
                                mCallbacks.onFileUpDownloadHelperFailed(ID, errMsg, info.getObject());
                        }

                        // The cast relies on object holding the MyTaskInfo given to add(), which
                        // the MyUpDownloadInfo constructor stores.
                        MyTaskInfo tInfo = (MyTaskInfo) info.object;
                        tInfo.isOnProcess = false;

                        // After this the helper no longer knows the task, so a paused task does
                        // not continue by itself. The caller has to add it again, and the transfer
                        // methods then resume from the stored progress or from the bytes already
                        // at the target.
                        removeTaskInfo(info); //remove from cache
                        removeTask(ID); //remove from task list

                        //if set waiting task to inprocess
                        long waitTaskID = getTaskInfoByWaitting();
                        if (waitTaskID > 0) {
                            Message m = new Message();
                            m.what = ID_MSG_ACTION_START;
                            m.obj = waitTaskID;
                            myHandler.sendMessage(m);
                        }
                    }
                    break;
                }
                // The dialog is created on the handler's thread because the worker that found the
                // missing write permission must not touch the UI. msg.obj is the Context the task
                // was added with.
                case ID_MSG_EVENT_SHOW_SAFSETTING:
                {
                    Context context = (Context) msg.obj;

                    Dialog_SAFSetting dialog = new Dialog_SAFSetting(context);
                    dialog.show();
                }
            }
            super.handleMessage(msg);
        }
    };

    public FileUpDownloadHelper() {
        maxTaskCount = DEFAULT_TASK_COUNT;
        maxReadBlock = DEFAULT_READ_BLOCK;
    }

    /**
     * Counts below 1 fall back to 1; the block size keeps its field default.
     */
    public FileUpDownloadHelper(int taskCount)
    {
        if (taskCount < 1)
            maxTaskCount = DEFAULT_TASK_COUNT;
        else
            maxTaskCount = taskCount;

    }

    /**
     * Block sizes below 65535 are raised to 65535, so this constructor can only enlarge blocks.
     * Example: (0, 4096) gives one task at a time and 65535-byte blocks.
     */
    public FileUpDownloadHelper(int taskCount, int readBlock)
    {
        if (taskCount < 1)
            maxTaskCount = DEFAULT_TASK_COUNT;
        else
            maxTaskCount = taskCount;

        if (readBlock < DEFAULT_READ_BLOCK)
            maxReadBlock = DEFAULT_READ_BLOCK;
        else
            maxReadBlock = readBlock;
    }

    /**
     * This is the only constructor that sets mCallbacks. An Activity that does not implement
     * Callbacks makes construction throw ClassCastException.
     */
    public FileUpDownloadHelper(Activity activity)
    {
        maxTaskCount = DEFAULT_TASK_COUNT;
        maxReadBlock = DEFAULT_READ_BLOCK;

        //the activity receives the task callbacks
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }

    /**
     * Locks the helper's monitor, then the list's, the same order the other accessors use. Returns
     * false when no thread with that ID is listed.
     */
    private synchronized boolean removeTask(long TaskID)
    {
        TaskThread runTask = getTask(TaskID);
        if (runTask != null) {
            synchronized (mTaskExeQueue) {
                return mTaskExeQueue.remove(runTask);
            }
        }

        return false;
    }

    /**
     * Linear scan by ID. IDs of 0 or below never match, which lets 0 serve as "no task" throughout
     * the helper.
     */
    private synchronized TaskThread getTask(long id)
    {
        if (id > 0) {
            synchronized (mTaskExeQueue) {
                for (int i = 0; i < mTaskExeQueue.size(); i++) {
                    if (mTaskExeQueue.get(i).getID() == id)
                        return mTaskExeQueue.get(i);
                }
            }
        }

        return null;
    }

    /**
     * Linear scan by ID that returns the first match. If the same ID was added twice, the earlier
     * entry is always the one found.
     */
    private synchronized MyUpDownloadInfo getTaskInfo(long id)
    {
        if (id > 0) {
            synchronized (mTaskInfoQueue) {
                for (int i = 0; i < mTaskInfoQueue.size(); i++) {
                    if (mTaskInfoQueue.get(i).getID() == id)
                        return mTaskInfoQueue.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Returns the first WAIT entry in insertion order, or 0 when there is none; callers test the
     * result with > 0.
     */
    private synchronized long getTaskInfoByWaitting()
    {
        synchronized (mTaskInfoQueue) {
            for (int i=0;i<mTaskInfoQueue.size();i++) {
                if (mTaskInfoQueue.get(i).getState() == MyUpDownloadInfo.STATE_WAIT)
                    return mTaskInfoQueue.get(i).getID();
            }
        }

        return 0;
    }

    /**
     * Returns false when the ID is not cached. The START case relies on this to ignore IDs already
     * removed by a cancel.
     */
    private synchronized boolean setTaskInfoState(long id, int state)
    {
        if (id > 0) {
            synchronized (mTaskInfoQueue) {
                for (int i = 0; i < mTaskInfoQueue.size(); i++) {
                    MyUpDownloadInfo info = mTaskInfoQueue.get(i);
                    if (info.getID() == id) {
                        info.setState(state);
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * The inner class does not override equals, so this removes exactly this record object and
     * returns false if it was already gone.
     */
    private synchronized boolean removeTaskInfo(MyUpDownloadInfo info)
    {
        synchronized (mTaskInfoQueue) {
            return mTaskInfoQueue.remove(info);
        }
    }
    private synchronized void addTaskInfo(MyUpDownloadInfo info)
    {
        synchronized (mTaskInfoQueue) {
            mTaskInfoQueue.add(info);
        }
    }

    /**
     * Passes when any cached task, started or not and not only the one being checked, has action
     * 3, or when fewer threads are listed than maxTaskCount. Example: maxTaskCount 1, one download
     * running, and a queued download and a queued local copy; both queued tasks pass, because the
     * copy's presence alone satisfies the scan.
     */
    private synchronized boolean isAllowAddTaskToThread(long id) {
        if (id > 0) {
            synchronized (mTaskInfoQueue) {
                for (int i = 0; i < mTaskInfoQueue.size(); i++) {
                    if (mTaskInfoQueue.get(i).getAction() == 3) //a queued local copy task always allows a new thread
                        return true;
                }
            }
        }

        //if current run task count < max task, allow add task to thread.
        if (mTaskExeQueue.size() < maxTaskCount)
            return true;
        else
            return false;
    }

    /**
     * Add a new download task
     * @param info My Task information
     * @param context Used to check whether the SAF function is available
     * @param callback Callback function while upload/download process
     * @return Return the download task ID
     */
    public synchronized long add(MyTaskInfo info, Context context, Callbacks callback) {
        // The ID is MyTaskInfo.id, copied by the MyUpDownloadInfo constructor. It stays 0 when
        // info, info.from or info.to is null, and such a task is neither cached nor started, so
        // add returns 0.
        MyUpDownloadInfo taskInfo = new MyUpDownloadInfo(info, context, callback);
        long ID = taskInfo.getID();
        // The entry is cached before START is posted because the START case finds the task only
        // through the cache.
        if (ID > 0) {
            //add to cache
            addTaskInfo(taskInfo);
            //Send START task event
            Message msg = new Message();
            msg.obj = taskInfo.getID();
            msg.what = ID_MSG_ACTION_START;
            // sendMessage returns false when the Looper is exiting. The entry is then taken back
            // out of the cache and 0 is returned, so the caller can tell nothing was queued.
            if (!myHandler.sendMessage(msg)) {
                Log.e(LOG_TAG, "Error sendMessage(ID_MSG_ACTION_START) to Handler !!!");
                removeTaskInfo(taskInfo);//remove from cache
                ID = 0;//reset
            }
        }

        return ID;
    }

    /**
     * Cancel a task
     * @param id Task identifier
     * @return Return true if the cancel request was sent and vice versa
     */
    public synchronized boolean cancel(long id)
    {
        // True only when the ID is cached and the request was queued. The cancel itself happens
        // later on the handler thread, so a task whose SUCCESS is already queued still finishes as
        // a success.
        boolean bRet = false;
        //check task exist
        MyUpDownloadInfo info = getTaskInfo(id);
        if (info != null)
            bRet = true;

        if (bRet) {
            //Send CANCEL event
            Message msg = new Message();
            msg.obj = id;
            msg.what = ID_MSG_ACTION_CANCEL;
            if(!myHandler.sendMessage(msg)) {
                Log.e(LOG_TAG, "Error sendMessage(ID_MSG_ACTION_CANCEL) to Handler !!!");
                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * Pause a task
     * @param id Task identifier
     * @return Return true if the pause request was sent and vice versa
     */
    public synchronized boolean pause(long id)
    {
        // Same contract as cancel. A paused task is reported through onFileUpDownloadHelperPause
        // and then dropped from both lists.
        boolean bRet = false;
        //check task exist
        MyUpDownloadInfo info = getTaskInfo(id);
        if (info != null)
            bRet = true;

        if (bRet) {
            //Send PAUSE event
            Message msg = new Message();
            msg.obj = id;
            msg.what = ID_MSG_ACTION_PAUSE;
            if(!myHandler.sendMessage(msg)) {
                Log.e(LOG_TAG, "Error sendMessage(ID_MSG_ACTION_PAUSE) to Handler !!!");
                bRet = false;
            }
        }

        return bRet;
    }

    /**
     * Cancel all tasks
     */
    public synchronized void clear()
    {
        // Each cached task gets a cancel request. When that request was queued, the task is
        // dropped from both lists at once, without waiting for its thread to stop; a running
        // thread is signalled here, since the request no longer finds it in the list.
        synchronized (mTaskInfoQueue) {
            // i is decremented after each removal so the entry that slides into slot i is not
            // skipped. Because each task leaves the cache here, the queued CANCEL requests and the
            // threads' later CANCEL events find nothing, so clear reports no callbacks.
            for (int i = 0; i < mTaskInfoQueue.size(); i++) {
                MyUpDownloadInfo info = mTaskInfoQueue.get(i);

                long id = info.getID();
                if (cancel(id)) {
                    TaskThread runTask = getTask(id);
                    if (runTask != null)
                        runTask.cancel(); //cancel task
                    //remove from cache
                    removeTaskInfo(info);
                    //remove from task list
                    removeTask(id);
                    i--; //the next entry moved into this index
                }
            }
        }
    }

    /**
     * Get the NetworkHeader class for the corresponding macAddress
     * @param macAddress MAC address of the device
     * @return Successfully find the corresponding MAC address return NetworkHeader Class else return null
     */
    private NetworkHeader getNetworkHeader(String macAddress) {
        // Returns the first device whose MacAddress equals the given one, or null when none
        // matches.
        AppWebdavList apps = AppWebdavList.getInstance();

        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).MacAddress.equals(macAddress)) {
                return apps.get(i);
            }
        }

        return null;
    }

    /**
     * Sends a GET with Range bytes=0- and Basic auth, and reads Content-Length from a 200 or 206
     * answer without reading the body. A 206 for bytes=0- covers the whole file, so either status
     * gives the full size. Any other status, a missing or unparsable header, or any exception
     * yields -1.
     */
    private long getRemoteFileSize(String strURL, String account, String password) {
        try {
            HttpURLConnection myConnection;

            URL myurl = new URL(strURL);
            myConnection = (HttpURLConnection) myurl.openConnection();
            myConnection.setReadTimeout(DEFAULT_HTTP_CONNECTION_TIMEOUT);
            myConnection.setConnectTimeout(DEFAULT_HTTP_CONNECTION_TIMEOUT);
            myConnection.setRequestMethod("GET");
            String userAccount = account + ":" + password;
            // Credentials are joined as account:password and Base64-encoded from the platform's
            // default charset; every caller passes already decoded values.
            myConnection.setRequestProperty("Authorization", "Basic " + Base64.encode(new String(userAccount).getBytes()));
            myConnection.setRequestProperty("Range", "bytes=" + 0 + "-");
            myConnection.setUseCaches(false);

            int statusCode = myConnection.getResponseCode();
            if (statusCode == 200 || statusCode == 206) {
                String lengthOfFile = myConnection.getHeaderField("Content-Length");
                long fileSize = Long.parseLong(lengthOfFile);

                myConnection.disconnect();

                return fileSize;
            }
        } catch (Exception e) {
            //Error
            Log.d(AppGlobalVariable.getInstance().LOG_TAG, "getRemoteFileSize: " + e.getMessage());
        }

        return -1;
    }

    /**
     * Deletes the task's source according to its type and returns whether that worked; any
     * exception yields false. For Samba it returns true once the login succeeded, whether or not
     * the file existed. Callers use the result only to decide whether to post the type 5 failure.
     */
    private boolean deleteFile(MyUpDownloadInfo info) {
        boolean isSuccess = false;
        try {
            MyTaskFileInfo fromInfo = info.getFromInfo();
            if (info == null)
                return isSuccess;

            if (fromInfo == null)
                return isSuccess;

            if (fromInfo.getType() == 1) { //local storage
                String fromFilePath = fromInfo.getPath() + fromInfo.getFilename();
                String deleteFileName = fromInfo.getPath();
                String deleteFileName2 = fromInfo.getFilename();

                // The SAF walk here covers the full file path, so its last segment is the file
                // itself, and that node is the one deleted.
                if (MyFunctions.useDocumentFileAPI(fromFilePath)) {
                    String[] resultArr = MyFunctions.findDocumentUriFromRealPath(info.getContext(), fromFilePath);
                    String rootPath = resultArr[0];
                    String rootUri = resultArr[1];
                    Uri treeUri = null;
                    if (!rootUri.equals(""))
                        treeUri = Uri.parse(rootUri);

                    // Without write permission on the tree, nothing is attempted and false is
                    // returned.
                    if (MyFunctions.hasSDWritePermission(info.getContext(), treeUri)) {
                        DocumentFile documentFile = DocumentFile.fromTreeUri(info.getContext(), treeUri);
                        String relativePath = MyFunctions.deletePathSlash(fromFilePath.replace(rootPath, ""));
                        String[] relativeStringArr = relativePath.split("/", -1);
                        for (int i=0;i<relativeStringArr.length;i++) {
                            if (relativeStringArr[i] != "") {
                                documentFile = documentFile.findFile(relativeStringArr[i]);
                                if (documentFile != null && documentFile.exists()) {
                                    if (i == relativeStringArr.length-1) {
                                        if (documentFile.delete()) {
                                            return true;
                                        }
                                    }
                                }
                                else
                                    break;
                            }
                        }
                    }
                } else {
                    File db = new File(fromFilePath);
                    if (db.delete())
                        return true;
                }
            } else if (fromInfo.getType() == 2) { //WebDAV
                //Delete the source file
                NetworkHeader networkHeader = getNetworkHeader(fromInfo.getMacAddress());

                if (networkHeader != null) {
                    // The base path comes from hostname and distpath through addPathSlash, and the
                    // file name is appended to it for the DELETE.
                    String hostPath = "/" + MyFunctions.addPathSlash(fromInfo.getHostname()) +
                            MyFunctions.addPathSlash(fromInfo.getDistpath());
                    String fromFilePath = hostPath + fromInfo.getFilename();

                    WebdavResource myWebdavResource = MyFunctions.createWebDAVresource(networkHeader,
                                                                                    hostPath,
                                                                                    AppGlobalVariable.getInstance().getDeviceID(),
                                                                                    fromInfo.getAccount(),
                                                                                    fromInfo.getPassword());
                    if (myWebdavResource != null) {
                        if (myWebdavResource.deleteMethod(fromFilePath))
                            return true;
                    }
                }
            } else if (fromInfo.getType() == 3) { //Samba
                //Delete the source file
                NetworkHeader networkHeader = getNetworkHeader(fromInfo.getMacAddress());

                if (networkHeader != null) {
                    SmbClient smbClinet = new SmbClient();

                    String host = networkHeader.get_dist_address();
                    String fromFilePath = MyFunctions.addPathSlash(fromInfo.getPath()) + fromInfo.getFilename();
                    String account = URLDecoder.decode(fromInfo.getAccount(), "UTF-8");
                    String password = URLDecoder.decode(fromInfo.getPassword(), "UTF-8");
                    smbClinet.login(host, account, password);

                    SmbFile fromFile = new SmbFile(fromFilePath, smbClinet.getAuthentication());
                    if (fromFile.exists()) {
                        fromFile.delete();
                    }

                    return true;
                }
            }
        } catch (Exception e) {
            return isSuccess;
        }

        return isSuccess;
    }

    /**
     * Callback functions for file upload and download
     */
    public interface Callbacks {
        /**
         * Process of file upload and download
         * @param id Task identifier
         * @param total Total size of file(Bytes)
         * @param process Current mission progress
         * @param object The object can be used to store any operating information about the user
         */
        void onFileUpDownloadHelperProcess(long id, long total, long process, Object object);
        /**
         * Successfully uploaded and downloaded
         * @param id Task identifier
         * @param taskInfo My Task information
         */
        void onFileUpDownloadHelperSuccess(long id, MyTaskInfo taskInfo);
        /**
         * Failure upload and download
         * @param id Task identifier
         * @param errMsg Error type
         * @param object The object can be used to store any operating information about the user
         */
        void onFileUpDownloadHelperFailed(long id, ErrorMsg errMsg, Object object);
        /**
         * Suspend the upload and download
         * @param id Task identifier
         * @param object The object can be used to store any operating information about the user
         */
        void onFileUpDownloadHelperPause(long id, Object object);
        /**
         * Cancel the upload and download
         * @param id Task identifier
         * @param object The object can be used to store any operating information about the user
         */
        void onFileUpDownloadHelperCancel(long id, Object object);
    }

    /**
     * Payload of FAILED events: the task ID, a numeric type, and exMessage, which only the
     * three-argument constructor sets. Type 1 is raised for missing task data, an unhandled source
     * or target type, a rejected HTTP status, a target longer than its source, a missing upload
     * source or an unreadable size. Type 2 covers upload and cloud-copy failures and a missing
     * thread copy. Type 4 covers download, local-copy and rename exceptions and rejected PUTs.
     * Type 5 is a failed source deletion, and type 6 a read timeout during cloud copy.
     */
    class ErrorMsg {
        int message;
        long id;
        String exMessage;

        public ErrorMsg(long ID, int type) {
            id = ID;
            message = type;
        }

        public ErrorMsg(long ID, int type, String exMsg) {
            id = ID;
            message = type;
            exMessage = exMsg;
        }
    }

    /**
     * Per-task record. The cached original lives in mTaskInfoQueue and each thread works on a
     * shallow clone. state and totalSize belong to each copy, while progress, the action and the
     * source and target entries are read through the MyTaskInfo held in object.
     */
    class MyUpDownloadInfo implements Cloneable {
        /**
         * WAIT marks a cached task that a START may launch, and INPROCESS one that has a thread.
         * NONE is the value from construction until the first START is handled.
         */
        public static final int STATE_NONE = 0;
        public static final int STATE_WAIT = 1;
        public static final int STATE_INPROCESS = 2;

        private long id;
        private int state;
        private long totalSize;
        private Context context; //used for SAF access
        Object object;
        Callbacks callback;

        /**
         * Called by the constructor only after its null checks pass; a rejected record keeps the
         * Java field defaults, which hold the same zero and null values.
         */
        void reset()
        {
            id = 0; //identity only within the class
            state = STATE_NONE;
            totalSize = 0;
            context = null;
            object = null;
            callback = null;
        }

        /**
         * With a null info, from or to, the record keeps id 0, which add() treats as a rejection.
         */
        public MyUpDownloadInfo(MyTaskInfo info, Context ctx, Callbacks cb) {
            if (info == null)
                return;

            if (info.from == null || info.to == null)
                return;

            reset();

            object = info;
            context = ctx;
            callback = cb;

            id = info.id;
        }

        /**
         * Object.clone copies the fields only, so the clone and the cached record share the same
         * MyTaskInfo, Context and Callbacks.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        /**
         * Returns 0 when no MyTaskInfo is attached. run() dispatches only on 1 to 5, so any other
         * value ends the thread without posting an event.
         */
        public int getAction() {
            int ret = 0;
            MyTaskInfo info = (MyTaskInfo) object;
            if (info == null)
                return ret;

            ret = info.action;
            return ret;
        }

        public MyTaskFileInfo getFromInfo() {
            MyTaskFileInfo info = null;
            MyTaskInfo oInfo = (MyTaskInfo) object;
            if (oInfo == null)
                return info;

            if (oInfo.from == null)
                return info;

            info = oInfo.from;
            return info;
        }

        public MyTaskFileInfo getToInfo() {
            MyTaskFileInfo info = null;
            MyTaskInfo oInfo = (MyTaskInfo) object;
            if (oInfo == null)
                return info;

            if (oInfo.to == null)
                return info;

            info = oInfo.to;
            return info;
        }

        public long getID() {
            return id;
        }

        /**
         * Progress is stored on the shared MyTaskInfo, not on this record, so the cached record
         * and every clone see the same value, and a task added again starts from it.
         */
        public void setProgress(long value) {
            MyTaskInfo oInfo = (MyTaskInfo) object;
            if (oInfo != null)
                oInfo.progress = value;
        }

        public long getProgress() {
            long progress = 0;
            MyTaskInfo oInfo = (MyTaskInfo) object;
            if (oInfo == null)
                return progress;

            progress = oInfo.progress;
            return progress;
        }

        public MyTaskInfo getTaskInfo() {
            MyTaskInfo info = null;
            MyTaskInfo oInfo = (MyTaskInfo) object;
            if (oInfo == null)
                return info;

            return oInfo;
        }

        public Context getContext() {
            return context;
        }

        public Object getObject() {
            return object;
        }

        public Callbacks getCallback() {
            return callback;
        }

        public void setState(int value) {
            state = value;
        }

        public int getState() {
            return state;
        }

        public void setTotalSize(long total) {
            totalSize = total;
        }

        public long getTotalSize() {
            return totalSize;
        }
    }

    /**
     * Runs one transfer. The handler thread stops it through pause() or cancel(), which clear
     * running, set abort and interrupt; the transfer loops check running between blocks. When a
     * loop ends early or an exception is caught, abort selects PAUSE or CANCEL instead of FAILED.
     */
    class TaskThread extends Thread {
        private final int ABORT_NONE_FLAG = 0;
        private final int ABORT_CANCEL_FLAG = 1;
        private final int ABORT_PAUSE_FLAG = 2;

        private MyUpDownloadInfo mUpDownloadInfo = null;
        private MyTaskInfo mMyTaskInfo = null;

        private volatile boolean running = false; //whether to keep running or stop
        private volatile int abort = 0; //report the cause of the transaction abort

        private long id =  0;

        /**
         * Runs on the handler thread inside the START case, right after the task was set
         * INPROCESS, so the cache lookup by ID finds the entry to clone.
         */
        public TaskThread(long ID) {
            abort = ABORT_NONE_FLAG;
            running = false;

            id = ID;

            try {
                MyUpDownloadInfo info = getTaskInfo(id);
                if (info != null)
                    mUpDownloadInfo = (MyUpDownloadInfo) info.clone();

                mMyTaskInfo = (MyTaskInfo) mUpDownloadInfo.object;
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                mUpDownloadInfo = null;
            }
        }

        public boolean isRunning() {
            return running;
        }

        public synchronized long getID() {
            return id;
        }

        /**
         * Called on the handler thread. running is cleared so the transfer loop exits at its next
         * check, and interrupt() is sent as well for calls that react to it.
         */
        public synchronized void pause() {
            mMyTaskInfo.isOnProcess = false;
            running = false;
            abort = ABORT_PAUSE_FLAG;
            interrupt();
        }

        /**
         * Same as pause() except that ABORT_CANCEL_FLAG makes the end-of-task checks report CANCEL
         * instead of PAUSE.
         */
        public synchronized void cancel() {
            mMyTaskInfo.isOnProcess = false;
            running = false;
            abort = ABORT_CANCEL_FLAG;
            interrupt();
        }

        /**
         * Stops the loops like pause() and cancel(), but leaves abort at ABORT_NONE_FLAG and sends
         * no interrupt, so a loop stopped this way falls through to the normal-end branch.
         */
        public void destroy() {
            mMyTaskInfo.isOnProcess = false;
            running = false;
        }

        /**
         * running is set only here, when the thread actually starts executing, which is what every
         * transfer loop checks.
         */
        @Override
        public void run() {
            running = true;

            // A thread whose clone could not be made reports FAILED with type 2 and does nothing
            // else.
            if (mUpDownloadInfo == null) {
                Message m = new Message();
                m.what = ID_MSG_EVENT_FAILED;
                m.obj = new ErrorMsg(id, 2);
                myHandler.sendMessage(m);
                return;
            }

            //Differentiate the functions to be performed according to the action
            int action = mUpDownloadInfo.getAction();
            // 1 downloads, 2 uploads, 3 copies locally, 4 asks the WebDAV server to copy or move,
            // and 5 streams between network shares. Any other value returns without posting an
            // event.
            if (action == 1)
                doDownloadTask(mUpDownloadInfo);
            else if(action == 2)
                doUploadTask(mUpDownloadInfo);
            else if(action == 3)
                doLocalCopyTask(mUpDownloadInfo);
            else if(action == 4)
                doCloudLocalCopyTask(mUpDownloadInfo);
            else if(action == 5)
                doCloudCopyTask(mUpDownloadInfo);
        }

        /**
         * Copies a WebDAV, local or Samba source into a local folder, resuming from the length of
         * the file already at the target name. It writes through SAF when useDocumentFileAPI
         * selects it, otherwise through RandomAccessFile. A normal end posts SUCCESS; after a
         * pause or cancel it still posts SUCCESS when the file has reached the total size.
         */
        private void doDownloadTask(MyUpDownloadInfo info)
        {
            if (info == null)
                return;

            try {
                mMyTaskInfo.isOnProcess = true;

                MyTaskFileInfo fromInfo = info.getFromInfo();
                MyTaskFileInfo toInfo = info.getToInfo();

                if (fromInfo == null || toInfo == null) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                String fromURL = MyFunctions.addPathSlash(fromInfo.getPath()) + fromInfo.getFilename(); //完整URL (ex /folder/filename)
                Log.d(AppGlobalVariable.getInstance().LOG_TAG, "doDownloadTask: fromURL = " + fromURL);
                // Source credentials are stored URL-encoded; the decoded values feed Basic auth
                // and the Samba login.
                String account = URLDecoder.decode(fromInfo.getAccount(), "UTF-8");
                String password = URLDecoder.decode(fromInfo.getPassword(), "UTF-8");
                String toPath = toInfo.getPath();
                // Data goes to the temp name when one is set, which leaves the rename to the
                // SUCCESS case of the handler.
                String toFilename = "";
                if (toInfo.getTempFilename().equals(""))
                    toFilename = toInfo.getFilename();
                else
                    toFilename = toInfo.getTempFilename();

                Log.d(AppGlobalVariable.getInstance().LOG_TAG, "doDownloadTask: toPath = " + toPath);

                HttpURLConnection myConnection = null;
                long fileSize = 0;
                InputStream inputStream = null;
                InputStream is = null;
                if (fromInfo.getType() == 2) { //WebDAV
                    File myTargeFile = new File(toPath, toFilename);
                    long iExistentFileSize = myTargeFile.length(); //check has downloaded some data

                    NetworkHeader networkHeader =  getNetworkHeader(fromInfo.getMacAddress());
                    if (networkHeader != null) {
                        // For a device reached through a tunnel, tunnelBuild runs first, and the
                        // URL is rebuilt from the header's base URL plus hostname, distpath and
                        // file name, replacing the path-based fromURL.
                        if (networkHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
                            AppGlobalNatnlInstance.getInstance().tunnelBuild(networkHeader.calleeInfo);
                            String fileURL = networkHeader.get_url() + "/";
                            fileURL += MyFunctions.addPathSlash(fromInfo.getHostname());
                            fileURL = fileURL + MyFunctions.addPathSlash(fromInfo.getDistpath()) + fromInfo.getFilename();
                            fromURL = fileURL;
                        }
                    }

                    // encodePath escapes the path so that names with spaces or non-ASCII
                    // characters form a valid URL.
                    fromURL = URIUtil.encodePath(fromURL); //encoding string
                    // The size comes from a separate bytes=0- request because the real request
                    // below asks only for the part not yet on disk, and its length would be just
                    // the remainder.
                    fileSize = getRemoteFileSize(fromURL, account, password);

                    URL myurl = new URL(fromURL);
                    myConnection = (HttpURLConnection) myurl.openConnection();
                    myConnection.setReadTimeout(DEFAULT_HTTP_CONNECTION_TIMEOUT);
                    myConnection.setConnectTimeout(DEFAULT_HTTP_CONNECTION_TIMEOUT);
                    myConnection.setRequestMethod("GET");
                    String userAccount = account + ":" + password;
                    myConnection.setRequestProperty("Authorization", "Basic " + Base64.encode(new String(userAccount).getBytes()));
                    // Example: with 40,000 bytes already on disk the header is bytes=40000-, and a
                    // 206 answer carries only the rest of the file.
                    myConnection.setRequestProperty("Range", "bytes=" + iExistentFileSize + "-");
                    myConnection.setUseCaches(false);

                    int statusCode = myConnection.getResponseCode();
                    if (statusCode == 200 || statusCode == 206) {
                        // A 200 answer ignores the Range and sends the file from byte 0.
                        if (statusCode == 200)
                            myTargeFile.delete();
                        inputStream = myConnection.getInputStream();
                    } else {
                        Message m = new Message();
                        m.what = ID_MSG_EVENT_FAILED;
                        m.obj = new ErrorMsg(id, 1);
                        myHandler.sendMessage(m);
                        return;
                    }
                } else if (fromInfo.getType() == 1) { //local storage
                    // A local source is opened read-only and read from byte 0. The resume offset
                    // is skipped later, once the existing target length is known.
                    File myTargeFile = new File(fromURL);
                    RandomAccessFile oSavedFile = new RandomAccessFile(myTargeFile, "r");

                    fileSize = myTargeFile.length();

                    is = new FileInputStream(oSavedFile.getFD());
                    inputStream = new BufferedInputStream(is);
                    inputStream.skip(0);
                } else if (fromInfo.getType() == 3) { //Samba
                    //get remote file information
                    URI myUri = new URI(fromURL);
                    // Login uses the host parsed from the smb URL itself, while the rename and
                    // delete paths take it from the network header.
                    SmbClient smbClinet = new SmbClient();
                    smbClinet.login(myUri.getHost(), account, password);

                    SmbFile fromFile = new SmbFile(fromURL, smbClinet.getAuthentication());
                    fileSize = fromFile.getContentLength();

                    // A Samba source is opened at its start; a resume skips the bytes already there.
                    inputStream = new BufferedInputStream(new SmbFileInputStream(fromFile));
                } else {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                // The end check compares the target length with this thread copy's totalSize.
                info.setTotalSize(fileSize);

                // SAF target. The task needs write permission on the folder's tree URI; without
                // it, PAUSE is posted and then the settings dialog is requested, in that order,
                // and nothing is written.
                if (MyFunctions.useDocumentFileAPI(toPath) && info.context != null) {
                    String[] resultArr = MyFunctions.findDocumentUriFromRealPath(info.context, toPath);
                    String rootPath = resultArr[0];
                    String rootUri = resultArr[1];

                    Uri treeUri = null;
                    if (!rootUri.equals(""))
                        treeUri = Uri.parse(rootUri);

                    if (!MyFunctions.hasSDWritePermission(info.context, treeUri)) { //no permission: pause the task and show the settings dialog
                        Message m2 = new Message();
                        m2.obj = id;
                        m2.what = ID_MSG_EVENT_PAUSE;
                        myHandler.sendMessage(m2);

                        //跳出設定視窗
                        Message m3 = new Message();
                        m3.what = ID_MSG_EVENT_SHOW_SAFSETTING;
                        m3.obj = info.context;
                        myHandler.sendMessage(m3);

                        return;
                    }

                    // The target file is looked up in the last folder of the relative path and
                    // created there when absent, with an empty MIME type.
                    DocumentFile documentFile = DocumentFile.fromTreeUri(info.context, treeUri);
                    DocumentFile docFile = null;

                    //建立檔案
                    String relativePath = MyFunctions.deletePathSlash(toPath.replace(rootPath, ""));
                    // The walk follows the same rules as the rename in the SUCCESS case: a missing
                    // folder stops it, and the file is handled only at the last segment.
                    if (!relativePath.equals("")) {
                        String[] relativeStringArr = relativePath.split("/", -1);
                        for (int i=0;i<relativeStringArr.length;i++) {
                            if (relativeStringArr[i] != "") {
                                documentFile = documentFile.findFile(relativeStringArr[i]);
                                if (documentFile != null && documentFile.exists()) {
                                    if (i == relativeStringArr.length-1) {
                                        docFile = documentFile.findFile(toFilename);
                                        if (docFile == null) {
                                            docFile = documentFile.createFile("", toFilename);
                                        }
                                    }
                                }
                                else
                                    break;
                            }
                        }
                    } else {
                        docFile = documentFile.findFile(toFilename);
                        if (docFile == null) {
                            docFile = documentFile.createFile("", toFilename);
                        }
                    }

                    // Mode "wa" opens the document for appending, so the bytes already there are
                    // kept and the new ones follow them.
                    OutputStream document = info.context.getContentResolver().openOutputStream(docFile.getUri(), "wa");

                    // Set resume point: appended after the bytes already there; a WebDAV body
                    // already starts there (Range), a local or Samba source is skipped to it.
                    long iExistentFileSize = new File(toPath, toFilename).length();
                    info.setProgress(iExistentFileSize);
                    inputStream.skip(fromInfo.getType() == 2 ? 0 : iExistentFileSize);

                    byte[] buffer = new byte[maxReadBlock];
                    int readSize;
                    // The read happens before the running check, so after a stop one block may be
                    // read and then dropped unwritten. Each written block is followed by a PROCESS
                    // event carrying a clone of the record.
                    while ((readSize = inputStream.read(buffer)) != -1 && running) {
                        document.write(buffer, 0, readSize);

                        try {
                            info.setProgress(info.getProgress() + readSize);
                            Message m = new Message();
                            m.obj = info.clone();
                            m.what = ID_MSG_EVENT_PROCESS;
                            myHandler.sendMessage(m);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (myConnection != null)
                        myConnection.disconnect();

                    inputStream.close();
                    document.close();
                } else {
                    File myTargeFile = new File(toPath, toFilename);

                    // Check that has downloaded some data
                    long iExistentFileSize = myTargeFile.length();

                    // A target already longer than the source cannot be resumed and fails with
                    // type 1, for example a source of 100 bytes and a target of 120.
                    if(iExistentFileSize > fileSize) {
                        Message m = new Message();
                        m.what = ID_MSG_EVENT_FAILED;
                        m.obj = new ErrorMsg(id, 1);
                        myHandler.sendMessage(m);
                        return;
                    }

                    // Set resume point
                    info.setProgress(iExistentFileSize);

                    // For WebDAV the Range header already started the body at iExistentFileSize,
                    // so only a local or Samba source is skipped here.
                    inputStream.skip(fromInfo.getType() == 2 ? 0 : iExistentFileSize);
                    // Mode "rwd" writes file content to the device synchronously, so whatever was
                    // written stays on disk as the next resume point.
                    RandomAccessFile olfile = new RandomAccessFile(myTargeFile, "rwd");
                    olfile.seek(iExistentFileSize);

                    byte[] buffer = new byte[maxReadBlock];
                    int readSize;
                    while ((readSize = inputStream.read(buffer)) != -1 && running) {
                        olfile.write(buffer, 0, readSize);

                        try {
                            info.setProgress(info.getProgress() + readSize);
                            Message m = new Message();
                            m.obj = info.clone();
                            m.what = ID_MSG_EVENT_PROCESS;
                            myHandler.sendMessage(m);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                    if (myConnection != null)
                        myConnection.disconnect();

                    inputStream.close();
                    olfile.close();
                }

                // A stop can land after the last block, so after a pause or cancel the target
                // length is compared with totalSize and SUCCESS wins on a match. Example: total
                // 500, file 500 after a pause gives SUCCESS; file 320 gives PAUSE.
                Message m = new Message();
                m.obj = id;
                if (abort != ABORT_NONE_FLAG) {
                    //If abormal termination check the download results
                    File myTargeFile = new File(toPath, toFilename);
                    long iExistentFileSize = myTargeFile.length(); //check has downloaded some data
                    if (iExistentFileSize == info.getTotalSize()) //download is success
                        m.what = ID_MSG_EVENT_SUCCESS;
                    else
                        m.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:ID_MSG_EVENT_CANCEL;
                } else { //Normal end
                    m.what = ID_MSG_EVENT_SUCCESS;
                }

                myHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception raised after a stop, for example by the interrupt, is reported as
                // the requested PAUSE or CANCEL instead of FAILED.
                int msgCode = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG)?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED;
                Log.d(AppGlobalVariable.getInstance().LOG_TAG, "doDownloadTask: exception = " + e.getMessage());

                Message m = new Message();
                m.what = msgCode;
                if (m.what == ID_MSG_EVENT_FAILED)
                    m.obj = new ErrorMsg(id, 4, e.getMessage());
                else
                    m.obj = id;
                myHandler.sendMessage(m);
            }
        }

        /**
         * Sends a local file to a WebDAV or Samba target, writing under the temp name if one is
         * set. WebDAV resumes from the shared progress value with ranged PUTs; Samba resumes from
         * the current remote length and appends. A target of any other type ends the method
         * without an event.
         */
        private void doUploadTask(MyUpDownloadInfo info)
        {
            try {
                mMyTaskInfo.isOnProcess = true;

                MyTaskFileInfo fromInfo = info.getFromInfo();
                MyTaskFileInfo toInfo = info.getToInfo();

                if (fromInfo == null || toInfo == null) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                String fromURL = MyFunctions.addPathSlash(fromInfo.getPath()) + fromInfo.getFilename(); //完整URL (ex /folder/filename)
                Log.d(AppGlobalVariable.getInstance().LOG_TAG, "doUploadTask: fromURL = " + fromURL);

                String toFilename = "";
                if (toInfo.getTempFilename().equals(""))
                    toFilename = toInfo.getFilename();
                else
                    toFilename = toInfo.getTempFilename();

                String toURL = MyFunctions.addPathSlash(toInfo.getPath()) + toFilename; //完整URL (ex /folder/filename)
                String toHostPath = "/" + toInfo.getHostname() + toInfo.getDistpath();
                // The WebDAV branch uses the credentials as stored; only the Samba branch decodes
                // them.
                String account = toInfo.getAccount();
                String password = toInfo.getPassword();

                Log.d(AppGlobalVariable.getInstance().LOG_TAG, "doUploadTask: toURL = " + toURL);

                long localFileSize;

                File myTargeFile = new File(fromURL);
                // A missing source file fails with type 1 before any connection is made.
                if (!myTargeFile.exists()) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                localFileSize = myTargeFile.length();

                if (toInfo.getType() == 2) { //WebDAV
                    NetworkHeader networkHeader =  getNetworkHeader(toInfo.getMacAddress());
                    if (networkHeader != null) {
                        if (networkHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
                            AppGlobalNatnlInstance.getInstance().tunnelBuild(networkHeader.calleeInfo);
                            String fileURL = networkHeader.get_url() + "/";
                            fileURL += MyFunctions.addPathSlash(toInfo.getHostname());
                            fileURL = fileURL + MyFunctions.addPathSlash(toInfo.getDistpath()) + toFilename;
                            toURL = fileURL;
                        }
                    }

                    info.setTotalSize(localFileSize);

                    WebdavResource myWebdavResource = MyFunctions.createWebDAVresource(networkHeader,
                            "/" + toInfo.getHostname() + "/" + toInfo.getDistpath(),
                            AppGlobalVariable.getInstance().getDeviceID(),
                            toInfo.getAccount(), toInfo.getPassword());

                    //upload data
                    if (myTargeFile.isFile()) {
                        RandomAccessFile myFile = new RandomAccessFile(myTargeFile, "r");

                        // The resume offset is the progress stored on the shared MyTaskInfo, with
                        // -1 read as 0. The local file is positioned there, and each PUT states
                        // its start offset and the full file length.
                        long iExistedDataLength = info.getProgress();
                        if (iExistedDataLength == -1)
                            iExistedDataLength = 0;

                        long iAllUploadDataLength = localFileSize - iExistedDataLength;
                        long iSuccessUploadDataLength = iExistedDataLength;
                        myFile.seek(iExistedDataLength);
                        // Example: 150,000 bytes left with 65535-byte blocks gives PUTs of 65535,
                        // 65535 and 18930 bytes at offsets 0, 65535 and 131070.
                        while (iAllUploadDataLength > 0 && running) {
                            //upload in blocks of at most maxReadBlock bytes
                            int iUpPerDataLength = (iAllUploadDataLength > maxReadBlock) ? maxReadBlock : (int) iAllUploadDataLength;
                            byte[] buffer = new byte[iUpPerDataLength];
                            myFile.readFully(buffer, 0, buffer.length);

                            // Each call passes the block, iSuccessUploadDataLength as its start
                            // offset, the block length, and localFileSize as the total.
                            if (!myWebdavResource.putMethod(toHostPath + toFilename, buffer, iSuccessUploadDataLength, buffer.length, localFileSize)) {
                                myFile.close();
                                myWebdavResource.close();
                                mMyTaskInfo.isOnProcess = false;

                                Message m = new Message();
                                m.what = ID_MSG_EVENT_FAILED;
                                m.obj = new ErrorMsg(id, 4);
                                myHandler.sendMessage(m);
                                break;
                            }

                            // Progress, bytes left and offset all move by the block length.
                            // Because progress sits on the shared MyTaskInfo, a task added again
                            // resumes at this offset.
                            info.setProgress(info.getProgress() + buffer.length);
                            iAllUploadDataLength -= buffer.length;
                            iSuccessUploadDataLength += buffer.length;

                            Message m = new Message();
                            m.obj = info.clone();
                            m.what = ID_MSG_EVENT_PROCESS;
                            myHandler.sendMessage(m);
                        }
                        myFile.close();
                    }
                    myWebdavResource.close();

                    mMyTaskInfo.isOnProcess = false;

                    Message m = new Message();
                    m.obj = id;
                    // After a stop, success is judged by progress having reached the local file
                    // length.
                    if (abort != ABORT_NONE_FLAG) {
                        if (info.getProgress() == myTargeFile.length()) //upload is success
                            m.what = ID_MSG_EVENT_SUCCESS;
                        else
                            m.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:ID_MSG_EVENT_CANCEL;
                    } else { //Normal end
                        m.what = ID_MSG_EVENT_SUCCESS;
                    }

                    myHandler.sendMessage(m);
                } else if (toInfo.getType() == 3) { //Samba
                    account = URLDecoder.decode(account, "UTF-8");
                    password = URLDecoder.decode(password, "UTF-8");
                    URI myUri = new URI(toURL);

                    info.setTotalSize(myTargeFile.length());
                    //upload data
                    if (myTargeFile.isFile()) {
                        RandomAccessFile myFile = new RandomAccessFile(myTargeFile, "r");

                        SmbClient smbClinet = new SmbClient();
                        smbClinet.login(myUri.getHost(), account, password);

                        SmbFile toFile = new SmbFile(toURL, smbClinet.getAuthentication());
                        // The resume point is the remote file's current length: the local file is
                        // positioned there and progress is set to it. Example: a 10 MB local file
                        // with 4 MB already remote leaves 6 MB to append.
                        myFile.seek(toFile.getContentLength());
                        info.setProgress(toFile.getContentLength());
                        long iTargetDataLength = myTargeFile.length() - info.getProgress();

                        SmbFileOutputStream outputStream;
                        // Append mode is used when bytes already exist remotely; with zero
                        // progress the non-append stream is opened.
                        if (info.getProgress() != 0)
                            outputStream = new SmbFileOutputStream(toFile, true);
                        else
                            outputStream = new SmbFileOutputStream(toFile);

                        while (iTargetDataLength > 0 && running) {
                            //upload in blocks of at most maxReadBlock bytes
                            int iDataLength = (iTargetDataLength > maxReadBlock) ? maxReadBlock : (int) iTargetDataLength;
                            byte[] buffer = new byte[iDataLength];

                            // Here PROCESS is posted before the block is read and written, so each
                            // event shows progress before that block, and the value after the
                            // final block is never sent as PROCESS.
                            Message m = new Message();
                            m.what = ID_MSG_EVENT_PROCESS;
                            m.obj = info.clone();
                            myHandler.sendMessage(m);

                            myFile.readFully(buffer);
                            outputStream.write(buffer, 0, buffer.length);
                            info.setProgress(info.getProgress() + buffer.length);
                            iTargetDataLength -= buffer.length;
                        }

                        outputStream.flush();
                        outputStream.close();
                        myFile.close();
                    }

                    Message m = new Message();
                    m.obj = id;

                    if (abort != ABORT_NONE_FLAG) {
                        if (info.getProgress() == myTargeFile.length()) //upload is success
                            m.what = ID_MSG_EVENT_SUCCESS;
                        else
                            m.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:ID_MSG_EVENT_CANCEL;
                    } else { //Normal end
                        m.what = ID_MSG_EVENT_SUCCESS;
                    }

                    myHandler.sendMessage(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Upload exceptions that are not caused by a stop are reported as type 2 with the
                // exception text.
                int msgCode = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG)?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED;
                Log.d(AppGlobalVariable.getInstance().LOG_TAG, "doUploadTask: exception = " + e.getMessage());

                Message m = new Message();
                m.what = msgCode;
                if (m.what == ID_MSG_EVENT_FAILED)
                    m.obj = new ErrorMsg(id, 2, e.getMessage());
                else
                    m.obj = id;
                myHandler.sendMessage(m);
            }
        }

        /**
         * Has the WebDAV server copy the file, or move it when deleteSource is set, so no bytes
         * pass through this device. Both sides must be WebDAV. The source size is read first and
         * compared with the target's size afterwards to confirm the result.
         */
        private void doCloudLocalCopyTask(MyUpDownloadInfo info)
        {
            try {
                mMyTaskInfo.isOnProcess = true;

                MyTaskFileInfo fromInfo = info.getFromInfo();
                MyTaskFileInfo toInfo = info.getToInfo();

                if (fromInfo == null || toInfo == null) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                if (fromInfo.getType() != 2 || toInfo.getType() != 2) { //Only WebDAV cloud files
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                String fromURL = MyFunctions.addPathSlash(fromInfo.getPath()) + fromInfo.getFilename(); //完整URL (ex /folder/filename)
                String toURL = MyFunctions.addPathSlash(toInfo.getPath()) + toInfo.getFilename(); //完整URL (ex /folder/filename)

                // These are the server-side paths given to WebdavResource. fromURL is the full URL
                // that builds the resource and is used for the source size check, while toURL is
                // used only for the target size check.
                String fromHostPath = "/" + MyFunctions.addPathSlash(fromInfo.getHostname()) + MyFunctions.addPathSlash(fromInfo.getDistpath()) + fromInfo.getFilename();
                String toHostPath = "/" + MyFunctions.addPathSlash(toInfo.getHostname()) + MyFunctions.addPathSlash(toInfo.getDistpath()) + toInfo.getFilename();

                // Only the source's credentials are used, for the resource as well as for both
                // size checks: decoded for Basic auth, and as stored for setUserinfo.
                String account = fromInfo.getAccount();
                String password = fromInfo.getPassword();
                String decodedAccount = URLDecoder.decode(account, "UTF-8");
                String decodedPassword = URLDecoder.decode(password, "UTF-8");

                NetworkHeader networkHeader = getNetworkHeader(fromInfo.getMacAddress());
                if (networkHeader != null) {
                    if (networkHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
                        AppGlobalNatnlInstance.getInstance().tunnelBuild(networkHeader.calleeInfo);
                        String fileURL = networkHeader.get_url() + "/";
                        fileURL += MyFunctions.addPathSlash(fromInfo.getHostname());
                        fileURL = fileURL + MyFunctions.addPathSlash(fromInfo.getDistpath()) + fromInfo.getFilename();
                        fromURL = fileURL;
                    }
                }

                fromURL = URIUtil.encodePath(fromURL); //encoding string
                toURL = URIUtil.encodePath(toURL); //encoding string

                // Check whether remote file is exist
                long sourceFileSize = getRemoteFileSize(fromURL, decodedAccount, decodedPassword);
                // -1 covers a status other than 200 or 206, an unreadable length, or an exception,
                // so a missing source ends as FAILED type 1 before anything is copied.
                if (sourceFileSize == -1) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                info.setTotalSize(sourceFileSize);

                URI myUri = new URI(fromURL);
                WebdavResource myWebdavResource = null;
                // The URL scheme selects HttpsURL or HttpURL, and user info is set only for a
                // non-blank account.
                if (fromURL.startsWith("https://")) {
                    HttpsURL myHttpsURL = new HttpsURL(fromURL);

                    if (account.trim().length() > 0) {
                        myHttpsURL.setUserinfo(account, password);
                    }
                    myWebdavResource = new WebdavResource(myHttpsURL, fromHostPath, "");
                } else {
                    HttpURL myHttpsURL = new HttpURL(fromURL);

                    if (account.trim().length() > 0) {
                        myHttpsURL.setUserinfo(account, password);
                    }

                    myWebdavResource = new WebdavResource(myHttpsURL, fromHostPath, "");
                }

                boolean isMove = false;
                // When the server has moved the file, the flag is cleared on the shared MyTaskInfo
                // so that the SUCCESS case does not try to delete a source that is already gone.
                if (info.getTaskInfo().deleteSource) {
                    isMove = myWebdavResource.moveMethod(toHostPath);
                    info.getTaskInfo().deleteSource = false;
                } else
                    isMove = myWebdavResource.copyMethod(toHostPath);

                if (!isMove) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 2);
                    myHandler.sendMessage(m);
                    return;
                }

                myWebdavResource.close();

                //Whether the check is successful
                long targetFileSize = getRemoteFileSize(toURL, decodedAccount, decodedPassword);
                // Success requires the target to report exactly the source's size; -1 or any other
                // length fails with type 2.
                if (targetFileSize == -1 || targetFileSize != sourceFileSize) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 2);
                    myHandler.sendMessage(m);
                    return;
                }

                Message m = new Message();
                m.obj = id;
                m.what = ID_MSG_EVENT_SUCCESS;
                myHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
                // The method has no running checks, so a pause or cancel changes the outcome only
                // if it makes a call throw.
                int msgCode = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG)?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED;

                Message m = new Message();
                m.what = msgCode;
                if (m.what == ID_MSG_EVENT_FAILED)
                    m.obj = new ErrorMsg(id, 2);
                else
                    m.obj = id;
                myHandler.sendMessage(m);
            }
        }

        /** A cloud copy whose target came out short: PAUSE or CANCEL for a stop, else FAILED (type 2). */
        private void sendShortCopyEvent()
        {
            Message m = new Message();
            m.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG)?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED;
            if (m.what == ID_MSG_EVENT_FAILED)
                m.obj = new ErrorMsg(id, 2);
            else
                m.obj = id;
            myHandler.sendMessage(m);
        }

        /**
         * Streams a file from a WebDAV or Samba source through this device to a WebDAV or Samba
         * target, resuming at the shared progress value. Success is confirmed by comparing the
         * target's final size with the source size.
         */
        private void doCloudCopyTask(MyUpDownloadInfo info)
        {
            try {
                mMyTaskInfo.isOnProcess = true;

                MyTaskFileInfo fromInfo = info.getFromInfo();
                MyTaskFileInfo toInfo = info.getToInfo();

                if (fromInfo == null || toInfo == null) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                String fromURL = MyFunctions.addPathSlash(fromInfo.getPath()) + fromInfo.getFilename(); //完整URL (ex /folder/filename)
                String fromHostPath = "/" + MyFunctions.addPathSlash(fromInfo.getHostname()) + MyFunctions.addPathSlash(fromInfo.getDistpath()) + fromInfo.getFilename();
                String fromAccount = fromInfo.getAccount();
                String fromPassword = fromInfo.getPassword();
                fromAccount = URLDecoder.decode(fromAccount, "UTF-8");
                fromPassword = URLDecoder.decode(fromPassword, "UTF-8");

                HttpURLConnection myConnection = null;
                InputStream inputStream = null;
                long fileSize = 0;

                if (fromInfo.getType() == 2) { //WebDAV
                    NetworkHeader networkHeader = getNetworkHeader(fromInfo.getMacAddress());
                    if (networkHeader != null) {
                        if (networkHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
                            AppGlobalNatnlInstance.getInstance().tunnelBuild(networkHeader.calleeInfo);
                            String fileURL = networkHeader.get_url() + "/";
                            fileURL += MyFunctions.addPathSlash(fromInfo.getHostname());
                            fileURL = fileURL + MyFunctions.addPathSlash(fromInfo.getDistpath()) + fromInfo.getFilename();
                            fromURL = fileURL;
                        }
                    }

                    fromURL = URIUtil.encodePath(fromURL); //encoding string
                    URL myurl = new URL(fromURL);
                    myConnection = (HttpURLConnection) myurl.openConnection();
                    myConnection.setReadTimeout(DEFAULT_HTTP_CONNECTION_TIMEOUT);
                    myConnection.setConnectTimeout(DEFAULT_HTTP_CONNECTION_TIMEOUT);
                    myConnection.setRequestMethod("GET");
                    String userAccount = fromAccount + ":" + fromPassword;
                    myConnection.setRequestProperty("Authorization", "Basic " + Base64.encode(new String(userAccount).getBytes()));
                    // The source is requested whole with bytes=0-, and the resume offset is
                    // skipped on the stream below, unlike doDownloadTask, which puts the offset in
                    // the Range header.
                    myConnection.setRequestProperty("Range", "bytes=" + 0 + "-");
                    myConnection.setUseCaches(false);

                    int statusCode = myConnection.getResponseCode();
                    if (statusCode == 200 || statusCode == 206) {
                        String lengthOfFile = myConnection.getHeaderField("Content-Length");
                        fileSize = Long.parseLong(lengthOfFile);
                        if (fileSize == -1) {
                            Message m = new Message();
                            m.what = ID_MSG_EVENT_FAILED;
                            m.obj = new ErrorMsg(id, 1);
                            myHandler.sendMessage(m);
                            return;
                        }

                        info.setTotalSize(fileSize);
                        inputStream = myConnection.getInputStream();
                    } else {
                        Message m = new Message();
                        m.what = ID_MSG_EVENT_FAILED;
                        m.obj = new ErrorMsg(id, 1);
                        myHandler.sendMessage(m);
                        return;
                    }
                } else if (fromInfo.getType() == 3) { //Samba
                    //get remote file information
                    URI myUri = new URI(fromURL);
                    SmbClient smbClinet = new SmbClient();
                    smbClinet.login(myUri.getHost(), fromAccount, fromPassword);

                    SmbFile fromFile = new SmbFile(fromURL, smbClinet.getAuthentication());
                    fileSize = fromFile.getContentLength();
                    if (fileSize == -1) {
                        Message m = new Message();
                        m.what = ID_MSG_EVENT_FAILED;
                        m.obj = new ErrorMsg(id, 1);
                        myHandler.sendMessage(m);
                        return;
                    }

                    info.setTotalSize(fileSize);
                    inputStream = new BufferedInputStream(new SmbFileInputStream(fromFile));
                }

                String toFilename = "";
                if (toInfo.getTempFilename().equals(""))
                    toFilename = toInfo.getFilename();
                else
                    toFilename = toInfo.getTempFilename();

                String toURL = MyFunctions.addPathSlash(toInfo.getPath()) + toFilename; //完整URL (ex /folder/filename)
                String toHostPath = "/" + MyFunctions.addPathSlash(toInfo.getHostname()) + MyFunctions.addPathSlash(toInfo.getDistpath());
                String toAccount = toInfo.getAccount();
                String toPassword = toInfo.getPassword();
                toAccount = URLDecoder.decode(toAccount, "UTF-8");
                toPassword = URLDecoder.decode(toPassword, "UTF-8");

                if (toInfo.getType() == 2) { //WebDAV
                    NetworkHeader networkHeader =  getNetworkHeader(toInfo.getMacAddress());
                    if (networkHeader != null) {
                        if (networkHeader.contactType == NetworkHeader.CONTACT_WITH_TUNNEL) {
                            AppGlobalNatnlInstance.getInstance().tunnelBuild(networkHeader.calleeInfo);
                            String fileURL = networkHeader.get_url() + "/";
                            fileURL += MyFunctions.addPathSlash(toInfo.getHostname());
                            fileURL = fileURL + MyFunctions.addPathSlash(toInfo.getDistpath()) + toFilename;
                            toURL = fileURL;
                        }
                    }

                    // The resource gets the credentials as stored, while the final size check uses
                    // the decoded ones.
                    WebdavResource myWebdavResource = MyFunctions.createWebDAVresource(networkHeader,
                                                                                    "/" + toInfo.getHostname() + "/" + toInfo.getDistpath(),
                                                                                    AppGlobalVariable.getInstance().getDeviceID(),
                                                                                    toInfo.getAccount(), toInfo.getPassword());

                    // Example: progress 200,000 of 500,000 skips 200,000 source bytes, leaves
                    // 300,000 to send, and starts the PUT offsets at 200,000.
                    long iExistedDataLength = info.getProgress();
                    if (iExistedDataLength == -1)
                        iExistedDataLength = 0;

                    long iAllUploadDataLength = fileSize - iExistedDataLength;
                    long iSuccessUploadDataLength = iExistedDataLength;
                    info.setProgress(iExistedDataLength);

                    inputStream.skip(iExistedDataLength);

                    while (iAllUploadDataLength > 0 && running) {
                        //upload in blocks of at most maxReadBlock bytes
                        int iUpPerDataLength = (iAllUploadDataLength > maxReadBlock) ? maxReadBlock : (int) iAllUploadDataLength;
                        byte[] buffer = new byte[iUpPerDataLength];

                        // read can return fewer bytes than the buffer holds, so the PUT length,
                        // progress and offsets all use the returned count, not the buffer size.
                        iUpPerDataLength = inputStream.read(buffer);
                        // -1 means the source ended early. The loop stops and the size check after
                        // it decides the outcome.
                        if (iUpPerDataLength < 0)
                            break;

                        if (!myWebdavResource.putMethod(toHostPath + toFilename, buffer, iSuccessUploadDataLength, iUpPerDataLength, fileSize)) {
                            inputStream.close();
                            myWebdavResource.close();
                            mMyTaskInfo.isOnProcess = false;

                            Message m = new Message();
                            m.what = ID_MSG_EVENT_FAILED;
                            m.obj = new ErrorMsg(id, 4);
                            myHandler.sendMessage(m);
                            break;
                        }

                        info.setProgress(info.getProgress() + iUpPerDataLength);
                        iAllUploadDataLength -= iUpPerDataLength;
                        iSuccessUploadDataLength += iUpPerDataLength;

                        Message m = new Message();
                        m.what = ID_MSG_EVENT_PROCESS;
                        m.obj = info.clone();
                        myHandler.sendMessage(m);
                    }

                    if (myConnection != null)
                        myConnection.disconnect();
                    myWebdavResource.close();

                    //Whether the check is successful
                    toURL = URIUtil.encodePath(toURL);
                    // The check runs however the loop ended, whether by a stop, a short source or
                    // a break. An exact match with fileSize posts SUCCESS; anything else goes
                    // through sendShortCopyEvent.
                    if (getRemoteFileSize(toURL, toAccount, toPassword) == fileSize) {
                        Message m = new Message();
                        m.obj = id;
                        m.what = ID_MSG_EVENT_SUCCESS;
                        myHandler.sendMessage(m);
                    } else
                        sendShortCopyEvent();
                } else if (toInfo.getType() == 3) { //Samba
                    URI myUri = new URI(toURL);
                    long iExistedDataLength = info.getProgress();
                    if (iExistedDataLength == -1)
                        iExistedDataLength = 0;

                    long iAllUploadDataLength = fileSize - iExistedDataLength;
                    info.setProgress(iExistedDataLength);
                    inputStream.skip(iExistedDataLength);

                    SmbClient smbClinet = new SmbClient();
                    smbClinet.login(myUri.getHost(), toAccount, toPassword);

                    SmbFile toFile = new SmbFile(toURL, smbClinet.getAuthentication());

                    SmbFileOutputStream outputStream;
                    // Append mode is used when resuming; with no progress the non-append stream is
                    // opened.
                    if (iExistedDataLength != 0)
                        outputStream = new SmbFileOutputStream(toFile, true);
                    else
                        outputStream = new SmbFileOutputStream(toFile);

                    while (iAllUploadDataLength > 0 && running) {
                        //upload in blocks of at most maxReadBlock bytes
                        int iUpPerDataLength = (iAllUploadDataLength > maxReadBlock) ? maxReadBlock : (int) iAllUploadDataLength;
                        byte[] buffer = new byte[iUpPerDataLength];

                        iUpPerDataLength = inputStream.read(buffer);
                        if (iUpPerDataLength < 0)
                            break;

                        outputStream.write(buffer, 0, iUpPerDataLength);

                        info.setProgress(info.getProgress() + iUpPerDataLength);
                        iAllUploadDataLength -= iUpPerDataLength;

                        Message m = new Message();
                        m.what = ID_MSG_EVENT_PROCESS;
                        m.obj = info.clone();
                        myHandler.sendMessage(m);
                    }

                    // After the stream is closed, the remote length must equal the source size.
                    // Example: 500,000 of 500,000 gives SUCCESS, while 320,000 after a pause gives
                    // PAUSE through sendShortCopyEvent.
                    outputStream.close();

                    //Whether the check is successful
                    if (toFile.getContentLength() == fileSize) {
                        Message m = new Message();
                        m.obj = id;
                        m.what = ID_MSG_EVENT_SUCCESS;
                        myHandler.sendMessage(m);
                    } else
                        sendShortCopyEvent();
                }

                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();

                int msgCode = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG)?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED;

                Message m = new Message();
                m.what = msgCode;
                if (m.what == ID_MSG_EVENT_FAILED) {
                    // The timeout case is recognised only by this exact message text; every other
                    // failure, including timeouts reported with other text, becomes type 2.
                    if ("java.net.SocketTimeoutException: Read timed out".equals(e.getMessage()))
                        m.obj = new ErrorMsg(id, 6); //與超時有關係的錯誤
                    else
                        m.obj = new ErrorMsg(id, 2);
                } else
                    m.obj = id;
                myHandler.sendMessage(m);
            }
        }

        /**
         * Copies a local file into a local folder under the temp name, resuming from the temp
         * file's current length. It uses the same SAF and RandomAccessFile paths and the same end
         * check as doDownloadTask.
         */
        private void doLocalCopyTask(MyUpDownloadInfo info)
        {
            if (info == null)
                return;

            try {
                mMyTaskInfo.isOnProcess = true;

                MyTaskFileInfo fromInfo = info.getFromInfo();
                MyTaskFileInfo toInfo = info.getToInfo();

                if (fromInfo == null || toInfo == null) {
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                String fromURL = MyFunctions.addPathSlash(fromInfo.getPath()) + fromInfo.getFilename(); //完整URL (ex /folder/filename)
                String toPath = toInfo.getPath();
                // Always the temp name, with no fallback to getFilename() as the other transfers
                // have.
                String toFilename = toInfo.getTempFilename();

                if (fromInfo.getType() != 1) { //only local storage
                    Message m = new Message();
                    m.what = ID_MSG_EVENT_FAILED;
                    m.obj = new ErrorMsg(id, 1);
                    myHandler.sendMessage(m);
                    return;
                }

                File myTargeFile = new File(fromURL);
                RandomAccessFile oSavedFile = new RandomAccessFile(myTargeFile, "r");

                // Get from file information. Check file size
                long fileSize = myTargeFile.length();

                FileInputStream is = new FileInputStream(oSavedFile.getFD());
                InputStream inputStream = new BufferedInputStream(is);
                inputStream.skip(0);

                info.setTotalSize(fileSize);

                if (MyFunctions.useDocumentFileAPI(toPath) && info.context != null) {
                    String[] resultArr = MyFunctions.findDocumentUriFromRealPath(info.context, toPath);
                    String rootPath = resultArr[0];
                    String rootUri = resultArr[1];

                    Uri treeUri = null;
                    if (!rootUri.equals(""))
                        treeUri = Uri.parse(rootUri);

                    if (!MyFunctions.hasSDWritePermission(info.context, treeUri)) { //no permission: pause the task and show the settings dialog
                        Message m2 = new Message();
                        m2.obj = id;
                        m2.what = ID_MSG_EVENT_PAUSE;
                        myHandler.sendMessage(m2);

                        //跳出設定視窗
                        Message m3 = new Message();
                        m3.what = ID_MSG_EVENT_SHOW_SAFSETTING;
                        m3.obj = info.context;
                        myHandler.sendMessage(m3);

                        return;
                    }

                    DocumentFile documentFile = DocumentFile.fromTreeUri(info.context, treeUri);
                    DocumentFile docFile = null;

                    //建立檔案
                    String relativePath = MyFunctions.deletePathSlash(toPath.replace(rootPath, ""));
                    if (!relativePath.equals("")) {
                        String[] relativeStringArr = relativePath.split("/", -1);
                        for (int i=0;i<relativeStringArr.length;i++) {
                            if (relativeStringArr[i] != "") {
                                documentFile = documentFile.findFile(relativeStringArr[i]);
                                if (documentFile != null && documentFile.exists()) {
                                    if (i == relativeStringArr.length-1) {
                                        docFile = documentFile.findFile(toFilename);
                                        if (docFile == null) {
                                            docFile = documentFile.createFile("", toFilename);
                                        }
                                    }
                                }
                                else
                                    break;
                            }
                        }
                    } else {
                        docFile = documentFile.findFile(toFilename);
                        if (docFile == null) {
                            docFile = documentFile.createFile("", toFilename);
                        }
                    }

                    // "wa" appends, so the bytes from an earlier run stay and the skipped source
                    // continues after them.
                    OutputStream document = info.context.getContentResolver().openOutputStream(docFile.getUri(), "wa");

                    // Set resume point: the skipped source is appended after the temp file's bytes
                    long toFileSize = new File(toPath, toFilename).length();
                    info.setProgress(toFileSize);
                    inputStream.skip(toFileSize);

                    byte[] buffer = new byte[maxReadBlock];
                    int readSize;
                    while ((readSize = inputStream.read(buffer)) != -1 && running) {
                        document.write(buffer, 0, readSize);

                        try {
                            info.setProgress(info.getProgress() + readSize);
                            Message m = new Message();
                            m.obj = info.clone();
                            m.what = ID_MSG_EVENT_PROCESS;
                            myHandler.sendMessage(m);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                    inputStream.close();
                    document.close();
                } else {
                    File myTargeFile2 = new File(toPath, toFilename);
                    long toFileSize = myTargeFile2.length();
                    // A temp file longer than the source cannot be resumed and fails with type 1.
                    if (toFileSize > fileSize) {
                        Message m = new Message();
                        m.what = ID_MSG_EVENT_FAILED;
                        m.obj = new ErrorMsg(id, 1);
                        myHandler.sendMessage(m);
                        return;
                    }

                    // Set resume point
                    info.setProgress(toFileSize);

                    inputStream.skip(toFileSize);
                    RandomAccessFile olfile = new RandomAccessFile(myTargeFile2, "rwd");
                    olfile.seek(toFileSize);

                    byte[] buffer = new byte[maxReadBlock];
                    int readSize;
                    while ((readSize = inputStream.read(buffer)) != -1 && running) {
                        olfile.write(buffer, 0, readSize);

                        try {
                            info.setProgress(info.getProgress() + readSize);
                            Message m = new Message();
                            m.obj = info.clone();
                            m.what = ID_MSG_EVENT_PROCESS;
                            myHandler.sendMessage(m);
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }
                    }

                    inputStream.close();
                    olfile.close();
                }

                Message m = new Message();
                m.obj = id;
                // As in doDownloadTask, a stop that came after the last block still ends as
                // SUCCESS when the temp file length equals totalSize.
                if (abort != ABORT_NONE_FLAG) {
                    //If abormal termination check the copy results
                    File myTargeFile3 = new File(toPath, toFilename);
                    long iExistentFileSize = myTargeFile3.length(); //check has copied some data
                    if (iExistentFileSize == info.getTotalSize()) //copy is success
                        m.what = ID_MSG_EVENT_SUCCESS;
                    else
                        m.what = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:ID_MSG_EVENT_CANCEL;
                } else { //Normal end
                    m.what = ID_MSG_EVENT_SUCCESS;
                }

                myHandler.sendMessage(m);
            } catch (Exception e) {
                e.printStackTrace();
                int msgCode = (abort==ABORT_PAUSE_FLAG)?ID_MSG_EVENT_PAUSE:(abort==ABORT_CANCEL_FLAG)?ID_MSG_EVENT_CANCEL:ID_MSG_EVENT_FAILED;
                Message m = new Message();
                m.what = msgCode;
                if (m.what == ID_MSG_EVENT_FAILED)
                    m.obj = new ErrorMsg(id, 4, e.getMessage());
                else
                    m.obj = id;
                myHandler.sendMessage(m);
            }
        }

    }
}
