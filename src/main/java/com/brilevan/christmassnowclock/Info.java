/*
 * Shows a static info screen by setting the info layout as its content once, when the activity is
 * created.
 */
package com.brilevan.christmassnowclock;

import android.app.Activity;
import android.os.Bundle;

// General info activity
public class Info extends Activity    
{
    @Override    
    public void onCreate(Bundle savedInstanceState)    
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
    }
}
