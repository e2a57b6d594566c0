/*
 * Plays audio frames through a streaming AudioTrack and bounds playback latency by dropping frames
 * when too much audio is queued. initialize derives the queue limits from the static
 * maxQueueLengthMillis and starts the track. render compares the frames written with the playback
 * head to decide whether to write or drop each frame, and destroy stops and releases the track.
 */
package fm.icelink.webrtc;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Process;

import fm.Log;

import java.util.Locale;

/**
 * Represents an Android audio render provider.
 */
public class AndroidAudioRenderProvider extends AudioRenderProvider {

    /**
     * Bytes per sample for 16-bit PCM.
     */
    private int sampleLength = 2;

    private int maxSamples = 0;
    private int cutSamples = 0;
    private int maxBytes = 0;
    private boolean cutting = false;

    /**
     * Counts frames rather than bytes so it can be compared directly with the playback head
     * position.
     */
    private long writtenSamples = 0;
    private AudioTrack audioTrack;

    /**
     * Set the maximum render queue length in milliseconds.
     * @param value The maximum render queue length in milliseconds.
     */
    public static void setMaxQueueLengthMillis(int value) {
        maxQueueLengthMillis = value;
    }

    /**
     * Get the maximum render queue length in milliseconds.
     * @return The maximum render queue length in milliseconds.
     */
    public static int getMaxQueueLengthMillis() {
        return maxQueueLengthMillis;
    }
    /**
     * Read only in initialize, so a change reaches only providers initialized afterwards.
     */
    private static int maxQueueLengthMillis = 250;

    @Override
    public void initialize(AudioRenderInitializeArgs initializeArgs) {
        Log.info(String.format(Locale.getDefault(), "Audio render: %dHz, %d channels", getClockRate(), getChannels()));

        int output = getClockRate();
        int chan = getChannels() == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;

        float maxQueueSeconds = maxQueueLengthMillis / 1000.0f;

        // Limits come from the queue length in milliseconds, counted in frames. For example, 2 channels at 48000 Hz
        // with 250 ms gives maxSamples 12000, cutSamples 6000 and maxBytes 48000.
        maxSamples = (int)(getClockRate() * maxQueueSeconds);
        cutSamples = (int)((getClockRate() * (maxQueueSeconds)) * 0.5f);
        maxBytes = maxSamples * sampleLength * getChannels();

        if (Log.getIsDebugEnabled()) {
            Log.debug(String.format(Locale.getDefault(), "Audio render queue limits: %d max samples (%d bytes)", maxSamples, maxBytes));
        }

        int bufferSize = AudioTrack.getMinBufferSize(output, chan, AudioFormat.ENCODING_PCM_16BIT);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
            output,
            chan,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);

        audioTrack.play();
    }

    @Override
    public void render(AudioBuffer frame) {
        if (Process.getThreadPriority(Process.myTid()) != Process.THREAD_PRIORITY_URGENT_AUDIO) {
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        }

        // Queued frames are those written but not yet played.
        long playedSamples = audioTrack.getPlaybackHeadPosition();
        long queuedSamples = writtenSamples - playedSamples;
        // Works as hysteresis: once the queue passes maxSamples, frames are dropped until it
        // drains to cutSamples. At 48000 Hz with 250 ms, dropping starts above 12000 queued frames
        // and stops at 6000 or fewer. The frame that triggers cutting is dropped too.
        if (cutting) {
            if (queuedSamples <= cutSamples) {
                cutting = false;
            }
        }
        else if (queuedSamples > maxSamples) {
            Log.debug(String.format(Locale.getDefault(), "Audio render queue exceeded %d samples. Trimming to %d samples.", maxSamples, cutSamples));
            cutting = true;
        }

        if (!cutting) {
            int written = audioTrack.write(frame.getData(), frame.getIndex(), frame.getLength());
            // write reports bytes, and dividing by bytes per frame converts them; for example,
            // 3840 stereo bytes become 960 frames.
            writtenSamples += (written / (sampleLength * getChannels()));
        }
    }

    @Override
    public void destroy() {
        // Skipped when initialize never created a track.
        if (audioTrack!=null) {
            audioTrack.stop();
            audioTrack.release();
        }
    }

}
