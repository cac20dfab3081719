/*
 * Application subclass that creates one GlobalVariable in its constructor and returns it from
 * getGlobalVariable, so every caller shares that one object.
 */
package com.valvibex.aicloud;

import android.app.Application;

public class MyApplication extends Application {

	public class GlobalVariable{
		/*global variable*/
		public boolean showPasswdDlg = false;
	}

	private GlobalVariable globalVariable =  null;

	public MyApplication() {
		super();
		globalVariable = new GlobalVariable(); //默認申請這個class的物件
	}

	public GlobalVariable getGlobalVariable(){
		return globalVariable;//取得這個物件
	}

}
