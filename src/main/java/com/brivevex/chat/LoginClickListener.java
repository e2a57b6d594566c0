package com.brivevex.chat;

import android.view.View;

import com.solberix.helpers.PreferenceHelper;

class LoginClickListener implements View.OnClickListener
{
    final LoginActivity activity;
    
    LoginClickListener(final LoginActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        final String username = this.activity.usernameField.getText().toString().trim();
        final String password = this.activity.passwordField.getText().toString().trim();
        String baseUrl = this.activity.urlField.getText().toString().trim();
        this.activity.usernameField.setError(null);
        this.activity.passwordField.setError(null);
        this.activity.urlField.setError(null);
        // normalize the server address: trailing slash and a scheme
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (!baseUrl.contains("http://") && !baseUrl.contains("https://")) {
            baseUrl = "http://" + baseUrl;
        }
        PreferenceHelper.save("BASE_URL", baseUrl);
        PreferenceHelper.save("COMETCHAT_FOLDER", "");
        this.activity.login(baseUrl, username, password);
    }
}
