/*
 * Robolectric tests of the configure activity, each built from an ACTION_APPWIDGET_CONFIGURE
 * intent that carries a widget id. The tests step through the nine clocks with next and prev and
 * check the "n of 9" label, the switcher's dial and the enabled state of the buttons, including
 * after recreation. Select must save the chosen layout under the widget id, refresh that widget
 * and return RESULT_OK with the id, while back leaves the result canceled. Further tests cover the
 * buy-full link, with and without an app to open it, and the ad view's placeholder text.
 */
package com.brilevan.christmassnowclock;

import static com.brilevan.christmassnowclock.ChristmasSnowClockWidgetProviderTest.dialOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ClockSelectActivityTest.AndroidViewAnimator.class)
public class ClockSelectActivityTest {
    /** Lets Android's own ViewAnimator code run in place of Robolectric's shadow of it. */
    @Implements(ViewAnimator.class)
    public static class AndroidViewAnimator extends ShadowViewGroup {
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * setup() runs the activity through create, start and resume, so its views are laid out and
     * clickable. Tests that need no real widget pass the arbitrary id 7.
     */
    private ActivityController<ClockSelectActivity> configure(int widgetId) {
        return Robolectric.buildActivity(ClockSelectActivity.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Asserts the label and the dial of the clock that the switcher shows. */
    private static void assertShown(Activity activity, int number, int dial) {
        // The label is expected as number + " of 9", for example "3 of 9".
        assertEquals(number + " of 9", ((TextView) activity.findViewById(R.id.current_num_text)).getText().toString());
        // getCurrentView gives the switcher child now on screen, whose dial shows which clock is
        // displayed.
        assertEquals(dial, dialOf(((ViewSwitcher) activity.findViewById(R.id.clock_view)).getCurrentView()));
    }

    @Test
    public void nextAndPrevBrowseTheClocks() {
        Activity activity = configure(7).get();
        assertShown(activity, 1, R.drawable.clock1_dial);
        click(activity, R.id.next_clock);
        assertShown(activity, 2, R.drawable.clock2_dial);
        click(activity, R.id.next_clock);
        assertShown(activity, 3, R.drawable.clock3_dial);
        click(activity, R.id.prev_clock);
        assertShown(activity, 2, R.drawable.clock2_dial);
    }

    @Test
    public void buttonsStopAtBothEndsAndRecreationKeepsTheClock() {
        ActivityController<ClockSelectActivity> controller = configure(7);
        Activity activity = controller.get();
        // At the first clock, prev must be disabled.
        assertFalse(activity.findViewById(R.id.prev_clock).isEnabled());
        // i runs from 1 to 8, so there are eight clicks, moving from clock 1 to clock 9.
        for (int i = 1; i < 9; i++) {
            click(activity, R.id.next_clock);
        }
        assertShown(activity, 9, R.drawable.clock9_dial);
        assertFalse(activity.findViewById(R.id.next_clock).isEnabled());
        assertTrue(activity.findViewById(R.id.prev_clock).isEnabled());

        // recreate destroys and rebuilds the activity through saved instance state. The position 9
        // must survive, and prev must still step to 8 afterwards.
        activity = controller.recreate().get();
        assertShown(activity, 9, R.drawable.clock9_dial);
        click(activity, R.id.prev_clock);
        assertShown(activity, 8, R.drawable.clock8_dial);
    }

    @Test
    public void selectSavesTheClockUpdatesTheWidgetAndReturnsOk() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // A real widget is created so the test can check that select refreshed its view.
        int id = widgets.createWidget(ChristmasSnowClockWidgetProvider.class, R.layout.clock1_layout);
        Activity activity = configure(id).get();
        // Two next clicks move from clock 1 to clock 3, which select then saves.
        click(activity, R.id.next_clock);
        click(activity, R.id.next_clock);
        click(activity, R.id.select_clock);

        // The stored value is the layout resource id; -1 as the default makes a missing entry fail
        // the check.
        assertEquals(R.layout.clock3_layout, app.getSharedPreferences("ChristmasSnowClockPrefs", 0)
                .getInt(String.valueOf(id), -1));
        assertEquals(R.drawable.clock3_dial, dialOf(widgets.getViewFor(id)));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The result intent must echo the widget id, which an app-widget host expects from a
        // configure activity.
        assertEquals(id, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesTheResultCanceled() {
        Activity activity = configure(7).get();
        // No select happens, so the result code stays at Activity's default of RESULT_CANCELED.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void buyFullOpensTheFullVersionPage() {
        Activity activity = configure(7).get();
        click(activity, R.id.buy_full);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse(app.getString(R.string.full_version_url)), started.getData());
    }

    @Test
    public void buyFullWithNoAppForThePageLogsAndStays() {
        // With activity checking on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. The activity must log that error and stay open.
        shadowOf(app).checkActivities(true);
        Activity activity = configure(7).get();
        click(activity, R.id.buy_full);
        // get(0) is the first entry logged under ClockSelectActivity.LOG_TAG.
        assertEquals("Failed to find activity to open market page.",
                ShadowLog.getLogsForTag(ClockSelectActivity.LOG_TAG).get(0).msg);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void adViewShowsTheAd() {
        Activity activity = configure(7).get();
        // The text comes from the GoogleAdView stub, which shows "Ad: " plus the app name given to
        // AdSenseSpec.setAppName.
        assertEquals("Ad: " + app.getString(R.string.app_name),
                ((TextView) activity.findViewById(R.id.adview)).getText().toString());
    }
}
