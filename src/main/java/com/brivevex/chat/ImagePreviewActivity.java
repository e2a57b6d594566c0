package com.brivevex.chat;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.solberix.factories.LocalStorageFactory;

import java.io.File;

/**
 * Shows the image of the intent's INTENT_IMAGE_MESSAGE: a stored file's path or a URL.
 */
public class ImagePreviewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		String image = getIntent().getStringExtra("INTENT_IMAGE_MESSAGE");
		ImageView imageView = (ImageView) findViewById(R.id.iv_image_preview);
		if (new File(image).exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(image));
		} else {
			LocalStorageFactory.getPicassoInstance().load(image).into(imageView);
		}
		findViewById(R.id.btn_image_preview_close).setOnClickListener(new ImagePreviewCloseListener(this));
	}
}
