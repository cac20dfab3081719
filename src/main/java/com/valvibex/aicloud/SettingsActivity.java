/*
 * Builds and runs the settings screen as a list of header rows and action rows. onCreate fills a
 * SettingsListAdapter with the version, FAQ, quick setup, cache, miscellaneous, security code and
 * manual wake-on-LAN rows, tagging each one with an ACTION_ constant. It then uses those tags to
 * show the cache row's clear button or the other rows' image view. onListItemClick maps a tapped
 * row back to its tag and opens the matching screen through the parent TabGroupActivity. The cache
 * row's size text is recomputed from the cache directory on create, on resume and after clearing.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.valvibex.aicloud.library.pulltorefresh.PullToRefreshListView;

import java.io.File;

public class SettingsActivity extends ListActivity
{
  /**
   * Each ACTION_ value is stored as a row's tag and compared in onCreate, onResume and
   * onListItemClick, so the values only need to be distinct from each other and from -1, the
   * adapter's default tag.
   */
  private String         LOG_TAG                 = this.getClass().getSimpleName();
  private final int      ACTION_APP_VERSION      = 1;
  private final int      ACTION_SHOW_CACHE       = 2;
	private final int      ACTION_QUICK_SETUP	    = 3;
	private final int      ACTION_SHOW_FAQ	       = 4;
	private final int      ACTION_MISC_ACTIVITY	 = 5;
	private final int      ACTION_SECURITY_CODE  	 = 6;
	private final int      ACTION_MANUAL_WOL  	 = 7;
  
  private PullToRefreshListView              pullToRefreshListView    = null;
  private SettingsListAdapter                listAdapter              = null;
  private String                             workingPath              = "";
  private String                             cachePath                = "";
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings);
    // If the extra is absent, workingPath is null and string concatenation makes cachePath
    // "null/cache". Otherwise a working path W gives W/cache.
    workingPath=getIntent().getStringExtra("varWorkingPath");
    cachePath=workingPath+"/cache";

    ImageView iv=(ImageView)findViewById(R.id.Settings_EmptyimageView);
    iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_setting));

    pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
    // The pull-to-refresh list is only looked up to turn pulling off. The rows themselves are
    // shown through getListView().
    pullToRefreshListView.setPullToRefreshEnabled(false);

    MyFunctions.checkFilePath(workingPath);
    
    listAdapter=new SettingsListAdapter(this);
    listAdapter.addHeader(getString(R.string.lang_Settings_txtAbout));
    
    PackageManager manager = this.getPackageManager();
    try
    {
      // Flag 0 asks for no extra package data; only versionName is read. If the package lookup
      // fails, the row shows the "unknown" string instead.
      PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
      listAdapter.addItem(getString(R.string.lang_Settings_txtVersion)+" : "+info.versionName,null,ACTION_APP_VERSION);
    }
    catch(PackageManager.NameNotFoundException e)
    {
      listAdapter.addItem(getString(R.string.lang_Settings_txtVersion)+" : "+getString(R.string.lang_Settings_txtUnknow),null,ACTION_APP_VERSION);
      e.printStackTrace();
    }
    
    listAdapter.addItem(getString(R.string.lang_Settings_txtFAQ),null,ACTION_SHOW_FAQ);
    
    listAdapter.addHeader(getString(R.string.lang_Settings_txtAdvanced));

    listAdapter.addItem(getString(R.string.lang_Settings_txtQuickSetup),null,ACTION_QUICK_SETUP);
    // This uses the four-argument overload, so the row gets a second text line holding the current
    // size of the cache directory.
    listAdapter.addItem(getString(R.string.lang_Settings_txtCache),getString(R.string.lang_Settings_txtCacheUsing)+" "+MyFunctions.formatFileSize(MyFunctions.getDirSize(new File(cachePath))),null,ACTION_SHOW_CACHE);
    listAdapter.addItem(getString(R.string.lang_Settings_txtMiscellaneous),null,ACTION_MISC_ACTIVITY);
    listAdapter.addItem(getString(R.string.lang_Settings_txtSecurityCode),null,ACTION_SECURITY_CODE);
    listAdapter.addItem(getString(R.string.lang_Settings_txtManualWOL),null,ACTION_MANUAL_WOL);


    // The loop runs over adapter indices. The cache row gets a visible clear button. Every other
    // row except the version row, headers included, gets its image view made visible.
    for(int i=0;i<listAdapter.getCount();i++)
    {
      if(listAdapter.getItem(i).tag==ACTION_SHOW_CACHE)
      {
        listAdapter.setButtonVisiblity(i,View.VISIBLE,"  "+getString(R.string.lang_Settings_btnCacheClear)+"  ");
        // The listener is set on the whole adapter, not on this row. It ignores position and tag,
        // so it works because only the cache row's button is made visible.
        listAdapter.setOnItemButtonClickListener(new SettingsListAdapter.OnItemButtonClickListener()
        {
          @Override
          public void OnItemButtonClick(int position, SettingsListItem item, int tag)
          {
            // The dialog and toast use the parent activity as their context, because this activity
            // runs as a child of a TabGroupActivity.
            AlertDialog.Builder  alertDlg=new AlertDialog.Builder(SettingsActivity.this.getParent());
            alertDlg.setTitle(getString(R.string.lang_Settings_txtCacheDialogTitle));
            alertDlg.setMessage(getString(R.string.lang_Settings_txtCacheDialogMessage));
            alertDlg.setNegativeButton(getString(R.string.lang_Settings_btnNo),new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
              }
            });
            alertDlg.setNeutralButton(getString(R.string.lang_Settings_btnYes),new DialogInterface.OnClickListener()
            {
              @Override
              public void onClick(DialogInterface dialog, int which)
              {
                dialog.dismiss();
                File  dir=new File(cachePath);
                MyFunctions.deleteRecursive(dir);
                // If the recursive delete removed the cache directory itself, mkdir recreates it.
                // mkdir makes only this last level.
                if(dir.exists()==false)
                {
                  dir.mkdir();
                }
                
                // After clearing, the cache row is found again by its tag, and its text is reset
                // to the new directory size. updateView redraws the row, since changing the item
                // field alone does not notify the list.
                for(int i=0;i<listAdapter.getCount();i++)
                {
                  if(listAdapter.getItem(i).tag==ACTION_SHOW_CACHE)
                  {
                    listAdapter.getItem(i).text=getString(R.string.lang_Settings_txtCacheUsing)+" "+MyFunctions.formatFileSize(MyFunctions.getDirSize(dir));
                    listAdapter.updateView();
                    break;
                  }
                }
                
                Toast.makeText(SettingsActivity.this.getParent(),getString(R.string.lang_Settings_txtCacheCleared), Toast.LENGTH_LONG).show();
              }
            });
            alertDlg.show();
          }
        });
      }
      else if(listAdapter.getItem(i).tag!=ACTION_APP_VERSION)
      {
      	listAdapter.setImageViewVisiblity(i,View.VISIBLE);
      }
    }
    getListView().setAdapter(listAdapter);
    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The gradient has three equal colour stops, so with a height of 1 it draws as a flat
		// one-pixel line.
		getListView().setDivider(new GradientDrawable(GradientDrawable.Orientation.BR_TL, new int[]{0xCDCDCDCD, 0xCDCDCDCD, 0xCDCDCDCD}));
		getListView().setDividerHeight(1);
  }

  @Override
  public void onResume()
	{
    super.onResume();

    // The size is recomputed on every resume so the row reflects cache changes made while other
    // screens were open. On first start this repeats the calculation done in onCreate.
    for(int i=0;i<listAdapter.getCount();i++)
    {
      if(listAdapter.getItem(i).tag==ACTION_SHOW_CACHE)
      {
        listAdapter.getItem(i).text=getString(R.string.lang_Settings_txtCacheUsing)+" "+MyFunctions.formatFileSize(MyFunctions.getDirSize(new File(cachePath)));
        listAdapter.updateView();
        break;
      }
    }
	}
  
  @Override
  public void onListItemClick(ListView l, View v, int position, long id)
  {
    // List positions are treated as one ahead of adapter indices, so position 0 is ignored and
    // position p reads adapter item p-1.
    if(position>0)
    {
      switch(listAdapter.getItem(position-1).tag)
      {
  	  	case ACTION_QUICK_SETUP:
  	  		Intent   it=new Intent();
  	      Bundle   data=new Bundle();
  		    data.putString("varDeviceID",       getIntent().getStringExtra("varDeviceID"));
  	      it.putExtras(data);
  	      it.setClass(this,Wizard1Activity.class);
  	      ((TabGroupActivity)getParent()).startActivityForResult(it,115);//Wizard1Activity
  	      break;
  	  	case ACTION_SHOW_FAQ:
  	      Intent  it3=new Intent().setClass(this,WebviewerActivity.class);
  	      it3.putExtra("varOpenURL","http://event.vendor.example/2012/nw/aicloud/faq.html");
  	    	((TabGroupActivity)getParent()).startChildActivity("WebviewerActivity",it3);
  	      break;
  	  	case ACTION_MISC_ACTIVITY:
  	  		final Intent miscIntent = new Intent().setClass(this, MiscellaneousActivity.class);
  	  		((TabGroupActivity)getParent()).startChildActivity("MiscellaneousActivity", miscIntent);
  	  		break;
  	  	case ACTION_SECURITY_CODE:
  	  		Intent  it1=new Intent().setClass(this,SecurityCodeActivity.class);
  	  		((TabGroupActivity)getParent()).startChildActivity("SecurityCodeActivity",it1);
  	  		break;
  	  	case ACTION_MANUAL_WOL:
  	  		Intent  it2=new Intent().setClass(this,WolActivity.class);
  	  		((TabGroupActivity)getParent()).startChildActivity("SecurityCodeActivity",it2);
  	  		break;  	  		
  	  	default:
          break;
      }
    }
  }
}
