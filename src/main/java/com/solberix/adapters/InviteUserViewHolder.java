/*
 * Public, mutable view references for one invite-user row, with no logic. The fields stay null
 * until assigned.
 */
package com.solberix.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class InviteUserViewHolder {
    public ImageView avatarView;
    public TextView nameView;
    public ImageView statusIcon;
    public TextView detailView;
    public CheckBox selectBox;
}
