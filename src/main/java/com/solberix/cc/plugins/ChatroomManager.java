package com.solberix.cc.plugins;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.brivevex.chat.ChatroomActivity;
import com.solberix.custom.CustomAlertDialogHelper;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.utils.OnAlertDialogButtonClickListener;
import com.solberix.utils.SessionData;

/**
 * Joins, opens and leaves chatrooms.
 */
public class ChatroomManager {

	/**
	 * Shown while a join request runs; CheckPasswordHandler dismisses it.
	 */
	static ProgressDialog dialog;

	/**
	 * Joins a room picked from the list. A password-protected room (type 1) asks for its password
	 * first.
	 */
	public static void openChatroom(final Activity activity, final int chatroomId, final String chatroomName, String type) {
		if (!type.equals("1")) {
			joinChatroom(activity, chatroomId, chatroomName, "");
			return;
		}
		final EditText passwordInput = new EditText(activity);
		passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		passwordInput.setHint(JsonPhp.getInstance().getLang().getChatrooms().get32());
		new CustomAlertDialogHelper(activity, chatroomName, passwordInput, "Join", "", "Cancel",
				new OnAlertDialogButtonClickListener() {
					@Override
					public void onButtonClick(AlertDialog alertDialog, View contentView, int which, int requestCode) {
						alertDialog.dismiss();
						if (which == Dialog.BUTTON_POSITIVE) {
							joinChatroom(activity, requestCode, chatroomName, passwordInput.getText().toString());
						}
					}
				}, chatroomId);
	}

	/**
	 * Asks the server to let the user in; CheckPasswordHandler opens the room when it does.
	 */
	public static void joinChatroom(Activity activity, int chatroomId, String chatroomName, String password) {
		dialog = ProgressDialog.show(activity, "", chatroomName);
		AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getJoinChatroomURL(), new CheckPasswordHandler(
				SessionData.getInstance(), chatroomId, password, chatroomName, activity));
		ajaxHelper.addNameValuePair("id", chatroomId);
		ajaxHelper.addNameValuePair("password", password);
		ajaxHelper.execute();
	}

	/**
	 * Opens the chatroom window; the room shown becomes the current room. NEW_TASK lets callers
	 * pass the application context.
	 */
	public static void startChatroomActivity(int chatroomId, String chatroomName, Context context) {
		PreferenceHelper.save("CURRENT_CHATROOM_ID", String.valueOf(chatroomId));
		Intent intent = new Intent(context, ChatroomActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("CHATROOM_ID", chatroomId);
		intent.putExtra("CHATROOM_NAME", chatroomName);
		context.startActivity(intent);
	}

	/**
	 * Tells the server the user left the room, which is then no longer the current room.
	 */
	public static void leaveChatroom(int chatroomId, String flag) {
		AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getLeaveChatroomURL());
		ajaxHelper.addNameValuePair("id", chatroomId);
		ajaxHelper.addNameValuePair("flag", flag);
		ajaxHelper.execute();
		PreferenceHelper.removeKey("CURRENT_CHATROOM_ID");
		PreferenceHelper.removeKey("CURRENT_CHATROOM_PASSWORD");
	}

	/**
	 * The server removed the user from the current room: banned ("1") or kicked.
	 */
	public static void removedFromChatroom(String banned) {
		Context context = PreferenceHelper.getContext();
		new Handler(Looper.getMainLooper()).post(banned.equals("1") ? new ChatroomBannedToast(context)
				: new ChatroomMessageToast(context));
		PreferenceHelper.removeKey("CURRENT_CHATROOM_ID");
		PreferenceHelper.removeKey("CURRENT_CHATROOM_PASSWORD");
	}
}
