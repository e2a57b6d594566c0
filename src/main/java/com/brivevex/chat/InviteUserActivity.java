package com.brivevex.chat;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.solberix.adapters.InviteUserListCursorAdapter;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.models.BuddyListModel;
import com.solberix.utils.SuperActivity;

/**
 * Invites buddies, ticked in the list, to the chatroom of the intent.
 */
public class InviteUserActivity extends SuperActivity {

	InviteUserListCursorAdapter inviteAdapter;
	private BuddyListModel buddyListModel;
	private Cursor buddyCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_user);
		buddyListModel = new BuddyListModel(this);
		buddyCursor = buddyListModel.getAllBuddies();
		inviteAdapter = new InviteUserListCursorAdapter(this, buddyCursor, null);
		((ListView) findViewById(R.id.lv_invite_users)).setAdapter(inviteAdapter);
		findViewById(R.id.btn_invite_close).setOnClickListener(new InviteUserCloseListener(this));
		findViewById(R.id.btn_invite_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (inviteAdapter.getInvitedUsersCount() > 0) {
					AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getInviteUsersURL());
					ajaxHelper.addNameValuePair("id", getIntent().getIntExtra("CHATROOM_ID", 0));
					ajaxHelper.addNameValuePair("users", TextUtils.join(",", inviteAdapter.getInviteUsersList()));
					ajaxHelper.execute();
					inviteAdapter.clearInviteList();
				}
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (buddyCursor != null) {
			buddyCursor.close();
		}
		if (buddyListModel != null) {
			buddyListModel.close();
		}
		super.onDestroy();
	}
}
