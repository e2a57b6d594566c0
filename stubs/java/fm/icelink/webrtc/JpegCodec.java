// Stand-in for the missing fm library class JpegCodec: written from its callers in this repo (each NV21 frame, as the camera
// gives it and the renderer takes it, coded as one JPEG picture through an android.graphics.Bitmap).
package fm.icelink.webrtc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import fm.icelink.RTPPacket;
import java.io.ByteArrayOutputStream;

public class JpegCodec extends VideoCodec
{
	private static int _quality = 75;
	private JpegPadep _padep = new JpegPadep();

	public JpegCodec()
	{
	}

	public byte[] encode(VideoBuffer frame)
	{
		// NV21 to RGB (BT.601), each 2x2 block sharing its V/U pair.
		int width = frame.getWidth();
		int height = frame.getHeight();
		byte[] nv21 = frame.getPlane().getData();
		int[] pixels = new int[width * height];
		for (int row = 0; row < height; row++)
		{
			for (int column = 0; column < width; column++)
			{
				int chroma = width * height + (row / 2) * width + (column & ~1);
				int y = nv21[row * width + column] & 0xff;
				int v = (nv21[chroma] & 0xff) - 128;
				int u = (nv21[chroma + 1] & 0xff) - 128;
				pixels[row * width + column] = Color.rgb(clamp(y + 1.402f * v), clamp(y - 0.344f * u - 0.714f * v), clamp(y + 1.772f * u));
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, _quality, jpeg);
		bitmap.recycle();
		return compressed ? jpeg.toByteArray() : null;
	}

	public VideoBuffer decode(byte[] data)
	{
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap == null)
		{
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		bitmap.recycle();

		// Back to NV21: full-size luma, then V/U for each 2x2 block (BT.601).
		byte[] nv21 = new byte[width * height * 3 / 2];
		for (int row = 0; row < height; row++)
		{
			for (int column = 0; column < width; column++)
			{
				int pixel = pixels[row * width + column];
				int r = (pixel >> 16) & 0xff, g = (pixel >> 8) & 0xff, b = pixel & 0xff;
				nv21[row * width + column] = (byte) clamp(0.299f * r + 0.587f * g + 0.114f * b);
				if (row % 2 == 0 && column % 2 == 0)
				{
					int chroma = width * height + (row / 2) * width + column;
					nv21[chroma] = (byte) clamp(0.5f * r - 0.419f * g - 0.081f * b + 128);
					nv21[chroma + 1] = (byte) clamp(-0.169f * r - 0.331f * g + 0.5f * b + 128);
				}
			}
		}
		return new VideoBuffer(width, height, new VideoPlane(nv21, width));
	}

	public RTPPacket[] packetize(byte[] frame)
	{
		return _padep.packetize(frame, getClockRate());
	}

	public byte[] depacketize(RTPPacket packet)
	{
		return _padep.depacketize(packet);
	}

	private static int clamp(float value)
	{
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
