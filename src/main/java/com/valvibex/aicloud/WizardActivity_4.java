/*
 * Shows the wizard_4 screen, which is left through its Next button; that button returns RESULT_OK,
 * and WizardActivity_1 then opens MainActivity.
 */
package com.valvibex.aicloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

public class WizardActivity_4 extends Activity
{
    private String LOG_TAG = this.getClass().getSimpleName() ;
    private Button imageButton = null ;
    Intent intent = new Intent() ;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState ) ;

        setContentView( R.layout.wizard_4 ) ;

        imageButton = ( Button )findViewById( R.id.wizard4_nextbutton ) ;

        imageButton.setOnClickListener( new Button.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                setResult( Activity.RESULT_OK ) ;
                finish() ;
            }
        }) ;
    }

    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event )
    {
        // The back key-down returns false without calling super, so the default back handling does
        // not start from this key.
        if( keyCode==KeyEvent.KEYCODE_BACK )
            return false ;

        return super.onKeyDown( keyCode, event ) ;
    }
}
