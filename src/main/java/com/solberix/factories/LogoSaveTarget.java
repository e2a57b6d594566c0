/*
 * Picasso target that saves a downloaded logo as a PNG in local storage and then opens the chat
 * screen. Whether the load succeeds or fails, control ends in
 * LocalStorageFactory.startCometchatActivity with this target's activity and progress bar.
 */
package com.solberix.factories;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ProgressBar;

import com.solberix.utils.Logger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;

final class LogoSaveTarget implements Target {
    final Activity activity;
    final ProgressBar progressBar;

    LogoSaveTarget(Activity activity, ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }

    @SuppressLint({"NewApi"})
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        try {
            String storagePath = LocalStorageFactory.getAppLogoStoragePath();
            // The directory is made first, so createNewFile has a parent to write into.
            LocalStorageFactory.createDirectory(storagePath);
            // The name is appended directly, so the storage path must end with a separator.
            File logoFile = new File(storagePath + "cc_logo.png");
            logoFile.createNewFile();
            // With a null bitmap the empty file created above is left as it is.
            if (bitmap != null) {
                FileOutputStream fos = new FileOutputStream(logoFile);
                // PNG is lossless, so the quality value of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();
            }
        } catch (Exception e) {
            Logger.error("LocalStorageFactory.java saveAppLogo()->onBitmapLoaded() Exception=" + e.getLocalizedMessage());
        }
        // A logo that could not be saved still moves on to the chat screen, as a failed download does.
        LocalStorageFactory.startCometchatActivity(this.activity, this.progressBar);
    }

    /**
     * A failed load saves nothing and goes straight to the chat screen.
     */
    public void onBitmapFailed(Drawable errorDrawable) {
        LocalStorageFactory.startCometchatActivity(this.activity, this.progressBar);
    }
}
