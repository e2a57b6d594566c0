package fm.icelink.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** What the local track does with captured audio before sending: 48 kHz stereo to 8 kHz G.711 and back. */
public class G711Test {

    @Test
    public void capturedToneSurvivesEncodingAndDecoding() {
        for (String name : new String[] { "PCMU", "PCMA" }) {
            AudioCodec codec = AudioStream.getRegistrations(name)[0].createCodec(null, null);
            // 20 ms of a 400 Hz tone, 48000 Hz, both channels alike.
            short[] samples = new short[960 * 2];
            for (int i = 0; i < 960; i++) {
                samples[2 * i] = samples[2 * i + 1] = (short) (12000 * Math.sin(2 * Math.PI * 400 * i / 48000.0));
            }
            byte[][] packets = new AudioBuffer(AudioBuffer.binaryFromShort(samples)).encode(codec);
            assertEquals(1, packets.length);
            assertEquals(160, packets[0].length);

            short[] decoded = AudioBuffer.shortFromBinary(codec.decode(packets[0]).getData());
            assertEquals(160, decoded.length);
            for (int i = 0; i < 160; i++) {
                double expected = 12000 * Math.sin(2 * Math.PI * 400 * i / 8000.0);
                assertTrue(name + " sample " + i + ": " + decoded[i], Math.abs(decoded[i] - expected) < 12000 * 0.05);
            }
        }
    }
}
