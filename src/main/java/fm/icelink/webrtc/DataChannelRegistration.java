/*
 * Holds one data-channel codec registration, building codecs from its factory callback,
 * initialized with the registration's encoding name and clock rate.
 */
package fm.icelink.webrtc;

class DataChannelRegistration extends fm.icelink.webrtc.Registration
{
    public DataChannelRegistration() 
    {
    }


    public fm.icelink.webrtc.DataChannelCodec createCodec(java.lang.String peerId, java.lang.Object peerState)
    {
        // A null callback throws NullPointerException; a factory returning a non-codec fails the
        // cast.
        fm.icelink.webrtc.DataChannelCodec codec = (fm.icelink.webrtc.DataChannelCodec)getCreateCodecCallback().invoke();
        codec.initialize(peerId, peerState, super.getEncodingName(), super.getClockRate());
        return codec;
    }

    private fm.EmptyFunction _createCodecCallback;

    /**
     * Function to create the items for the registration.
     */
    public fm.EmptyFunction getCreateCodecCallback()
    {
        return _createCodecCallback;
    }

    public java.lang.String getEncodingParameters()
    {
        // Null means, during link-up matching, only formats with null encoding parameters match
        // this registration.
        return null;
    }

    public java.lang.String getKey()
    {
        // Matches codec keys, e.g. "google-data" at 90000 gives "GOOGLE-DATA:90000".
        return fm.icelink.webrtc.DataChannelCodec.createKey(super.getEncodingName(), super.getClockRate());
    }

    /**
     * Function to create the items for the registration.
     */
    public void setCreateCodecCallback(fm.EmptyFunction value)
    {
        _createCodecCallback = value;
    }

    @Override
    public java.lang.String toString()
    {
        return getKey();
    }

}
