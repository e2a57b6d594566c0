package com.solberix.helpers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solberix.factories.LocalStorageFactory;
import com.solberix.jsonphp.HeaderImage;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.utils.Logger;

import java.io.File;

///////////////////////////////////////////////////////////////////////////////////////////
// Description: Handler for the initial Settings API.
//           	
///////////////////////////////////////////////////////////////////////////////////////////

final class InitialSettingsHandler extends Handler {
	
	/**
	 * Only when true does a 200 response go on to logo handling and starting the activity.
	 */
	final boolean autoStart;
	
	InitialSettingsHandler(boolean autoStart){
		this.autoStart = autoStart;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		/*Handle response from Initial Settings API call.*/
		switch (msg.what) {
		
		case 200:
			
			// msg.obj holds the response body as a string. An empty body skips parsing, saving and
			// start-up.
			String serverResponse = msg.obj.toString();
			if(serverResponse.length()>0){
				try {
					
					// Parsing comes first, so a body Gson rejects is neither installed as the
					// instance nor saved, and the toast shows instead.
					JsonPhp jsonData = new Gson().fromJson(serverResponse, JsonPhp.class);
					JsonPhp.setInstance(jsonData);
					PreferenceHelper.save("JSON_PHP_DATA", serverResponse); //saving json in shared preferences.
					
					
					if(autoStart){
						if(!TextUtils.isEmpty("http://chatserver.example/chat/")){
							
							//saving app logo in phone storage.
							HeaderImage headerImage = JsonPhp.getInstance().getHeaderImage();
							// The logo is saved only while "APP_LOGO_TIMESTAMP" is absent. Once
							// that key exists, this step never refreshes the stored logo.
							if (!(PreferenceHelper.contains("APP_LOGO_TIMESTAMP"))
									&& headerImage!=null && PreferenceHelper.activity!=null) {
								
								// The logo target opens the chat screen once the logo is saved.
								LocalStorageFactory.saveAppLogo(PreferenceHelper.activity, PreferenceHelper.progressBar);
								break;
							}
							
							// Settings without a header image remove any logo stored earlier.
							if(headerImage == null){
								
								//remove logo image
								File logoFile = new File(LocalStorageFactory.getAppLogoStoragePath()+"cc_logo.png");
								
								if(logoFile.exists()){
									
									logoFile.delete();
								}
							}
						}
						
						// Runs unless the logo target above opens the chat screen.
						LocalStorageFactory.startCometchatActivity(PreferenceHelper.activity, PreferenceHelper.progressBar);							
					}
					
				} catch (Exception e) {
					
					Toast.makeText(PreferenceHelper.getContext(), "Error occured at initial settings", Toast.LENGTH_SHORT).show();
				}
			}
			break;
			
		case 404:
			Logger.error("CometchatActivity: Cannot find json");
			break;
			
		// Starts the activity only when "LOGGED_IN" is stored as exactly "1". Any other value, or
		// no value, does nothing.
		case -1:
			
			if(PreferenceHelper.contains("LOGGED_IN") //checking if user already logged-in
					&& "1".equals(PreferenceHelper.get("LOGGED_IN"))){
				
				LocalStorageFactory.startCometchatActivity(PreferenceHelper.activity, PreferenceHelper.progressBar);
			}
			break;
		}
	}
}
