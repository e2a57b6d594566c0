/*
 * Captures microphone audio with AudioRecord and delivers it as frames at the desired clock rate
 * and channel count. Static defaults are set by the static initializer and can be changed later;
 * the constructor copies them into each instance, so a change reaches only instances built
 * afterwards. start tries a fixed list of rate and channel combinations through startInternal.
 * startInternal opens the recorder, attaches the optional echo, gain and noise effects, and
 * launches a capture thread that reads, resamples, converts and raises frames. stop clears the
 * shared threadActive flag, waits for that thread and then releases the recorder.
 */
package fm.icelink.webrtc;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;
import android.os.Process;

import fm.Log;

import java.util.Locale;

/**
 * Represents an Android audio capture provider.
 */
public class AndroidAudioCaptureProvider extends AudioCaptureProvider {

    /**
     * Gets the default audio source.
     */
    public static int getDefaultAudioSource() {
        return defaultAudioSource;
    }

    /**
     * Sets the default audio source.
     * @param defaultAudioSource The default audio source.
     */
    public static void setDefaultAudioSource(int defaultAudioSource) {
        AndroidAudioCaptureProvider.defaultAudioSource = defaultAudioSource;
    }

    /**
     * Holds a MediaRecorder.AudioSource constant; the static initializer picks MIC below Honeycomb
     * and VOICE_COMMUNICATION from Honeycomb on.
     */
    private static int defaultAudioSource;

    /**
     * Gets the default value for the UseAcousticEchoCanceler property.
     */
    public static boolean getDefaultUseAcousticEchoCanceler() {
        return defaultUseAcousticEchoCanceler;
    }

    /**
     * Sets the default value for the UseAcousticEchoCanceler property.
     * @param value The default value for the UseAcousticEchoCanceler property.
     */
    public static void setDefaultUseAcousticEchoCanceler(boolean value) {
        defaultUseAcousticEchoCanceler = value;
    }

    private static boolean defaultUseAcousticEchoCanceler;

    /**
     * Gets the default value for the UseAutomaticGainControl property.
     */
    public static boolean getDefaultUseAutomaticGainControl() {
        return defaultUseAutomaticGainControl;
    }

    /**
     * Sets the default value for the UseAutomaticGainControl property.
     * @param value The default value for the UseAutomaticGainControl property.
     */
    public static void setDefaultUseAutomaticGainControl(boolean value) {
        defaultUseAutomaticGainControl = value;
    }

    private static boolean defaultUseAutomaticGainControl;

    /**
     * Gets the default value for the UseNoiseSuppressor property.
     */
    public static boolean getDefaultUseNoiseSuppressor() {
        return defaultUseNoiseSuppressor;
    }

    /**
     * Sets the default value for the UseNoiseSuppressor property.
     * @param value The default value for the UseNoiseSuppressor property.
     */
    public static void setDefaultUseNoiseSuppressor(boolean value) {
        defaultUseNoiseSuppressor = value;
    }

    private static boolean defaultUseNoiseSuppressor;

    static {
        // VOICE_COMMUNICATION is chosen only on Honeycomb and later; older devices fall back to
        // the plain microphone source.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            defaultAudioSource = MediaRecorder.AudioSource.MIC;
        }
        else {
            defaultAudioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
        }

        // All three effects are requested by default; startInternal still attaches each one only
        // when the device reports it as available.
        defaultUseAcousticEchoCanceler = true;
        defaultUseAutomaticGainControl = true;
        defaultUseNoiseSuppressor = true;
    }

    /**
     * Gets the audio source.
     */
    public int getAudioSource() {
        return audioSource;
    }

    /**
     * Sets the audio source.
     * @param value The audio source.
     */
    public void setAudioSource(int value) {
        audioSource = value;
    }
    /**
     * Read by startInternal when the AudioRecord is built, so a change takes effect on the next
     * start; getLabel also reads it.
     */
    private int audioSource;

    /**
     * Gets whether acoustic echo cancellation should be enabled, if available.
     */
    public boolean getUseAcousticEchoCanceler() {
        return useAcousticEchoCanceler;
    }

    /**
     * Sets whether acoustic echo cancellation should be enabled, if available.
     * @param value Whether acoustic echo cancellation should be enabled, if available.
     */
    public void setUseAcousticEchoCanceler(boolean value) {
        useAcousticEchoCanceler = value;
    }

    private boolean useAcousticEchoCanceler;

    /**
     * Gets whether automatic gain control should be enabled, if available.
     */
    public boolean getUseAutomaticGainControl() {
        return useAutomaticGainControl;
    }

    /**
     * Sets whether automatic gain control should be enabled, if available.
     * @param value Whether automatic gain control should be enabled, if available.
     */
    public void setUseAutomaticGainControl(boolean value) {
        useAutomaticGainControl = value;
    }

    private boolean useAutomaticGainControl;

    /**
     * Gets whether noise suppression should be enabled, if available.
     */
    public boolean getUseNoiseSuppressor() {
        return useNoiseSuppressor;
    }

    /**
     * Sets whether noise suppression should be enabled, if available.
     * @param value Whether noise suppression should be enabled, if available.
     */
    public void setUseNoiseSuppressor(boolean value) {
        useNoiseSuppressor = value;
    }

    private boolean useNoiseSuppressor;

    /**
     * Copies the current static defaults, so later calls to the static setters do not change this
     * instance.
     */
    public AndroidAudioCaptureProvider() {
        setAudioSource(getDefaultAudioSource());
        setUseAcousticEchoCanceler(getDefaultUseAcousticEchoCanceler());
        setUseAutomaticGainControl(getDefaultUseAutomaticGainControl());
        setUseNoiseSuppressor(getDefaultUseNoiseSuppressor());
    }

    @Override
    public void initialize(AudioCaptureInitializeArgs initializeArgs) {
        // noop
    }

    private Thread thread = null;
    /**
     * Volatile so the capture loop sees the false written by stop without further synchronization;
     * startInternal sets it back to true before each new thread starts.
     */
    volatile boolean threadActive = true;
    /**
     * Replaced by each startInternal attempt that gets past the buffer size check, and released by
     * stop.
     */
    AudioRecord audioRecord = null;
    /**
     * Left null when the capture rate already equals the desired rate, meaning no resampling is
     * done.
     */
    Resampler resampler = null;

    @Override
    public boolean start() {
        // Candidates are tried in order with the desired values first, so the desired format wins
        // when the device supports it. A desired value that matches a fallback is simply tried
        // twice. For example, with a desired 16000 Hz and 1 channel, the order is 16000/1,
        // 16000/2, 16000/1, 48000/1, 48000/2 and so on down to 8000/1, 15 attempts in all.
        int[] clockRates = new int[]{ getDesiredClockRate(), 48000, 44100, 16000, 8000 };
        int[] channelCounts = new int[]{ getDesiredChannels(), 2, 1 };

        for (int clockRate : clockRates) {
            for (int channelCount : channelCounts) {
                // startInternal either returns true or throws, so any exception moves on to the
                // next combination, and only the first success is logged and reported.
                try {
                    startInternal(clockRate, channelCount);

                    Log.info(String.format(Locale.getDefault(),
                            "Audio capture: %dHz, %d channels",
                            clockRate, channelCount));

                    return true;
                }
                catch (Exception ex) {
                    Log.error(String.format(Locale.getDefault(),
                            "Audio capture format not supported: %dHz, %d channels",
                            clockRate, channelCount));
                }
            }
        }

        // Reached only when all 15 combinations threw.
        return false;
    }

    private boolean startInternal(final int clockRate, final int channels) throws Exception {
        int channelConfig;
        // Any channel count other than 1 is captured as stereo.
        if (channels == 1) {
            channelConfig = AudioFormat.CHANNEL_IN_MONO;
        }
        else {
            channelConfig = AudioFormat.CHANNEL_IN_STEREO;
        }

        final int minBufferSize = AudioRecord.getMinBufferSize(
            clockRate,
            channelConfig,
            AudioFormat.ENCODING_PCM_16BIT
        );

        // A zero minimum is treated as an unsupported format, and the exception makes start try
        // the next combination.
        if (minBufferSize == 0) {
            throw new Exception("Audio capture min buffer size must be greater than 0.");
        }

        // The minimum size is used for the recorder's internal buffer; the capture thread sizes
        // its read buffer separately.
        audioRecord = new AudioRecord(
            audioSource,
            clockRate,
            channelConfig,
            AudioFormat.ENCODING_PCM_16BIT,
            minBufferSize
        );

        // Each effect sits in its own try, so a failure to attach it is logged and capture still
        // starts without it. The else branch runs both when the setting is off and when the device
        // lacks the effect.
        try {
            if (getUseAcousticEchoCanceler() && AcousticEchoCanceler.isAvailable()) {
                AcousticEchoCanceler acousticEchoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                if (acousticEchoCanceler != null) {
                    // Enabling is attempted only when needed. The state is then read again so the
                    // log reflects what the device actually accepted.
                    if (!acousticEchoCanceler.getEnabled()) {
                        acousticEchoCanceler.setEnabled(true);
                    }

                    if (acousticEchoCanceler.getEnabled()) {
                        Log.info("Acoustic echo canceler is active.");
                    }
                    else {
                        Log.warn("Acoustic echo canceler was created, but could not be enabled.");
                    }
                }
                else {
                    Log.warn("Acoustic echo canceler is available, but could not be created.");
                }
            }
            else {
                Log.info("Acoustic echo canceler is not available.");
            }
        }
        catch (Exception ex) {
            Log.error("Acoustic echo canceler could not be enabled.", ex);
        }

        // Same pattern as the echo canceler, attached to the same audio session.
        try {
            if (getUseAutomaticGainControl() && AutomaticGainControl.isAvailable()) {
                AutomaticGainControl automaticGainControl = AutomaticGainControl.create(audioRecord.getAudioSessionId());
                if (automaticGainControl != null) {
                    if (!automaticGainControl.getEnabled()) {
                        automaticGainControl.setEnabled(true);
                    }

                    if (automaticGainControl.getEnabled()) {
                        Log.info("Automatic gain control is active.");
                    }
                    else {
                        Log.warn("Automatic gain control was created, but could not be enabled.");
                    }
                }
                else {
                    Log.warn("Automatic gain control is available, but could not be created.");
                }
            }
            else {
                Log.info("Automatic gain control is not available.");
            }
        }
        catch (Exception ex) {
            Log.error("Automatic gain control could not be enabled.", ex);
        }

        // Same pattern again for noise suppression on the same session.
        try {
            if (getUseNoiseSuppressor() && NoiseSuppressor.isAvailable()) {
                NoiseSuppressor noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                if (noiseSuppressor != null) {
                    if (!noiseSuppressor.getEnabled()) {
                        noiseSuppressor.setEnabled(true);
                    }

                    if (noiseSuppressor.getEnabled()) {
                        Log.info("Noise suppressor is active.");
                    }
                    else {
                        Log.warn("Noise suppressor was created, but could not be enabled.");
                    }
                }
                else {
                    Log.warn("Noise suppressor is available, but could not be created.");
                }
            }
            else {
                Log.info("Noise suppressor is not available.");
            }
        }
        catch (Exception ex) {
            Log.error("Noise suppressor could not be enabled.", ex);
        }

        // Recording starts before the thread exists, so the loop's first read finds an active
        // recorder.
        audioRecord.startRecording();

        resampler = null;
        // Resamples only when the chosen rate differs from the desired one; for example, capturing
        // at 44100 with a desired 48000 builds a 44100 to 48000 resampler.
        if (clockRate != getDesiredClockRate()) {
            resampler = new Resampler(clockRate, getDesiredClockRate());
        }

        setDeviceNumber(0);

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Set from inside the new thread because setThreadPriority applies to the calling
                // thread.
                if (Process.getThreadPriority(Process.myTid()) != Process.THREAD_PRIORITY_URGENT_AUDIO) {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                }

                // Sized in bytes as channels times clockRate times 0.10, which holds 50 ms of
                // 16-bit audio. For example, 2 channels at 48000 Hz give 9600 bytes, or 2400
                // stereo frames. The recorder's minimum buffer size is the floor.
                int captureBufferSize = (int)(channels * clockRate * 0.10f);
                if (captureBufferSize < minBufferSize) {
                    captureBufferSize = minBufferSize;
                }

                // Allocated once and reused for every read.
                byte[] captureData = new byte[captureBufferSize];

                while (threadActive) {
                    // Only positive counts become frames; a zero or negative result is skipped and
                    // the loop reads again.
                    int read = audioRecord.read(captureData, 0, captureBufferSize);
                    if (read > 0) {
                        try {
                            AudioBuffer audioBuffer = new AudioBuffer(captureData, 0, read);
                            // Converts from the captured rate and channel count to the desired
                            // ones. A false result or an exception drops only this frame, and the
                            // loop keeps going.
                            boolean resampleSucceeded = AudioCodec.resampleAndConvert(
                                audioBuffer,
                                resampler,
                                true,
                                channels,
                                getDesiredChannels()
                            );
                            if (resampleSucceeded) {
                                raiseFrame(audioBuffer);
                            }
                            else {
                                Log.error("Could not resample/convert captured Android audio.");
                            }
                        }
                        catch (Exception ex) {
                            Log.error("Could not resample/convert captured Android audio.", ex);
                        }
                    }
                }
            }
        });

        // Must be reset here because an earlier stop left it false, which would make the new
        // thread exit at once.
        threadActive = true;
        thread.start();

        return true;
    }

    @Override
    public void stop() {
        // Cleared first so the capture loop ends after its current read.
        threadActive = false;

        if (audioRecord != null) {
            audioRecord.stop();
            // The recorder is released only after the capture thread has left its last read.
            if (thread != null) {
                try {
                    thread.join();
                }
                catch (InterruptedException ex) {
                    // Restores the interrupt flag and falls through so the recorder is still
                    // released.
                    Thread.currentThread().interrupt();
                }
            }
            audioRecord.release();
        }
    }

    @Override
    public void destroy() {
        // noop
    }

    @Override
    public String getLabel() {
        // The two known sources get fixed names; any other source value is shown as its number.
        if (audioSource == MediaRecorder.AudioSource.MIC) {
            return "Android Microphone (Mic)";
        }

        if (audioSource == MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
            return "Android Microphone (Voice Communication)";
        }

        return String.format("Android Microphone (%s)", audioSource);
    }

    @Override
    public String[] getDeviceNames() {
        // Exposes a single device named by the current label, consistent with the device number 0
        // set in startInternal.
        return new String[] { getLabel() };
    }
}
