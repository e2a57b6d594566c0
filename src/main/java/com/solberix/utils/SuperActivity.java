/*
 * Base activity that loads a JSON configuration saved in preferences into the shared JsonPhp
 * instance with Gson, then colours the action bar from its CSS tab background. The configuration
 * is parsed at most once per process, because a static flag is set after the first successful
 * load. It also runs one static idle timer that every subclass shares: each start and each user
 * interaction cancels and re-posts the away-status task, so that task only runs after 60 seconds
 * with no interaction.
 */
package com.solberix.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;

import com.google.gson.Gson;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.jsonphp.Css;
import com.solberix.jsonphp.JsonPhp;

public class SuperActivity extends ActionBarActivity {

	private int tabColor;
	/**
	 * Set to 1 after a successful parse, so that later activities skip reading and parsing the
	 * preferences again.
	 */
	private static int jsonLoaded = 0;
	private static final long IDLE_TIMEOUT_MS = 60000;
	/**
	 * Static so that every activity removes and re-posts the same pending runnable, instead of
	 * each activity stacking its own timer.
	 */
	private static Handler handler = new Handler();
	private static Runnable disconnectRunnable = new AwayStatusTask();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceHelper.initialize(getApplicationContext());

		     try{
		if (jsonLoaded == 0
			&& PreferenceHelper.contains("JSON_PHP_DATA")) {

		String storedJson = PreferenceHelper
				.get("JSON_PHP_DATA");
		storedJson = storedJson.trim();

	if (storedJson !=null  ){
	
		if (storedJson.length() >0) {
		JsonPhp jsonPhp = new Gson().fromJson(storedJson,
				JsonPhp.class);
		JsonPhp.setInstance(jsonPhp);
                Logger.error("JSON PHP Populated");
		jsonLoaded = 1;
		}
		else {
                    Logger.error("JSON PHP absent in preferences");
                }
		}
			  }
else{
                Logger.error("Nothing in preferences");
}      
       
        }  catch(Exception e){
            e.printStackTrace();
        }
		
		
		Css css = JsonPhp.getInstance().getCss();

		ActionBar bar = getSupportActionBar();

		
		if (css != null) {
                        // Expects a colour string that Color.parseColor accepts, such as
                        // "#RRGGBB".
                        tabColor = Color.parseColor(css.getTabTitleBackground());
                        bar.setIcon(android.R.color.transparent);
			bar.setBackgroundDrawable(new ColorDrawable(tabColor));
		}else{
                    Logger.error("CSS is null");
                }
	}
	
	
	// Restarts the countdown after which the user is reported as away.
	private static void resetIdleTimer() {
		handler.removeCallbacks(disconnectRunnable);
		handler.postDelayed(disconnectRunnable, IDLE_TIMEOUT_MS);
	}
	
	@Override
	public void onUserInteraction() {
		resetIdleTimer();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		resetIdleTimer();
	}
}
