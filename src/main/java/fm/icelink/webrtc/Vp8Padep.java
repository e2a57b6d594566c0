package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.IntegerExtensions;
import fm.Log;
import fm.icelink.RTPPacket;

/**
 * Splits VP8 frames into RTP packets and reassembles them. It also tracks whether incomplete
 * packets have been discarded since the last key frame.
 */
public class Vp8Padep extends VideoPadep {

    private Vp8Accumulator _accumulator = new Vp8Accumulator();

    /**
     * De-packetizes a frame from the specified packet.
     * @param packet The packet.
     * @return The reassembled frame, or null if none is complete.
     */
    @Override
    public byte[] depacketize(RTPPacket packet) {
        byte[] frame = _accumulator.add(packet);
        if (frame != null) {
            // A key frame resets the discard flag. After a non-key frame, aged incomplete packets
            // are cleared, and any clearing sets the flag. The flag then stays set until the next
            // key frame, even through frames with nothing cleared.
            if (isKeyFrame(frame)) {
                setSequenceNumberingViolated(false);
            } else {
                int cleared = _accumulator.clearAged();
                if (cleared > 0) {
                    Log.debugFormat("{0} VP8 packets could not be reassembled and were discarded.", new String[] {
                                    IntegerExtensions.toString((Integer)cleared)});
                    setSequenceNumberingViolated(true);

                }
            }
        }
        return frame;
    }

    private boolean _sequenceNumberingViolated;
    /**
     * Gets whether packets have been discarded since the last key frame.
     */
    public boolean getSequenceNumberingViolated() {
        return _sequenceNumberingViolated;
    }

    /**
     * Whether the frame is a key frame (lowest bit of the first byte cleared).
     */
    private static boolean isKeyFrame(byte[] buffer) {
            // In a VP8 frame tag a cleared lowest bit marks a key frame. Null or empty buffers
            // count as non-key.
            return buffer != null && ArrayExtensions.getLength(buffer) > 0 && (buffer[0] & 0x1) == 0;
    }

    @Override
    public RTPPacket[] packetize(byte[] frame, int mtu) {
        try {
            Vp8Packet[] vp8Packets = Vp8Packet.packetize(frame);
            RTPPacket[] retVal = new RTPPacket[ArrayExtensions.getLength(vp8Packets)];

            // All packets of one frame share a single timestamp, and only the last carries the
            // marker bit to signal the frame's end.
            long timestamp = this.getNextTimestamp(mtu);
    
            for (int i = 0; i < ArrayExtensions.getLength(vp8Packets); i++) {
                Vp8Packet vp8Packet = vp8Packets[i];
                RTPPacket packet = new RTPPacket(vp8Packet.getBytes());
                packet.setMarker(i == ArrayExtensions.getLength(vp8Packets) - 1);
                packet.setTimestamp(timestamp);
                retVal[i] = packet;
            }
    
            return retVal;
        }
        catch (Exception ex ){
            // Failure is logged and null returned instead of throwing, so callers must handle a
            // null result.
            Log.error("Could not packetize VP8 frame.", ex);
            return null;
        }
    }

    /**
     * Sets whether packets have been discarded since the last key frame.
     */
    private void setSequenceNumberingViolated(boolean value) {
        _sequenceNumberingViolated = value;
    }
}
