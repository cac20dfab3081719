/*
 * Shows details of one share link in a dialog. The constructor inflates the layout and fills in
 * its creation time, its expiry time (or "unlimited"), and the hours and minutes left. show()
 * wraps that layout in an AlertDialog whose OK button reports whether the remove checkbox was
 * ticked.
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

public class ShareLinkDetailDialog
{
	public interface OnOKButtonClickListener
	{
		void OnOKButtonClick(boolean removeChecked);
	}
	
	/**
	 * The field is static, so every instance shares one listener. Setting it through any instance
	 * replaces it for all of them, and it must be set before OK is pressed.
	 */
	private static OnOKButtonClickListener mOnOKButtonClickListener = null;
	
	private TextView	createtimeText		= null;
	private TextView	exprietimeText		= null;
	private TextView	lefttimeText		= null;
	private CheckBox 	removeCheckBox 		= null;
	private AlertDialog alertDialog   	  = null;
	private View        layout            = null;
	private Context     context           = null;
	
	public ShareLinkDetailDialog(Context context, SLListItem sharelinkItem)
	{
		this.context = context;
		this.layout = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.sharelinkmanager_detaildialog, null);
		
		createtimeText = (TextView)layout.findViewById(R.id.ShareLinkDetail_CreateTime);
        createtimeText.setText(context.getString(R.string.lang_SLManager_lblCreatetime)+ ":" + sharelinkItem.createtime);
    
        exprietimeText = (TextView)layout.findViewById(R.id.ShareLinkDetail_ExpireTime);
        String strExprietime = context.getString(R.string.lang_SLManager_txtUnlimited);
        // An empty or "0" expiry time is shown as unlimited.
        if(sharelinkItem.expiretime.trim().length() > 0 && !sharelinkItem.expiretime.equals("0"))
        	strExprietime = sharelinkItem.expiretime;
        exprietimeText.setText(context.getString(R.string.lang_SLManager_lblExpiretime) + ":" + strExprietime);
   

		lefttimeText = (TextView)layout.findViewById(R.id.ShareLinkDetail_Lefttime);
		String strLifttime = context.getString(R.string.lang_SLManager_txtUnlimited);
		// Time left is only computed when an expiry is set and lefttime is not blank. Otherwise
		// the row shows unlimited.
		if((sharelinkItem.expiretime.trim().length() > 0 && !sharelinkItem.expiretime.equals("0")) && sharelinkItem.lefttime.trim().length() > 0)
		{
			// Only the part before the first dot is parsed, so "7384.5" becomes 7384. Non-numeric
			// text throws NumberFormatException from the constructor.
			long lefttime = Long.parseLong(sharelinkItem.lefttime.split("\\.")[0]);
			// Seconds are dropped. For example, 7384 gives hh = 2 and mm = 184/60 = 3, shown as
			// "02:03". Values of 100 hours or more print with more than two digits.
			int hh = (int)(lefttime/3600);
			int mm = (int)((lefttime % 3600)/60);
			strLifttime = String.format("%02d:%02d "+context.getString(R.string.lang_SLManager_txtLeft),hh, mm);

		}
		lefttimeText.setText(context.getString(R.string.lang_SLManager_lblLefttime) + ":" + strLifttime);      
		
		removeCheckBox = (CheckBox)layout.findViewById(R.id.ShareLinkDetail_Checkbox);
		
	}

	public void show(String title)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(layout);
		builder.setPositiveButton(context.getString(R.string.lang_SLManager_btnOk),  new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				// The dialog is dismissed before the listener runs. The checkbox state is read
				// inside the callback, when OK is pressed.
				arg0.dismiss();
				
				if(mOnOKButtonClickListener != null)
				{
				  mOnOKButtonClickListener.OnOKButtonClick(removeCheckBox.isChecked());
				}
			}
		}); 
		alertDialog = builder.create();
		alertDialog.show();
	}
	
	public void setOnOKButtonClickListener(OnOKButtonClickListener onOKButtonClickListener)
	{
		mOnOKButtonClickListener = onOKButtonClickListener;
	}
}
