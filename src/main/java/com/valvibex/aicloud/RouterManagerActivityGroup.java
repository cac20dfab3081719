/*
 * Hosts the router manager tab. On creation it starts RouterManagerActivity as its first child,
 * forwarding the network list and device ID from its own intent, and it receives the result of the
 * add-router screen that the child launches through it.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

public class RouterManagerActivityGroup extends TabGroupActivity {
	@SuppressWarnings("unused")
	private String LOG_TAG = getClass().getSimpleName();
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("objNetworkList", (ArrayList<NetworkHeader>)getIntent().getSerializableExtra("objNetworkList"));
		bundle.putString("varDeviceID", getIntent().getStringExtra("varDeviceID"));
		Intent intent = new Intent();
		intent.setClass(RouterManagerActivityGroup.this, RouterManagerActivity.class);
		intent.putExtras(bundle);
		startChildActivity("RouterManagerActivity", intent);  
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		switch(requestCode) {
		// Request 104 is the code RouterManagerActivity uses for AddRouterActivity. Only an OK
		// result is handled: the returned network list goes to DeviceListActivity, then the first
		// tab is selected and router updates are checked again.
		case 104 :
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				ArrayList<NetworkHeader> networkList = (ArrayList<NetworkHeader>)bundle.getSerializable("objNetworkList");
				DeviceListActivity.updateNetworkList(networkList);
				MainActivity.setCurrentTab(0);
				MainActivity.checkRouterUpdate(getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("hasNotification", false), this);
			}
			break;
		}
	}
}
