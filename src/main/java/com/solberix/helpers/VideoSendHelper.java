package com.solberix.helpers;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.solberix.factories.LocalStorageFactory;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

///////////////////////////////////////////////////////////////////////////////////////////
// Description: Sends a multipart request with the collected name/value pairs and
//				optional file data, and reports the server response to a handler.
//           	
///////////////////////////////////////////////////////////////////////////////////////////

public class VideoSendHelper extends AsyncTask<Void, Void, Void>{

	/**
	 * Written to disk only when a "Filedata" pair is present, and set to null at the end of every
	 * doInBackground run, whatever the outcome.
	 */
	private byte[] imageData;
	private String url;
	private ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	
	private  Handler handler = null;

	/**
	 * Without a handler the request is still sent, but the response body is never read or
	 * reported.
	 */
	public VideoSendHelper(String url) {
		this.url = url;	
	}
	
	public VideoSendHelper(String url,Handler handler) {
		this.handler = handler;
		this.url = url;	
	}
	
	@Override
	protected Void doInBackground(Void... voids) {
		HttpClient httpClient = null;
		try {
			if (CommonUtils.isConnected()) {
				// These fixed pairs are appended after any the caller added, and parts are built
				// in list order, so caller parts go first. The "callback" value ends in the
				// current time in milliseconds, so it differs on each run.
				addNameValuePair("basedata", SessionData.getInstance().getBaseData());
				addNameValuePair("callbackfn", "mobileapp");
				addNameValuePair("v", "1");
				addNameValuePair("v2", "1");
				addNameValuePair("v3", "1");
				addNameValuePair("callback", "jqcc17108543446448165923_"+System.currentTimeMillis());

				MultipartEntityBuilder builder = MultipartEntityBuilder.create();
				builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);

				for (NameValuePair ele : nameValuePairs) {
					final String name = ele.getName();
					// Matching ignores case, so "filedata" also takes this path. The pair's value
					// becomes the file name, not the part body.
					if (name.equalsIgnoreCase("Filedata")) {// checking for files in request
						final String filename = ele.getValue();
						final File file = LocalStorageFactory.writeFile(LocalStorageFactory.getVideoStoragePath(), filename, imageData);// converting data
						// A zero-length file adds no part at all, and the request still goes out
						// without it.
						if(file.length()>0){
							builder.addPart(name, new FileBody(file));
						}
					} else {
						builder.addPart(name, new StringBody(ele.getValue()));
					}
				}

				final HttpPost httppost = new HttpPost(url);
				httppost.setEntity(builder.build());
				httpClient = new DefaultHttpClient();
				final HttpResponse response = httpClient.execute(httppost);//Executing http request
				// Reached only when execute returns normally. If it throws, the pairs stay in the
				// list.
				nameValuePairs.clear();

				int statusCode = response.getStatusLine().getStatusCode();

				if(handler != null) {
					
					Message serverResponseMessage = handler.obtainMessage();
					// The body is read for every status, but only 200 and 404 set what. Other
					// codes keep the value the message was obtained with.
					serverResponseMessage.obj = EntityUtils.toString(response.getEntity());
					if (statusCode == 200) {
						serverResponseMessage.what = 200;
					} else if (statusCode == 404) {
						serverResponseMessage.what = 404;
					}
					handler.sendMessage(serverResponseMessage);
				}
			} else {
				// Offline runs send nothing to the handler.
				Logger.error("No internet connection"); // no internet connection
			}
			
		} catch (Exception e) {
			// A failure before sendMessage leaves the handler without any message.
			Logger.error("Error in SendAjax: " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		
		//memory released ...
		if (imageData != null) {
			imageData = null;
		}
		
		return null;
	}
	
	/**
	 * Add a key/value pair to the name value pair.
	 * 
	 * These pairs are later sent to the server as request parts
	 * 
	 * @param key : key name
	 * @param value : key value
	 */
	public void addNameValuePair(String key, String value) {
		nameValuePairs.add(new BasicNameValuePair(key, value));
	}
	
	/**
	 * Add a key/value pair to the name value pair.
	 * 
	 * These pairs are later sent to the server as request parts
	 * 
	 * @param key : key name
	 * @param value : key value
	 */
	public void addNameValuePair(String key, Integer value) {
		// A null Integer is sent as the text "null", since String.valueOf takes the Object
		// overload.
		addNameValuePair(key, String.valueOf(value));
	}
	
	/**
	 * sets the data written to the file sent as "Filedata"
	 * @param imageData
	 */
	public void setImageData(byte[] imageData) {
		// Must be called before execute() when a "Filedata" pair is added. The array is held by
		// reference, not copied here.
		this.imageData = imageData;
	}
}
