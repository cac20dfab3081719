/*
 * Displays a wizard screen that closes only when its image button is tapped, because the Back key
 * is swallowed. The activity adds itself to ActivityStackControlUtil when created and removes
 * itself when destroyed.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;

public class Wizard3Activity extends Activity {	
	
    	@Override
        public void onCreate(Bundle savedInstanceState) {
               super.onCreate(savedInstanceState);
               
               // Add activity to activity stack
          	   ActivityStackControlUtil.add(this);
          	   
               this.setContentView(R.layout.wizard3);           
               
               // Set button click listener
               ImageButton imageButton = (ImageButton) findViewById(R.id.wizard3_imageButton);               
               // Tapping the image is the only way out of this screen, since Back is blocked
               // below.
               imageButton.setOnClickListener(new View.OnClickListener() {
                       public void onClick(View v) {
                           Wizard3Activity.this.finish();
                       }
               });
        }        
        
        @Override
        public void onDestroy() {
     	   super.onDestroy();
     	   
            // Remove activity from activity stack
     	   ActivityStackControlUtil.remove(this);   
        }
        
        // disable Back key
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
     	   // Returning false without calling super means Back does nothing here; all other keys
     	   // get the default handling.
     	   switch (keyCode) {
     	   case KeyEvent.KEYCODE_BACK:
     		   return false;
     	   }
     	   return super.onKeyDown(keyCode, event);
        }        	     
}
