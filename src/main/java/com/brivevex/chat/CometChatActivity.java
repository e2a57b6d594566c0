package com.brivevex.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solberix.adapters.BuddyListAdapter;
import com.solberix.adapters.ChatroomListAdapter;
import com.solberix.cc.plugins.ChatroomManager;
import com.solberix.cc.transports.CometserviceOneOnOne;
import com.solberix.heartbeats.HeartbeatChatroom;
import com.solberix.heartbeats.HeartbeatOneOnOne;
import com.solberix.helpers.LogoutHelper;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.models.BuddyListModel;
import com.solberix.models.ChatroomListModel;
import com.solberix.utils.SuperActivity;

/**
 * The main screen: the buddy list and the chatroom list, kept current by the heartbeats, and the
 * comet subscription for one-to-one messages when the server's config turns it on.
 */
public class CometChatActivity extends SuperActivity {

	private static final int MENU_LOGOUT = 1;
	private static final int MENU_CREATE_CHATROOM = 2;

	BuddyListModel buddyListModel;
	ChatroomListModel chatroomListModel;
	BuddyListAdapter buddyListAdapter;
	ChatroomListAdapter chatroomListAdapter;
	ListView buddyListView;
	ListView chatroomListView;

	private final BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("REFRESH_FULL_BUDDY_LIST_FRAGMENT".equals(intent.getAction())) {
				buddyListAdapter.changeCursor(buddyListModel.getAllBuddies());
			} else {
				chatroomListAdapter.changeCursor(chatroomListModel.getAllChatrooms());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comet_chat);

		buddyListModel = new BuddyListModel(this);
		chatroomListModel = new ChatroomListModel(this);
		buddyListView = (ListView) findViewById(R.id.lv_buddies);
		chatroomListView = (ListView) findViewById(R.id.lv_chatrooms);
		buddyListAdapter = new BuddyListAdapter(this, buddyListModel.getAllBuddies());
		chatroomListAdapter = new ChatroomListAdapter(this, chatroomListModel.getAllChatrooms());
		buddyListView.setAdapter(buddyListAdapter);
		chatroomListView.setAdapter(chatroomListAdapter);
		chatroomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor room = (Cursor) chatroomListAdapter.getItem(position);
				ChatroomManager.openChatroom(CometChatActivity.this, room.getInt(room.getColumnIndex("chatroomid")),
						room.getString(room.getColumnIndex("name")), room.getString(room.getColumnIndex("type")));
			}
		});
		buddyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Cursor buddy = (Cursor) buddyListAdapter.getItem(position);
				Intent intent = new Intent(CometChatActivity.this, SingleChatActivity.class);
				intent.putExtra("BUDDY_ID", buddy.getInt(buddy.getColumnIndex("buddy_id")));
				startActivity(intent);
			}
		});

		IntentFilter filter = new IntentFilter("REFRESH_FULL_BUDDY_LIST_FRAGMENT");
		filter.addAction("REFRESH_FULL_CHATROOM_LIST_FRAGMENT");
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, filter);

		HeartbeatOneOnOne.getInstance().startHeartbeatOneOnOne();
		HeartbeatChatroom.getInstance().startHeartbeatChatroom();
		if (JsonPhp.getInstance().getConfig().getUSECOMET().equals("1")) {
			CometserviceOneOnOne.getInstance().startCometService(PreferenceHelper.get("COMET_CHANNEL"));
		}
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		buddyListAdapter.changeCursor(null);
		chatroomListAdapter.changeCursor(null);
		buddyListModel.closeDatabase();
		chatroomListModel.closeDatabase();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CREATE_CHATROOM, Menu.NONE, "Create chatroom");
		menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, "Logout");
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == MENU_CREATE_CHATROOM) {
			startActivity(new Intent(this, CreateChatroomActivity.class));
			return true;
		}
		if (item.getItemId() == MENU_LOGOUT) {
			LogoutHelper.chatLogout();
			Intent intent = new Intent(this, LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
