/*
 * Builds local media straight from the default Android providers, with no call, and follows it
 * from end to end. The microphone's first buffer and a frame pushed through Robolectric's shadow
 * camera must reach the track callbacks. The render provider from the media's factory must then
 * colour its view from that frame, and ending the media must end the track and release the camera.
 * The camera info and the application context are set before any provider is fetched.
 */
package fm.icelink.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import fm.DoubleAction;
import fm.SingleFunction;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/** Local media of a call: microphone and camera stand-ins through getMedia into the streams. */
@RunWith(RobolectricTestRunner.class)
public class LocalMediaTest {

    @Test
    public void localMediaStartsFromTheDevicesAndFeedsTheStreams() throws Exception {
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front-facing so the capture provider has a camera to open.
        ShadowCamera.addCameraInfo(0, front);

        DefaultAndroidProviders.setAndroidContext(RuntimeEnvironment.getApplication());
        AudioCaptureProvider microphone = DefaultAndroidProviders.getAudioCaptureProvider();
        AndroidVideoCaptureProvider camera = (AndroidVideoCaptureProvider) DefaultAndroidProviders.getVideoCaptureProvider(LayoutScale.Contain);
        // The factory below always returns this one instance.
        final VideoRenderProvider renderer = DefaultAndroidProviders.getVideoRenderProvider(LayoutScale.Contain);

        GetMediaArgs args = new GetMediaArgs(true, true);
        args.setAudioCaptureProvider(microphone);
        args.setVideoCaptureProvider(camera);
        args.setCreateVideoRenderProvider(new SingleFunction<CreateVideoRenderProviderArgs, VideoRenderProvider>() {
            public VideoRenderProvider invoke(CreateVideoRenderProviderArgs e) {
                return renderer;
            }
        });
        LocalMediaStream local = new DistributorMedia().getMedia(args);
        assertNotNull(local);

        // compareAndSet keeps only the first buffer delivered and ignores later ones; the wait
        // loop reads the references from the test thread.
        AtomicReference<AudioBuffer> heard = new AtomicReference<AudioBuffer>();
        local.getAudioTracks()[0].addOnAudioCaptured(new DoubleAction<MediaStreamTrack, AudioBuffer>() {
            public void invoke(MediaStreamTrack track, AudioBuffer buffer) {
                heard.compareAndSet(null, buffer);
            }
        });
        AtomicReference<VideoBuffer> seen = new AtomicReference<VideoBuffer>();
        MediaStreamTrack videoTrack = local.getVideoTracks()[0];
        videoTrack.addOnVideoCaptured(new DoubleAction<MediaStreamTrack, VideoBuffer>() {
            public void invoke(MediaStreamTrack track, VideoBuffer buffer) {
                seen.compareAndSet(null, buffer);
            }
        });

        // The camera stand-in delivers one frame of a solid colour (NV21: luma, then V/U pairs).
        assertTrue(shadowOf(camera.camera).isPreviewing());
        // 640*480*3/2 = 460800 bytes: a 307200-byte luma plane followed by 76800 chroma pairs.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) 81);
        for (int i = 640 * 480; i < frame.length; i += 2) {
            frame[i] = (byte) 240;
            frame[i + 1] = (byte) 90;
        }
        // The frame is delivered only after the assertion above has confirmed that the preview is
        // running.
        shadowOf(camera.camera).invokePreviewCallback(frame);

        // Polls for up to ten seconds until both callbacks have fired; a missing callback leaves
        // its reference null and fails the assertions below with their messages.
        long end = System.currentTimeMillis() + 10000;
        while ((heard.get() == null || seen.get() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        // Reads the sample at the buffer's index rather than at array index 0, so the check
        // follows the buffer's own start.
        assertTrue("silence from the microphone", heard.get() != null && heard.get().getLength() > 0 && heard.get().getData()[heard.get().getIndex()] == 0);
        assertNotNull("frame from the camera", seen.get());
        // The width is the 640 that the frame above was built for.
        assertEquals(640, seen.get().getWidth());

        // The video stream's render factory gives the renderer, which shows the frame's colour.
        assertEquals(fm.icelink.StreamType.Audio, new AudioStream(local).getType());
        assertEquals(fm.icelink.StreamType.Video, new VideoStream(local).getType());
        // The args are empty, and the factory in this test ignores them anyway.
        VideoRenderProvider created = local.getCreateVideoRenderProvider().invoke(new CreateVideoRenderProviderArgs());
        created.renderInternal(seen.get());
        // Idles the main looper so that the renderer's drawing runs before the background colour
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        int colour = ((ColorDrawable) ((View) created.getControl()).getBackground()).getColor();
        assertTrue(Color.red(colour) > 200 && Color.green(colour) < 60 && Color.blue(colour) < 120);

        // Ending the local media releases the camera.
        Camera opened = camera.camera;
        local.end();
        assertTrue(videoTrack.getEnded());
        assertTrue(shadowOf(opened).isReleased());
    }
}
