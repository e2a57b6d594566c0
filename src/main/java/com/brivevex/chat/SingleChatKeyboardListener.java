/*
 * On click, asks the activity's keyboardHelper to show the soft keyboard for the layout given at
 * construction, so the target layout is fixed when the listener is created.
 */
package com.brivevex.chat;

import android.view.View;
import android.widget.RelativeLayout;

class SingleChatKeyboardListener implements View.OnClickListener
{
    final SingleChatActivity activity;
    final RelativeLayout layout;
    
    SingleChatKeyboardListener(final SingleChatActivity activity, final RelativeLayout layout) {
        super();
        this.activity = activity;
        this.layout = layout;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.keyboardHelper.showKeyboard(this.layout);
    }
}
