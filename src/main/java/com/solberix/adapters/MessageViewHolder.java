package com.solberix.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds references to the views inside a chat message bubble.
 */
class  MessageViewHolder{
    public TextView messageView;
    public TextView timeView;
    public TextView dateView;
    /**
     * statusView is a TextView here, unlike the ImageView in the other holders.
     */
    public TextView statusView;
    public ImageView thumbView;
}
