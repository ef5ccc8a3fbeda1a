/*
 * Robolectric tests of the widget provider, run against a fake alarm app in the shadow package
 * manager and widgets made through ShadowAppWidgetManager. Each test sets up its state first: it
 * installs alarm packages, creates widgets and may save a per-widget layout in the
 * "ChristmasSnowClockPrefs" preferences under the widget id as a string. Only then does it trigger
 * an update or a click, and it checks the dial each widget shows and the activity a click starts.
 * ClockSelectActivityTest reuses dialOf.
 */
package com.brilevan.christmassnowclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.graphics.drawable.Drawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChristmasSnowClockWidgetProviderTest {
    /**
     * JUnit builds a new instance for every test, so these fields are fetched again against the
     * fresh application that Robolectric sets up for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow lets tests create widgets for the provider and read the view inflated from each
     * widget's current RemoteViews.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    /**
     * Default case: one launchable alarm app in com.example.deskclock.
     */
    private ComponentName installAlarmApp() {
        return installAlarmApp("com.example.deskclock", true);
    }

    /** Installs a package with a content provider named ...Alarm..., and a launcher activity if launchable. */
    private ComponentName installAlarmApp(String packageName, boolean launchable) {
        // The launcher is packageName + ".Main", for example com.example.deskclock.Main. It is
        // returned so tests can compare it with the component of the started activity.
        ComponentName launcher = new ComponentName(packageName, packageName + ".Main");
        ProviderInfo provider = new ProviderInfo();
        provider.name = packageName + ".AlarmProvider";
        // The provider names the same package as the package info it is listed in, so it is
        // reported as part of that package.
        provider.packageName = launcher.getPackageName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = launcher.getPackageName();
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        pkg.providers = new ProviderInfo[] {provider};
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(pkg);
        // A package that is not launchable still has its Alarm provider but no activity that
        // answers a launcher query; laterAlarmPackageWithoutLauncherKeepsTheClick relies on this.
        if (launchable) {
            pm.addActivityIfNotPresent(launcher);
            // MAIN plus LAUNCHER is the filter that a launch-intent lookup for a package matches,
            // so this is what makes the package launchable.
            IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
            main.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(launcher, main);
        }
        return launcher;
    }

    /** The dial drawable of the clock a widget shows. */
    static int dialOf(View clock) {
        // mDial is a private field of the clock view, read by reflection. The drawable's shadow
        // remembers which resource it was loaded from, so the result compares directly with
        // R.drawable ids.
        Drawable dial = ReflectionHelpers.getField(clock, "mDial");
        return shadowOf(dial).getCreatedFromResId();
    }

    @Test
    public void widgetsShowTheirSavedClocksAndClickOpensAlarmClock() {
        // Three widgets start with clock1; ids[0] is saved as clock4 and ids[1] as clock9, while
        // ids[2] has no saved entry and must fall back to clock1.
        ComponentName alarm = installAlarmApp();
        int[] ids = widgets.createWidgets(ChristmasSnowClockWidgetProvider.class, R.layout.clock1_layout, 3);
        // commit writes synchronously, so the saved layouts are in place before the update
        // broadcast is handled.
        app.getSharedPreferences("ChristmasSnowClockPrefs", 0).edit()
                .putInt(String.valueOf(ids[0]), R.layout.clock4_layout)
                .putInt(String.valueOf(ids[1]), R.layout.clock9_layout)
                .commit();

        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setClass(app, ChristmasSnowClockWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        // The broadcast is only delivered when the main looper runs, so idling it makes the
        // provider update the widgets before the assertions.
        shadowOf(app.getMainLooper()).idle();

        assertEquals(R.drawable.clock4_dial, dialOf(widgets.getViewFor(ids[0])));
        assertEquals(R.drawable.clock9_dial, dialOf(widgets.getViewFor(ids[1])));
        assertEquals(R.drawable.clock1_dial, dialOf(widgets.getViewFor(ids[2])));
        // The click is checked on a widget with a saved clock9 layout, so the click action must be
        // set on non-default layouts too.
        widgets.getViewFor(ids[1]).performClick();
        assertEquals(alarm, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void laterAlarmPackageWithoutLauncherKeepsTheClick() {
        // Two packages both expose an Alarm provider, but only the first has a launcher; the one
        // without it must not take over the click.
        ComponentName alarm = installAlarmApp();
        installAlarmApp("com.example.zalarm", false);
        int id = widgets.createWidget(ChristmasSnowClockWidgetProvider.class, R.layout.clock1_layout);
        widgets.getViewFor(id).performClick();
        assertEquals(alarm, shadowOf(app).getNextStartedActivity().getComponent());
    }

    @Test
    public void withoutAlarmAppClickStartsNothing() {
        // With no alarm package installed, clicking the widget must start no activity at all.
        int id = widgets.createWidget(ChristmasSnowClockWidgetProvider.class, R.layout.clock1_layout);
        widgets.getViewFor(id).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
