/*
 * Shows the app's transfer tasks (downloads, uploads, copies and moves) as rows in a list, and
 * lets the user pause, resume, delete, sort and open them. Each row wraps a MyTaskInfo taken from
 * the shared AppTaskList singleton. Status codes drive everything: 1 running, 2 paused, 3
 * completed, 4 failed. Progress, success and failure reports come in through updateProgress,
 * Success and Fail, which edit the row and its MyTaskInfo in place. Redraws go through one Handler
 * message that refreshes the empty-list view and the adapter, so all list changes funnel through
 * the same redraw path.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.valvibex.aicloud.media.Activity_MediaPlayer;
import com.valvibex.aicloud.media.CombineMedia;
import com.valvibex.aicloud.media.MediaInfo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Acts as the list's click listener and as the adapter's data-change listener, so the empty-view
 * state is refreshed whenever the adapter reports a change.
 */
public class Fragment_Task extends Fragment implements AdapterView.OnItemClickListener, ListAdapter_Task.OnNotifyDataSetChangedListener{

    private final String TAG = "TaskFragment";
    /**
     * Shared task store: rows are built from it on creation, and Pause, Restart and Delete forward
     * their changes to it so the rows and the store stay in step.
     */
    private AppTaskList  mAppUpDownloadList = AppTaskList.getInstance();
    /**
     * Set in onAttach and cleared in onDetach, so the FAQ button does nothing while the fragment
     * is detached.
     */
    private Activity    mActivity = null;



    private View        mView = null;
    private ListAdapter_Task mListAdapter = null;
    private ListView    mListView = null;

    private ImageButton download_sort = null;
    public  static ImageButton download_back;


    /**
     * Time of the last redraw let through by NotifyDataSetChanged; zero means none has been sent
     * yet.
     */
    private long        firstTime = 0;
    /**
     * Id passed to NotifyDataSetChanged by progress updates; any other id is ignored there.
     */
    public  static  int ID_Download_Processing = 1;

    private RelativeLayout    noItemLayout = null;
    private Button mButtonFAQ     = null;


    /**
     * The host activity must implement this; onAttach rejects any activity that does not.
     */
    public interface Callbacks {
        public void OnFragmentTaskItemClick(int itemId,View Cview,Object obj);
        public void OnFragmentTaskItemInit(boolean isRemain);
        public void onFileItemSelected(int mediaType);
    }

    private Callbacks mCallbacks;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created and filled here, before any view exists, so onCreateView can size
        // the empty view from its count straight away.
        mListAdapter = new ListAdapter_Task(getActivity());
        initTaskInfo(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        // A failed cast is rethrown with a plain message, so attaching to a host without Callbacks
        // fails at once and not on a later click.
        try {
            mCallbacks = (Callbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement Callbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Both are dropped so nothing keeps the old activity alive once the fragment is detached.
        mActivity = null;
        mCallbacks = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        mView = inflater.inflate(R.layout.fragment_task, container, false);
        noItemLayout = (RelativeLayout) mView.findViewById(R.id.download_noItemView);
        mButtonFAQ = (Button) mView.findViewById(R.id.download_faq);

        mListView = (ListView) mView.findViewById(R.id.listView);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setDivider(null);
        mListView.setFastScrollEnabled(true);
        // A transparent selector hides the default highlight when a row is pressed.
        mListView.setSelector(getResources().getDrawable(R.color.full_transparent));

        mButtonFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mActivity != null) {
                    // Clears the combined media for type 4 first, so the player opens only the FAQ
                    // page given in the bundle below.
                    CombineMedia.getInstance().set(4, null);
                    Bundle bundle = new Bundle();
                    Intent intent = new Intent(mActivity, Activity_MediaPlayer.class);

                    bundle.putSerializable("MediaType", 4);
                    // The FAQ address can be overridden through the system property; otherwise the
                    // built-in default is used.
                    bundle.putString("URL", System.getProperty("aicloud.faq.url", "https://www.vendor.example/search/results.aspx?SearchKey=aicloud&SearchType=FAQ&IsSupport=True&TopicFilter=&CateFilter=&Sort=2"));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 0);
                }
            }
        });


        mListAdapter.SetOnActionClick(new ListAdapter_Task.OnActionClick() {
            @Override
            public void OnAction(int itemId, View Cview,Object obj) {
                // Completed rows (status 3) match neither branch below, so their action button
                // does nothing.
                final MyTaskInfo info = (MyTaskInfo) obj;
                if(info == null) return;

                // 1 = running, 2 = paused, 4 = failed
                if(info.statusBits == 1){
                    Pause(info);
                }
                else if(info.statusBits == 2 || info.statusBits == 4){
                    Restart(info);
                }
            }
        });

        mListAdapter.SetOnDelete(new ListAdapter_Task.OnDeleteClick() {
            @Override
            public void OnDelete(int position, LinearLayout layout, View Cview,Object obj) {
                // The dialog keeps this captured task so the OK button deletes the row that was
                // tapped, even if the list changes while the dialog is open.
                final MyTaskInfo info = (MyTaskInfo) obj;
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.lang_download_dlgDeleteTitle));
                builder.setMessage(getString(R.string.lang_download_dlgDeletetxt1));

                // This choice replaces the message set above: completed tasks get the first text
                // and all others the second.
                if(info.statusBits != 3) {
                    builder.setMessage(getString(R.string.lang_download_dlgDeletetxt2));
                }
                else{
                    builder.setMessage(getString(R.string.lang_download_dlgDeletetxt1));
                }

                builder.setNegativeButton(getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Delete(info);
                    }

                });
                builder.show();
            }
        });


        // Picks the list or the empty view from the count loaded in onCreate; later changes are
        // handled by refreshFAQLayout.
        mListView.setVisibility(mListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        noItemLayout.setVisibility(mListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        refreshUI();

        return mView;
    }

    /**
     * Sets the host toolbar for this screen: only the option button and the title are shown. It
     * does nothing when the fragment is not attached.
     */
    private void refreshUI(){
        Activity_Main activity = (Activity_Main) getActivity();
        if(activity != null){
            activity.setDisplayShowHomeEnabled(true);
            activity.showUploadButton(false);
            activity.showOptionButton(true);
            activity.showAddRouterButton(false);
            activity.showAddWolButton(false);
            activity.showFilterBar(false);
            activity.showSelectAllButton(false);
            activity.setDisplayTitle(activity.getString(R.string.lang_download_title));

        }
    }


    /**
     * Can run before onCreateView or after the view is gone, hence the null checks on each view.
     */
    private void refreshFAQLayout(){
        if(mListAdapter == null) return;

        if(mListView != null)
            mListView.setVisibility(mListAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
        if(noItemLayout != null)
            noItemLayout.setVisibility(mListAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Only the true branch does anything; onCreate passes true, so every task in the shared list
     * becomes a row at its own index.
     */
    private void initTaskInfo(boolean isDebug){
        if(isDebug) {
            for(int i= 0 ; i < mAppUpDownloadList.size() ; i++) {
                insert_tasklist(mAppUpDownloadList.get(i),i);
            }

            myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
        }
    }

    /**
     * The only message the Handler handles; it refreshes the empty view and then redraws the
     * adapter.
     */
    private final int ID_MSG_NOTIFY_DATACHANGED                  = 1;
    /**
     * Created when the fragment is constructed, so messages are handled on that thread's looper
     * and callers on other threads hand their redraws to it.
     */
    Handler myHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case ID_MSG_NOTIFY_DATACHANGED:
                    refreshFAQLayout();
                    mListAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Turns one MyTaskInfo into a row's display fields and inserts it at pos. SortBy also calls
     * it, so rows are rebuilt from the task object and not from earlier edits to the row.
     */
    public void insert_tasklist(MyTaskInfo MyInfo , int pos){
        int context_image = 0;
        String context = MyInfo.context;

        int type = MyInfo.tasktype;

        // The icon follows the task type; types 2 and 5 share the upload icon, and any other type
        // leaves the icon id at 0.
        if(type == 1){
            context_image = R.drawable.ic_tasktype_download;
        }else if(type == 2){
            context_image = R.drawable.ic_tasktype_upload;
        }else if (type == 3){
            context_image = R.drawable.ic_copy;
        }else if (type == 4){
            context_image = R.drawable.ic_cut;
        }else if (type == 5){
            context_image = R.drawable.ic_tasktype_upload;
        }

        int image = MyInfo.fileImage;
        String fileName = MyInfo.filename;

        // Paused rows show transferred/total size, completed rows show their text plus the time
        // added, and all others keep the task's own text.
        if(MyInfo.statusBits == 2){
            context = MyFunctions.formatFileSize(MyInfo.progress)+"/"+MyFunctions.formatFileSize(MyInfo.size);
        }else if(MyInfo.statusBits == 3){
            context = MyInfo.context + " " + MyInfo.addedtime;
        }


        int progress_visible = View.VISIBLE;
        if(MyInfo.statusBits == 3){
            progress_visible = View.GONE;
        }else{
            progress_visible = View.VISIBLE;
        }

        int progress_value = 0;
        // Percent done: a task at 512 of 2048 bytes gives 100*512/2048 = 25. A size of 0 leaves 0
        // and avoids dividing by zero.
        if(MyInfo.size != 0){
            progress_value = (int)(100*MyInfo.progress / MyInfo.size) ;
        }else{
            progress_value = 0;
        }

        // Running rows offer pause, paused and failed rows offer continue, and completed rows get
        // the delete image; their action button is hidden just below.
        int buttonimage = R.drawable.ic_download_pause;
        if(MyInfo.statusBits == 2 || MyInfo.statusBits == 4){
            buttonimage = R.drawable.ic_download_continue;
        } else if (MyInfo.statusBits == 3) {
            buttonimage = R.drawable.ic_download_delete;
        }


        int btnActionVisibility = (MyInfo.statusBits == 3 ? View.GONE : View.VISIBLE);
        mListAdapter.insert_tasklist(pos,context_image,image,fileName,context, progress_visible,
                progress_value, buttonimage,btnActionVisibility, MyInfo);


        // Sent once per insert, so a full rebuild queues one redraw per row.
        myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
    }


    /**
     * Limits progress redraws to about one every 3 seconds. The first call draws at once and
     * stores the time. With that call at t=0, a call at 1200 ms is dropped and one at 3100 ms
     * draws and resets the mark to 3100. A dropped update shows up with the next redraw.
     */
    public void NotifyDataSetChanged(int id) {
        if(id == ID_Download_Processing){
            if(firstTime == 0) {
                myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
                firstTime = System.currentTimeMillis();
            } else {
                long timelong = System.currentTimeMillis();
                if((timelong - firstTime)>=3000){
                    myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
                    firstTime = timelong;
                }
            }
        }
    }



    /**
     * Updates only the first row whose task id matches and that is neither completed nor failed. A
     * total of 0 or less is skipped to avoid dividing by zero. 300 of 1200 bytes gives 25 and the
     * text "300 B/1.2 KB"-style sizes. Only the row changes here, not the task's own progress.
     */
    public void updateProgress(long id, long totalSize, long downloadedSize, Object action) {
        for(int i = 0 ; i < mListAdapter.lenght() ; i++){
            final MyTaskInfo info = (MyTaskInfo) mListAdapter.getItem(i).object;
            if( info.id == id &&
                info.statusBits != 3 &&
                info.statusBits != 4 &&
                totalSize > 0){

                int value = (int)(100*downloadedSize/totalSize);
                mListAdapter.getItem(i).progress_value = value;
                mListAdapter.getItem(i).context = MyFunctions.formatFileSize(downloadedSize)+"/"+MyFunctions.formatFileSize(totalSize);

                NotifyDataSetChanged(ID_Download_Processing);
                break;
            }
        }
    }




   /****************************************************/
   //Action (Pause - Continue - Restart - Delete -)
   /***************************************************/
    public void Restart(MyTaskInfo info){
        // Completed tasks cannot restart. For others, the row's task is set to running and its
        // text shows "Loading..." with the size until the next progress report replaces it.
        if(info.statusBits == 3) return;
        for(int i = 0 ; i < mListAdapter.lenght() ; i++){
            final TaskListItem item = mListAdapter.getItem(i);
            if(item == null) continue;
            final MyTaskInfo obj = (MyTaskInfo) item.object;
            if( info.id == obj.id){
                obj.statusBits = 1;
                item.buttonimage = R.drawable.ic_download_pause;
                item.context = "Loading... /" + MyFunctions.formatFileSize(info.size);

                // The row and its task are updated before the store is told to restart, so the
                // running state is already shown when the restart call happens.
                mAppUpDownloadList.restart(obj);
                myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
                break;
            }
        }
    }

    public void Pause(MyTaskInfo info){
        // Completed tasks are ignored; the paused row keeps its progress bar and switches its
        // button to continue.
        if(info.statusBits == 3) return;
        for(int i = 0 ; i < mListAdapter.lenght() ; i++){
            final TaskListItem item = mListAdapter.getItem(i);
            if(item == null) continue;
            final MyTaskInfo obj = (MyTaskInfo) item.object;

            if( info.id == obj.id){
                // Copies the caller's progress onto the row's task before pausing, so the store
                // receives the latest position.
                obj.progress = info.progress;
                obj.statusBits = 2;
                item.buttonimage = R.drawable.ic_download_continue;

                mAppUpDownloadList.pause(obj);
                myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
                break;
            }
        }
    }

    /**
     * Marks the matching task failed (status 4), so updateProgress skips it from now on and the
     * action button offers continue, which leads to Restart.
     */
    public void Fail(long id,String context){
        for(int i = 0 ; i < mListAdapter.lenght() ; i++){
            final TaskListItem item = mListAdapter.getItem(i);
            if(item == null) continue;
            final MyTaskInfo obj = (MyTaskInfo) item.object;
            if( obj.id == id){
                obj.context = context;
                obj.statusBits = 4;

                item.context = context;
                item.buttonimage = R.drawable.ic_download_continue;

                myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
                break;
            }
        }
    }

    /**
     * removeAll and removeAllCompleted call this from their loops, which run on the UI thread
     * that also draws the list. It removes the row and the task in the shared list, then
     * re-checks the no-item view.
     */
    public synchronized void Delete(MyTaskInfo info){
        // Matching is by id and stops at the first hit. The row leaves the adapter before the task
        // leaves the store.
        for(int i = 0 ; i < mListAdapter.lenght() ; i++){
            final TaskListItem item = mListAdapter.getItem(i);
            if(item == null) continue;
            final MyTaskInfo obj = (MyTaskInfo) item.object;
            if(info.id == obj.id){
                mListAdapter.remove(i);
                mAppUpDownloadList.remove(obj);
                //Add for no item view.
                myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
                // Exits at once because the removal shifts later rows down and would throw off the
                // index.
                break;
            }
        }

        //Add for no item view.
        myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);

        // Runs whether or not a row matched, so the host recounts unfinished tasks after every
        // call.
        Activity_Main activity = (Activity_Main) getActivity();
        if(activity != null) {
            activity.CheckNumberUnComplete();
        }
    }

    /**
     * Marks the matching task completed. Its row hides the progress bar and action button, takes
     * the final filename and shows size plus the time added. From then on, taps open the file.
     */
    public void Success(long id , String value , String filename, Object action){
        for(int i = 0 ; i < mListAdapter.lenght() ; i++){
            final TaskListItem item = mListAdapter.getItem(i);
            if(item == null) continue;
            final MyTaskInfo obj = (MyTaskInfo) mListAdapter.getItem(i).object;
            if(obj.id == id){
                obj.statusBits = 3;

                item.progress_visible = View.GONE;
                item.filename = filename;
                item.context = MyFunctions.formatFileSize(obj.size) +" " + obj.addedtime;
                item.buttonimage = R.drawable.ic_download_delete;
                item.btnActionVisible = View.GONE;

                myHandle.sendEmptyMessage(ID_MSG_NOTIFY_DATACHANGED);
                break;
            }
        }
    }



    /**
     * Newest first: parses each added time with the millisecond pattern and returns -1 when the
     * first is later. It never returns 0, so equal times keep no fixed order.
     */
    Comparator<MyTaskInfo> ComparatorTimeDown = new Comparator<MyTaskInfo>() {
        @Override
        public int compare(MyTaskInfo info1, MyTaskInfo info2) {
            // – 1 = 小於
            // 0 = 等於
            // 1 = 大於
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            Date time1 = null;
            Date time2 = null;
            try {
                time1 = sdf.parse(info1.addedtime);
                time2 = sdf.parse(info2.addedtime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(time1.getTime() > time2.getTime())
                return -1;
            else
                return 1;
        }
    };

    /**
     * Largest first: returns 1 when the first size is smaller, so 5 MB sorts ahead of 2 MB, and
     * equal sizes compare as 0.
     */
    Comparator<MyTaskInfo> ComparatorSizeDown = new Comparator<MyTaskInfo>() {
        @Override
        public int compare(MyTaskInfo o1, MyTaskInfo o2) {
            // – 1 = 小於
            // 0 = 等於
            // 1 = 大於
           if(o1.size < o2.size)
               return 1;
            else if (o1.size == o2.size)
               return 0;
            else
               return -1;
        }
    };

    /**
     * Each branch copies the row tasks out, clears the adapter and reinserts them through
     * insert_tasklist, so row text is rebuilt from each task's fields. An unknown type leaves the
     * list as it is.
     */
    public void SortBy(String type) {
        String SortBy = type;
        if (SortBy.equals("time")) {
            ArrayList<MyTaskInfo> tmp = new ArrayList<MyTaskInfo>();
            for(int i = 0 ; i < mListAdapter.lenght() ; i++){
                final MyTaskInfo obj = (MyTaskInfo) mListAdapter.getItem(i).object;
                tmp.add(obj);
            }

            // Collections.sort is stable, so tasks that compare equal keep their current order.
            Collections.sort(tmp,ComparatorTimeDown);

            mListAdapter.clear();
            for(int i = 0 ; i < tmp.size() ; i++){
                insert_tasklist(tmp.get(i),i);
            }

            mListAdapter.notifyDataSetChanged();
        }else if (SortBy.equals("size")) {
            ArrayList<MyTaskInfo> tmp = new ArrayList<MyTaskInfo>();
            for(int i = 0 ; i < mListAdapter.lenght() ; i++){
                final MyTaskInfo obj = (MyTaskInfo) mListAdapter.getItem(i).object;
                tmp.add(obj);
            }

            Collections.sort(tmp,ComparatorSizeDown);

            mListAdapter.clear();
            for(int i = 0 ; i < tmp.size() ; i++){
                insert_tasklist(tmp.get(i),i);
            }

            mListAdapter.notifyDataSetChanged();
        }else if(SortBy.equals("task")){
            // Downloads (type 1) go first, then uploads (type 2), then the other tasks (copy,
            // cut, photo backup), each keeping its current relative order.
            ArrayList<MyTaskInfo> tmp = new ArrayList<MyTaskInfo>();
            for(int i = 0 ; i < mListAdapter.lenght() ; i++){
                final MyTaskInfo obj = (MyTaskInfo) mListAdapter.getItem(i).object;
                tmp.add(obj);
            }

            // Next free insert position, shared by all three passes so the groups follow one
            // another.
            int n = 0;
            mListAdapter.clear();
            for(int i = 0 ; i < tmp.size() ; i++){
                if(tmp.get(i).tasktype == 1) {
                    insert_tasklist(tmp.get(i), n++);
                }
            }

            for(int i = 0 ; i < tmp.size() ; i++){
                if(tmp.get(i).tasktype == 2) {
                    insert_tasklist(tmp.get(i), n++);
                }
            }

            for(int i = 0 ; i < tmp.size() ; i++){
                if(tmp.get(i).tasktype != 1 && tmp.get(i).tasktype != 2) {
                    insert_tasklist(tmp.get(i), n++);
                }
            }

            mListAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The Thread is never started; its run() is handed to runOnUiThread, so on the UI thread it
     * runs at once between showing and dismissing the dialog. Each pass deletes one completed row
     * and rescans from the start, because removal shifts indexes. For rows [done, running, done],
     * pass one removes index 0, pass two finds the former index 2 at index 1, and pass three finds
     * none and stops.
     */
    public void removeAllCompleted() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        Thread pd = new Thread(){
            public void run() {
                while(true) {
                    boolean finded = false;
                    for (int i = 0; i < mListAdapter.lenght(); i++) {
                        final MyTaskInfo info = (MyTaskInfo) mListAdapter.getItem(i).object;
                        if (info != null && info.statusBits == 3) {
                            Delete(info);
                            finded = true;
                            break;
                        }
                    }
                    if(finded == false)
                        break;
                }

                progressDialog.dismiss();
            };
        };

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.lang_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // runOnUiThread runs the body at once when already on the UI thread, and posts it
        // otherwise.
        getActivity().runOnUiThread(pd); //the adapter and the tab icon change only on the UI thread
    }

    /**
     * Calls Restart for every row. Restart skips completed tasks but not running ones, so a
     * running task is also sent to the store's restart.
     */
    public void resumeAll() {
        for (int i = 0; i < mListAdapter.lenght(); i++) {
            final MyTaskInfo info = (MyTaskInfo) mListAdapter.getItem(i).object;
            if (info != null) {
                Restart(info);
            }
        }
    }

    /**
     * Calls Pause for every non-completed row, whether it is running, paused or failed.
     */
    public void pauseAll() {
        for (int i = 0; i < mListAdapter.lenght(); i++) {
            final MyTaskInfo info = (MyTaskInfo) mListAdapter.getItem(i).object;
            if (info != null) {
                Pause(info);
            }
        }
    }

    /**
     * Same rescan-after-delete loop as removeAllCompleted, but with no status check, so it empties
     * the list one row at a time.
     */
    public void removeAll() {
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        Thread pd = new Thread(){
            public void run() {
                while(true) {
                    boolean finded = false;
                    for (int i = 0; i < mListAdapter.lenght(); i++) {
                        final MyTaskInfo info = (MyTaskInfo) mListAdapter.getItem(i).object;
                        if (info != null) {
                            Delete(info);
                            finded = true;
                            break;
                        }
                    }

                    if(finded == false)
                        break;
                }

                progressDialog.dismiss();
            };
        };

        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getString(R.string.lang_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.show();

        getActivity().runOnUiThread(pd); //the adapter and the tab icon change only on the UI thread
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Only completed rows respond. Action 1 opens the destination path and action 2 the source
        // path; any other action does nothing.
        final MyTaskInfo info = (MyTaskInfo) mListAdapter.getItem(pos).object;
        if(info == null) return;
        if(info.statusBits == 3){

            String fullName = "";

            if(info.action == 1) {
                if (info.to != null) {
                    fullName = MyFunctions.addPathSlash(info.to.getPath())
                            + info.to.getFilename();
                }
            }else if (info.action == 2){
                if (info.from != null) {
                    fullName = MyFunctions.addPathSlash(info.from.getPath())
                            + info.from.getFilename();
                }
            }else{
                return;
            }

            File file = new File(fullName);
            // A file that no longer exists on the device is not opened; instead the row text says
            // the local file is missing.
            if (file.exists()) {
                // Images go to the host as a one-item slide list of type 5, and audio as a
                // one-item list of type 2. Anything else is handed to another app.
                if(MyFunctions.isImage(info.filename)){
                    ArrayList<MediaInfo> slideList = new ArrayList<MediaInfo>();
                    MediaInfo slideInfo = new MediaInfo();
                    slideInfo.title = info.filename;
                    slideInfo.local_path =   fullName;
                    slideList.add(slideInfo);

                    CombineMedia.getInstance().set(5, slideList);
                    mCallbacks.onFileItemSelected(5);
                }else if(MyFunctions.isAudio(info.filename)){
                    ArrayList<MediaInfo> mediaList = new ArrayList<MediaInfo>();
                    MediaInfo mediaInfo = new MediaInfo();
                    mediaInfo.title =  info.filename;
                    mediaInfo.local_path =   fullName;
                    mediaList.add(mediaInfo);

                    CombineMedia.getInstance().set(2, mediaList);
                    mCallbacks.onFileItemSelected(2);
                }
                else {
                    openFileWithApps(file);
                }
            } else {
                mListAdapter.getItem(pos).context = getString(R.string.lang_download_LocalMiss);
                mListAdapter.notifyDataSetChanged();
            }

        }
    }

    private void openFileWithApps(File file){
        String file_name = file.getName();

        // Extensions are matched as suffixes of the lowercased file name, so "Report.PDF" maps to
        // application/pdf. The first match in the table wins.
        String[][] MIME_MapTable= {
                // Application
                {".apk", "application/vnd.android.package-archive"},
                // Document
                {".doc", "application/msword"},
                {".docx", "application/msword"},
                {".rtf", "application/rtf"},
                {".txt", "text/plain"},
                // HTML
                {".htm", "text/html"},
                {".html", "text/html"},
                // xls
                {".xlsx", "application/vnd.ms-excel"},
                {".xls", "application/vnd.ms-excel"},
                // ppt
                {".pptx", "application/vnd.ms-powerpoint"},
                {".ppt", "application/vnd.ms-powerpoint"},
                // PDF
                {".pdf", "application/pdf"},
                // tiff
                {".tif", "image/*"},
                {".tiff", "image/*"},
                // Image
                {".png", "image/*"},
                {".jpg", "image/*"},
                {".jpeg", "image/*"},
                {".gif", "image/*"},
                {".bmp", "image/*"},
                //Audio
                {".mp3", "audio/*"},
                {".wav", "audio/*"},
                {".aif", "audio/*"},
                {".m4a", "audio/*"},
                {".m4r", "audio/*"},
                //Video
                {".avi", "video/*"},
                {".m4v", "video/*"},
                {".mov", "video/*"},
                {".mp4", "video/*"},
        };
        String type = "";
        for (int i = 0; i < 28; i++) {
            if (file_name.toLowerCase().endsWith(MIME_MapTable[i][0].toString())) {
                type = MIME_MapTable[i][1].toString();
                break;
            }
        }

        // No match falls back to a generic application type, which lets the system offer any app
        // that claims it.
        if (type.length() <= 0)
            type = "application/*";

        Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type);

        // If no app handles the intent, the exception is only logged and nothing opens.
        try { startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnNotifyDataSetChanged() {
        refreshFAQLayout();
    }
}
