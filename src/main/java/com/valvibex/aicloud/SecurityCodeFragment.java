/*
 * Lets the user turn a security code on, change it or turn it off, keeping it in the private
 * "settings" preferences under the key SecurityCode. Whether that key exists decides the initial
 * checkbox state and which controls are shown. Apply checks the old code (when a non-blank one is
 * stored), a non-blank new code and a matching re-entry, then shows a spinner while a worker
 * thread waits about one second and messages myHandle, which writes the new code. Unchecking the
 * box while a non-blank code is stored opens SecurityDisableDialog, and only a correct answer
 * there removes the key.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SecurityCodeFragment extends Fragment
{
    /**
     * The only message value that myHandle acts on; it signals that the delayed save may proceed.
     */
    private static final int ID_MSG_SECURITYCODE_DONE = 1;
    
    private SharedPreferences settings = null;

    private View view = null;

    private CheckBox enableChecked = null;
    private LinearLayout setupLayout = null;
    private Button changecodeButton = null, applyButton = null;
    private TextView previouscodeTextView = null, incorrect1TextView = null, incorrect2TextView = null, incorrect3TextView = null;
    private EditText previouscodeEditText = null, entercodeEditText = null, reentercodeEditText = null;
    
    private ProgressDialog progressDialog = null;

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

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
     
        // Loaded here because onCreateView reads it right away, so onCreate must have run first.
        settings = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        view = inflater.inflate(R.layout.securitycodefragment, container, false);

        enableChecked = (CheckBox) view.findViewById(R.id.enableChecked);
        setupLayout = (LinearLayout) view.findViewById(R.id.setupLayout);
        setupLayout.setVisibility(View.GONE);
        changecodeButton = (Button) view.findViewById(R.id.changecodeButton);
        // With a stored code, Change code and the old-code field are shown; without one, both are
        // hidden. The setup area starts hidden in either case.
        changecodeButton.setVisibility(settings.contains("SecurityCode") ? View.VISIBLE : View.GONE);
        applyButton = (Button) view.findViewById(R.id.applyButton);
        previouscodeTextView = (TextView) view.findViewById(R.id.previouscodeTextView);
        previouscodeTextView.setVisibility(settings.contains("SecurityCode") ? View.VISIBLE : View.GONE);
        previouscodeEditText = (EditText) view.findViewById(R.id.previouscodeEditText);
        previouscodeEditText.setVisibility(settings.contains("SecurityCode") ? View.VISIBLE : View.GONE);
        incorrect1TextView = (TextView) view.findViewById(R.id.incorrect1TextView);
        incorrect1TextView.setVisibility(View.GONE);
        incorrect2TextView = (TextView) view.findViewById(R.id.incorrect2TextView);
        incorrect2TextView.setVisibility(View.GONE);
        incorrect3TextView = (TextView) view.findViewById(R.id.incorrect3TextView);
        incorrect3TextView.setVisibility(View.GONE);
        entercodeEditText = (EditText) view.findViewById(R.id.entercodeEditText);
        reentercodeEditText = (EditText) view.findViewById(R.id.reentercodeEditText);

        // Set before the listener is attached, so restoring the stored state neither fires the
        // listener nor opens the disable dialog.
        enableChecked.setChecked(settings.contains("SecurityCode") ? true : false);
        enableChecked.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checking the box with a stored code offers Change code and keeps setup hidden;
                // checking it without one opens the setup area directly, with the old-code field
                // hidden.
                if(isChecked)
                {
                    changecodeButton.setVisibility(settings.contains("SecurityCode") ? View.VISIBLE : View.GONE);
                    previouscodeTextView.setVisibility(settings.contains("SecurityCode") ? View.VISIBLE : View.GONE);
                    previouscodeEditText.setVisibility(settings.contains("SecurityCode") ? View.VISIBLE : View.GONE);
                    setupLayout.setVisibility(settings.contains("SecurityCode") ? View.GONE : View.VISIBLE);

                    // clear the edittext content in order to understand the status of page when switching view.
                    previouscodeEditText.setText("");
                    entercodeEditText.setText("");
                    reentercodeEditText.setText("");
                }
                else
                {
                    // Turning off a stored non-blank code requires typing that code in the dialog;
                    // a missing or blank code is turned off at once.
                    if(settings.contains("SecurityCode"))
                    {
                        String SecurityCode = settings.getString("SecurityCode", "");
                        if(SecurityCode.trim().length() > 0)
                        {
                            SecurityDisableDialog securityDisableDlg = new SecurityDisableDialog(getActivity(), SecurityCode);
                            
                            securityDisableDlg.setOnResultListener(new SecurityDisableDialog.OnResultListener()
                            {
                                @Override
                                public void OnResult(boolean result)
                                {
                                    // Only a correct answer removes the key, and commit writes the
                                    // change synchronously.
                                    if(result)
                                    {
                                        changecodeButton.setVisibility(View.GONE);
                                        setupLayout.setVisibility(View.GONE);
                                        
                                        SharedPreferences.Editor editor = settings.edit();
                                        editor.remove("SecurityCode");
                                        editor.commit();
                                    }
                                    else
                                    {
                                        // Cancelling re-checks the box, which re-runs the checked
                                        // branch above: the key still exists, so Change code shows
                                        // again, setup stays hidden and the fields are cleared.
                                        enableChecked.setChecked(true);
                                    }   
                                }});
                        
                            securityDisableDlg.show();
                        }
                        else
                        {
                            // A blank stored value is not removed here; only the controls are
                            // hidden.
                            changecodeButton.setVisibility(View.GONE);
                            setupLayout.setVisibility(View.GONE);
                        }
                    }
                    else
                    {
                        changecodeButton.setVisibility(View.GONE);
                        setupLayout.setVisibility(View.GONE);
                    }
                }
            }});
        
        // Each of the three watchers hides the error label tied to its own field as soon as that
        // field's text changes.
        previouscodeEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                incorrect1TextView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }});
        
        entercodeEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                incorrect2TextView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }});
        
        reentercodeEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                incorrect3TextView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }});

        changecodeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Shows the old-code field together with the setup area, so that Apply can verify
                // the current code before replacing it.
                previouscodeTextView.setVisibility(View.VISIBLE);
                previouscodeEditText.setVisibility(View.VISIBLE);
                setupLayout.setVisibility(View.VISIBLE);
                changecodeButton.setVisibility(View.GONE);
                
                // clear the edittext content in order to understand the status of page when switching view.
                previouscodeEditText.setText("");
                entercodeEditText.setText("");
                reentercodeEditText.setText("");
            }});
        
        applyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order and stop at the first failure, each showing one error
                // label: wrong old code, then blank new code, then a re-entry that does not match.
                if(settings.contains("SecurityCode"))
                {
                    String SecurityCode = settings.getString("SecurityCode", "");
                    if(SecurityCode.trim().length() > 0)
                    {
                        // The typed old code must equal the stored one exactly; unlike the blank
                        // test above, no trimming is applied.
                        if(!previouscodeEditText.getText().toString().equals(SecurityCode))
                        {
                            incorrect1TextView.setVisibility(View.VISIBLE);
                            return ;
                        }
                    }
                }
                
                // Trimming only decides emptiness: "  " is rejected, but " ab " passes and is
                // later saved with its spaces.
                if(entercodeEditText.getText().toString().trim().length() <= 0)
                {
                    incorrect2TextView.setVisibility(View.VISIBLE);
                    return ;
                }
                
                // The two new-code fields must match exactly, case included.
                if(!entercodeEditText.getText().toString().equals(reentercodeEditText.getText().toString()))
                {
                    incorrect3TextView.setVisibility(View.VISIBLE);
                    return ;
                }
                
                // The worker only waits about one second and then posts ID_MSG_SECURITYCODE_DONE;
                // the preference write itself happens in myHandle.
                Thread myThread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        try 
                        {
                            Thread.sleep(1000); //Generate delay.
                        }
                        catch(InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                        
                        if(progressDialog != null && progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                        }

                        myHandle.sendEmptyMessage(ID_MSG_SECURITYCODE_DONE);
                    }
                };

                // The spinner is non-cancelable, so the user cannot leave it during the wait; it
                // is shown before the thread starts, so the worker finds it showing when it
                // checks.
                progressDialog = new ProgressDialog(getActivity());
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(getString(R.string.lang_securitycode_ProcessWait));
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();

                myThread.start();
            }});
        
        return view;
    }

    /**
     * A Handler built without a Looper argument uses the looper of the thread that constructs the
     * fragment, so handleMessage runs on that thread and not on the worker.
     */
    Handler myHandle = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch(msg.what)
            {
                case ID_MSG_SECURITYCODE_DONE:
                    // After a save the page returns to the enabled state: Change code is visible
                    // and setup is hidden.
                    changecodeButton.setVisibility(View.VISIBLE);
                    setupLayout.setVisibility(View.GONE);
                    
                    // The new code is read from the field when the message arrives, so the fields
                    // are cleared only after it has been stored; FirstSecurityCode is set to true
                    // on every save.
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("SecurityCode", entercodeEditText.getText().toString());
                    editor.putBoolean("FirstSecurityCode", true);
                    editor.commit();
                    
                    previouscodeEditText.setText("");
                    entercodeEditText.setText("");
                    reentercodeEditText.setText("");
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        // Shows the settings back button through SettingFragment's static field, which is null
        // unless a SettingFragment view has been created.
        SettingFragment.changeView();
    }
}
