/*
 * Shows the create-chatroom screen's extra option label and input only while the second spinner
 * entry is selected, and hides both for any other entry.
 */
package com.brivevex.chat;

import android.view.View;
import android.widget.AdapterView;

import com.solberix.jsonphp.JsonPhp;

class ChatroomSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
	
	final CreateChatroomActivity activity;
	
	ChatroomSpinnerListener(CreateChatroomActivity createchatroomactivity) {
		this.activity = createchatroomactivity;
		
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id) {
		// Positions start at zero, so 1 is the second entry. The label text then comes from the
		// JsonPhp chatroom language strings.
		if(position == 1) {
			activity.optionLabel.setVisibility(View.VISIBLE);
			activity.optionInput.setVisibility(View.VISIBLE);
			String roomName = JsonPhp.getInstance().getLang().getChatrooms().get32();
			activity.optionLabel.setText(roomName);
			// Focus moves to the input as soon as it becomes visible.
			activity.optionInput.requestFocus();
		} 
		else {
			activity.optionInput.setVisibility(View.GONE);
			activity.optionLabel.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterview) {
	}
}
