package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.BitAssistant;
import fm.HashMapExtensions;
import fm.Holder;

import java.util.HashMap;

/**
 * Represents a video buffer in WebRTC.
 */
public class VideoBuffer {

  /**
   * Creates a new black video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createBlack(int width, int height) {
    return createCustom(width, height, 0, 0, 0);
  }

  /**
   * Creates a new blue video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createBlue(int width, int height) {
    return createCustom(width, height, 0, 0, 255);
  }

  /**
   * Creates a new custom-colored video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @param red The red level.
   * @param green The green level.
   * @param blue The blue level.
   * @return The video buffer.
   */
  public static VideoBuffer createCustom(int width, int height, int red, int green, int blue) {
    // Packs three bytes per pixel with no row padding, so an 8x2 buffer is 48 bytes. The
    // dimensions still go through the constructor checks, which run only after the buffer has been
    // filled.
    int k = 0;
    byte[] buffer = new byte[width * height * 3];
    // The byte casts keep only the low 8 bits. So 128 is stored as -128 with the same bit pattern,
    // and 300 becomes 44.
    byte r = (byte)red;
    byte g = (byte)green;
    byte b = (byte)blue;
    for (int i = 0; i < width * height; i++) {
      // On little-endian platforms each pixel is written blue, green, red; otherwise it is written
      // red, green, blue.
      if (BitAssistant.isLittleEndian()) {
        buffer[k++] = b;
        buffer[k++] = g;
        buffer[k++] = r;
      }
      else {
        buffer[k++] = r;
        buffer[k++] = g;
        buffer[k++] = b;
      }
    }
    return new VideoBuffer(width, height, new VideoPlane(buffer));
  }

  /**
   * Creates a new cyan video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createCyan(int width, int height) {
    return createCustom(width, height, 0, 255, 255);
  }

  /**
   * Creates a new dark blue video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createDarkBlue(int width, int height) {
    return createCustom(width, height, 0, 0, 128);
  }

  /**
   * Creates a new dark green video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createDarkGreen(int width, int height) {
    return createCustom(width, height, 0, 128, 0);
  }

  /**
   * Creates a new dark red video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createDarkRed(int width, int height) {
    return createCustom(width, height, 128, 0, 0);
  }

  /**
   * Creates a new gray video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createGray(int width, int height) {
    return createCustom(width, height, 128, 128, 128);
  }

  /**
   * Creates a new green video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createGreen(int width, int height) {
    return createCustom(width, height, 0, 255, 0);
  }

  /**
   * Creates a new magenta video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createMagenta(int width, int height) {
    return createCustom(width, height, 255, 0, 255);
  }

  /**
   * Creates a new olive video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createOlive(int width, int height) {
    return createCustom(width, height, 128, 128, 0);
  }

  /**
   * Creates a new purple video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createPurple(int width, int height) {
    return createCustom(width, height, 128, 0, 128);
  }

  /**
   * Creates a new red video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createRed(int width, int height) {
    return createCustom(width, height, 255, 0, 0);
  }

  /**
   * Creates a new teal video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createTeal(int width, int height) {
    return createCustom(width, height, 0, 128, 128);
  }

  /**
   * Creates a new white video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createWhite(int width, int height) {
    return createCustom(width, height, 255, 255, 255);
  }

  /**
   * Creates a new yellow video buffer with the specified dimensions.
   * @param width The width.
   * @param height The height.
   * @return The video buffer.
   */
  public static VideoBuffer createYellow(int width, int height) {
    return createCustom(width, height, 255, 255, 0);
  }

  /**
   * The width of the video buffer.
   */
  private int _width;
  /**
   * Gets the width of the video buffer.
   * @return The width of the video buffer.
   */
  public int getWidth() {
    return _width;
  }
  /**
   * Sets the width of the video buffer.
   * @param value The width of the video buffer.
   */
  public void setWidth(int value) {
    _width = value;
  }

  /**
   * The height of the video buffer.
   */
  private int _height;
  /**
   * Gets the height of the video buffer.
   * @return The height of the video buffer.
   */
  public int getHeight() {
    return _height;
  }
  /**
   * Sets the height of the video buffer.
   * @param value The height of the video buffer.
   */
  public void setHeight(int value) {
    _height = value;
  }

  /**
   * The rotation of the video buffer.
   */
  private int _rotate;
  /**
   * Gets the rotation of the video buffer.
   * @return The rotation of the video buffer.
   */
  public int getRotate() {
    return _rotate;
  }
  /**
   * Sets the rotation of the video buffer.
   * @param value The rotation of the video buffer.
   */
  public void setRotate(int value) {
    _rotate = value;
  }

  private VideoPlane[] planes;
  /**
   * Gets the single plane of the video buffer.
   * @return The video plane.
   */
  public VideoPlane getPlane() {
    // Returns the first plane, or null when there are none; any further planes are ignored here.
    return planes == null || ArrayExtensions.getLength(planes) == 0 ? null : planes[0];
  }
  /**
   * Gets the planes of the video buffer.
   * @return The video planes.
   */
  public VideoPlane[] getPlanes() {
    return planes;
  }
  /**
   * Sets the single plane of the video buffer.
   * @param plane The video plane.
   */
  public void setPlane(VideoPlane plane) {
    // A null plane is ignored and the current planes are kept, whereas setPlanes accepts null.
    if (plane != null) {
      this.planes = new VideoPlane[] { plane };
    }
  }
  /**
   * Sets the planes of the video buffer.
   * @param value The video planes.
   */
  public void setPlanes(VideoPlane[] value) {
    this.planes = value;
  }

  /**
   * Encoded output is cached per codec key. Entries are never removed, so changing the size or
   * planes after an encode leaves the earlier bytes in the cache.
   */
  private HashMap encodedData = new HashMap();
  /**
   * Encodes once per codec key and returns the cached bytes afterwards. A null result is not
   * stored, so encodeInternal runs again on the next call.
   */
  byte[] encode(VideoCodec codec) {
    Holder<byte[]> encodedHolder = new Holder<byte[]>(null);
    boolean exists = HashMapExtensions.tryGetValue(
      this.encodedData,
      codec.getKey(),
      encodedHolder
    );
    byte[] encoded = encodedHolder.getValue();
    if (!exists) {
      encoded = codec.encodeInternal(this);
      if (encoded != null) {
        HashMapExtensions.getItem(this.encodedData).put(codec.getKey(), encoded);
      }
    }
    return encoded;
  }
  /**
   * Reads the cache only. It returns null when nothing has been encoded under this key, and never
   * triggers encoding.
   */
  byte[] getEncodedData(String key) {
    Holder<byte[]> encodedHolder = new Holder<byte[]>(null);
    HashMapExtensions.tryGetValue(
      this.encodedData,
      key,
      encodedHolder
    );
    return encodedHolder.getValue();
  }

  /**
   * Creates a video buffer with the specified dimensions and planes.
   * @param width The width.
   * @param height The height.
   * @param planes The video buffer planes.
   */
  public VideoBuffer(int width, int height, VideoPlane[] planes) {
    // Rotation defaults to 0.
    this(width, height, 0, planes);
  }

  /**
   * Creates a video buffer with the specified dimensions and plane.
   * @param width The width.
   * @param height The height.
   * @param plane The video buffer plane.
   */
  public VideoBuffer(int width, int height, VideoPlane plane) {
    // A null plane still becomes a one-element array, so getPlane then returns null.
    this(width, height, 0, new VideoPlane[] { plane });
  }

  /**
   * Creates a video buffer with the specified dimensions, rotation, and plane.
   * @param width The width.
   * @param height The height.
   * @param rotate The rotation of the video buffer.
   * @param plane The video buffer plane.
   */
  public VideoBuffer(int width, int height, int rotate, VideoPlane plane) {
    this(width, height, rotate, new VideoPlane[] { plane });
  }

  /**
   * Creates a video buffer with the specified dimensions, rotation, and
   *   planes.
   * @param width The width.
   * @param height The height.
   * @param rotate The rotation of the video buffer.
   * @param planes The video buffer planes.
   */
  public VideoBuffer(int width, int height, int rotate, VideoPlane[] planes) {
    // Width must be a multiple of 8 and height must be even. 640x480 passes, while a width of 100
    // fails because 100 % 8 is 4. Rotation is stored without any check.
    if (width % 8 != 0) {
      // sneakyThrow throws by itself; the throw keyword only lets the compiler treat this branch
      // as ending. The checked exception escapes a constructor that declares none, so callers
      // catching only RuntimeException will not catch it.
      throw sneakyThrow(new Exception("Video width must be divisible by 8."));
    }
    if (height % 2 != 0) {
      throw sneakyThrow(new Exception("Video height must be divisible by 2."));
    }

    this.setWidth(width);
    this.setHeight(height);
    this.setRotate(rotate);
    this.setPlanes(planes);
  }

  // Throws a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // T is inferred as RuntimeException at call sites and the cast is erased, so the original
    // checked exception passes through unchanged.
    throw (T) thrown;
  }

}
