/*
 * Shows cursor rows of users, each with an avatar, name, status message, status icon and a
 * checkbox marking whether the user is in this adapter's own list of invited ids. newView inflates
 * a row and caches its child views in a holder tag. bindView fills the holder from the cursor
 * columns and attaches an InviteToggleClickListener built with this adapter, with the user's id as
 * the checkbox tag. toggleInvite, the count, the list getter and clear all work on the same id
 * list that bindView checks.
 */
package com.solberix.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solberix.factories.LocalStorageFactory;
import com.brivevex.chat.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class InviteUserListCursorAdapter extends CursorAdapter {

	/**
	 * Holds the boxed Integer ids of invited users, kept apart from the list passed to the
	 * constructor.
	 */
	private ArrayList invitedUserIds = new ArrayList<Integer>();

	public InviteUserListCursorAdapter(Context context, Cursor c, ArrayList invitedUserIds) {
		super(context, c);

		// Copying means toggles never change the caller's list, and a null list gives an empty
		// one. Every element must be an Integer, or the loop's cast throws ClassCastException.
		if (invitedUserIds != null) {
			for (Integer userId : (ArrayList<Integer>) invitedUserIds) {
				this.invitedUserIds.add(userId);
			}
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kote_invite_listitem, parent, false);

		InviteUserViewHolder holder = new InviteUserViewHolder();
		holder.nameView = (TextView) v.findViewById(R.id.cc_invite_user_name_text);
		holder.detailView = (TextView) v.findViewById(R.id.cc_invite_user_detail_text);
		holder.selectBox = (CheckBox) v.findViewById(R.id.cc_invite_user_select_checkbox);
		holder.avatarView = (ImageView) v.findViewById(R.id.cc_invite_user_avatar_image);
		holder.statusIcon = (ImageView) v.findViewById(R.id.cc_invite_user_status_icon);
		v.setTag(holder);
		return v;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		InviteUserViewHolder holder = (InviteUserViewHolder) view.getTag();

		// Columns are looked up by name on every bind. getColumnIndex returns -1 for a missing
		// column, and getString then fails.
		String buddyId = cursor.getString(cursor.getColumnIndex("buddy_id"));
		String name = cursor.getString(cursor.getColumnIndex("first_name"));
		String status = cursor.getString(cursor.getColumnIndex("status"));
		String statusMessage = cursor.getString(cursor.getColumnIndex("status_message"));
		String avatarUrl = cursor.getString(cursor.getColumnIndex("avatar"));

		/* loads the profile picture asynchronously */

		Picasso picassoInstance = LocalStorageFactory.getPicassoInstance();
		RequestCreator requestCreator = picassoInstance.load(avatarUrl);
		requestCreator.placeholder(R.drawable.kote_avtar_bg_tab);
		// Picasso scales the avatar to 55 by 55 pixels and shows the placeholder until loading
		// finishes.
		requestCreator.resize(55, 55);
		requestCreator.into(holder.avatarView);

		holder.nameView.setText(name);
		holder.detailView.setText(statusMessage);
		// buddyId is parsed and boxed so that "17" matches the stored Integer 17; a non-numeric id
		// throws NumberFormatException. Each bind sets a fresh tag and listener, so a recycled
		// checkbox always points at its current user.
		holder.selectBox.setChecked(invitedUserIds.contains(Integer.parseInt(buddyId)));
		holder.selectBox.setTag(buddyId);
		holder.selectBox.setOnClickListener(new InviteToggleClickListener(this));

		/* sets the status icon of the respective user */

		switch (status) {
		case "available":
			holder.statusIcon.setImageResource(R.drawable.kote_cc_status_online);
			break;
		case "busy":
			holder.statusIcon.setImageResource(R.drawable.kote_cc_status_busy);
			break;
		case "away":
			holder.statusIcon.setImageResource(R.drawable.kote_cc_status_away);
			break;
		case "offline":
			holder.statusIcon.setImageResource(R.drawable.kote_cc_status_offline);
			break;
		case "invisible":
			holder.statusIcon.setImageResource(R.drawable.kote_cc_status_offline);
			break;
		default:
			break;
		}

	}

	/**
	 * adds the user to the invite list, or removes the user if already invited
	 */

	public void toggleInvite(Integer userId) {
		// Because userId is an Integer, remove resolves to remove(Object) and deletes by value,
		// not by index. Toggling 3 in [5, 3] gives [5].
		if (invitedUserIds.contains(userId)) {
			invitedUserIds.remove(userId);
		} else {
			invitedUserIds.add(userId);
		}
	}

	/**
	 * gets the total number of Invited user in the list
	 */

	public int getInvitedUsersCount() {
		return invitedUserIds.size();
	}

	/**
	 * Returns the live list rather than a copy, so changes made by the caller also change what
	 * bindView checks.
	 */
	public ArrayList getInviteUsersList() {
		return invitedUserIds;
	}

	public void clearInviteList() {
		invitedUserIds.clear();
	}
}
