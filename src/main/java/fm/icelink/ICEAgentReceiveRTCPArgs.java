package fm.icelink;

import fm.Dynamic;

/**
 * Arguments for ICEMediaStream RTCP receives.
 */
class ICEAgentReceiveRTCPArgs extends Dynamic {

    private ICEMediaStream _mediaStream;
    private RTCPPacket[] _packets;

    /**
     * Get this receive's ICEMediaStream.
     */
    public ICEMediaStream getMediaStream() {
        return _mediaStream;
    }

    /**
     * Get this receive's packets.
     */
    public RTCPPacket[] getPackets() {
        return _packets;
    }

    /**
     * Initializes a new instance of the ICEAgentReceiveRTCPArgs class.
     */
    public ICEAgentReceiveRTCPArgs() {
    }

    void setMediaStream(ICEMediaStream value) {
        _mediaStream = value;
    }

    void setPackets(RTCPPacket[] value) {
        _packets = value;
    }
}
