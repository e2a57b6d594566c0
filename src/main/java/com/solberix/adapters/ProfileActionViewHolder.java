package com.solberix.adapters;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * A class that contains references to the views of a list row. This is done
 * so that the views are pre-fetched out here and the ListView does not have
 * to waste time calling findViewById(), etc later
 */
class ProfileActionViewHolder{
    /**
     * Fields start null; the code that inflates a row must assign them before binding.
     */
    public TextView timeView;
    public TextView dateView;
    public TextView nameView;
    public ImageView thumbView;
    public ImageView iconView;
    ProfileActionViewHolder(ProfileActionsAdapter adapter){
    }
}
