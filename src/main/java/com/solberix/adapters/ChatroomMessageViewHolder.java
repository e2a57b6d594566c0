/*
 * Public, mutable view references with no logic of their own. Each field stays null until the code
 * that builds a row assigns it.
 */
package com.solberix.adapters;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberix.emoji.custom.EmojiTextView;

/**
 * Holds references to the views inside a chatroom message bubble.
 */
class ChatroomMessageViewHolder {
    public ImageView imageView;
    public TextView titleView;
    public RelativeLayout bubbleLayout;
    /**
     * Typed as EmojiTextView so callers can use setEmojiText without a cast.
     */
    public EmojiTextView messageText;
    public Button actionButton;
    public TextView timeView;
    public ImageView statusView;
    public ProgressBar progressBar;
    public ImageView playView;
}
