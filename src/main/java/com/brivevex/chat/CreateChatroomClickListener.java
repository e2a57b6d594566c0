/*
 * Reads the create-chatroom form when its button is clicked and calls
 * CreateChatroomActivity.createChatroom only when the input passes its checks. An empty name is
 * rejected first. A password is required only when the spinner is at position 1. A rejected field
 * is cleared and given an error text from the activity's lang object.
 */
package com.brivevex.chat;

import android.view.View;

class CreateChatroomClickListener implements View.OnClickListener
{
    final CreateChatroomActivity activity;
    
    CreateChatroomClickListener(final CreateChatroomActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // The trimmed values are written to the activity before any check, so they stay there even
        // when creation is refused.
        this.activity.chatroomName = this.activity.chatroomNameField.getText().toString().trim();
        this.activity.chatroomPassword = this.activity.passwordField.getText().toString().trim();
        // The type is the spinner position as text; for example, position 1 becomes "1" and
        // matches String.valueOf(1) below.
        this.activity.chatroomType = String.valueOf(this.activity.chatroomTypeSpinner.getSelectedItemPosition());
        if (!this.activity.chatroomName.isEmpty()) {
            // type 1 requires a password
            if (this.activity.chatroomType.equals(String.valueOf(1))) {
                if (!this.activity.chatroomPassword.isEmpty()) {
                    CreateChatroomActivity.createChatroom(this.activity, this.activity.chatroomName, this.activity.chatroomPassword, this.activity.chatroomType);
                }
                else {
                    this.activity.passwordField.setText("");
                    this.activity.passwordField.setError(this.activity.lang.get26());
                }
            }
            else {
                CreateChatroomActivity.createChatroom(this.activity, this.activity.chatroomName, this.activity.chatroomPassword, this.activity.chatroomType);
            }
        }
        else {
            this.activity.chatroomNameField.setText("");
            this.activity.chatroomNameField.setError(this.activity.lang.get50());
        }
    }
}
