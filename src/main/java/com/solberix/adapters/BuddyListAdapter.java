package com.solberix.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivevex.chat.R;
import com.solberix.factories.LocalStorageFactory;

/**
 * Binds the buddy rows of the main screen: avatar, name, status message, status icon and the
 * count of unread messages.
 */
public class BuddyListAdapter extends CursorAdapter {

	public BuddyListAdapter(Context context, Cursor c) {
		super(context, c);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.cc_buddy_list_item, parent, false);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String status = cursor.getString(cursor.getColumnIndex("status"));
		int unread = cursor.getInt(cursor.getColumnIndex("unread_count"));

		LocalStorageFactory.getPicassoInstance().load(cursor.getString(cursor.getColumnIndex("avatar")))
				.placeholder(R.drawable.kote_avtar_bg_tab).resize(55, 55).into((ImageView) view.findViewById(R.id.iv_avatar));
		((TextView) view.findViewById(R.id.tv_name)).setText(cursor.getString(cursor.getColumnIndex("first_name")));
		((TextView) view.findViewById(R.id.tv_status_message)).setText(cursor.getString(cursor.getColumnIndex("status_message")));
		((ImageView) view.findViewById(R.id.iv_status)).setImageResource("available".equals(status) ? R.drawable.kote_cc_status_online
				: "busy".equals(status) ? R.drawable.kote_cc_status_busy
				: "away".equals(status) ? R.drawable.kote_cc_status_away : R.drawable.kote_cc_status_offline);
		TextView unreadView = (TextView) view.findViewById(R.id.tv_unread);
		unreadView.setText(String.valueOf(unread));
		unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
	}
}
