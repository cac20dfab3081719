package com.valvibex.aicloud;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.apache.webdav.lib.SLListItem;

/**
 * Detail popup for one share link, after SlmDetailDialog: its address, create time, expire time
 * and time left, with a Delete button that reports through OnDeleteButtonClick.
 */
public class Dialog_SharelinkDetail
{
	private View                   view            = null;
	private Context                context         = null;
	private OnDeleteButtonClick    mOnDeleteButtonClick = null;

	public interface OnDeleteButtonClick
	{
		public void OnDelete();
	}
	public Dialog_SharelinkDetail(Context context, SLListItem item)
	{
		this.view               = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.slmdetaildialog, null);
		this.context            = context;
		TextView createTime     = (TextView)this.view.findViewById(R.id.CreateTime);
		TextView expireTime     = (TextView)this.view.findViewById(R.id.ExpireTime);
		TextView leftTime       = (TextView)this.view.findViewById(R.id.LeftTime);
		// Deleting is a button here, so the layout's remove box is not shown.
		this.view.findViewById(R.id.RemoveCheckBox).setVisibility(View.GONE);
		createTime.setText(context.getString(R.string.lang_SLM_CreateTime)+" : "+item.createtime);
		String strExpireTime = context.getString(R.string.lang_SLM_unlimited);

		// A blank expire time or "0" shows as unlimited.
		if(item.expiretime.trim().length()>0 && !item.expiretime.equals("0"))
			strExpireTime = item.expiretime;

		expireTime.setText(context.getString(R.string.lang_SLM_ExpireTime)+" : "+strExpireTime);
		String strLefttime = context.getString(R.string.lang_SLM_unlimited);
		// Time left is shown only when an expire time is set and lefttime is non-blank, e.g.
		// "7260.9" gives 7260 s, shown as "02:01 left".
		if(item.expiretime.trim().length()>0 && !item.expiretime.equals("0") && item.lefttime.trim().length()>0)
		{
		    long lefttime   = Long.parseLong(item.lefttime.split("\\.")[0]);
		    int  hh         = (int)(lefttime / 3600);
		    int  mm         = (int)(lefttime%3600 / 60);
			strLefttime     = String.format("%02d:%02d " + context.getString(R.string.lang_SLM_left), hh, mm);
		}
		leftTime.setText(context.getString(R.string.lang_SLM_LeftTime)+" : "+strLefttime);
	}
	public void SetOnDeleteButtonClick(OnDeleteButtonClick Listener)
	{
		mOnDeleteButtonClick = Listener;
	}
	/**
	 * title is the file name, uri the link's address. The listener is read when Delete is
	 * pressed, so it may be set after show().
	 */
	public void show(String title, String uri)
	{
		AlertDialog.Builder Builder = new AlertDialog.Builder(this.context);
		Builder.setTitle(title);
		Builder.setMessage(uri);
		Builder.setView(this.view);
		Builder.setNegativeButton(context.getString(R.string.lang_delete), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				if (mOnDeleteButtonClick != null)
				{
					mOnDeleteButtonClick.OnDelete();
				}
			}
		});
		Builder.setNeutralButton(context.getString(R.string.lang_SLM_btnOK), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		Builder.show();
	}
}
