package com.brivevex.chat;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.solberix.factories.URLFactory;
import com.solberix.helpers.AjaxHelper;
import com.solberix.jsonphp.Chatrooms;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.utils.SuperActivity;

/**
 * Creates a chatroom: a name, a type (the spinner position; 1 is password-protected) and a password.
 */
public class CreateChatroomActivity extends SuperActivity {

	String chatroomName;
	String chatroomPassword;
	String chatroomType;
	EditText chatroomNameField;
	EditText passwordField;
	Spinner chatroomTypeSpinner;
	TextView optionLabel;
	EditText optionInput;
	Chatrooms lang;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_chatroom);
		lang = JsonPhp.getInstance().getLang().getChatrooms();
		chatroomNameField = (EditText) findViewById(R.id.et_chatroom_name);
		// The spinner listener shows optionInput, the click listener reads passwordField: one view.
		passwordField = (EditText) findViewById(R.id.et_chatroom_password);
		optionInput = passwordField;
		optionLabel = (TextView) findViewById(R.id.tv_chatroom_option);
		chatroomTypeSpinner = (Spinner) findViewById(R.id.sp_chatroom_type);
		chatroomTypeSpinner.setOnItemSelectedListener(new ChatroomSpinnerListener(this));
		findViewById(R.id.btn_create_chatroom).setOnClickListener(new CreateChatroomClickListener(this));
		findViewById(R.id.btn_create_cancel).setOnClickListener(new FinishClickListener(this));
	}

	static void createChatroom(CreateChatroomActivity activity, String name, String password, String type) {
		activity.progressDialog = ProgressDialog.show(activity, "", name);
		AjaxHelper ajaxHelper = new AjaxHelper(URLFactory.getCreateChatroomURL(), new CreateChatroomHandler(activity, name));
		ajaxHelper.addNameValuePair("name", name);
		ajaxHelper.addNameValuePair("type", type);
		ajaxHelper.addNameValuePair("password", password);
		ajaxHelper.execute();
	}
}
