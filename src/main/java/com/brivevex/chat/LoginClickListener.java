/*
 * Handles the login button: it reads and trims the username, password and server address and
 * clears old field errors. It then normalizes the address, stores it in preferences and passes all
 * three values to LoginActivity.login.
 */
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
        final String username = this.activity.usernameInput.getText().toString().trim();
        final String password = this.activity.passwordInput.getText().toString().trim();
        String baseUrl = this.activity.urlInput.getText().toString().trim();
        this.activity.usernameInput.setError(null);
        this.activity.passwordInput.setError(null);
        this.activity.urlInput.setError(null);
        // normalize the server address: trailing slash and a scheme
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        // The scheme test checks the whole string, so an input with neither a trailing slash nor a
        // scheme gets both, with http as the scheme, while one containing a scheme anywhere keeps
        // it.
        if (!baseUrl.contains("http://") && !baseUrl.contains("https://")) {
            baseUrl = "http://" + baseUrl;
        }
        PreferenceHelper.save("BASE_URL", baseUrl);
        PreferenceHelper.save("COMETCHAT_FOLDER", "");
        this.activity.login(baseUrl, username, password);
    }
}
