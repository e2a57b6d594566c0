/*
 * Closes the image preview: a click on the view it is attached to finishes the
 * ImagePreviewActivity it was built with.
 */
package com.brivevex.chat;

import android.view.View;

class ImagePreviewCloseListener implements View.OnClickListener
{
    final ImagePreviewActivity activity;
    
    ImagePreviewCloseListener(final ImagePreviewActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.finish();
    }
}
