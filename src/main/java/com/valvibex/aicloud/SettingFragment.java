/*
 * Hosts the settings list as a child fragment under a title bar with one static back button. The
 * root view is inflated once and reused; only that first inflation hides the back button, places
 * ListSettingFragment with this fragment's arguments and attaches the back handler that pops the
 * child back stack. SecurityCodeFragment.onResume calls the static changeView to show the back
 * button.
 */
package com.valvibex.aicloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class SettingFragment extends Fragment
{
    public static ImageButton setting_back = null;

    private View view = null;
    private ListSettingFragment listSettingFragment = new ListSettingFragment();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        if(view != null)
        {
            // reuse the existing view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null)
            {
                parent.removeView(view);
            }
        }
        else
        {
            view = inflater.inflate(R.layout.settingfragment, container, false);

            setting_back = (ImageButton) view.findViewById(R.id.setting_back);

            initView();

            Bundle bundle = new Bundle();
            
            // getArguments() must not be null here; the same bundle is passed on to the child list
            // with its contents unchanged.
            bundle = getArguments();
            bundle.putSerializable("networkList", bundle.getSerializable("networkList"));
            bundle.putString("deviceID", bundle.getString("deviceID"));
            bundle.putString("workingPath", bundle.getString("workingPath"));

            listSettingFragment.setArguments(bundle);
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();;

            fragmentTransaction.replace(R.id.setting_replace_container, listSettingFragment);
            fragmentTransaction.commit();
            
            // Attached only on first inflation, since the view and its button are reused
            // afterwards.
            setting_back.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getChildFragmentManager().popBackStack();

                    // popBackStack is asynchronous, so the count is still the value before the
                    // pop; 1 means the pop returns to the list root, where the back button is
                    // hidden.
                    if(getChildFragmentManager().getBackStackEntryCount() == 1)
                    {
                        initView();
                    }
                }
            });
        }

        return view;
    }

    private void initView()
    {
        setting_back.setVisibility(View.GONE);
    }

    /**
     * Static and unguarded: setting_back is null before the first onCreateView and after
     * onDestroy, and a call at those times throws NullPointerException.
     */
    public static void changeView()
    {
        setting_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Once the child's initialTag flag is set, its cache is refreshed on each resume.
        if(listSettingFragment.initialTag)
        {
            listSettingFragment.RefreshCache();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clears the static only if it still holds this instance's button, leaving a newer
        // instance's button untouched.
        if (view != null && setting_back == view.findViewById(R.id.setting_back))
        {
            setting_back = null;
        }
    }
}
