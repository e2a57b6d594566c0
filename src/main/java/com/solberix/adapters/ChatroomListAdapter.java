/*
 * Fills chatroom rows from a cursor: newView inflates a row layout and bindView copies the name,
 * online and unread_count columns into it, showing the unread badge only when something is unread.
 */
package com.solberix.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivevex.chat.R;

/**
 * Binds the chatroom rows of the main screen: name, users online and the count of unread
 * messages.
 */
public class ChatroomListAdapter extends CursorAdapter {

	public ChatroomListAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Inflates with attachToRoot false, because the list attaches the row itself.
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_chatroom_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The cursor must carry columns named unread_count, name and online.
		int unread = cursor.getInt(cursor.getColumnIndex("unread_count"));
		((TextView) view.findViewById(R.id.tv_name)).setText(cursor.getString(cursor.getColumnIndex("name")));
		((TextView) view.findViewById(R.id.tv_online)).setText(cursor.getString(cursor.getColumnIndex("online")));
		TextView unreadView = (TextView) view.findViewById(R.id.tv_unread);
		unreadView.setText(String.valueOf(unread));
		// Visibility is set both ways because rows are reused. A count of 0 or below hides the
		// badge with GONE, so it takes no space.
		unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}
}
