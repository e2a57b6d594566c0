/*
 * Forwards clicks to the adapter's toggleInvite, using the view's tag parsed as an int.
 */
package com.solberix.adapters;

import android.view.View;

class InviteToggleClickListener implements View.OnClickListener{
    final InviteUserListCursorAdapter adapter;
    InviteToggleClickListener(InviteUserListCursorAdapter adapter){
        this.adapter=adapter;
    }
    @Override
    public void onClick(View v){
        // Throws if the tag is null or is not a decimal integer.
        adapter.toggleInvite(Integer.parseInt(v.getTag().toString()));
    }
}
