/*
 * Draws its image as a circle sized to the smaller view dimension, optionally ringed by a stroked
 * border, by painting with a BitmapShader rather than by clipping. Every image setter turns its
 * input into a bitmap and calls updateShader, which rebuilds the paints, both radii and the shader
 * matrix from the view size and border width. onSizeChanged runs it again. Calls made while the
 * superclass constructor runs are deferred through pendingSetup. Only CENTER_CROP is accepted.
 */
package com.solberix.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brivevex.chat.R;

public class ProfileRoundedImageView extends ImageView {
	private static final ScaleType		DEFAULT_SCALE_TYPE	= ScaleType.CENTER_CROP;
	private static final Bitmap.Config	BITMAP_CONFIG		= Bitmap.Config.ARGB_8888;

	private static final int	DEFAULT_SHAPE_FLAG		= 1;

	private int		defaultBorderWidth	= 5;
	private int		defaultBorderColor	= Color.GRAY;
	private int		borderColor			= defaultBorderColor;
	private int		borderWidth			= defaultBorderWidth;
	private float	borderRadius;
	private float	innerRadius;

	private BitmapShader	shader;

	private final RectF		innerRect		= new RectF();
	private final RectF		outerRect		= new RectF();
	private final Matrix	shaderMatrix	= new Matrix();
	private final Paint		imagePaint		= new Paint();
	private final Paint		borderPaint		= new Paint();

	private Bitmap	imageBitmap;

	/**
	 * False while ImageView's constructor runs, for example when it applies android:src. At that
	 * point this class's field initializers have not run, so the RectFs and Paints are still null
	 * and updateShader must not touch them.
	 */
	private boolean	initialized;
	private boolean	pendingSetup;

	private int	bitmapHeight;
	private int	bitmapWidth;

	public ProfileRoundedImageView(Context context) {
		this(context, null);
	}

	public ProfileRoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ProfileRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// This calls the superclass directly because the override below only validates its
		// argument and never stores the scale type.
		super.setScaleType(DEFAULT_SCALE_TYPE);

		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

		borderWidth = array.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, defaultBorderWidth);
		borderColor = array.getColor(R.styleable.RoundedImageView_border_color, defaultBorderColor);

		array.recycle();

		initialized = true;

		// If an image arrived during the superclass constructor, its shader is built now, after
		// the border attributes are loaded.
		if (pendingSetup) {
			updateShader();
			pendingSetup = false;
		}
	}

	@Override
	public ScaleType getScaleType() {
		return DEFAULT_SCALE_TYPE;
	}

	@Override
	public void setScaleType(ScaleType scaleType) {
		// CENTER_CROP is accepted without doing anything, since it is already set; any other type
		// throws.
		if (scaleType != DEFAULT_SCALE_TYPE) {
			throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() == null) return;

		canvas.drawCircle(getWidth() / 2, getHeight() / 2, innerRadius, imagePaint);
		if (borderWidth != 0) canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		updateShader();
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		// An equal value returns early and skips a redundant redraw. The colour only touches the
		// paint, so no shader rebuild is needed.
		if (borderColor == this.borderColor) return;
		this.borderColor = borderColor;
		borderPaint.setColor(this.borderColor);
		invalidate();
	}

	public int getBorderWidth() {
		return borderWidth;
	}

	public void setBorderWidth(int borderWidth) {
		if (borderWidth == this.borderWidth) return;
		this.borderWidth = borderWidth;
		// The width changes both radii and the image inset, so the whole setup is rebuilt.
		updateShader();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		imageBitmap = bm;
		updateShader();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		imageBitmap = drawableToBitmap(drawable);
		updateShader();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		imageBitmap = drawableToBitmap(getDrawable());
		updateShader();
	}

	/**
	 * A BitmapDrawable gives its bitmap directly. A ColorDrawable becomes a 1x1 bitmap that the
	 * CLAMP shader stretches, and other drawables render at intrinsic size, or 1 px along any
	 * dimension they do not define. Returns null for null
	 * or when memory runs out.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		} else if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}

		try {
			Bitmap bitmap;

			if (drawable instanceof ColorDrawable) {
				bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
			} else {
				bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), BITMAP_CONFIG);
			}

			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			return bitmap;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void updateShader() {
		// Records the call so the constructor can replay it once it is safe.
		if (!initialized) {
			pendingSetup = true;
			return;
		} else if (imageBitmap == null) {

			// Rather than blowing up return
			return;
		}

		shader = new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

		imagePaint.setAntiAlias(true);
		imagePaint.setShader(shader);

		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(borderColor);
		borderPaint.setStrokeWidth(borderWidth);

		// Cached for updateShaderMatrix.
		bitmapHeight = imageBitmap.getHeight();
		bitmapWidth = imageBitmap.getWidth();

		outerRect.set(0, 0, getWidth(), getHeight());
		// The stroke is centred on borderRadius. For a 100x100 view with a 5 px border,
		// borderRadius is (100-5)/2 = 47.5, so the stroke covers 45 to 50, and innerRadius comes
		// out as 90/2 = 45.
		borderRadius = Math.min((outerRect.height() - borderWidth) / 2, (outerRect.width() - borderWidth) / 2);

		innerRect.set(borderWidth, borderWidth, outerRect.width() - borderWidth, outerRect.height() - borderWidth);
		innerRadius = Math.min(innerRect.height() / 2, innerRect.width() / 2);

		updateShaderMatrix();
		invalidate();
	}

	private void updateShaderMatrix() {
		float scale;
		float dx = 0;
		float dy = 0;

		// Resets to identity so the scale and translation do not build on the previous values.
		shaderMatrix.set(null);

		// Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to the
		// height and centred horizontally, which crops its sides. For a 200x100 bitmap in a 90x90
		// rect, 18000 > 9000, so scale is 0.9 and dx is (90-180)*0.5 = -45.
		if (bitmapWidth * innerRect.height() > innerRect.width() * bitmapHeight) {
			scale = innerRect.height() / bitmapHeight;
			dx = (innerRect.width() - bitmapWidth * scale) * 0.5f;
		} else {
			scale = innerRect.width() / bitmapWidth;
			dy = (innerRect.height() - bitmapHeight * scale) * 0.5f;
		}

		shaderMatrix.setScale(scale, scale);
		// Adds 0.5 and truncates to whole pixels, then offsets by borderWidth, because innerRect
		// starts at (borderWidth, borderWidth). In the example above, (int)(-44.5) = -44, and
		// adding 5 gives -39.
		shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

		shader.setLocalMatrix(shaderMatrix);
	}
}
