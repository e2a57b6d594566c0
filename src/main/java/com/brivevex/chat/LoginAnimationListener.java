/*
 * Chains a second animation after a first on the login screen. When the watched animation ends,
 * the stored animation starts on both the form and content layouts and the form layout is enabled.
 * Start and repeat events are ignored.
 */
package com.brivevex.chat;

import android.view.animation.Animation;

class LoginAnimationListener implements Animation.AnimationListener
{
    final Animation animation;
    final LoginActivity activity;
    
    LoginAnimationListener(final LoginActivity activity, final Animation animation) {
        super();
        this.activity = activity;
        this.animation = animation;
    }
    
    @Override
    public void onAnimationEnd(final Animation animation) {
        this.activity.formLayout.startAnimation(this.animation);
        this.activity.contentLayout.startAnimation(this.animation);
        this.activity.formLayout.setEnabled(true);
        this.activity.formLayout.setEnabled(true);
    }
    
    @Override
    public void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
