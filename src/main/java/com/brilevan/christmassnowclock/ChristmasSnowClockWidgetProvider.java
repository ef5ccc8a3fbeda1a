package com.brilevan.christmassnowclock;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import java.util.List;

/**
 * Provider of the clock widget with christmas theme.
 */
public class ChristmasSnowClockWidgetProvider extends AppWidgetProvider {
	/** Label to display in case of debug */
    private static final String LOG_TAG = "ChristmasSnowClock";  
    /** Name of the preferences file */
    private static final String PREFS_NAME = "ChristmasSnowClockPrefs";
    
    /**
     * Called when an instance of AppWidget is created. This is called in response to
     * the ACTION_APPWIDGET_UPDATE Intent. 
     * 
     * @param context Application's context  
     * @param appWidgetManager Widget manager of the current application
     * @param appWidgetIds IDs of the widgets being currently updated   
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	// Delegates so that system refreshes and the configuration activity build widget views
    	// through one code path.
    	buildUpdate(context, appWidgetManager, appWidgetIds);
    }
    
    /**
     * Called in response to Intent getting either ACTION_APPWIDGET_UPDATE or in ClockSelectActivity 
     * when user click the select button.
     * Updates views of the widgets to display the clock selected by user.
     * 
     * @param context Application's context  
     * @param appWidgetManager Widget manager of the current application
     * @param appWidgetIds IDs of the widgets being currently updated
     */
    public static void buildUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
    	// Step 0. First try to find AlarmClock on the phone to start it when user clicked on clock widget.
    	Intent alarmClockIntent = null;
		PackageManager pckManager = context.getPackageManager();

		// GET_PROVIDERS is what fills PackageInfo.providers; without the flag every package would
		// report null providers and no clock app would be found.
		List<PackageInfo> packages =
			pckManager.getInstalledPackages(PackageManager.GET_PROVIDERS);
		
		if (!packages.isEmpty()) {
			for(PackageInfo packInfo : packages) {
				if (packInfo.providers != null) {
					for (int i = 0; i < packInfo.providers.length; i++) {
						// Find out if this is alarm clock
						if (packInfo.providers[i].name.contains("Alarm")) {
							// If this is an alarm clock - save it's launcher, if it has one
							Intent launchIntent = pckManager.getLaunchIntentForPackage(packInfo.providers[i].packageName);
							if (launchIntent != null) {
								alarmClockIntent = launchIntent;
							}
							// Break leaves only the inner loop; the scan goes on through later
							// packages, so the last package whose provider name contains "Alarm"
							// and that has a launcher decides the intent.
							break;
						}
					}
				}
			}
		}
   
    	// Step 1. Load settings
    	SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
    	
    	// Step 2. Update all widgets which were activated by user 
        for (int i=0; i< appWidgetIds.length; ++i) {

        	// Read selected clock (widget) layout to be displayed
        	int layoutId = settings.getInt(String.valueOf(appWidgetIds[i]), -1);
        	
        	// In case we fail to find such - use default - this is just in case(to NEVER crash...)
        	if (layoutId == -1) {
        		// Reached for a widget ID with no saved entry, e.g. one never confirmed in
        		// ClockSelectActivity.
        		layoutId = R.layout.clock1_layout;
        	}
        	
			RemoteViews views = new RemoteViews(context.getPackageName(), layoutId);
			
			// Store AlarmClock intent in the clock view to start it in case user click it.
			// Actually - the same behavior like default or other clock widgets
			if (alarmClockIntent != null) {
				// Request code 0 with the same intent yields one shared PendingIntent for all
				// widgets; when no clock app was found, no click action is set.
				PendingIntent piClock = PendingIntent.getActivity(context, 0, alarmClockIntent, 0);
				views.setOnClickPendingIntent(R.id.clock, piClock);
			}
            appWidgetManager.updateAppWidget(appWidgetIds[i], views);                           
        }
    }
}
