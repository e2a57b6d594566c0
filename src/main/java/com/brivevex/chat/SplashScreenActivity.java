/*
 * A startup screen that chooses the next step from a stored login flag. When "LOGGED_IN" is
 * present and equals "1", it initializes JsonPhp for the device's screen type and starts saving
 * the app logo. Otherwise it runs a SplashLaunchTask after a delay.
 */
package com.brivevex.chat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.crashlytics.android.Crashlytics;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.utils.CommonUtils;

public class SplashScreenActivity extends Activity{
	
	
	private ProgressBar progressBar;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        setContentView(R.layout.splash_screen_layout);
        
        // Preferences have to be initialized before the login flag below is read.
        PreferenceHelper.initialize(getApplicationContext());
        
        if (PreferenceHelper.contains("LOGGED_IN") && "1".equals(PreferenceHelper.get("LOGGED_IN"))) {
			
			PreferenceHelper.initializeJsonPhp(CommonUtils.getScreenType(getApplicationContext()), true);
			
			PreferenceHelper.callToSaveAppLogo(SplashScreenActivity.this,progressBar);
			
		}else{

			// The 2000L delay is in milliseconds, so the task runs two seconds later on the thread
			// that created the Handler.
			new Handler().postDelayed(new SplashLaunchTask(SplashScreenActivity.this), 2000L);
			
		}
    }
	
}
