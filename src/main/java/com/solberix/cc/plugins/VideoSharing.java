package com.solberix.cc.plugins;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.MimeTypeMap;

import com.solberix.heartbeats.HeartbeatOneOnOne;
import com.solberix.factories.LocalStorageFactory;
import com.solberix.factories.URLFactory;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.helpers.VideoSendHelper;
import com.solberix.models.ChatroomMessageModel;
import com.solberix.models.OneOnOneMessageModel;
import com.solberix.pojos.ChatroomMessage;
import com.solberix.pojos.OneToOneMessage;
import com.solberix.utils.Logger;
import com.solberix.utils.SessionData;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Video messages: sends videos picked in a chat, and downloads shared videos for the chat windows.
 */
public class VideoSharing {

	/** The session of the user sending videos: the sender of the stored sent videos. */
	static SessionData sharedState;

	/**
	 * Uploads the picked video (a file or content Uri) as "Filedata" to the buddy or the room.
	 * VideoSendHelper keeps it in the video folder; the chat shows it as uploading ("6") meanwhile.
	 */
	public static void sendVideo(Context context, Uri uri, Integer targetId, boolean isChatroom) {
		try {
			byte[] data = readAll(context.getContentResolver().openInputStream(uri));
			String fileName = "VID_" + System.currentTimeMillis() + "." + extension(context, uri, "mp4");
			String localPath = LocalStorageFactory.getVideoStoragePath() + fileName;
			sharedState = SessionData.getInstance();
			VideoSendHelper helper = new VideoSendHelper(URLFactory.getSendVideoURL(), new VideoSharingHandler(isChatroom, targetId, localPath));
			helper.addNameValuePair(isChatroom ? "currentroom" : "to", targetId);
			helper.addNameValuePair("Filedata", fileName);
			helper.setImageData(data);
			helper.execute();
			Intent intent = new Intent(isChatroom ? "CHATROOM_HEARTBEAT_UPDATAION" : "ONE_ON_ONE_HEARTBEAT_UPDATAION");
			intent.putExtra("VIDEO_SENDING", "1");
			intent.putExtra("name", localPath);
			LocalBroadcastManager.getInstance(PreferenceHelper.getContext()).sendBroadcast(intent);
		} catch (Exception e) {
			Logger.error("video send: " + e.getLocalizedMessage());
		}
	}

	/**
	 * The server took a video of the one-to-one chat ({"id", "url"}): stored as a sent video ("5")
	 * whose text is its local path.
	 */
	static void processMessage(String body, Integer buddyId, SessionData session, String localPath) {
		try {
			JSONObject reply = new JSONObject(body);
			OneOnOneMessageModel model = new OneOnOneMessageModel(PreferenceHelper.getContext());
			try {
				model.insertOneOnOneMessage(new OneToOneMessage(reply.getString("id"), String.valueOf(session.getId()), buddyId, localPath,
						System.currentTimeMillis() / 1000, "1", "1", "5", reply.getString("url"), 1));
			} finally {
				model.closeDatabase();
			}
			broadcastNewMessage(false);
		} catch (Exception e) {
			Logger.error("video send: " + e.getLocalizedMessage());
		}
	}

	/**
	 * The same for a video of the chatroom.
	 */
	static void processAlternateMessage(String body, Integer chatroomId, SessionData session, String localPath) {
		try {
			JSONObject reply = new JSONObject(body);
			ChatroomMessageModel model = new ChatroomMessageModel(PreferenceHelper.getContext());
			try {
				model.insertChatroomMessage(new ChatroomMessage(null, reply.getString("id"), String.valueOf(session.getId()),
						PreferenceHelper.get("FIRST_NAME"), chatroomId, localPath, System.currentTimeMillis() / 1000, "5",
						reply.getString("url"), "#000000", 1));
			} finally {
				model.closeDatabase();
			}
			broadcastNewMessage(true);
		} catch (Exception e) {
			Logger.error("video send: " + e.getLocalizedMessage());
		}
	}

	private static void broadcastNewMessage(boolean isChatroom) {
		HeartbeatOneOnOne.broadcast(isChatroom ? "CHATROOM_HEARTBEAT_UPDATAION" : "ONE_ON_ONE_HEARTBEAT_UPDATAION", "NEW_MESSAGE");
	}

	/**
	 * The picked file's extension, from its MIME type; the fallback when that is unknown.
	 */
	static String extension(Context context, Uri uri, String fallback) {
		String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
		return extension == null ? fallback : extension;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * Downloads the video into the video folder, then makes the message (by local id) a downloaded
	 * video ("5") whose text is the local path, and tells the chat window.
	 */
	public static void downloadAndStoreVideo(final String localId, final String url, final boolean isChatroom) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = LocalStorageFactory.writeFile(LocalStorageFactory.getVideoStoragePath(),
							url.substring(url.lastIndexOf("/") + 1), readAll(new URL(url).openStream()));
					if (isChatroom) {
						ChatroomMessageModel model = new ChatroomMessageModel(PreferenceHelper.getContext());
						model.updateMessage(localId, file.getAbsolutePath(), "5");
						model.closeDatabase();
					} else {
						OneOnOneMessageModel model = new OneOnOneMessageModel(PreferenceHelper.getContext());
						model.updateMessage(localId, file.getAbsolutePath(), "5");
						model.closeDatabase();
					}
					broadcastNewMessage(isChatroom);
				} catch (Exception e) {
					Logger.error("video download: " + e.getLocalizedMessage());
				}
			}
		}).start();
	}
}
