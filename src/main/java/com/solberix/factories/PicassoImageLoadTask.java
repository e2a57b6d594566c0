package com.solberix.factories;

import android.widget.ImageView;

import com.brivevex.chat.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Issues one Picasso request for the current image target of LocalStorageFactory and, when a
 * view was given, a second one from the same builder.
 */
final class PicassoImageLoadTask implements Runnable {
    final String imageUrl;
    final ImageView imageView;

    PicassoImageLoadTask(String imageUrl, ImageView imageView) {
        this.imageUrl = imageUrl;
        this.imageView = imageView;
    }

    public void run() {
        Picasso picassoInstance = LocalStorageFactory.getPicassoInstance();
        RequestCreator creator = picassoInstance.load(this.imageUrl).placeholder(R.drawable.ic_generic_default_image);
        // Always load into the image target; the view is optional
        creator.into(LocalStorageFactory.imageTarget);
        if (this.imageView != null) {
            creator.into(this.imageView);
        }
    }
}
