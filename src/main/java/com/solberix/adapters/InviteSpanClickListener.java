package com.solberix.adapters;

import android.text.style.ClickableSpan;
import android.view.View;

import com.solberix.cc.plugins.ChatroomManager;

import org.json.JSONObject;

/**
 * Joins the chatroom of an invite row. The invite's data is JSON with the room's id, name and
 * password.
 */
class InviteSpanClickListener extends ClickableSpan {
	final OneToOneMessageAdapter adapter;
	final String data;

	InviteSpanClickListener(OneToOneMessageAdapter adapter, String data) {
		this.adapter = adapter;
		this.data = data;
	}

	@Override
	public void onClick(View widget) {
		try {
			JSONObject invite = new JSONObject(data);
			ChatroomManager.joinChatroom(adapter.activity, invite.getInt("id"), invite.getString("name"),
					invite.getString("password"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
