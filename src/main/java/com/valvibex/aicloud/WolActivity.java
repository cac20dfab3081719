/*
 * Form that sends a Wake-on-LAN request from a typed hardware address, host and port. Pressing the
 * send button checks the address, then the port, stopping at the first problem with an alert. When
 * both pass, it calls MyFunctions.WOL and shows a toast saying whether it worked. Dialogs and
 * toasts use the parent activity as their context. The back button swaps its background on press
 * and release and closes the screen when tapped.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

public class WolActivity extends Activity {

	private ImageButton backButton = null;
	private EditText hwAddress = null;
	private EditText host = null;
	private EditText port = null;
	private Button wolButton = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wol);
        
        ImageView iv = (ImageView) findViewById(R.id.WOL_EmptyimageView);
        iv.setImageDrawable(getResources().getDrawable(R.drawable.ic_tab_setting));
        
        this.backButton = (ImageButton) this.findViewById(R.id.WOL_back);
        
    	this.hwAddress = (EditText) this.findViewById(R.id.WOL_HWAddress);
    	this.host = (EditText) this.findViewById(R.id.WOL_Host);
    	this.port = (EditText) this.findViewById(R.id.WOL_Port);
    	
    	this.wolButton = (Button) this.findViewById(R.id.WOL_Button);
    	
    	// Returning false leaves the touch unconsumed, so the click listener below still fires;
    	// DOWN shows the pressed image and UP restores the normal one.
    	backButton.setOnTouchListener(new View.OnTouchListener() {
       	 	public boolean onTouch(View v, MotionEvent event) {
       	 		if (event.getAction() == MotionEvent.ACTION_DOWN) backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up_2));
       	 		if (event.getAction() == MotionEvent.ACTION_UP) backButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_bar_up));
       	 		
       	 		return false;
       	 	}
    	});
    	
        // Set backButton click listener
        this.backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WolActivity.this.finish();
			}
        });
    	
        // Set wolButton click listener
        this.wolButton.setOnClickListener(new View.OnClickListener() {
 			public void onClick(View v) {
 				// Only trimmed lengths 12 (bare form, e.g. 001122334455) or 17 (colon form, e.g.
 				// 00:11:22:33:44:55) go on; any other length gets the invalid-MAC alert and
 				// nothing is sent.
 				if ( (WolActivity.this.hwAddress.getText().toString().trim().length() != 12) &&
 					 (WolActivity.this.hwAddress.getText().toString().trim().length() != 17) ) {
 					AlertDialog.Builder alertDlg = new AlertDialog.Builder(WolActivity.this.getParent());
					alertDlg.setTitle(WolActivity.this.getString(R.string.lang_WOL_lblMacAddress));
					alertDlg.setMessage(WolActivity.this.getString(R.string.lang_WOL_dlgMsgInvalidMac));
		            alertDlg.setNegativeButton(WolActivity.this.getString(R.string.lang_WOL_btnOK), new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int which) {
			            	dialog.dismiss();
			            }
			        });			         
			        alertDlg.show(); 
 				}
 				else {
 					if (WolActivity.this.hwAddress.getText().toString().trim().length() == 17) {
 						// A 17-character address using other separators, e.g. 00-11-22-33-44-55,
 						// splits into one part and is rejected here.
 						String [] strSplit= WolActivity.this.hwAddress.getText().toString().trim().split(":");
	 					if (strSplit.length != 6) {
	 						 AlertDialog.Builder alertDlg = new AlertDialog.Builder(WolActivity.this.getParent());
	 						 alertDlg.setTitle(WolActivity.this.getString(R.string.lang_WOL_lblMacAddress));
	 						 alertDlg.setMessage(WolActivity.this.getString(R.string.lang_WOL_dlgMsgInvalidMac));
	 						 alertDlg.setNegativeButton(WolActivity.this.getString(R.string.lang_WOL_btnOK), new DialogInterface.OnClickListener() {
	 				            public void onClick(DialogInterface dialog, int which) {
	 				            	dialog.dismiss();
	 				            }
	 				         });			         
	 				         alertDlg.show(); 
	 						 return;
	 					}
	 					
	 					// Joining the groups lets the next check confirm every character apart
	 					// from the colons is hex.
	 					String myStr = "";
	 					for (int i=0; i<strSplit.length; i++) {
	 						myStr += strSplit[i];
	 					}
	 					
	 					// Each group must be exactly two hex digits.
	 					if (!myStr.trim().matches("[a-fA-F0-9]*") || !WolActivity.this.hwAddress.getText().toString().trim().matches("([a-fA-F0-9]{2}:){5}[a-fA-F0-9]{2}")) {
	 						 AlertDialog.Builder alertDlg = new AlertDialog.Builder(WolActivity.this.getParent());
	 						 alertDlg.setTitle(WolActivity.this.getString(R.string.lang_WOL_lblMacAddress));
	 						 alertDlg.setMessage(WolActivity.this.getString(R.string.lang_WOL_dlgMsgInvalidMac));
	 						 alertDlg.setNegativeButton(WolActivity.this.getString(R.string.lang_WOL_btnOK), new DialogInterface.OnClickListener() {
	 				            public void onClick(DialogInterface dialog, int which) {
	 				            	dialog.dismiss();
	 				            }
	 				         });			         
	 				         alertDlg.show(); 
	 						 return;
	 					}
 					} 					
 					else {
						 // With length fixed at 12, matching the hex-only pattern means exactly
						 // twelve hex digits.
						 if (!WolActivity.this.hwAddress.getText().toString().trim().matches("[a-fA-F0-9]*")) {
							 AlertDialog.Builder alertDlg = new AlertDialog.Builder(WolActivity.this.getParent());
							 alertDlg.setTitle(WolActivity.this.getString(R.string.lang_WOL_lblMacAddress));
							 alertDlg.setMessage(WolActivity.this.getString(R.string.lang_WOL_dlgMsgInvalidMac));
							 alertDlg.setNegativeButton(WolActivity.this.getString(R.string.lang_WOL_btnOK), new DialogInterface.OnClickListener() {
					            public void onClick(DialogInterface dialog, int which) {
					            	dialog.dismiss();
					            }
					         });			         
					         alertDlg.show(); 
							 return;
						 }
 					}
 					
 					// Used when the field is empty. Text that cannot be parsed is
 					// rejected as an invalid port.
 					int myPort = 40000;
 					if (WolActivity.this.port.getText().toString().trim().length() > 0) {
 						try {
 							myPort = Integer.parseInt(WolActivity.this.port.getText().toString().trim());
 						}
 						catch (NumberFormatException e) {
 							myPort = -1;
 			
 						}
 					}
 					
 					// Parse failures arrive here as -1; 0 or 70000 are also rejected, leaving 1 to
 					// 65535.
 					if ( (myPort<1) || (myPort>65535) ) {
						 AlertDialog.Builder alertDlg = new AlertDialog.Builder(WolActivity.this.getParent());
						 alertDlg.setTitle(WolActivity.this.getString(R.string.lang_WOL_lblPort));
						 alertDlg.setMessage(WolActivity.this.getString(R.string.lang_WOL_dlgMsgInvalidPort));
						 alertDlg.setNegativeButton(WolActivity.this.getString(R.string.lang_WOL_btnOK), new DialogInterface.OnClickListener() {
				            public void onClick(DialogInterface dialog, int which) {
				            	dialog.dismiss();
				            }
				         });			         
				         alertDlg.show(); 	
				         return;
 					}		 				
 				 	// The address is passed trimmed, in whichever of the two accepted forms was
 				 	// typed. The host is trimmed and may be empty; the boolean result picks the
 				 	// success or failure toast.
 				 	if (MyFunctions.WOL(WolActivity.this.hwAddress.getText().toString().trim(), WolActivity.this.host.getText().toString().trim(), myPort)) {
 				 		Toast.makeText(WolActivity.this.getParent(), WolActivity.this.getString(R.string.lang_WOL_dlgMsgWOLSuccess), Toast.LENGTH_SHORT).show();
 				 	}
 				 	else {
 				 		Toast.makeText(WolActivity.this.getParent(), WolActivity.this.getString(R.string.lang_WOL_dlgMsgWOLFail), Toast.LENGTH_SHORT).show();
 				 	}
 				}
             }
         });     
    }
}
