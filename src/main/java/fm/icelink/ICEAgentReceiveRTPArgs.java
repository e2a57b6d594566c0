package fm.icelink;

import fm.Dynamic;

/**
 * Arguments for ICEAgent RTP receives.
 */
class ICEAgentReceiveRTPArgs extends Dynamic {

    private ICEMediaFormat _mediaFormat;
    private ICEMediaStream _mediaStream;
    private RTPPacket _packet;

    /**
     * Get this receive's ICEMediaFormat.
     */
    public ICEMediaFormat getMediaFormat() {
        return _mediaFormat;
    }

    /**
     * Get this receive's ICEMediaStream.
     */
    public ICEMediaStream getMediaStream() {
        return _mediaStream;
    }

    /**
     * Get this receive's packet.
     */
    public RTPPacket getPacket() {
        return _packet;
    }

    /**
     * Initializes a new instance of the ICEAgentReceiveRTPArgs class.
     */
    public ICEAgentReceiveRTPArgs() {
    }

    void setMediaFormat(ICEMediaFormat value) {
        _mediaFormat = value;
    }

    void setMediaStream(ICEMediaStream value) {
        _mediaStream = value;
    }

    void setPacket(RTPPacket value) {
        _packet = value;
    }
}
