/*
 * Asks for the current security code in an AlertDialog and reports the outcome through
 * OnResultListener. The constructor inflates the layout and keeps the expected answer; show wires
 * the buttons, builds the dialog and displays it. Apply reports true only when the typed text
 * equals the answer exactly, and otherwise shows an error label and keeps the dialog open; Cancel
 * reports false. Either button dismisses the dialog before the listener is called.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SecurityDisableDialog
{
    private AlertDialog alertDialog = null;
    private View layout = null;

    private Context context = null;

    private EditText passwdEditText = null;
    private TextView incorrectTextView = null;
    private Button applyButton = null, cancelButton = null;

    private String answer = "";

    public interface OnApplyButtonClickListener
    {
        public void OnApplyButtonClick(boolean result);
    }
    
    /**
     * Static, so it is shared by every instance: setting a listener on one dialog replaces the
     * listener for all of them.
     */
    public static OnResultListener mOnResultListener = null;
    
    public interface OnResultListener
    {
        public void OnResult(boolean result);
    }
    
    public SecurityDisableDialog(Context context, String answer)
    {
        this.context = context;
        this.answer = answer;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once per instance with no parent; show places this same view in the dialog.
        layout = inflater.inflate(R.layout.dlg_disablecode, null);
        
        incorrectTextView = (TextView) layout.findViewById(R.id.DisableCode_incorrectTextView);
        incorrectTextView.setVisibility(View.GONE);
        applyButton = (Button) layout.findViewById(R.id.DisableCode_applyButton);
        cancelButton = (Button) layout.findViewById(R.id.DisableCode_cancelButton);
        passwdEditText = (EditText) layout.findViewById(R.id.DisableCode_passwdEditText);
        
        // Typing hides the incorrect-code label again.
        passwdEditText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                incorrectTextView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }});
    }

    public void setOnResultListener(OnResultListener l)
    {
        mOnResultListener = l;
    }

    public void show()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.lang_securitycode_DisableTitle));
        builder.setView(layout);
        
        applyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The comparison is exact and case-sensitive, with no trimming.
                if(!passwdEditText.getText().toString().equals(answer))
                {
                    incorrectTextView.setVisibility(View.VISIBLE);
                    return ;
                }
                else
                {
                    if(alertDialog != null && alertDialog.isShowing())
                    {
                        alertDialog.dismiss();
                    }

                    // With no listener set, the dialog just closes.
                    if(mOnResultListener != null)
                    {
                        mOnResultListener.OnResult(true);
                    }
                }
            }});
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(alertDialog != null && alertDialog.isShowing())
                {
                    alertDialog.dismiss();
                }
                
                if(mOnResultListener != null)
                {
                    mOnResultListener.OnResult(false);
                }
            }});
        
        // The builder sets no cancelable flag, so the back key can close the dialog; in that case
        // neither button runs and no result is reported.
        alertDialog = builder.create();
        alertDialog.show();
    }

}
