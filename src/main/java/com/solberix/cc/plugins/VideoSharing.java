package com.solberix.cc.plugins;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.solberix.factories.LocalStorageFactory;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.models.ChatroomMessageModel;
import com.solberix.models.OneOnOneMessageModel;
import com.solberix.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

/**
 * Video messages: downloads shared videos for the chat windows.
 */
public class VideoSharing {

	/**
	 * Downloads the video into the video folder, then makes the message (by local id) a downloaded
	 * video ("5") whose text is the local path, and tells the chat window.
	 */
	public static void downloadAndStoreVideo(final String localId, final String url, final boolean isChatroom) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = new URL(url).openStream();
					byte[] buffer = new byte[8192];
					for (int n; (n = in.read(buffer)) > 0;) {
						out.write(buffer, 0, n);
					}
					in.close();
					File file = LocalStorageFactory.writeFile(LocalStorageFactory.getVideoStoragePath(),
							url.substring(url.lastIndexOf("/") + 1), out.toByteArray());
					if (isChatroom) {
						ChatroomMessageModel model = new ChatroomMessageModel(PreferenceHelper.getContext());
						model.updateMessage(localId, file.getAbsolutePath(), "5");
						model.closeDatabase();
					} else {
						OneOnOneMessageModel model = new OneOnOneMessageModel(PreferenceHelper.getContext());
						model.updateMessage(localId, file.getAbsolutePath(), "5");
						model.closeDatabase();
					}
					Intent intent = new Intent(isChatroom ? "CHATROOM_HEARTBEAT_UPDATAION" : "ONE_ON_ONE_HEARTBEAT_UPDATAION");
					intent.putExtra("NEW_MESSAGE", "1");
					LocalBroadcastManager.getInstance(PreferenceHelper.getContext()).sendBroadcast(intent);
				} catch (Exception e) {
					Logger.error("video download: " + e.getLocalizedMessage());
				}
			}
		}).start();
	}
}
