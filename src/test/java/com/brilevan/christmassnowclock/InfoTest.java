/*
 * Checks that the app's launcher entry resolves to Info, and that Info fills text_hint with
 * install_info_text.
 */
package com.brilevan.christmassnowclock;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {
    @Test
    public void launcherStartsInfoWithInstallText() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent is looked up from the MAIN/LAUNCHER activity that Robolectric reads
        // from the app manifest.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Info.class.getName(), launch.getComponent().getClassName());

        // The activity is built from that same launch intent and fully set up before its hint text
        // is read.
        Activity info = Robolectric.buildActivity(Info.class, launch).setup().get();
        TextView hint = info.findViewById(R.id.text_hint);
        assertEquals(context.getString(R.string.install_info_text), hint.getText().toString());
    }
}
