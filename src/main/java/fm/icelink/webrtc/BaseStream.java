/*
 * Base stream that always passes the default encryption mode to Stream and records whether DTLS
 * should be offered.
 */
package fm.icelink.webrtc;

import fm.icelink.EncryptionMode;
import fm.icelink.Stream;
import fm.icelink.StreamFormat;
import fm.icelink.StreamType;

/**
 * Represents a base stream.
 */
public abstract class BaseStream extends Stream
{
    public BaseStream(StreamType type, StreamFormat[] formats, boolean offerDtls)
    {
        super(type, formats, EncryptionMode.Default);
        super.setOfferDtls(offerDtls);
    }
}
