/*
 * Shows a list of selectable UI languages and keeps the chosen code in the "settings" preferences
 * under "locale". On confirmation it applies that language to the app resources and relaunches the
 * package's launch activity. onCreate must run before onCreateView, because onCreateView reads the
 * stored code through the preferences opened there. The adapter holds both the entries and the
 * highlighted row, and mSelectPosition mirrors that row for the Apply button. Each selection
 * change posts a message to myHandle so the list redraws through the handler.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.Locale;

public class Fragment_LanguageSetting extends Fragment {
    /**
     * Opened in onCreate, read in onCreateView to find the current row, and written by setLocale.
     */
    private SharedPreferences settings = null;

    /**
     * The only message code myHandle acts on; it makes the adapter redraw with the current
     * highlight.
     */
    private final int ID_MSG_REFRESH_LANGUAGELIST = 1;

    private View mView = null;

    private LinearLayout mLinearLayoutCheckLanguageList;

    private Button mButtonApply = null;
    private ListView mListView = null;

    /**
     * Row index used by Apply; kept equal to the adapter's highlighted row by onCreateView and the
     * item click listener. Apply ignores the click when this is -1.
     */
    private int mSelectPosition;

    private ListAdapter_Language mListAdapter = null;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the redraw runs on that thread's queue.
     */
    Handler myHandle = new Handler() {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == ID_MSG_REFRESH_LANGUAGELIST) {
                mListAdapter.notifyDataSetChanged();
            }

            super.handleMessage(msg);
        }
    };

    private Locale mLocale;

    public Fragment_LanguageSetting() {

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

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Mode 0 is Context.MODE_PRIVATE, so only this app reads the file.
        settings = getActivity().getSharedPreferences("settings", 0);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_language, container, false);

        mLinearLayoutCheckLanguageList = (LinearLayout) mView.findViewById(R.id.check_language_list);

        mListView = (ListView) mView.findViewById(R.id.languagelist);


        mButtonApply = (Button) mView.findViewById(R.id.applyButton);
        mButtonApply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mSelectPosition == -1)
                    return;
                // The dialog reads the entry's title and lan, so a missing entry ends the click
                // here.
                final LanguageInfo languageInfo = mListAdapter.getItem(mSelectPosition);
                if(languageInfo == null)
                    return;

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                String strMsg = getString(R.string.lang_locale_confirm_msg);
                // String.replace substitutes every literal "%s" in the confirm text with the
                // title, rather than using String.format.
                strMsg = strMsg.replace("%s", languageInfo.title);
                builder.setTitle("Restart App!");
                builder.setMessage(strMsg);
                builder.setNegativeButton(getString(R.string.lang_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getString(R.string.lang_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Applies and persists the code before the relaunch, so the restarted
                        // activity finds it in place.
                        setLocale(languageInfo.lan);

                        // CLEAR_TOP finishes the activities above an existing instance of the
                        // launch activity, so the UI is rebuilt under the new configuration.
                        Intent mainIntent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(mainIntent);
                    }
                });
                builder.show();
            }
        });

        mListAdapter = new ListAdapter_Language(getActivity());

        mListView = (ListView) mView.findViewById(R.id.languagelist);
        mListView.setAdapter(mListAdapter);

        // Clearing first keeps repeated onCreateView calls from duplicating entries. Insertion
        // order fixes each row's index. Row 0 has an empty code, which setLocale treats as the
        // system language.
        mListAdapter.clear();
        mListAdapter.insert("", getActivity().getString(R.string.lang_locale_default));                   // 預設
        mListAdapter.insert("en_US", getActivity().getString(R.string.lang_locale_en));                   // 英語
        mListAdapter.insert("cs_CZ", getActivity().getString(R.string.lang_locale_cs));                   // 捷克語
        mListAdapter.insert("da_DK", getActivity().getString(R.string.lang_locale_da));                   // 丹麥語
        mListAdapter.insert("de_DE", getActivity().getString(R.string.lang_locale_de));                   // 德語
        mListAdapter.insert("en_MY", getActivity().getString(R.string.lang_locale_en_rMY));               // 馬來西亞英語
        mListAdapter.insert("es", getActivity().getString(R.string.lang_locale_es));                      // 西班牙語
        mListAdapter.insert("fi", getActivity().getString(R.string.lang_locale_fi));                      // 芬蘭語
        mListAdapter.insert("hu_HU", getActivity().getString(R.string.lang_locale_hu_rHU));               // 匈牙利語
        mListAdapter.insert("ja", getActivity().getString(R.string.lang_locale_ja));                      // 日語
        mListAdapter.insert("nl_NL", getActivity().getString(R.string.lang_locale_nl));                   // 荷蘭語
        mListAdapter.insert("pl", getActivity().getString(R.string.lang_locale_pl));                      // 波蘭語
        mListAdapter.insert("pt_PT", getActivity().getString(R.string.lang_locale_pt));                   // 葡萄牙語
        mListAdapter.insert("ru", getActivity().getString(R.string.lang_locale_ru));                      // 俄語
        mListAdapter.insert("sv_SE", getActivity().getString(R.string.lang_locale_sv));                   // 瑞典語
        mListAdapter.insert("th_TH", getActivity().getString(R.string.lang_locale_th));                   // 泰語
        mListAdapter.insert("uk_UA", getActivity().getString(R.string.lang_locale_uk));                   // 烏克蘭語
        mListAdapter.insert("zh_CN", getActivity().getString(R.string.lang_locale_zh_rCN));               // 簡體中文
        mListAdapter.insert("zh_TW", getActivity().getString(R.string.lang_locale_zh_rTW));               // 繁體中文

        // 取得現在使用的 Locale 語系路徑
        String mLocale = settings.getString("locale", "");
        boolean bNoSetLocale = true;
        // An empty stored value skips the search. Otherwise the first entry whose lan equals it is
        // selected; for example, a stored "ja" matches index 9, the tenth insert.
        if(mLocale.equals("") == false) {
            // 有取到 Locale 語系路徑
            for(int i=0; i<mListAdapter.length(); i++) {
                LanguageInfo liInfo = mListAdapter.getItem(i);
                if(liInfo != null && mLocale.equals(liInfo.lan)) {
                    bNoSetLocale = false;
                    mSelectPosition = i;
                    mListAdapter.setSelectPosition(i);
                    break;
                }
            }
        }
        // Reached when nothing is stored or the stored code matches no entry. Only the adapter is
        // set to row 0 here, and mSelectPosition keeps its current value.
        if(bNoSetLocale) {
            // 沒有設定過 Locale 語系路徑
            mListAdapter.setSelectPosition(0);
        }

        myHandle.sendEmptyMessage(ID_MSG_REFRESH_LANGUAGELIST);

        // A tap moves both the field and the adapter highlight. The language itself changes only
        // through Apply.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long arg3) {

                mSelectPosition = position;

                mListAdapter.setSelectPosition(position);
                myHandle.sendEmptyMessage(ID_MSG_REFRESH_LANGUAGELIST);
            }
        });

        AppGlobalVariable.getInstance().setSettingInfoMode(6);
        refreshUI();
        return mView;
    }

    /**
     * Accepts "", "ll" or "ll_CC". "zh_TW" splits into language "zh" and country "TW", while "es"
     * leaves the country empty. "" takes both parts from the system configuration. The raw code,
     * "" included, is what gets stored, so onCreateView can match it back to its row.
     */
    private void setLocale(String lang) {
        Resources resources = getResources();
        String aLanguage = "";
        String aCountry = "";

        if(lang.equals("")) {
            // 使用系統預設語系
            aLanguage = Resources.getSystem().getConfiguration().locale.getLanguage();
            aCountry = Resources.getSystem().getConfiguration().locale.getCountry();
        } else {
            // 使用特定語系
            String word[] = lang.split("_");
            // A string made only of separators, such as "_", splits to an empty array and leaves
            // the configuration untouched.
            if(word.length <= 0)
                return;
            aLanguage = word[0];
            if(word.length > 1)
                aCountry = word[1];
        }

        // apply locale change
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        config.locale = new Locale(aLanguage, aCountry);
        // Changes this app's Resources in place through the older updateConfiguration call, so
        // strings loaded afterwards use the new locale.
        resources.updateConfiguration(config, dm);

        // save locale selection for next launch
        SharedPreferences.Editor edit = settings.edit();
        edit.putString("locale", lang);
        // commit writes synchronously, so the value is on disk before the relaunch begins.
        edit.commit();
    }


    /**
     * Hides the activity's action buttons and sets the language title; it does nothing when the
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
            activity.setDisplayTitle(getString(R.string.lang_settings));
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }
}
