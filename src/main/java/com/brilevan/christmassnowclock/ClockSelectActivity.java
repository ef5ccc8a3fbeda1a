package com.brilevan.christmassnowclock;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;

/**
 * This activity will configure widget from this context.
 * It will display small ad and allow users cycle through all available widgets/clocks.
 */
public class ClockSelectActivity extends Activity implements View.OnClickListener, Animation.AnimationListener {
    /** Label to display in case of debug */
    public static final String LOG_TAG = "ChristmasSnowClock";  
    /** Name of the preferences file */
    public static final String PREFS_NAME = "ChristmasSnowClockPrefs";
    
    /** Default info text to display */
    private static final String mInfoTextTemplate = "clock";
    /** Current widget ID for which this configuration activity handling */
    private int mAppWidgetId;
    /** Amount of clocks/widgets to include to default app package */
    private int mClockCount;
    /** Order number of the clock view which is currently displayed (probably among other clock views) */
    private int mCurrentGlobalViewIdx;
    
    /** Next button to navigate */
    private Button mNextClockBtn;
    /** Prev button to navigate */
    private Button mPrevClockBtn;
    /** Select clock button to configure widget id mAppWidgetId with current clock view */
    private Button mSelectClockBtn;
    /** Buy full version button */
    private Button mBuyFullVersionButton;
    
    /** TextView to display currently active clock view number */
    private TextView mCurrentNumText;
    /** Small info to display what this clock is for */
    private TextView mInfoTextView;
    /** Show additional info by user request  */
    private CompoundButton mToggleInfoBtn;
    
    /** View in which there will be cycle through all available widgets/clocks */
    private ViewSwitcher mClockView;
    /** Parameters to apply to switching views when user changing them */
    private final ViewGroup.LayoutParams mClockViewLayoutParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.FILL_PARENT);
    
    /** For inflating new view layouts */
    private LayoutInflater mInflater;
    
    // Animation related objects
    private Animation mAnimationLeftIn;
    private Animation mAnimationRightIn;
    private Animation mAnimationLeftOut;
    private Animation mAnimationRightOut;
    
    /** Information about existing widget layouts. Used to load them in this configuration activity */
    private static final String mLayoutNameTemplate = "clock%d_layout";
    private static final String mLayoutNameTemplateWithPrefix = "clock%d_layout";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come first: every findViewById below reads from this layout.
        setContentView(R.layout.select_clock);
        
        // Initially set as unresolved
        setResult(RESULT_CANCELED);
        
        // Load view factory used to create new layout views
        mInflater = getLayoutInflater();
        
        // Set background image in the hack way to affect child views
        View contentView = findViewById(R.id.content_view) ;
        contentView.setBackgroundResource(R.drawable.background);
        
        // Load view in which switching between clocks will happen
        mClockView = (ViewSwitcher) findViewById(R.id.clock_view);
        
        // Load animations for view switching
        mAnimationRightIn = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
        mAnimationRightOut = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
        mAnimationLeftIn = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
        mAnimationLeftOut = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
        // Listeners go only on the incoming animations, and their callbacks are empty.
        mAnimationLeftIn.setAnimationListener(this);
        mAnimationRightIn.setAnimationListener(this);
        
        // Start initial clock selection from 1st
        mCurrentGlobalViewIdx = savedInstanceState != null ? savedInstanceState.getInt("idx", 1) : 1;
        
        // Read from resources how many clocks (widgets) available (amount of layouts)
        mClockCount = getResources().getInteger(R.integer.clocks_count);
        
        // Init clock view
        initClockView(mCurrentGlobalViewIdx);
        
        // Link and setup next clock button        
        mNextClockBtn = (Button) findViewById(R.id.next_clock);
        // The buttons and current_num_text must all be found before updateButtonsAndStatus runs,
        // since it uses each of them.
        mNextClockBtn.setOnClickListener(this);

        // Link and setup prev clock button
        mPrevClockBtn = (Button) findViewById(R.id.prev_clock);
        mPrevClockBtn.setOnClickListener(this);

        // Link and setup select clock button
        mSelectClockBtn = (Button) findViewById(R.id.select_clock);
        mSelectClockBtn.setOnClickListener(this);
        
        // Link and setup buy full button
        mBuyFullVersionButton = (Button) findViewById(R.id.buy_full);
        mBuyFullVersionButton.setOnClickListener(this);

        // Link and setup current clock text view
        mCurrentNumText = (TextView) findViewById(R.id.current_num_text);
        
        // Update buttons states depending on number of clocks etc..
        updateButtonsAndStatus();
       
        // Find the widget id from the intent. 
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // Without extras mAppWidgetId keeps its default 0, and the selected layout is then saved
        // under key "0".
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, 
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        
        GoogleAdView ad = (GoogleAdView) findViewById(R.id.adview);

        AdSenseSpec adSenseSpec = new AdSenseSpec("ca-mb-app-pub-0000000000000000")
            .setCompanyName("ExampleStudio")
            .setAppName(getResources().getString(R.string.app_name))
            .setKeywords("christmas,swiss,clock,merry,widget,holiday,collection,feast," +
            		"santa,claus,precious,luxury,magic,watch,energy,fun,new,year,forest,tree," +
            		"child,nature,crystal,snow,winter,eve,night")
            .setChannel("0000000000")
            .setAdType(AdSenseSpec.AdType.TEXT);
        adSenseSpec.setAdTestEnabled(false);   // shouldn't be true in production app
        
        ad.showAds(adSenseSpec);          
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
      // Only the 1-based clock index survives recreation; onCreate rebuilds both switcher children
      // from it.
      outState.putInt("idx", mCurrentGlobalViewIdx);
    }

    /**
     * Main reaction of the activity for all button clicks, etc..
     */
	@Override
	public void onClick(View v) {
		if (v == mNextClockBtn) {
			// Switch to next clock
			boolean bOK = prepareClockView(true);
			// The index moves only when the view was prepared, so it always matches the clock on
			// screen.
			if (bOK) {
				mCurrentGlobalViewIdx++;
				// Removing the hidden child leaves the shown one at index 0 and the new one at 1,
				// so showNext reaches it in either direction; only the animations differ.
				mClockView.showNext();				
			}
            // Update all buttons
            updateButtonsAndStatus(); 
		} 
		else if (v == mPrevClockBtn) {
			// Switch to previous clock
			boolean bOK = prepareClockView(false);
			if (bOK) {
				mCurrentGlobalViewIdx--;
				// The previous clock is still shown with showNext, because prepareClockView placed
				// it at index 1.
				mClockView.showNext();	
			}
            // Update all buttons
            updateButtonsAndStatus();
		} 
		else if (v == mSelectClockBtn) {
			// Means user want to use currently selected clock as his widget for the phone and finish
			
            // Retrieve information about the clock which is currently selected from the set of preferences             
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            
            // Index 3 gives "clock3_layout"; getIdentifier returns 0 when no such layout exists.
            String layoutName = String.format(mLayoutNameTemplate, mCurrentGlobalViewIdx);
            int layoutId = this.getResources().getIdentifier(layoutName, "layout", getPackageName());
            
            // If we failed to load requested layout for analog clock - display default one
            if (layoutId == 0) {
            	layoutId = R.layout.clock1_layout;
            }

        	// Keyed by the widget ID as a decimal string and holding a layout resource ID;
        	// buildUpdate reads the same key.
        	editor.putInt(String.valueOf(mAppWidgetId), layoutId);
        	// commit writes synchronously, so buildUpdate below already sees the new entry.
        	editor.commit();
        	
            // It is the responsibility of the configuration activity to update the app widget
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            ChristmasSnowClockWidgetProvider.buildUpdate(getApplicationContext(), appWidgetManager, new int[] {mAppWidgetId});
            
            // Make sure we pass back the original appWidgetId
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            // Only RESULT_OK with the widget ID keeps the new widget; the earlier RESULT_CANCELED
            // makes the host drop it if the user backs out.
            setResult(RESULT_OK, resultValue);
            finish();
		}
		else if(v == mBuyFullVersionButton) {
			// User want to get pro version of the clock (apply)
			try {
				// ActivityNotFoundException is caught when no installed app handles the URL, so
				// the click just logs.
				Intent it = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getResources().getString(R.string.full_version_url)));
				startActivity(it);
			} catch (ActivityNotFoundException e) {
				Log.d(LOG_TAG, "Failed to find activity to open market page.");
			}
		}
	}
	
	/**
	 * Initialize clock view to allow animation between at least of both/two clock views.
	 * It will inflate/create clock view which will be initially displayed (currentIdx) and 
	 * at least one more 
	 * 
	 * @param currentIdx Order number (index) of the clock view to display as initial one
	 */
	private void initClockView(int currentIdx) {
        String layoutName = String.format(mLayoutNameTemplate, currentIdx);
        int layoutId = this.getResources().getIdentifier(layoutName, "layout", getPackageName());
		// Inflate view to display as default one and add to the view
		View defaultView = mInflater.inflate(layoutId, null);
		
        // Same for the next one
        layoutName = String.format(mLayoutNameTemplate, currentIdx != mClockCount ? currentIdx+1 : currentIdx-1);
        // The second child is the next clock, or the previous one when starting at the last; with
        // 9 clocks, index 9 pairs with clock8_layout.
        layoutId = this.getResources().getIdentifier(layoutName, "layout", getPackageName());
		View secondaryView = mInflater.inflate(layoutId, null);
        // The view at index 0 is the one the switcher shows first.
        mClockView.addView(defaultView, 0, mClockViewLayoutParams);
        mClockView.addView(secondaryView, 1, mClockViewLayoutParams);
	}

	/**
	 * For transition between clocks it will always 2 views to use - one of them is always in use.
	 * We have only to replace second one to the view we want to switch to before the transition to inflate.
	 * 
	 * @param next Indicating if we want to switch view to next (if true) or back (if false)
	 * @return true if switching to the next view was accomplished, false in other case.
	 */
	private boolean prepareClockView(boolean next) {
		// First find out which child view will be replaced
		int currIdx = mClockView.getDisplayedChild();
		int viewToReplaceIdx = 1;
		int newClockIdx = 0;
		
		// The child not on screen is always the one replaced; direction only picks +1 or -1 for
		// the clock index.
		if (currIdx == 1 && next == true) {
			viewToReplaceIdx = 0;
			newClockIdx = mCurrentGlobalViewIdx+1;
		}
		else if(currIdx == 0 && next == true) {
			viewToReplaceIdx = 1;
			newClockIdx = mCurrentGlobalViewIdx+1;
		}		
		else if (currIdx == 1 && next == false) {
			viewToReplaceIdx = 0;
			newClockIdx = mCurrentGlobalViewIdx-1;			
		}
		else if(currIdx == 0 && next == false) {
			viewToReplaceIdx = 1;
			newClockIdx = mCurrentGlobalViewIdx-1;
		}

		// If we not finding it means the switch is impossible for some reason
		if (newClockIdx == 0) {
			// Index 0 means stepping back from clock 1, or a displayed child other than 0 and 1.
			return false;
		}
		
		String layoutName = String.format(mLayoutNameTemplate, newClockIdx);
		int layoutId = this.getResources().getIdentifier(layoutName, "layout", getPackageName());
		
		// In extreme case we might fail to find relevant layout - so need to return false in this case
		if (layoutId == 0) {
			// Also reached when stepping past the last clock, e.g. clock10_layout when nine
			// layouts exist.
			Log.d(LOG_TAG, "Error! Failed to find resource ID for: " + layoutName);
			return false;
		}
		
		try {
			// Inflating before removal leaves the switcher untouched if inflation throws.
			View newClockView = mInflater.inflate(layoutId, null);
			// Now we may replace. The left off view to be dismissed, the new one always goes second.
			mClockView.removeViewAt(viewToReplaceIdx);
			mClockView.addView(newClockView, 1, mClockViewLayoutParams);
			// Forward: the new clock enters from the right while the old one leaves to the left;
			// backward mirrors this.
			if (next) {
				mClockView.setInAnimation(mAnimationRightIn);
				mClockView.setOutAnimation(mAnimationLeftOut);
			}
			else {
				mClockView.setInAnimation(mAnimationLeftIn);
				mClockView.setOutAnimation(mAnimationRightOut);
			}
			
			return true;
		}
		catch(InflateException e){
			Log.d(LOG_TAG, "Error! Failed to inflate!" + e.getCause());
			return false;
		}
	}
	
	/**
	 * Update status of all buttons and displayed text depending on the current clock
	 */
	private void updateButtonsAndStatus() {
		// Need to update state button does
		mPrevClockBtn.setEnabled(mCurrentGlobalViewIdx > 1);
		// Disabling at the ends keeps clicks from moving the index outside 1..mClockCount.
		mNextClockBtn.setEnabled(mCurrentGlobalViewIdx < mClockCount);
        
		// Also update displayed clock count text
		String curText = mCurrentGlobalViewIdx + " of " + mClockCount; 		
		mCurrentNumText.setText(curText);
	}
	
	
	/**
	 * Empty callbacks required by Animation.AnimationListener.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
	
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
}
