/*
 * Builds a details dialog for one share link showing its creation time, expiry and time left, with
 * a checkbox the user ticks to ask for removal. The texts are filled in once by the constructor;
 * show then wraps the view in an AlertDialog whose OK button reports the checkbox state to the
 * OnCheckboxChecked listener, which is read at click time and so may be set after show.
 */
package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.apache.webdav.lib.SLListItem;

public class SlmDetailDialog 
{
	private View                   view            = null;
	private Context                context         = null;
	private TextView               CreateTime      = null;
	private TextView               ExpireTime      = null;
	private TextView               LeftTime        = null; 
	private CheckBox               RemoveCheckBox  = null;
	private OnCheckboxChecked      mOnCheckboxChecked = null;
	
	public interface OnCheckboxChecked
	{
		public void OnChecked(boolean checked);
	}
	public SlmDetailDialog(Context context,SLListItem item) 
	{
		this.view               =((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slmdetaildialog,null);
		this.context            = context;
		this.CreateTime         =  (TextView)this.view.findViewById(R.id.CreateTime);
		this.ExpireTime         =  (TextView)this.view.findViewById(R.id.ExpireTime); 
		this.LeftTime           =  (TextView)this.view.findViewById(R.id.LeftTime); 
		this.RemoveCheckBox     =  (CheckBox)this.view.findViewById(R.id.RemoveCheckBox);
		this.CreateTime.setText(this.context.getString(R.string.lang_SLM_CreateTime)+" : "+item.createtime);
		String strExpireTime = this.context.getString(R.string.lang_SLM_unlimited);	
		
		// An expiry that is blank or exactly "0" is shown as unlimited; any other value is shown
		// as received.
		if(item.expiretime.trim().length()>0 && !item.expiretime.equals("0"))
			strExpireTime = item.expiretime; 
		
		this.ExpireTime.setText(this.context.getString(R.string.lang_SLM_ExpireTime)+" : "+strExpireTime);	    		
		String strLifttime = this.context.getString(R.string.lang_SLM_unlimited);
		// Time left also needs a non-blank lefttime; "90.5" is cut to 90 seconds and shown as
		// "00:01" followed by the left label.
		if(item.expiretime.trim().length()>0 && !item.expiretime.equals("0") && item.lefttime.trim().length()>0) 
		{					    
		    long lefttime   = Long.parseLong(item.lefttime.split("\\.")[0]);
		    int  hh         = (int)(lefttime / 3600);
		    int  mm         = (int)(lefttime%3600 / 60);				  
			strLifttime     = String.format("%02d:%02d " +  this.context.getString(R.string.lang_SLM_left), hh, mm);					
		}	
		this.LeftTime.setText(this.context.getString(R.string.lang_SLM_LeftTime)+" : "+strLifttime);
	}
	public void SetOnCheckboxChecked(OnCheckboxChecked Listener)
	{
		mOnCheckboxChecked = Listener;
	}
	public void show(String title)
	{
		AlertDialog.Builder Builder = new AlertDialog.Builder(this.context);
		Builder.setTitle(title);
		Builder.setView(this.view);
		// The one button passes the checkbox state on, if a listener is set, and then closes the
		// dialog.
		Builder.setNeutralButton(context.getString(R.string.lang_SLM_btnOK), new DialogInterface.OnClickListener() 
		{	
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				if (mOnCheckboxChecked != null)
				{
					mOnCheckboxChecked.OnChecked(RemoveCheckBox.isChecked());
				}
				dialog.dismiss();
			}
		});
		// Each call builds and shows a new AlertDialog around the same view.
		Builder.show();
	}
}
