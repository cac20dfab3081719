package com.valvibex.aicloud;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * Second page of the setup wizard. WizardActivity_1 starts it for a result while its router scan
 * runs; the Next button returns to it (the result code is not checked there), and it moves on
 * once both this page and the scan are done.
 */
public class WizardActivity_2 extends Activity
{
    private Button imageButton = null ;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState ) ;

        setContentView( R.layout.wizard_2 ) ;

        imageButton = ( Button )findViewById( R.id.wizard2_nextbutton ) ;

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
        // Back is swallowed like on the other wizard pages, so Next is the only way on.
        if( keyCode==KeyEvent.KEYCODE_BACK )
            return false ;

        return super.onKeyDown( keyCode, event ) ;
    }
}
