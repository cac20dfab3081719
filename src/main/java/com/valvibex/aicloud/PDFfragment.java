/*
 * An empty support-library fragment that adds nothing to the default fragment lifecycle.
 */
package com.valvibex.aicloud;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class PDFfragment extends Fragment
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
}
