/*
 * Edits one Wake-on-LAN target (name, MAC, IP, port), calls MyFunctions.WOL with it, and saves it
 * to the "wolprofiles" table keyed by MAC address. When the arguments carry a serialized
 * "ProfileInfo", the form is prefilled from it and a delete button removes that MAC's row.
 * onCreate opens the database helper and reads the profile. onCreateView builds or reuses the
 * view, wires the buttons and posts a message so myHandle fills the form. Both saving and deleting
 * call Activity_Main.dispatchFunction to go back to the profile list.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

public class Fragment_ManualWolAddProfile extends Fragment {
    /**
     * Kept across onCreateView calls, so the widgets and their typed text are reused instead of
     * inflated again.
     */
    private View mView = null;
    private EditText mEditName = null;
    private EditText mEditMAC = null;
    private EditText mEditIP = null;
    private EditText mEditPort = null;
    private Button mBtnWakeup = null;
    private Button mBtnDelete = null;

    private MyDatabase mMyDatabase = null;

    /**
     * Null means a new entry. When set, it fills the form, shows the delete button and supplies
     * the MAC that delete removes.
     */
    private ProfileInfo mProfileInfo = null;
    /**
     * Assigned near the end of onCreateView; the button listeners read it only when tapped, by
     * which time it is set.
     */
    private Activity_Main mActivityMain = null;

    private final int ID_MSG_REFRESH_CONTENT = 1;

    Handler myHandle = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            // Clears all four fields and hides delete first, so a null profile leaves an empty
            // form with no delete option.
            if (msg.what == ID_MSG_REFRESH_CONTENT) {

                mEditName.setText("");
                mEditMAC.setText("");
                mEditIP.setText("");
                mEditPort.setText("");
                mBtnDelete.setVisibility(View.GONE);

                if(mProfileInfo != null) {
                    mEditName.setText(mProfileInfo.name);
                    mEditMAC.setText(mProfileInfo.mac);
                    mEditIP.setText(mProfileInfo.ip);
                    // The port is kept as text in the profile and shown as stored.
                    mEditPort.setText(mProfileInfo.port);
                    mBtnDelete.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mMyDatabase = new MyDatabase(getActivity());

        mProfileInfo = null;
        // The key check keeps getSerializable from running when the fragment was created without a
        // profile.
        if(getArguments() != null && getArguments().containsKey("ProfileInfo")) {
            mProfileInfo = (ProfileInfo) getArguments().getSerializable("ProfileInfo");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A view can have only one parent, so a reused view is detached from its old container
        // before it is returned again.
        if (mView != null) {
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null)
                parent.removeView(mView);
        } else {
            mView = inflater.inflate(R.layout.fragment_manualwoladdprofile, container, false);

            mEditName = (EditText) mView.findViewById(R.id.edit_name);
            mEditMAC = (EditText) mView.findViewById(R.id.edit_mac);
            mEditIP = (EditText) mView.findViewById(R.id.edit_ip);
            mEditPort = (EditText) mView.findViewById(R.id.edit_port);
            mBtnWakeup = (Button) mView.findViewById(R.id.btn_wakeup);
            mBtnDelete = (Button) mView.findViewById(R.id.btn_delete);
        }

        // Listeners are reattached on every onCreateView, including for a reused view.
        mBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.lang_ManualWol_dlgTitle));
                // The button is visible only when mProfileInfo is non-null, so the dialog can read
                // its name.
                builder.setMessage(getString(R.string.lang_delete) + " " + mProfileInfo.name + " ?");

                builder.setPositiveButton(getString(R.string.lang_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Deletes by the MAC saved in the loaded profile, not by the text now in
                        // the MAC field.
                        RemoveProfileDatabase(mProfileInfo.mac);
                        mActivityMain.dispatchFunction("backToWOLProfileListOnUtilityTab");
                    }
                });
                builder.setNegativeButton(getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
        });


        {
            TextWatcher localTextWatcher = new TextWatcher() {

                // True only for a non-empty trimmed MAC text of even length; 12 characters gives
                // true, 11 gives false.
                private boolean filterLongEnough() {

                    final int nLen = mEditMAC.getText().toString().trim().length();
                    if(nLen <= 0)
                        return false;

                    if(nLen%2 == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };

            mEditMAC.addTextChangedListener(localTextWatcher);
        }

        mBtnWakeup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 強迫關閉虛擬鍵盤
                try {
                    // getCurrentFocus can be null when no view has focus. The exception is
                    // swallowed so validation still runs.
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch(Exception e) {
                }

                // The fallback name is written into the field, so it is also the name that gets
                // saved.
                if(mEditName.getText().toString().trim().length() <= 0) {
                    // 使用預設名稱
                    mEditName.setText(getString(R.string.lang_ManualWol_HintName));
                }

                // Only two lengths pass after trimming: 12 for bare hex and 17 for colon-separated
                // pairs. Anything else shows the MAC error and stops.
                if(mEditMAC.getText().toString().trim().length() != 12 && mEditMAC.getText().toString().trim().length() != 17) {
                    // 狀況 MAC 位址 格式錯誤，跳出提示訊息窗

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.lang_ManualWol_TextMAC));
                    builder.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
                    builder.setNeutralButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                    return;
                }

                // A 17-character text must split into six groups on ":", so "AA-BB-CC-DD-EE-FF"
                // splits to one group and is rejected. It must also match the pair pattern. A
                // 12-character text is checked only for hex characters, so "001122AABBCC" passes.
                if(mEditMAC.getText().toString().trim().length() == 17) {
                    // 狀況1- MAC 位址 長度為含 :(冒號) 格式檢查

                    if(mEditMAC.getText().toString().trim().split(":").length != 6) {
                        // 狀況1- MAC 位址 含 :(冒號) 裡面含有 :(冒號) 數量錯誤，跳出提示訊息窗

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.lang_ManualWol_TextMAC));
                        builder.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
                        builder.setNeutralButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                        return;
                    }

                    // Always true here, since any other group count has already returned.
                    if(mEditMAC.getText().toString().trim().split(":").length == 6) {

                        String[] mac_address_format = mEditMAC.getText().toString().trim().split(":");
                        String mac_check_formate = "";

                        for(int i = 0; i < mac_address_format.length; i++) {
                            mac_check_formate += mac_address_format[i];
                        }

                        // Each group must be exactly two hex digits, in either case.
                        if(!mac_check_formate.matches("[a-fA-F0-9]*") || !mEditMAC.getText().toString().trim().matches("([a-fA-F0-9]{2}:){5}[a-fA-F0-9]{2}")) {
                            // 狀況1- MAC 位址 含 :(冒號) 裡面含有非規範字元，跳出提示訊息窗

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getString(R.string.lang_ManualWol_TextMAC));
                            builder.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
                            builder.setNeutralButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.show();

                            return;
                        }
                    }

                } else if(mEditMAC.getText().toString().trim().length() == 12) {
                    // 狀況2- MAC 位址 長度為不含 :(冒號) 格式檢查

                    if(!mEditMAC.getText().toString().trim().matches("[a-fA-F0-9]*")) {
                        // 狀況2- MAC 位址 不含 :(冒號) 裡面含有非規範字元，跳出提示訊息窗

                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.lang_ManualWol_TextMAC));
                        builder.setMessage(getString(R.string.lang_ManualWol_ErrorMAC));
                        builder.setNeutralButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();

                        return;
                    }
                }

                // An empty field gives port 9. Text that fails to parse becomes 0, which the range
                // check rejects. For example, "abc" becomes 0 and "70000" exceeds 65535, and both
                // show the port error.
                int nPort = 9;
                if(mEditPort.getText().toString().trim().length() > 0) {
                    // 使用者有輸入內容
                    try{
                        nPort = Integer.parseInt(mEditPort.getText().toString().trim());
                    } catch(NumberFormatException nfe) {
                        nfe.printStackTrace();
                        nPort = 0;
                    }
                }

                if(nPort < 1 || nPort > 65535) {
                    // 狀況3- Port 格式錯誤，跳出提示訊息窗

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.lang_ManualWol_TextPort));
                    builder.setMessage(getString(R.string.lang_ManualWol_ErrorPort));
                    builder.setNeutralButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                    return;
                }

                // wake on lan via ui
                final String strMAC = mEditMAC.getText().toString().toLowerCase().trim();
                // The MAC is lowercased both for the call and for saving, so "AA:BB..." and
                // "aa:bb..." reach the same database row. The IP is passed exactly as typed, even
                // when empty.
                final String strIP = mEditIP.getText().toString().trim();
                boolean fResult = false;
                fResult = MyFunctions.WOL(strMAC, strIP, nPort);

                // The profile is saved and the list reopened whatever WOL returns; the result only
                // picks which toast appears.
                WriteProfileDatabase(mEditName.getText().toString().trim(), mEditMAC.getText().toString().toLowerCase().trim(), mEditIP.getText().toString().trim(), String.valueOf(nPort));
                mActivityMain.dispatchFunction("backToWOLProfileListOnUtilityTab");

                if(fResult) {
                    Toast.makeText(getActivity(), getString(R.string.lang_ManualWol_WolSuccess), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.lang_ManualWol_WolFail), Toast.LENGTH_SHORT).show();
                }

                pressBack();
            }
        });

        // Runs before the method returns, so it is set before any listener can fire.
        mActivityMain = (Activity_Main) getActivity();

        AppGlobalVariable.getInstance().setSettingInfoMode(3);
        refreshUI();

        // Posted rather than run directly, so the form is filled from mProfileInfo after
        // onCreateView returns.
        myHandle.sendEmptyMessage(ID_MSG_REFRESH_CONTENT);

        return mView;
    }

    private void pressBack()
    {
    }

    /**
     * Hides the activity's action buttons and sets the WOL title; it does nothing when the
     * fragment has no activity.
     */
    private void refreshUI() {
        Activity_Main activity = (Activity_Main) getActivity();
        if (activity != null) {
            activity.setDisplayShowHomeEnabled(false);
            activity.showUploadButton(false);
            activity.showOptionButton(false);
            activity.showAddRouterButton(false);
            activity.showAddWolButton(false);
            activity.setDisplayTitle(getString(R.string.lang_utility_TextWOL));
        }
    }

    /**
     * Upserts by MAC. With no matching row, all four columns are inserted. Otherwise name, IP and
     * port are updated and the MAC key is kept. insertOrThrow raises SQLException on failure, and
     * it is not caught here. The cursor and both handles are closed once the write finishes.
     */
    private void WriteProfileDatabase(final String name, final String mac, final String ip, final String port) {

        SQLiteDatabase db = mMyDatabase.getReadableDatabase();
        String strURL = "wolprofiles";
        String[] where = {mac};
        Cursor c = db.rawQuery("select * from " + strURL + " where MACADDRESS=?", where);

        SQLiteDatabase writeDb = mMyDatabase.getWritableDatabase();
        ContentValues values = new ContentValues();

        if (c.getCount() <= 0) {
            values.clear();
            values.put("NAME", name);
            values.put("MACADDRESS", mac);
            values.put("IP", ip);
            values.put("PORT", port);
            writeDb.insertOrThrow(strURL, null, values);
        } else {
            values.clear();
            values.put("NAME", name);
            values.put("IP", ip);
            values.put("PORT", port);
            writeDb.update(strURL, values, "MACADDRESS=?", where);
        }

        c.close();
        writeDb.close();
        db.close();
    }

    /**
     * Deletes every row with this MAC. When the lookup finds none, it only logs, and the delete is
     * skipped.
     */
    private void RemoveProfileDatabase(final String strMAC) {

        SQLiteDatabase db = mMyDatabase.getReadableDatabase();
        String strURL = "wolprofiles";
        String[] where = {strMAC};
        Cursor c = db.rawQuery("select * from " + strURL + " where MACADDRESS=?", where);

        SQLiteDatabase writeDb = mMyDatabase.getWritableDatabase();

        if (c.getCount() <= 0) {
            Log.e("TEST", "file not in database!");
        } else {
            writeDb.delete(strURL, "MACADDRESS=?", where);
        }

        c.close();
        writeDb.close();
        db.close();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }
}
