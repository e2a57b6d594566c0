/*
 * Holds one RTP packet waiting in a jitter buffer, together with its media stream, its media
 * format and a long timestamp. JitterBuffer reads only the packet's sequence number; the other
 * fields are carried for the code using the buffer.
 */
package fm.icelink;

class JitterBufferPacket {

  private ICEMediaFormat _mediaFormat;
  public ICEMediaFormat getMediaFormat() {
    return _mediaFormat;
  }
  public void setMediaFormat(ICEMediaFormat value) {
    _mediaFormat = value;
  }

  private ICEMediaStream _mediaStream;
  public ICEMediaStream getMediaStream() {
    return _mediaStream;
  }
  public void setMediaStream(ICEMediaStream value) {
    _mediaStream = value;
  }

  private RTPPacket _packet;
  public RTPPacket getPacket() {
    return _packet;
  }
  public void setPacket(RTPPacket value) {
    _packet = value;
  }

  private long _timestamp;
  public long getTimestamp() {
    return _timestamp;
  }
  public void setTimestamp(long value) {
    _timestamp = value;
  }

  public JitterBufferPacket() { }

}
