/*
 * Shows a non-cancelable agreement dialog whose text is assembled from string resources and
 * carries one privacy-policy link. OK reports result 1 only when the checkbox is ticked, while
 * Cancel or a cancel event reports 0. newInstance stores the show-Cancel flag in the arguments,
 * onCreate reads it, and onCreateView builds the text, wires the buttons and applies the flag.
 * Each path clears mCallback after reporting, so one registered callback hears at most one result.
 */
package com.valvibex.aicloud.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.valvibex.aicloud.R;

public class ASUSEULADialog extends DialogFragment {

    /**
     * Gets 1 when the user agrees with the box ticked, and 0 when the user cancels.
     */
    public interface Callback {
        void onFinish(int result);
    }

    public static final String ASUS_EULA_FRAGMENT_TAG = "asus_eula_fragment_tag";
    private Callback mCallback = null;
    private TextView messageTextView = null;
    private CheckBox checkBox = null;
    private Button cancelButton = null;
    private Button okButton = null;
    private static final String ARG_SHOW_CANCEL_BUTTON = "show_cancel_button";
    private Boolean mShowCancelButton;


    public ASUSEULADialog(){

    }

    public void setCallback(Callback callback){
        mCallback = callback;
    }

    /**
     * Use this rather than the bare constructor: the flag travels in the arguments bundle, which
     * the framework restores when it re-creates the fragment.
     */
    public static ASUSEULADialog newInstance(boolean showCancelButton){
        ASUSEULADialog asusEulaDialog = new ASUSEULADialog();

        // Supply parameters as an argument.
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_CANCEL_BUTTON, showCancelButton);
        asusEulaDialog.setArguments(args);

        return asusEulaDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AlertDialogCustom);

        // Needs arguments set by newInstance, because getArguments() is null on an instance built
        // with the constructor alone.
        mShowCancelButton = getArguments().getBoolean(ARG_SHOW_CANCEL_BUTTON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout to use as dialog or embedded fragment
        View layoutView = inflater.inflate(R.layout.dialog_asus_eula, container, false);

        // This dialog never cancel itself
        setCancelable(false);

        // Build the privacy policy text
        String strPPLink = getString(R.string.lang_setting_PrivacyPolicy);
        String title = getString(R.string.asus_privacy_policy_title);
        String descTitle = getString(R.string.asus_privacy_policy_title_description);
        String s1Title1 = getString(R.string.asus_privacy_policy_1);
        String s111OfflineTitle = getString(R.string.asus_privacy_policy_1_1);
        String s111Offline = getString(R.string.asus_privacy_policy_1_1_1b);
        String s112OnlineTitle = getString(R.string.asus_privacy_policy_1_2);
        String s112Online = getString(R.string.asus_privacy_policy_1_2_1);
        String s2 = getString(R.string.asus_privacy_policy_2);
        String btnIAgree = getString(R.string.asus_privacy_policy_i_agree);
        String tnc = "";
        tnc += (title + "\n\n");
        // Removes fixed product-name prefixes from the description, each prefix together with its
        // trailing slash, so only the names that are left appear.
        tnc += descTitle.replace("AiCloud APP/", "").replace("Lyra APP/", "").replace("Alexa\u2122/", "").replace("IFTTT\u2122/", "");
        tnc += "\n\n1. ";
        tnc += s1Title1;
        tnc += "\n    (1) ";
        tnc += s111OfflineTitle;
        tnc += "\n        - ";
        tnc += s111Offline.replace("Alexa\u2122/", "").replace("/IFTTT\u2122", "");
        tnc += "\n    (2) ";
        // The online title is a format string, and the agree-button label fills its placeholder so
        // the text names the button the user must press.
        tnc += String.format(s112OnlineTitle, btnIAgree);
        tnc += "\n        - ";
        tnc += s112Online;
        tnc += "\n\n2. ";
        tnc += s2;

        // Strip the custom markup tags from the text
        tnc = tnc.replace("<ba>", "").replace("</ba>", "");
        tnc = tnc.replace("<rp>", "").replace("</rp>", "");
        tnc = tnc.replace("<pp>", "").replace("</pp>", "");

        String ppUrl = getString(R.string.asus_privacy_policy_url);

        // tnc itself acts as the format string here, and its placeholder receives the link label.
        // A literal percent sign left in the resource text would be read as a format specifier.
        String strHtml = String.format(tnc, strPPLink);

        SpannableString spanString = SpannableString.valueOf(strHtml);

        // Only the first occurrence of the label is linked. This expects the label to appear in
        // the formatted text, because indexOf returns -1 otherwise.
        int pos_pplStart = strHtml.indexOf(strPPLink);
        int pos_pplEnd = pos_pplStart + strPPLink.length();

        URLSpan urlSpan = new URLSpan(ppUrl);
        spanString.setSpan(urlSpan, pos_pplStart, pos_pplEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        messageTextView = layoutView.findViewById(R.id.message);
        messageTextView.setText(spanString);
        // Without LinkMovementMethod the URLSpan is drawn but tapping it does not open the URL.
        messageTextView.setMovementMethod(LinkMovementMethod.getInstance());

        checkBox = layoutView.findViewById(R.id.checkBox);
        checkBox.setChecked(false);

        cancelButton = layoutView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nulling the callback after reporting stops a later onCancel from sending a
                // second result.
                dismiss();
                if (mCallback != null) {
                    mCallback.onFinish(0);
                    mCallback = null;
                }
            }
        });

        okButton = layoutView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unticked box leaves the dialog open and only shows a toast.
                if(checkBox.isChecked()){
                    dismiss();
                    if (mCallback != null) {
                        mCallback.onFinish(1);
                        mCallback = null;
                    }
                }else{
                    Toast.makeText(getActivity(), R.string.asus_privacy_policy_confirm_age_above_16, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // GONE takes the button out of the layout entirely, where INVISIBLE would still reserve
        // its space.
        cancelButton.setVisibility(mShowCancelButton ? View.VISIBLE : View.GONE);

        return layoutView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if(mCallback != null){
            mCallback.onFinish(0);
            mCallback = null;
        }
    }

}
