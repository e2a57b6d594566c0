/*
 * Runs the sign-in screen for a chat client: it builds the form, animates the logo on first focus,
 * restores typed or remembered credentials, and posts them to the login URL. onCreate fills the
 * fields through restoreState and then localises the labels from the JsonPhp language data,
 * falling back to the copy cached in preferences. login checks the input, shows one progress
 * dialog and hands the request to AjaxHelper with a LoginHandler, which gets the credentials and
 * base URL. hideProgressDialog, showUpgradeDialog, clearLocalData and isJsonValid are
 * package-visible helpers for the listener and handler classes.
 */
package com.brivevex.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.jsonphp.Lang;
import com.solberix.models.BuddyListModel;
import com.solberix.models.ChatroomListModel;
import com.solberix.models.ChatroomMessageModel;
import com.solberix.models.OneOnOneMessageModel;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	EditText usernameInput;
	EditText passwordInput;
	EditText urlInput;
	CheckBox rememberMeCheckBox;
	private RelativeLayout urlLayout;
	private Button loginButton;
	private View urlDivider;
	private TextView linkView;

	private ImageView logoImage;

	private ProgressDialog progressDialog;

	/**
	 * Static, so it outlives this activity instance: the logo animation plays once per process,
	 * and later instances place the logo directly instead.
	 */
	private static boolean firstFocus = true;
	/**
	 * Form Layout needed to position the logo image view.
	 */
	LinearLayout formLayout;
	RelativeLayout contentLayout;

	/**
	 * Bundle keys written by onSaveInstanceState and read back by restoreState.
	 */
	private static final String KEY_USERNAME = "ET_USERNAME";
	private static final String KEY_PASSWORD = "ET_PASSWORD";
	private static final String KEY_URL = "ET_URL";

	// Reference to this activity instance
	LoginActivity instance;

	Lang lang;
	int counter = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;

		// To set Status Bar Full Screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getActionBar().hide();

		setContentView(R.layout.activity_login);

		PreferenceHelper.initialize(getApplicationContext());

		urlInput = (EditText) findViewById(R.id.et_url);
		urlLayout = (RelativeLayout) findViewById(R.id.rl_url_container);
		urlDivider = findViewById(R.id.view_divider_orange);
		linkView = (TextView) findViewById(R.id.text_link);

		// With a built-in server URL the URL field is prefilled and its row and divider are
		// hidden, so only username and password are asked for.
		if (!TextUtils.isEmpty("http://chat.example/cometchat/")) {

			urlInput.setText("http://chat.example/cometchat/");
			urlLayout.setVisibility(View.GONE);
			urlDivider.setVisibility(View.GONE);

		}

		if (TextUtils.isEmpty("")) {
			linkView.setVisibility(View.GONE);

		} else {
			String link = linkView.getText().toString();
			SpannableString ss = new SpannableString(link);
			ss.setSpan(new UnderlineSpan(), 0, link.length(), 0);
			linkView.setText(ss);

			linkView.setOnClickListener(new LinkClickListener(this));
		}

		formLayout = (LinearLayout) findViewById(R.id.ll_form);
		contentLayout = (RelativeLayout) findViewById(R.id.rl_content);
		logoImage = (ImageView) findViewById(R.id.iv_logo);

		usernameInput = (EditText) findViewById(R.id.et_username);
		passwordInput = (EditText) findViewById(R.id.et_password);
		loginButton = (Button) findViewById(R.id.btn_login);
		rememberMeCheckBox = (CheckBox) findViewById(R.id.cb_remember_me);


		// Must run after every input view and the checkbox are looked up, because it writes into
		// them.
		restoreState(savedInstanceState);

		loginButton.setOnClickListener(new LoginClickListener(this));

		// Later instances skip the animation, so the logo is pinned above the form with the
		// density margin less 25; on an XHIGH screen that is 125 - 25 = 100 px.
		if (!firstFocus) {

			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ABOVE, formLayout.getId());
			layoutParams.bottomMargin = getDensityMargin() - 25;

			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			logoImage.setLayoutParams(layoutParams);

		}

		lang = JsonPhp.getInstance().getLang();

		if (lang != null) {
			usernameInput.setHint(lang.getMobile().get10());
			passwordInput.setHint(lang.getMobile().get11());
			loginButton.setText(lang.getMobile().get12());
			linkView.setText(lang.getMobile().get53());
			rememberMeCheckBox.setText(lang.getMobile().get54());

		} else if (PreferenceHelper.get("JSON_PHP_DATA") != null) {

			JsonPhp data = new Gson().fromJson(PreferenceHelper.get("JSON_PHP_DATA"), JsonPhp.class);

			JsonPhp.setInstance(data);
			lang = JsonPhp.getInstance().getLang();

			usernameInput.setHint(lang.getMobile().get10());
			passwordInput.setHint(lang.getMobile().get11());
			loginButton.setText(lang.getMobile().get12());
			linkView.setText(lang.getMobile().get53());
			rememberMeCheckBox.setText(lang.getMobile().get54());

		}

	}

	/**
	 * Runs the logo animation the first time the activity gets focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Cleared before anything else, so focus changes that follow never replay the animation.
		if (firstFocus) {
			firstFocus = false;

			formLayout.setVisibility(View.INVISIBLE);
			formLayout.setEnabled(false);
			contentLayout.setVisibility(View.INVISIBLE);

			formLayout.setEnabled(false);

			Animation animation = null;
			animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade);

			// Once the window has focus the layout is measured, so getHeight is real; a 400 px
			// form on an XHIGH screen moves the logo up 400 + 125 = 525 px. setFillAfter keeps it
			// at that end position.
			TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -formLayout.getHeight() - getDensityMargin());
			translateAnimation.setDuration(1300L);
			translateAnimation.setFillAfter(true);
			// The listener gets the loaded fade animation to use when the slide ends.
			translateAnimation.setAnimationListener(new LoginAnimationListener(this, animation));

			logoImage.startAnimation(translateAnimation);
		}
	}

	/**
	 * Restore state of the input fields.
	 * 
	 * @param savedInstanceState
	 */
	private void restoreState(Bundle savedInstanceState) {
		// Bundle values go in first; when remember-me is on, the stored preferences below
		// overwrite them.
		if (savedInstanceState != null) {
			urlInput.setText(savedInstanceState.getString(KEY_URL));
			usernameInput.setText(savedInstanceState.getString(KEY_USERNAME));
			passwordInput.setText(savedInstanceState.getString(KEY_PASSWORD));
		}

		if (PreferenceHelper.contains("REMEMBER_ME") && "1".equals(PreferenceHelper.get("REMEMBER_ME"))) {
			if (PreferenceHelper.contains("BASE_URL")) {
				urlInput.setText(PreferenceHelper.get("BASE_URL"));
			}
			if (PreferenceHelper.contains("USERNAME")) {
				usernameInput.setText(PreferenceHelper.get("USERNAME"));
			}
			if (PreferenceHelper.contains("PASSWORD")) {
				passwordInput.setText(PreferenceHelper.get("PASSWORD"));
			}
			rememberMeCheckBox.setChecked(true);
		} else {
			// Any state other than "1", including a missing key, is written back as "0" and leaves
			// the checkbox as the layout set it.
			PreferenceHelper.save("REMEMBER_ME", "0");
		}

	}

	/**
	 * Validates the entered credentials and makes an AJAX call to the server
	 * to verify them.
	 * 
	 * @param baseUrl
	 *            url of the server
	 * @param username
	 *            username of the user
	 * @param password
	 *            password of the user
	 */
	@SuppressLint("HandlerLeak")
	final void login(String baseUrl, String username, String password) {
		try {
			// Check if username and password have been entered
			if (!TextUtils.isEmpty(username)) {
				if (!TextUtils.isEmpty(password)) {
					// Show progress dialog if not already showing
					if (progressDialog == null) {
						lang = JsonPhp.getInstance().getLang();
						if (lang != null) {
							progressDialog = ProgressDialog.show(this, "", lang.getMobile().get55());

						} else {
							progressDialog = ProgressDialog.show(this, "", "Signing in..");

						}

						progressDialog.setCancelable(false);
					}

					LoginHandler handler = new LoginHandler(this, username, password, baseUrl);

					// Language and config data are loaded here only when there is no built-in
					// server URL.
					if (TextUtils.isEmpty("http://chat.example/cometchat/")) {
						PreferenceHelper.initializeJsonPhp(CommonUtils.getScreenType(this.getApplicationContext()), false);
					}

					Logger.error("url = " + URLFactory.getLoginURL());

					// Saved only on the first attempt, so the key keeps the first login URL ever
					// used.
					if (!PreferenceHelper.contains("OLD_LOGIN_URL")) {
						PreferenceHelper.save("OLD_LOGIN_URL", URLFactory.getLoginURL());
					}

					Logger.error("from preference: " + URLFactory.getLoginURL());

					// The request URL comes from URLFactory; baseUrl is only passed to the
					// handler.
					AjaxHelper ah = new AjaxHelper(URLFactory.getLoginURL(), handler);
					ah.addNameValuePair("username", username);
					ah.addNameValuePair("password", password);

					ah.execute((Void[]) null);

				} else {
					lang = JsonPhp.getInstance().getLang();
					if (lang != null) {
						passwordInput.setError(lang.getMobile().get46());

					} else {
						passwordInput.setError("Please enter a password");

					}
					passwordInput.requestFocus();
				}
			} else {
				lang = JsonPhp.getInstance().getLang();
				if (lang != null) {
					usernameInput.setError(lang.getMobile().get47());

				} else {
					usernameInput.setError("Username cannot be blank");

				}
				usernameInput.requestFocus();
			}

		} catch (Exception e) {

			Logger.error("Exception in LoginActivity: " + e.getLocalizedMessage());

			e.printStackTrace();
		}
	}

	/**
	 * Show upgrade dialog when the server is down-level
	 */
	final void showUpgradeDialog() {
		// Not cancelable, so the user has to press OK, which LoginDialogClickListener handles.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Sorry, CometChat needs to be upgraded on the site to use this app.").setCancelable(false)
				.setPositiveButton("OK", new LoginDialogClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		hideProgressDialog();
	}

	/**
	 * Method to hide the progress dialog.
	 */
	final void hideProgressDialog() {
		// Dismisses only a dialog that is showing, then drops the reference so login builds a
		// fresh one.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Delete previous db entries of the user and also remove the data stored in shared preference.
	 */
	final void clearLocalData() {
		try {

			// Each model is emptied and closed in turn; an exception stops the remaining steps,
			// including the preference removals, and is only logged.
			BuddyListModel buddyListModel = new BuddyListModel(getApplicationContext());
			buddyListModel.deleteAllBuddies();
			buddyListModel.closeDatabase();

			OneOnOneMessageModel oneOnOneModel = new OneOnOneMessageModel(getApplicationContext());
			oneOnOneModel.deleteAllChats();
			oneOnOneModel.closeDatabase();

			ChatroomListModel chatroomListModel = new ChatroomListModel(getApplicationContext());
			chatroomListModel.deleteAllChatrooms();
			chatroomListModel.closeDatabase();

			ChatroomMessageModel chatroomMessageModel = new ChatroomMessageModel(getApplicationContext());
			chatroomMessageModel.deleteAllChatroomsMessages();
			chatroomMessageModel.closeDatabase();

			// Remember-me state, stored credentials and BASE_URL are not removed here, so the form
			// can still be prefilled next time.
			PreferenceHelper.removeKey("BASE_DATA");
			PreferenceHelper.removeKey("USER_ID");
			PreferenceHelper.removeKey("FIRST_NAME");
			PreferenceHelper.removeKey("LAST_NAME");
			PreferenceHelper.removeKey("LAST_START_INDEX_PUBNUB");

		} catch (Exception e) {

			Logger.error("Loginactivity.java" + " " + "removeExistingData()" + ": " + "Exception = " + e.getLocalizedMessage());

			e.printStackTrace();

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current field text under the keys restoreState reads after recreation.
		outState.putString(KEY_USERNAME, usernameInput.getText().toString());
		outState.putString(KEY_PASSWORD, passwordInput.getText().toString());
		outState.putString(KEY_URL, urlInput.getText().toString());

	}

	@Override
	public void finish() {
		// The progress dialog is dismissed too, so it does not outlive the activity window.
		super.finish();
		// Dismiss dialog when destroying this activity
		hideProgressDialog();
	}

	/**
	 * Returns a pixel margin chosen by screen density; MEDIUM and any density not listed, such as
	 * TV or in-between values, get the default 95.
	 */
	private int getDensityMargin() {

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		int margin = 95;

		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			margin = 75;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			margin = 105;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			margin = 125;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			margin = 145;
			break;
		case DisplayMetrics.DENSITY_XXXHIGH:
			margin = 165;
			break;
		}

		return margin;

	}

	/**
	 * True only when the text parses as a JSON object; a JSON array or malformed text gives false.
	 */
	boolean isJsonValid(String jsonString) {
		try {
			new JSONObject(jsonString);
		} catch (JSONException ex) {
			return false;
		}
		return true;
	}
}
