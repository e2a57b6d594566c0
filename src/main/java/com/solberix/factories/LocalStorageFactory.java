package com.solberix.factories;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solberix.heartbeats.HeartbeatOneOnOne;
import com.solberix.helpers.DatabaseHelper;
import com.solberix.helpers.PreferenceHelper;
import com.solberix.jsonphp.JsonPhp;
import com.solberix.keys.DatabaseKeys;
import com.solberix.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Files of the app (logo, images, videos) in its own storage, and the image loader.
 */
public class LocalStorageFactory {

	private static Picasso picasso;
	/** Picasso holds targets weakly, so the logo target is kept here while it loads. */
	private static Target logoTarget;
	/** Picasso holds targets weakly, so each incoming image's target is kept here while it loads. */
	private static final Set<Target> loadingTargets = new HashSet<Target>();

	/** The target that PicassoImageLoadTask loads into: the one of the image being issued. */
	public static Target imageTarget;

	/**
	 * A target for one incoming image: saves it under fileName, points its downloaded-image
	 * message ("8") at the file, then asks the open chat to redraw.
	 */
	private static Target newImageTarget(final String fileName, final boolean isChatroom, final String remoteId) {
		return new Target() {
			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
				loadingTargets.remove(this);
				try {
					File file = new File(getImageStoragePath(), fileName);
					FileOutputStream fos = new FileOutputStream(file);
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
					fos.close();
					ContentValues values = new ContentValues();
					values.put(DatabaseKeys.ColoumnKeys.MESSAGE, file.getAbsolutePath());
					DatabaseHelper database = new DatabaseHelper(PreferenceHelper.getContext());
					database.getWritableDatabase().update(isChatroom ? DatabaseKeys.TableKeys.CHATROOM_MESSAGES : DatabaseKeys.TableKeys.COMETCHAT,
							values, DatabaseKeys.ColoumnKeys.REMOTE_MESSAGE_ID + "=? AND " + DatabaseKeys.ColoumnKeys.MESSAGE_TYPE + "=?",
							new String[] { remoteId, "8" });
					database.close();
					HeartbeatOneOnOne.broadcast(isChatroom ? "CHATROOM_HEARTBEAT_UPDATAION" : "ONE_ON_ONE_HEARTBEAT_UPDATAION", "NEW_MESSAGE");
				} catch (Exception e) {
					Logger.error("LocalStorageFactory imageTarget Exception=" + e.getLocalizedMessage());
				}
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
				loadingTargets.remove(this);
				Logger.error("LocalStorageFactory: image download failed");
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
	}

	private static String getStoragePath(String folder) {
		String path = PreferenceHelper.getContext().getFilesDir().getAbsolutePath() + "/" + folder + "/";
		createDirectory(path);
		return path;
	}

	public static String getAppLogoStoragePath() {
		return getStoragePath("logo");
	}

	public static String getImageStoragePath() {
		return getStoragePath("images");
	}

	public static String getVideoStoragePath() {
		return getStoragePath("videos");
	}

	public static void createDirectory(String path) {
		new File(path).mkdirs();
	}

	public static File writeFile(String directory, String fileName, byte[] data) {
		createDirectory(directory);
		File file = new File(directory, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			if (data != null) {
				fos.write(data);
			}
			fos.close();
		} catch (Exception e) {
			Logger.error("LocalStorageFactory writeFile Exception=" + e.getLocalizedMessage());
		}
		return file;
	}

	public static Picasso getPicassoInstance() {
		if (picasso == null) {
			picasso = new Picasso.Builder(PreferenceHelper.getContext()).build();
		}
		return picasso;
	}

	/**
	 * Downloads the header image of the settings as the app logo, then opens the chat screen.
	 */
	public static void saveAppLogo(Activity activity, ProgressBar progressBar) {
		PreferenceHelper.save("APP_LOGO_TIMESTAMP", String.valueOf(System.currentTimeMillis()));
		logoTarget = new LogoSaveTarget(activity, progressBar);
		getPicassoInstance().load(JsonPhp.getInstance().getHeaderImage().getUrl()).into(logoTarget);
	}

	public static void startCometchatActivity(Activity activity, ProgressBar progressBar) {
		activity.runOnUiThread(new ChatActivityLaunchTask(activity, progressBar));
	}

	/**
	 * Downloads an incoming image and stores it as fileName; shows it in the view when asked.
	 */
	public static void saveIncomingImage(final String fileName, String url, ImageView view, final boolean isChatroom,
			final String remoteId, boolean showInView) {
		final PicassoImageLoadTask loadTask = new PicassoImageLoadTask(url, showInView ? view : null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// a target of its own, so each image is saved under its own name and message
				imageTarget = newImageTarget(fileName, isChatroom, remoteId);
				loadingTargets.add(imageTarget);
				loadTask.run();
			}
		});
	}
}
