/*
 * Hosts a router list as a child fragment and drives a title bar of two image buttons, add and
 * back. The root view is inflated once and reused on later onCreateView calls, and only that first
 * inflation places the list in the child container with this fragment's arguments. The static
 * changeView and the private initView switch between the list-root state (add shown, back hidden)
 * and the nested state (add invisible, back shown), and the back button pops the child back stack.
 * Lifecycle callbacks pass refresh and resume work to the child list according to flags the child
 * exposes.
 */
package com.valvibex.aicloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

public class RouterFragment extends Fragment
{
    /**
     * These hold the buttons of the view inflated on the first onCreateView call. They are null
     * until then and again once this fragment is destroyed.
     */
    static ImageButton router_back = null;
    static ImageButton router_add = null;

    private View view = null;
    /**
     * Created with the fragment, so the same child instance is kept, and its flags are read,
     * across view recreations.
     */
    private ListRouterFragment listRouterFragment = new ListRouterFragment();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // DoRefresh is a static flag shared by all instances; it is cleared before refreshing so
        // that a request is handled once, and the refresh runs only when the child's onCreate flag
        // is set.
        if(ListRouterFragment.DoRefresh)
        {
            ListRouterFragment.DoRefresh = false;

            if(listRouterFragment.onCreate)
            {
                listRouterFragment.RefereshView();
            }
        }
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
            view = inflater.inflate(R.layout.routerfragment, container, false);

            router_back = (ImageButton) view.findViewById(R.id.router_back);
            router_add = (ImageButton) view.findViewById(R.id.router_add);

            Bundle bundle = new Bundle();
    
            // getArguments() must return a bundle here, since it is written to without a null
            // check; the same bundle is handed to the child list, with networkList taken from
            // MainActivity when that static list is set and otherwise left as passed in.
            bundle = getArguments();
            if (MainActivity.networkList == null)
            {
                bundle.putSerializable("networkList", bundle.getSerializable("networkList"));
            }
            else
            {
                bundle.putSerializable("networkList", MainActivity.networkList);
            }
            
            bundle.putString("deviceID", bundle.getString("deviceID"));
            bundle.putString("workingPath", bundle.getString("workingPath"));

            listRouterFragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();;

            fragmentTransaction.replace(R.id.router_replace_container, listRouterFragment);
            fragmentTransaction.commit();
        }

        // Runs on every onCreateView, so coming back to this fragment always starts in the
        // list-root button state; the click listener below is also attached again each time.
        initView();

        router_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getChildFragmentManager().popBackStack();

                // popBackStack is asynchronous, so the count read right after it is still the
                // count before the pop; a count of 1 means this pop leads back to the root list,
                // so the root buttons are restored.
                if(getChildFragmentManager().getBackStackEntryCount() == 1)
                {
                    initView();
                }
            }
        });

        return view;
    }

    private void initView()
    {
        router_add.setVisibility(View.VISIBLE);
        router_back.setVisibility(View.GONE);
    }

    /**
     * Static so it can be called without a reference to this fragment; the buttons are null before
     * the first onCreateView and after onDestroy, and a call at those times throws
     * NullPointerException.
     */
    public static void changeView()
    {
        router_add.setVisibility(View.INVISIBLE);
        router_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The child's onResume method is called directly from here, and only when its onResume
        // flag is set.
        if(listRouterFragment.onResume)
        {
            listRouterFragment.onResume();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The statics are cleared only if they still hold this instance's button, so destroying an
        // older instance does not null out buttons set by a newer one.
        if (view != null && router_back == view.findViewById(R.id.router_back))
        {
            router_back = null;
            router_add = null;
        }
    }
}
