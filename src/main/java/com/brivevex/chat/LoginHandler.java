package com.brivevex.chat;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.solberix.helpers.PreferenceHelper;
import com.solberix.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply of the login request: stores the session and opens the chat screen, or
 * shows why the login failed.
 */
class LoginHandler extends Handler {

	final LoginActivity activity;
	final String username;
	final String password;
	final String baseUrl;

	LoginHandler(LoginActivity activity, String username, String password, String baseUrl) {
		this.activity = activity;
		this.username = username;
		this.password = password;
		this.baseUrl = baseUrl;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.hideProgressDialog();
		switch (msg.what) {
		case 200:
			String body = String.valueOf(msg.obj).trim();
			if (!activity.isJsonValid(body)) {
				activity.showUpgradeDialog();
				break;
			}
			try {
				JSONObject reply = new JSONObject(body);
				if (reply.has("error")) {
					activity.passwordInput.setError(reply.getString("error"));
					activity.passwordInput.requestFocus();
					break;
				}
				String userId = reply.getString("id");
				if (!userId.equals(PreferenceHelper.get("USER_ID"))) {
					activity.clearLocalData();
				}
				String[] name = reply.getString("n").split(" ", 2);
				PreferenceHelper.save("BASE_DATA", reply.getString("basedata"));
				PreferenceHelper.save("USER_ID", userId);
				PreferenceHelper.save("COMET_CHANNEL", reply.getString("c"));
				PreferenceHelper.save("FIRST_NAME", name[0]);
				PreferenceHelper.save("LAST_NAME", name.length > 1 ? name[1] : "");
				PreferenceHelper.save("LOGGED_IN", "1");
				if (activity.rememberMeCheckBox.isChecked()) {
					PreferenceHelper.save("REMEMBER_ME", "1");
					PreferenceHelper.save("USERNAME", username);
					PreferenceHelper.save("PASSWORD", password);
					PreferenceHelper.save("BASE_URL", baseUrl);
				} else {
					PreferenceHelper.save("REMEMBER_ME", "0");
					PreferenceHelper.removeKey("USERNAME");
					PreferenceHelper.removeKey("PASSWORD");
				}
				PreferenceHelper.initializeJsonPhp(CommonUtils.getScreenType(activity.getApplicationContext()), true);
				PreferenceHelper.callToSaveAppLogo(activity, null);
			} catch (JSONException e) {
				activity.showUpgradeDialog();
			}
			break;
		default:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
