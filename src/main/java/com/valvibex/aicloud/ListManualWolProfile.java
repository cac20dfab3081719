/*
 * Shows the saved profiles from the wolprofiles table in a list and lets the user open, add or use
 * them. Each profile is turned into a ProfileInfo and inserted into WolProfileListAdapter. Tapping
 * a row opens ManualWolFragment with that profile. The shared add button opens an empty
 * ManualWolFragment unless eight profiles already exist. A row's button passes the profile's mac,
 * ip and port to MyFunctions.WOL and shows a toast. ProfileList and the adapter are always rebuilt
 * together: both are cleared, the table is reread, and rows are reinserted in query order.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class ListManualWolProfile extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Kept across onCreateView calls so the list is built only once; later calls reuse this view.
     */
    private View view = null;
    private ListView listView = null;
    private WolProfileListAdapter listadapter = null;
    private MyDatabase myDatabase = null;
    /**
     * Holds one entry per table row in cursor order, and the adapter rows use the same indexes.
     */
    private ArrayList<ProfileInfo> ProfileList = new ArrayList<ProfileInfo>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both are created here because onCreateView and every listener below use them.
        listadapter = new WolProfileListAdapter(getActivity());
        myDatabase = new MyDatabase(getActivity());
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A View that still has a parent cannot be returned again for attachment, so the cached
        // view is detached from its old container first.
        if(view != null)    {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
                parent.removeView(view);
        }   else    {
            view = inflater.inflate(R.layout.listmanualwolprofile, container, false);

            listView = (ListView) view.findViewById(R.id.listView);

            // The empty view is added to the list's parent because setEmptyView only switches
            // visibility and does not place the view in the layout.
            View empty_Text = getActivity().getLayoutInflater().inflate(R.layout.wolemptyview, null, false); 
            ((ViewGroup) listView.getParent()).addView(empty_Text);
            listView.setEmptyView(empty_Text); 

            listView.setAdapter(listadapter);
            listView.setOnItemClickListener(this);
            listView.setDivider(null);

            listView.setFastScrollEnabled(true);
            // A transparent selector removes the highlight shown on a pressed row.
            listView.setSelector(getResources().getDrawable(R.color.full_transparent));

            // Both are cleared first because ReadProfileDatabase appends to ProfileList rather
            // than replacing it.
            listadapter.clear();
            ProfileList.clear();
            ReadProfileDatabase();
            if(ProfileList.size()>0)    {
                for(int i=0;i<ProfileList.size();i++)
                    listadapter.insert_profilelist(i, ProfileList.get(i).name, ProfileList.get(i));

            }
            listadapter.notifyDataSetChanged();
        }

        // utility_profile is a static view owned by UtilityFragment, so each onCreateView sets its
        // listener again and replaces the previous one.
        UtilityFragment.utility_profile.setOnClickListener(new View.OnClickListener()
        {   
            @Override
            public void onClick(View v)
            {   
                SQLiteDatabase sqLiteDatabase = myDatabase.getReadableDatabase();
                Cursor cursor = sqLiteDatabase.rawQuery("select * from wolprofiles", null) ;

                int Profile_Num =  cursor.getCount();
                // Eight rows is the limit. At eight or more only the notice dialog appears. With
                // seven rows the editor opens, so the user can add an eighth profile.
                if(Profile_Num>=8)  {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.lang_ListManualWolProfile_MsgNotice));
                    builder.setMessage(getString(R.string.lang_ListManualWolProfile_MsgMaxprofile));
                    builder.setNegativeButton(getString(R.string.lang_ListManualWolProfile_btnOK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                    cursor.close();
                    sqLiteDatabase.close();
                }   else    {
                    cursor.close();
                    sqLiteDatabase.close();

                    // The editor is added on top of this list inside UtilityFragment's child
                    // manager and put on the back stack, so Back returns to the list.
                    Fragment fragment = new ManualWolFragment();
                    UtilityFragment utility= (UtilityFragment)getActivity().getSupportFragmentManager().findFragmentByTag("UTILITY");
                    FragmentTransaction fTransaction = utility.getChildFragmentManager().beginTransaction();
                    fTransaction.add(R.id.utility_replace_container, fragment);
                    fTransaction.addToBackStack(null);
                    fTransaction.commit();

                    ((ManualWolFragment) fragment).SetOnRefreshListener(new ManualWolFragment.OnRefreshListener() {
                        @Override
                        public void onRefreshClick() {
                            listadapter.clear();
                            ProfileList .clear();
                            ReadProfileDatabase();
                            if(ProfileList.size()>0)    {
                                for(int i=0;i<ProfileList.size();i++)
                                    listadapter.insert_profilelist(i, ProfileList.get(i).name, ProfileList.get(i));
                            }
                            listadapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });

        listadapter.SetOnBtnClickListener(new WolProfileListAdapter.OnBtnClickListener() {
            public void OnBtnClick(int position,View v, Object profile) {
                // The profile is read from the adapter row at this position, and the callback's
                // profile argument is not used.
                ProfileInfo profileinfo = (ProfileInfo) listadapter.getItem(position).object;

                boolean WOLRet = false;
                // The port is stored as text, so a value that is not a number makes
                // Integer.valueOf throw NumberFormatException.
                WOLRet = MyFunctions.WOL(profileinfo.mac, profileinfo.ip, Integer.valueOf(profileinfo.port));

                Toast toast;
                if(WOLRet)  {
                    toast = Toast.makeText(getActivity(), getString(R.string.lang_ManualWol_WolSuccess),Toast.LENGTH_SHORT);
                }   else    {
                    toast = Toast.makeText(getActivity(), getString(R.string.lang_ManualWol_WolFail),Toast.LENGTH_SHORT);
                }

                // When the activity's layout contains website_detail_container, the toast is
                // placed 130 pixels from the left edge instead of at its default position.
                if(getActivity().findViewById(R.id.website_detail_container) != null)   {
                    toast.setGravity(Gravity.LEFT, 130, 0 );
                }
                toast.show();
            }
        });


        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {

        // Each adapter item carries its ProfileInfo in its object field.
        ProfileInfo selectProfile= (ProfileInfo) listadapter.getItem(position).object;

        Fragment fragment = new ManualWolFragment();

        Bundle args = new Bundle();
        // The profile travels as a Serializable argument, so the editor receives this row's data
        // under the key ProfileInfo.
        args.putSerializable("ProfileInfo",selectProfile);
        fragment.setArguments(args);                                                                                   

        UtilityFragment utility= (UtilityFragment)getActivity().getSupportFragmentManager().findFragmentByTag("UTILITY");
        FragmentTransaction fTransaction = utility.getChildFragmentManager().beginTransaction();
        fTransaction.add(R.id.utility_replace_container, fragment);
        fTransaction.addToBackStack(null);
        fTransaction.commit();


        ((ManualWolFragment) fragment).SetOnRefreshListener(new ManualWolFragment.OnRefreshListener() {
            @Override
            public void onRefreshClick() {
                listadapter.clear();
                ProfileList .clear();
                ReadProfileDatabase();
                if(ProfileList.size()>0)    {
                    for(int i=0;i<ProfileList.size();i++)
                        listadapter.insert_profilelist(i, ProfileList.get(i).name, ProfileList.get(i));
                }
                listadapter.notifyDataSetChanged();
            }
        });
    }

    //get Profile database
    private void ReadProfileDatabase() {

        SQLiteDatabase sqLiteDatabase = myDatabase.getReadableDatabase();
        // All rows are read in the order the query returns them. The columns are found by name:
        // NAME, MACADDRESS, IP and PORT.
        Cursor cursor = sqLiteDatabase.rawQuery("select * from wolprofiles", null) ;  

        // moveToNext starts before the first row, so every row is visited. An empty table adds
        // nothing to the list.
        while(cursor.moveToNext())
        {
            ProfileInfo profiledata= new ProfileInfo();
            profiledata.name = cursor.getString(cursor.getColumnIndex("NAME"));
            profiledata.mac = cursor.getString(cursor.getColumnIndex("MACADDRESS"));
            profiledata.ip = cursor.getString(cursor.getColumnIndex("IP"));
            profiledata.port = cursor.getString(cursor.getColumnIndex("PORT"));
            ProfileList.add(profiledata);
        }

        // The cursor is closed before the database that produced it.
        cursor.close();
        sqLiteDatabase.close();
    }

    /**
     * This is a public entry point that rebuilds the list from the table the same way the refresh
     * listeners do.
     */
    public void UpdateProfileList()    {
        listadapter.clear();
        ProfileList .clear();

        ReadProfileDatabase();
        if(ProfileList.size()>0)    {
            for(int i=0;i<ProfileList.size();i++)
                listadapter.insert_profilelist(i, ProfileList.get(i).name, ProfileList.get(i));
        }

        listadapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // UtilityFragment.ProfileView is called each time this fragment resumes.
        UtilityFragment.ProfileView();
    }
}
