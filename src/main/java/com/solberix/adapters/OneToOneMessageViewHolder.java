/*
 * Plain public fields with no logic. Each starts null, so the code that inflates a bubble must set
 * every one it later reads.
 */
package com.solberix.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberix.emoji.custom.EmojiTextView;

/**
 * Holds references to the views inside a chat message bubble.
 */
class  OneToOneMessageViewHolder{
    public EmojiTextView messageView;
    public TextView timeView;
    public TextView dateView;
    public ImageView statusView;
    public ImageView thumbView;
    public ImageView downloadView;
    public TextView callDateView;
    public TextView callTextView;
    public RelativeLayout bubbleLayout;
    public RelativeLayout callLayout;
    public Button actionButton;
    public ProgressBar progressBar;
}
