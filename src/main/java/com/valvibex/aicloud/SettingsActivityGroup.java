/*
 * Acts as the tab host for the settings screens. On create it forwards the device ID, working path
 * and cache path extras it received and starts SettingsActivity as its first child. When the
 * quick-setup wizard started with request code 115 returns, it switches the main screen to tab 0.
 */
package com.valvibex.aicloud;

import android.content.Intent;
import android.os.Bundle;

public class SettingsActivityGroup extends TabGroupActivity
{
  private String LOG_TAG = "SettingsActivityGroup";

	@Override
 	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
      // varCachePath is forwarded, but SettingsActivity builds its own cache path from
      // varWorkingPath.
      Bundle   data=new Bundle();
	    data.putString("varDeviceID",       getIntent().getStringExtra("varDeviceID"));
	    data.putString("varWorkingPath",    getIntent().getStringExtra("varWorkingPath"));
	    data.putString("varCachePath",      getIntent().getStringExtra("varCachePath"));
      Intent  it=new Intent();
      it.setClass(this,SettingsActivity.class);
      it.putExtras(data);
  		startChildActivity("SettingsActivity",it);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // resultCode and data are not checked, so any return from the wizard switches to tab 0.
    if(requestCode==115)//Wizard1Activity
    {
      MainActivity.setCurrentTab(0);
    }
  }
}
