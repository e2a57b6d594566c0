/*
 * Runnable that swaps the given activity for the chat screen: it starts CometChatActivity with
 * clear-task and clear-top flags, finishes the caller, then hides the progress bar.
 */
package com.solberix.factories;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

import com.brivevex.chat.CometChatActivity;

final class ChatActivityLaunchTask implements Runnable {
    final Activity activity;
    final ProgressBar progressBar;

    ChatActivityLaunchTask(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    public void run() {
        // The intent is built on the application context but started from the activity itself.
        Intent chatsWrapperIntent = new Intent(this.activity.getApplicationContext(), CometChatActivity.class);
        chatsWrapperIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        chatsWrapperIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.activity.startActivity(chatsWrapperIntent);
        this.activity.finish();
        // The progress bar is optional; a null one is skipped.
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.GONE);
        }
    }
}
