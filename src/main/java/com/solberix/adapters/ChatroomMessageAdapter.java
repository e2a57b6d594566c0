/*
 * Binds chatroom messages into list rows, using one of two layouts depending on whether the
 * sender's id matches the signed-in user's id in SessionData. getView inflates a layout once per
 * recycled view and caches its child views in a holder stored as the view's tag. It then switches
 * on the message type string to choose between text, placeholder or decoded image, video
 * thumbnail, download button and caption-plus-image views, and attaches the matching click
 * listener, which receives this adapter. Two position markers record the highest self and other
 * positions bound so far, and only rows at those positions show a timestamp. notifyDataSetChanged
 * resets both markers when the list becomes empty.
 */
package com.solberix.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RotateDrawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solberix.cc.plugins.Smilies;
import com.solberix.emoji.custom.EmojiTextView;
import com.solberix.factories.LocalStorageFactory;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.pojos.ChatroomMessage;
import com.solberix.utils.CommonUtils;
import com.solberix.utils.SessionData;
import com.brivevex.chat.R;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class ChatroomMessageAdapter extends BaseAdapter {

	/**
	 * The caller's list is stored as given, not copied, so getCount, getItem and getView always
	 * read its current contents.
	 */
	private ArrayList messages;
	private LayoutInflater inflater;
	/**
	 * ListView requires view types to lie in 0 to getViewTypeCount() - 1, so these values must
	 * stay below VIEW_TYPE_COUNT.
	 */
	private static final int VIEW_TYPE_SELF = 1;
	private static final int VIEW_TYPE_OTHER = 0;

	/**
	 * This takes into account that in the list view there are two types of messages i.e. the ones entered by the user and the other
	 * one from other users
	 */
	private static final int VIEW_TYPE_COUNT = 2;
	/**
	 * Highest positions bound so far for self and other rows, with -1 meaning none yet; getView
	 * shows a timestamp only on a row whose position equals one of them.
	 */
	private int lastSelfPosition = -1;
	private int lastOtherPosition = -1;
	/**
	 * One options object is shared by every decode in getView; RGB_565 stores two bytes per pixel
	 * with no alpha, which is half the memory of ARGB_8888.
	 */
	private BitmapFactory.Options decodeOptions;
	Context context;
	/**
	 * The chat window (the context given), which the image preview listeners start activities from.
	 */
	Context activity;

	@SuppressWarnings("unchecked")
    public ChatroomMessageAdapter(ArrayList messages, Context context) {
		this.context = context;
		this.activity = context;
		this.messages = messages;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		decodeOptions = new Options();
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();

		// When the list is emptied, both markers go back to -1. The next row bound at position 0
		// can then become a marker, instead of staying below an old value such as 10.
		if (getCount() == 0) {
			lastSelfPosition = -1;
			lastOtherPosition = -1;
		}
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {

		ChatroomMessage message = (ChatroomMessage) getItem(position);
		if (message.getUserId().equals(String.valueOf(SessionData.getInstance().getId()))) {
			return VIEW_TYPE_SELF;
		} else {
			return VIEW_TYPE_OTHER;
		}
	}

	@SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {

		ChatroomMessageViewHolder holder = new ChatroomMessageViewHolder();

		// ListView only passes back a convertView of the same view type, so a cached holder always
		// matches the layout it came from.
		if (convertView == null) {
			//inflate the layout according to the view type from getItemViewType.
			//The one from the user will always be set as VIEW_TYPE_SELF

			int viewType = getItemViewType(position);
			switch (viewType) {
			case VIEW_TYPE_SELF:
				convertView = inflater.inflate(R.layout.kote_chatroom_message_right, parent, false);
				holder.messageText = (EmojiTextView) convertView.findViewById(R.id.chatroom_message);
				holder.timeView = (TextView) convertView.findViewById(R.id.chatroom_messagetime);
				holder.titleView = (TextView) convertView.findViewById(R.id.user_title);
				holder.imageView = (ImageView) convertView.findViewById(R.id.cc_chatroom_image_preview);
				holder.bubbleLayout = (RelativeLayout) convertView.findViewById(R.id.chatroom_message_body);
				holder.actionButton = (Button) convertView.findViewById(R.id.cc_chatroom_download_button);
				holder.statusView = (ImageView) convertView.findViewById(R.id.chatroom_messagetick);
				holder.playView = (ImageView) convertView.findViewById(R.id.cc_chatroom_play_button);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cc_chatroom_progressbar);

				/* set the drawable for the custom download button accordingly based on the current theme of the calling application */

				LayerDrawable drawable = (LayerDrawable) holder.actionButton.getBackground();
				RotateDrawable rotateDrawable = (RotateDrawable) drawable.findDrawableByLayerId(R.id.download_shape_right_bg);
				GradientDrawable gradientDrawable = (GradientDrawable) rotateDrawable.getDrawable();
				String color = JsonPhp.getInstance().getCss().getTabTitleBackground();
				gradientDrawable.setColor(Color.parseColor(color));

				gradientDrawable = (GradientDrawable) holder.bubbleLayout.getBackground();
				gradientDrawable.setColor(Color.parseColor(color));

				break;

			case VIEW_TYPE_OTHER:
				// The other-user layout binds no action button or bubble, so those holder fields
				// stay null for these rows and nothing is tinted.
				convertView = inflater.inflate(R.layout.kote_chatroom_message_left, parent, false);
				holder.messageText = (EmojiTextView) convertView.findViewById(R.id.chatroom_message_left);
				holder.timeView = (TextView) convertView.findViewById(R.id.chatroom_messagetime_left);
				holder.titleView = (TextView) convertView.findViewById(R.id.user_title_left);
				holder.imageView = (ImageView) convertView.findViewById(R.id.cc_chatroom_image_preview_left);
				holder.statusView = (ImageView) convertView.findViewById(R.id.chatroom_messagetick_left);
				holder.playView = (ImageView) convertView.findViewById(R.id.cc_chatroom_play_button);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.cc_chatroom_progressbar);

				break;

			default:
				break;
			}

			// Storing the holder as the tag lets recycled rows skip every findViewById lookup.
			convertView.setTag(holder);
		} else {
			holder = (ChatroomMessageViewHolder) convertView.getTag();
		}

		final ChatroomMessage message = (ChatroomMessage) messages.get(position);
		final String messageText = message.getMessage();

		// Markers only move forward. Binding self position 7 after 4 raises the self marker to 7,
		// and scrolling back to row 4 leaves the marker at 7, so row 4 then hides its time.
		if (getItemViewType(position) == VIEW_TYPE_SELF) {
			if (lastSelfPosition < position) {
				lastSelfPosition = position;
			}
		} else {
			if (lastOtherPosition < position) {
				lastOtherPosition = position;
			}
		}

		/*
		 * shows the views that fit the type of the message: text, image or video
		 */

		switch (message.getType()) {
		// Because rows are recycled, the type branches set visibility on the holder views so that
		// views left over from a message of another type are hidden. Type "3" shows only a
		// placeholder image, and a tap is handled by ChatroomImagePreviewListener.
		case "3":

			holder.statusView.setVisibility(View.GONE);
			holder.playView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			holder.messageText.setVisibility(View.GONE);

			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.kote_cc_image_preview));

			holder.imageView.setOnClickListener(new ChatroomImagePreviewListener(this, message));

			break;

		case "0":
			holder.statusView.setVisibility(View.GONE);
			holder.playView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			holder.imageView.setVisibility(View.GONE);

			holder.messageText.setVisibility(View.VISIBLE);

			// The text colour comes from each message and must be a string parseColor accepts,
			// such as "#FF0000". Messages inserted with value 1 go through setEmojiText. Others
			// have their image tags converted to emoji by Smilies, using the R.drawable class to
			// find the images.
			holder.messageText.setTextColor(Color.parseColor(message.getTextColor()));
			if (message.getMessageInsertedBy() == 1) {
				holder.messageText.setEmojiText(message.getMessage());
			} else {
				holder.messageText.setText(Smilies.convertImageTagToEmoji(message.getMessage(), context, true, R.drawable.class));
			}

			break;

		case "4":

			holder.progressBar.setVisibility(View.GONE);
			holder.messageText.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);

			holder.progressBar.setVisibility(View.GONE);

			// Type "4" shows a download icon and a placeholder. Tapping the placeholder hands the
			// progress bar and play view to the download listener so that it can update them.
			holder.playView.setImageResource(R.drawable.kote_cc_download);
			holder.playView.setVisibility(View.VISIBLE);

			holder.statusView.setImageResource(R.drawable.kote_cc_image_preview);
			holder.statusView.setVisibility(View.VISIBLE);

			holder.statusView.setOnClickListener(new ChatroomVideoDownloadListener(this, message, messageText,
					holder.progressBar, holder.playView));

			break;

		case "6":

			holder.messageText.setVisibility(View.GONE);
			holder.imageView.setVisibility(View.GONE);
			holder.playView.setVisibility(View.GONE);

			// Type "6" treats the message as a local video path and builds a mini thumbnail from
			// it. Its click listener is removed, and the progress bar stays visible.
			holder.statusView.setImageDrawable(new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(messageText,
					Thumbnails.MINI_KIND)));
			holder.statusView.setVisibility(View.VISIBLE);
			holder.statusView.setOnClickListener(null);

			holder.progressBar.setVisibility(View.VISIBLE);
			break;

		case "5":

			// Type "5" treats the message as a local file path. If the file exists, the row shows
			// its thumbnail with a play icon, and a tap opens the file. If not, the row shows
			// "File not found!" and a download icon whose listener fetches the file by URL.
			if (new File(messageText).exists()) {

				holder.messageText.setVisibility(View.GONE);
				holder.imageView.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);

				holder.playView.setImageResource(R.drawable.kote_cc_media_play);
				holder.playView.setVisibility(View.VISIBLE);

				holder.statusView.setImageDrawable(new BitmapDrawable(ThumbnailUtils.createVideoThumbnail(messageText,
						Thumbnails.MINI_KIND)));
				holder.statusView.setVisibility(View.VISIBLE);

				holder.statusView.setOnClickListener(new ChatroomFileOpenListener(this, messageText));

			} else {
				holder.imageView.setVisibility(View.GONE);
				holder.statusView.setVisibility(View.GONE);
				holder.messageText.setVisibility(View.VISIBLE);

				holder.messageText.setText("File not found!");

				holder.progressBar.setVisibility(View.GONE);

				holder.playView.setImageResource(R.drawable.kote_cc_download);
				holder.playView.setVisibility(View.VISIBLE);
				holder.playView.setOnClickListener(new ChatroomVideoUrlDownloadListener(this, message,
						holder.progressBar, holder.playView));
			}

			break;

		case "8":

			holder.statusView.setVisibility(View.GONE);
			holder.playView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			holder.messageText.setVisibility(View.GONE);

			holder.imageView.setVisibility(View.VISIBLE);

			// Type "8" treats the message as a local image path. If the file exists it is decoded
			// synchronously during the bind; otherwise the placeholder is shown and a download is
			// requested.
			File filePath = new File(message.getMessage());

			if (filePath.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(message.getMessage(), decodeOptions);
				holder.imageView.setImageBitmap(bitmap);
			} else {
				holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.kote_cc_image_preview));
				// The file name is the part after the last "/", so "/a/b/pic.jpg" gives "pic.jpg".
				// No image view is passed, so this bind shows the placeholder image.
				LocalStorageFactory.saveIncomingImage(message.getMessage()
						.substring(message.getMessage().lastIndexOf("/") + 1), message.getImageURL(), null, true,
						message.getRemoteId(), false);
			}

			holder.imageView.setOnClickListener(new ChatroomImagePreviewFallbackListener(this, message));
			break;

		case "7":

			holder.statusView.setVisibility(View.GONE);
			holder.playView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			holder.messageText.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);

			// split takes a regex, so the pipe is escaped. For example, "hi|x|y" gives ["hi", "x",
			// "y"]: the first segment is shown as text and the whole array goes to the listener.
			String[] segments = message.getMessage().split("\\|");
			holder.messageText.setText(segments[0]);

			holder.imageView.setOnClickListener(new ChatroomSplitImageListener(this, segments));

			break;

		case "9":

			holder.statusView.setVisibility(View.GONE);
			holder.playView.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);

			holder.messageText.setVisibility(View.VISIBLE);
			holder.imageView.setVisibility(View.VISIBLE);

			// Type "9" uses the same pipe format, with segment 1 as the downloaded image path, as
			// in "caption|/a/pic.jpg". A message with no pipe gives one segment, and index 1 then
			// throws ArrayIndexOutOfBoundsException.
			String[] messageSegments = message.getMessage().split("\\|");

			String downloadedFilePath = messageSegments[1];

			holder.messageText.setText(messageSegments[0]);

			File downloadedFile = new File(downloadedFilePath);

			if (downloadedFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(downloadedFilePath, decodeOptions);
				holder.imageView.setImageBitmap(bitmap);
			} else {
				// Unlike type "8", the row's image view is passed here, so the download can fill
				// it in directly.
				LocalStorageFactory.saveIncomingImage(downloadedFilePath
						.substring(downloadedFilePath.lastIndexOf("/") + 1), message.getImageURL(),
						holder.imageView, true, message.getRemoteId(), true);
			}

			holder.imageView.setOnClickListener(new ChatroomImagePathListener(this, downloadedFilePath));
			break;
		}

		// Both markers are checked, so the latest bound self row and the latest bound other row
		// can each show their time.
		if (lastSelfPosition == position || lastOtherPosition == position) {
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(CommonUtils.convertTimestampToDate(message.getSentTimestamp()));
		} else {
			holder.timeView.setVisibility(View.GONE);
		}

		holder.titleView.setText(message.getSenderName() + ": ");

		return convertView;
	}
}
