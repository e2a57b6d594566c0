/*
 * Runnable for the splash screen. It starts LoginActivity with flags that clear the task and the
 * activities above it. When a fixed string passes a non-empty check, it calls
 * PreferenceHelper.initializeJsonPhp with the device's screen type and false. Finally it finishes
 * the splash activity.
 */
package com.brivevex.chat;

import android.content.Intent;
import android.text.TextUtils;

import com.solberix.helpers.PreferenceHelper;
import com.solberix.utils.CommonUtils;

class SplashLaunchTask implements Runnable
{
    final SplashScreenActivity activity;
    
    SplashLaunchTask(final SplashScreenActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        final Intent intent = new Intent(this.activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(intent);
        if (!TextUtils.isEmpty("http://chat.example/cometchat/")) {
            PreferenceHelper.initializeJsonPhp(CommonUtils.getScreenType(this.activity.getApplicationContext()), false);
        }
        this.activity.finish();
    }
}
