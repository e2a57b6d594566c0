package com.brivevex.chat;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.solberix.factories.URLFactory;

/**
 * Opens the site of the chat server in the browser.
 */
class LinkClickListener implements View.OnClickListener {

	final LoginActivity activity;

	LinkClickListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URLFactory.getWebsiteURL())));
	}
}
