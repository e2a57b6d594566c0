package com.solberix.cc.plugins;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brivevex.chat.R;
import com.solberix.heartbeats.HeartbeatOneOnOne;
import com.solberix.custom.CustomImagePreview;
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

import java.io.File;
import java.util.ArrayList;

/**
 * Image messages of one chat: a buddy's (local, one-to-one) or a chatroom's (remote). An image
 * picked in the chat is shown first, then uploaded; once the server has taken it, it is stored as
 * a sent image ("8", the text its local path) and the chat is told.
 */
public class ImageSharing {

	private final Integer targetId;
	private final boolean isChatroom;
	/** The local paths of the images sent from this chat; an image's id is its index. */
	private final ArrayList<String> images = new ArrayList<String>();

	public ImageSharing(Integer targetId, boolean isChatroom) {
		this.targetId = targetId;
		this.isChatroom = isChatroom;
	}

	/**
	 * Shows the picked image (a file or content Uri) before sending; its Send button uploads it.
	 */
	public void previewImage(Context context, Uri uri) {
		try {
			final byte[] data = VideoSharing.readAll(context.getContentResolver().openInputStream(uri));
			final String extension = VideoSharing.extension(context, uri, "jpg");
			View content = LayoutInflater.from(context).inflate(R.layout.cc_image_send_preview, null);
			((ImageView) content.findViewById(R.id.iv_send_preview)).setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
			final Dialog dialog = CustomImagePreview.showPreview(context, "", content);
			content.findViewById(R.id.btn_send_image).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					sendImage("IMG_" + System.currentTimeMillis() + "." + extension, data);
				}
			});
		} catch (Exception e) {
			Logger.error("ImageSharing: " + e.getLocalizedMessage());
		}
	}

	/**
	 * Keeps the image in the image folder and uploads it as "Filedata" to the buddy or the room.
	 */
	public void sendImage(String fileName, byte[] data) {
		File file = LocalStorageFactory.writeFile(LocalStorageFactory.getImageStoragePath(), fileName, data);
		int imageId = images.size();
		images.add(file.getAbsolutePath());
		VideoSendHelper helper = new VideoSendHelper(URLFactory.getSendImageURL(), new ImageSharingHandler(this, !isChatroom, imageId));
		helper.addNameValuePair(isChatroom ? "currentroom" : "to", targetId);
		helper.addNameValuePair("Filedata", fileName);
		helper.setImageData(data);
		helper.execute();
		broadcast("IMAGE_SENDING");
	}

	/**
	 * The server took an image of the one-to-one chat: {"id", "url"}.
	 */
	void onLocalImageResponse(String json, int imageId) {
		try {
			JSONObject reply = new JSONObject(json);
			OneOnOneMessageModel model = new OneOnOneMessageModel(PreferenceHelper.getContext());
			model.insertOneOnOneMessage(new OneToOneMessage(reply.getString("id"), String.valueOf(SessionData.getInstance().getId()),
					targetId, images.get(imageId), System.currentTimeMillis() / 1000, "1", "1", "8", reply.getString("url"), 1));
			model.closeDatabase();
			broadcast("NEW_MESSAGE");
		} catch (Exception e) {
			Logger.error("ImageSharing: " + e.getLocalizedMessage());
		}
	}

	/**
	 * The server took an image of the chatroom: {"id", "url"}.
	 */
	void onRemoteImageResponse(String json, int imageId) {
		try {
			JSONObject reply = new JSONObject(json);
			ChatroomMessageModel model = new ChatroomMessageModel(PreferenceHelper.getContext());
			model.insertChatroomMessage(new ChatroomMessage(null, reply.getString("id"), String.valueOf(SessionData.getInstance().getId()),
					PreferenceHelper.get("FIRST_NAME"), targetId, images.get(imageId), System.currentTimeMillis() / 1000, "8",
					reply.getString("url"), "#000000", 1));
			model.closeDatabase();
			broadcast("NEW_MESSAGE");
		} catch (Exception e) {
			Logger.error("ImageSharing: " + e.getLocalizedMessage());
		}
	}

	private void broadcast(String extra) {
		HeartbeatOneOnOne.broadcast(isChatroom ? "CHATROOM_HEARTBEAT_UPDATAION" : "ONE_ON_ONE_HEARTBEAT_UPDATAION", extra);
	}
}
