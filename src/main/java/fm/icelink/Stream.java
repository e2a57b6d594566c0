/*
 * Describes one media stream: its type, its ordered formats, its encryption modes, and RTP
 * settings such as the queue limit and jitter-buffer delay. It converts to and from ICE media
 * streams and SDP media descriptions, handing out dynamic RTP payload types to formats whose
 * payload type is negative. Format lookups match encoding names case-insensitively and return the
 * first match in list order. Received RTP and RTCP link events are re-raised as stream events,
 * together with the negotiated stream that matches this one.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.IntegerHolder;
import fm.StringExtensions;

import java.util.ArrayList;

public class Stream extends BaseStream
{
    /**
     * Both names are uppercased before comparing, so "opus" finds a format named "OPUS"; the
     * result is the first match in getFormats() order, or null.
     */
    public StreamFormat findFormat(String encodingName)
    {
        for (StreamFormat streamFormat : this.getFormats())
        {
            String streamFormatEncodingName = StringExtensions.toUpper(streamFormat.getEncodingName());
            // A format with a null name matches only when the uppercased argument is also null.
            if (streamFormatEncodingName == null ? streamFormatEncodingName == StringExtensions.toUpper(encodingName) : streamFormatEncodingName.equals(StringExtensions.toUpper(encodingName)))
            {
                return streamFormat;
            }
        }
        return null;        
    }

    /**
     * Also requires an exact clock rate, and encoding parameters that match case-insensitively,
     * with a null value matching only null.
     */
    public StreamFormat findFormat(String encodingName, int clockRate, String encodingParameters)
    {
        for (StreamFormat streamFormat : this.getFormats())
        {
            String streamFormatEncodingName = StringExtensions.toUpper(streamFormat.getEncodingName());
            String streamFormatEncodingParameters = StringExtensions.toUpper(streamFormat.getEncodingParameters());

            if ((streamFormatEncodingName == null ? streamFormatEncodingName == StringExtensions.toUpper(encodingName) : streamFormatEncodingName.equals(StringExtensions.toUpper(encodingName)))
                && streamFormat.getClockRate() == clockRate
                && (streamFormatEncodingParameters == null ? streamFormatEncodingParameters == StringExtensions.toUpper(encodingParameters) : streamFormatEncodingParameters.equals(StringExtensions.toUpper(encodingParameters))))
            {
                return streamFormat;
            }
        }
        return null;
    }

    /**
     * Ignores encoding parameters, so a search for "opus" at 48000 matches an "OPUS" format at
     * 48000 whatever its parameters are.
     */
    public StreamFormat findFormat(String encodingName, int clockRate)
    {
        for (StreamFormat streamFormat : this.getFormats())
        {
            String streamFormatEncodingName = StringExtensions.toUpper(streamFormat.getEncodingName());

            if ((streamFormatEncodingName == null ? streamFormatEncodingName == StringExtensions.toUpper(encodingName) : streamFormatEncodingName.equals(StringExtensions.toUpper(encodingName)))
                && streamFormat.getClockRate() == clockRate)
            {
                return streamFormat;
            }
        }
        return null;
    }
    
    /**
     * Each ICE media format keeps its payload type, name and parameters, and its clock rate is
     * narrowed with an (int) cast.
     */
    static Stream fromICEMediaStream(ICEMediaStream iceMediaStream)        
    {
        ArrayList<StreamFormat> formats = new ArrayList<StreamFormat>();        
        for (ICEMediaFormat iceMediaFormat : iceMediaStream.getMediaFormats())
        {
            formats.add(new StreamFormat(iceMediaFormat.getRtpPayloadType(), iceMediaFormat.getEncodingName(), (int) iceMediaFormat.getClockRate(), iceMediaFormat.getEncodingParameters()));
        }

        StreamType type;

        // The SDP media type string is tested against audio, video, text, application and message
        // in that order; any other value throws an undeclared Exception.
        String sdpMediaType = iceMediaStream.getSdpMediaType();
        if (sdpMediaType == null ? SDPMediaType.getAudio() == null : sdpMediaType.equals(SDPMediaType.getAudio()))
        {
            type = StreamType.Audio;
        }
        else if (sdpMediaType == null ? SDPMediaType.getVideo() == null : sdpMediaType.equals(SDPMediaType.getVideo()))
        {
            type = StreamType.Video;
        }
        else if (sdpMediaType == null ? SDPMediaType.getText() == null : sdpMediaType.equals(SDPMediaType.getText()))
        {
            type = StreamType.Text;
        }
        else if (sdpMediaType == null ? SDPMediaType.getApplication() == null : sdpMediaType.equals(SDPMediaType.getApplication()))
        {
            type = StreamType.Application;
        }
        else if (sdpMediaType == null ? SDPMediaType.getMessage() == null : sdpMediaType.equals(SDPMediaType.getMessage()))
        {
            type = StreamType.Message;
        }
        else
        {
            throw rethrowUnchecked(new Exception("Stream type not recognized."));
        }

        // The queue limit and jitter delay are copied from the ICE stream, replacing the
        // constructor defaults of -1 and 0.
        Stream stream = new Stream(type, formats.toArray(new StreamFormat[0]), iceMediaStream.getEncryptionModes());        
        stream.setMaxQueuedPackets(iceMediaStream._maxQueuedPackets);
        stream.setJitterBufferDelay(iceMediaStream._jitterBufferDelay);
        return stream;
    }

    /**
     * Goes through an ICE media stream, so the type mapping and validation in fromICEMediaStream
     * apply here too.
     */
    static Stream fromSDPMediaDescription(SDPMediaDescription sdpMediaDescription, SDPMessage sdp)
    {        
        ICEMediaStream iceMediaStream = ICEMediaStream.fromSDPMediaDescription(sdpMediaDescription, sdp, null, 0);
        return fromICEMediaStream(iceMediaStream);
    }

    private EncryptionRole __encryptionRole = EncryptionRole.Default;
    
    public EncryptionRole getEncryptionRole() 
    {
        return __encryptionRole; 
    }
    
    public void setEncryptionRole(EncryptionRole value) 
    {
        __encryptionRole = value; 
    }
    
    private EncryptionMode[] __encryptionModes;

    /**
     * Returns the first mode, or EncryptionMode.Null when the array is missing or empty.
     */
    public EncryptionMode getEncryptionMode()
    {
        if (__encryptionModes != null && ArrayExtensions.getLength(__encryptionModes) != 0)
        {
            return __encryptionModes[0];
        }

        return EncryptionMode.Null;
    }

    /**
     * Replaces the whole mode list with a single entry.
     */
    public void setEncryptionMode(EncryptionMode value)
    {
        __encryptionModes = new EncryptionMode[] { value };
    }
    
    public EncryptionMode[] getEncryptionModes() 
    {
        return __encryptionModes; 
    }
    
    /**
     * Rejects null, but unlike the constructor it accepts an empty array, in which case
     * getEncryptionMode returns EncryptionMode.Null.
     */
    public void setEncryptionModes(EncryptionMode[] value) 
    {
        if (value == null)
        {
            throw rethrowUnchecked(new Exception("Encryption modes cannot be null."));
        }
        __encryptionModes = value; 
    }

    private StreamFormat[] __formats;

    /**
     * Returns the first format, or null when the list is empty.
     */
    public StreamFormat getFormat()
    {
        if (__formats != null && ArrayExtensions.getLength(__formats) != 0)
        {
            return __formats[0];
        }

        return null;
    }

    /**
     * Replaces the whole format list with a single entry.
     */
    public void setFormat(StreamFormat value)
    {
        if (value == null)
        {
            throw rethrowUnchecked(new Exception("Format cannot be null."));
        }
        __formats = new StreamFormat[] { value };
    }
    
    public StreamFormat[] getFormats() 
    {
        return __formats; 
    }
    
    /**
     * Rejects null, but unlike the constructor it does not require at least one format.
     */
    public void setFormats(StreamFormat[] value) 
    {
        if (value == null)
        {
            throw rethrowUnchecked(new Exception("Formats cannot be null."));
        }
        __formats = value; 
    }
    
    private int _jitterBufferDelay;
    
    public int getJitterBufferDelay() 
    {
        return _jitterBufferDelay; 
    }

    public void setJitterBufferDelay(int value)
    {
        _jitterBufferDelay = value; 
    }
    
    JitterBuffer _jitterBuffer = null;
    
    /**
     * Written on the negotiated stream after each RTP event is raised in doRaiseReceiveRTP.
     */
    private int _lastSequenceNumber;
    
    public int getLastSequenceNumber() 
    {
        return _lastSequenceNumber;
    }
    
    public void setLastSequenceNumber(int value) 
    {
        _lastSequenceNumber = value; 
    }
    
    /**
     * The constructor sets this to -1; fromICEMediaStream and toICEMediaStream copy it across.
     */
    private int _maxQueuedPackets;
    
    public int getMaxQueuedPackets() 
    {
        return _maxQueuedPackets; 
    }
    
    public void setMaxQueuedPackets(int value) 
    {
        _maxQueuedPackets = value; 
    }
    
    private RtpMode __rtpMode = RtpMode.Extended;
    
    public RtpMode getRtpMode() 
    {
        return __rtpMode; 
    }
    
    public void setRtpMode(RtpMode value) 
    {
        __rtpMode = value; 
    }

    /**
     * Builds the stream-level RTCP args from the link args, this stream's dynamic properties, and
     * the negotiated stream that matches this one.
     */
    void doRaiseReceiveRTCP(LinkReceiveRTCPArgs link)
    {
        StreamLinkReceiveRTCPArgs streamLinkEventArgs = new StreamLinkReceiveRTCPArgs();
        streamLinkEventArgs.setStream(this);
        streamLinkEventArgs.setConference(link.getConference());
        streamLinkEventArgs.setLink(link.getLink());
        streamLinkEventArgs.setDynamicProperties(this.getDynamicProperties());
        streamLinkEventArgs.setPackets(link.getPackets());

        Stream negotiatedStream = getMatchingNegotiatedStream(link.getLink().getNegotiatedStreams());
        streamLinkEventArgs.setNegotiatedStream(negotiatedStream);

        raiseReceiveRTCP(streamLinkEventArgs);
    }

    /**
     * The negotiated stream is looked up before the event is raised, because it is needed for both
     * the args and the sequence-number update afterwards.
     */
    void doRaiseReceiveRTP(LinkReceiveRTPArgs link)
    {
        Stream negotiatedStream = getMatchingNegotiatedStream(link.getLink().getNegotiatedStreams());

        StreamLinkReceiveRTPArgs streamLinkEventArgs = new StreamLinkReceiveRTPArgs();
        streamLinkEventArgs.setStream(this);
        streamLinkEventArgs.setConference(link.getConference());
        streamLinkEventArgs.setLink(link.getLink());
        streamLinkEventArgs.setDynamicProperties(this.getDynamicProperties());
        streamLinkEventArgs.setStreamFormat(link.getStreamFormat());
        streamLinkEventArgs.setPacket(link.getPacket());
        streamLinkEventArgs.setNegotiatedStream(negotiatedStream);

        raiseReceiveRTP(streamLinkEventArgs);

        // Recorded only after the handlers run, so during the event the negotiated stream still
        // holds the previous packet's sequence number.
        negotiatedStream.setLastSequenceNumber(link.getPacket().getSequenceNumber());
    }

    /**
     * The check works in one direction only: the types must match, each mode of this stream must
     * appear in the other, and each format here needs an equivalent format there. If this stream
     * has modes {A} and the other has {A, B}, the result is true, but swapping the two streams
     * makes it false.
     */
    @Override
    boolean isEquivalent(Stream stream)
    {
        StreamType type = stream.getType();
        if (type == null ? type == super.getType() : type.equals(super.getType()))
        {
            // every encryption mode of this stream must exist in the other stream
            boolean encryptionModesExistInStream = true;
            for (EncryptionMode encryptionMode : this.getEncryptionModes())
            {
                boolean encryptionModeExistsInStream = false;
                for (EncryptionMode encryptionModeInStream : stream.getEncryptionModes())
                {
                    if (encryptionMode == null ? encryptionMode == encryptionModeInStream : encryptionMode.equals(encryptionModeInStream))
                    {
                        encryptionModeExistsInStream = true;
                        break;
                    }
                }
                if (encryptionModeExistsInStream == false)
                {
                    encryptionModesExistInStream = false;
                    break;
                }
            }
            if (encryptionModesExistInStream)
            {
                // every format of this stream must have an equivalent in the other stream
                boolean formatsExistInStream = true;
                for (StreamFormat streamFormat : getFormats())
                {
                    boolean formatExistsInStream = false;
                    for (StreamFormat streamFormatInStream : stream.getFormats())
                    {
                        if (streamFormat.isEquivalent(streamFormatInStream))
                        {
                            formatExistsInStream = true;
                            break;
                        }
                    }
                    if (formatExistsInStream == false)
                    {
                        formatsExistInStream = false;
                        break;
                    }
                }
                if (formatsExistInStream)
                {
                    return true;
                }
            }
        }
        return false;
    }

    public Stream(StreamType type, StreamFormat streamFormat)
    {
        this(type, new StreamFormat[] { streamFormat });        
    }

    /**
     * Uses EncryptionMode.Default as the only encryption mode.
     */
    public Stream(StreamType type, StreamFormat[] streamFormats)
    {
        this(type, streamFormats, EncryptionMode.Default);              
    }

    public Stream(StreamType type, StreamFormat streamFormat, EncryptionMode decryptionAuthType)
    {
        this(type, new StreamFormat[] { streamFormat }, decryptionAuthType);  
    }

    /**
     * Every other constructor ends here, so these checks apply to all of them: null or empty
     * format or mode arrays throw an undeclared Exception. The queue limit starts at -1 and the
     * jitter delay at 0.
     */
    public Stream(StreamType type, StreamFormat[] streamFormats, EncryptionMode[] encryptionModes)
    {
        super(type);
        if (streamFormats == null)
        {
            throw rethrowUnchecked(new Exception("Formats cannot be null."));
        }
        if (ArrayExtensions.getLength(streamFormats) < 1)
        {
            throw rethrowUnchecked(new Exception("At least one format must be specified."));
        }
        if (encryptionModes == null)
        {
            throw rethrowUnchecked(new Exception("Encryption modes cannot be null."));
        }
        if (ArrayExtensions.getLength(encryptionModes) < 1)
        {
            throw rethrowUnchecked(new Exception("At least one encryption mode must " + "be specified."));
        }
        setEncryptionModes(encryptionModes);
        setFormats(streamFormats);
        setMaxQueuedPackets(-1);
        setJitterBufferDelay(0);
    }

    public Stream(StreamType type, StreamFormat[] streamFormats, EncryptionMode encryptionMode)
    {
        this(type, streamFormats, new EncryptionMode[] { encryptionMode });        
    }

    public Stream(StreamType type, StreamFormat streamFormat, EncryptionMode[] encryptionModes)
    {
        this(type, new StreamFormat[] { streamFormat }, encryptionModes);        
    }
    
    /**
     * Formats with a negative payload type get consecutive types starting at rtpPayloadType, and
     * the other formats keep their own types. For example, starting at 96, the payload types [-1,
     * 0, -1] become 96, 0 and 97, and the holder receives 98.
     */
    static ICEMediaStream toICEMediaStream(Stream stream, int rtpPayloadType, IntegerHolder nextRtpPayloadTypeHolder, TransportAddress[] transportAddresses, int mediaIndex)
    {
        ArrayList<ICEMediaFormat> mediaFormats = new ArrayList<ICEMediaFormat>();
        int nextRtpPayloadType = rtpPayloadType;        
        for (StreamFormat streamFormat : stream.getFormats())
        {
            int currentRtpPayloadType;
            if (streamFormat.getPayloadType() < 0)
            {
                // dynamically assign the next available payload type
                if (nextRtpPayloadType == 0)
                {
                    throw rethrowUnchecked(new Exception("Stream payload type was expected " + "but not found."));
                }
                else if (nextRtpPayloadType == 127)
                {
                    throw rethrowUnchecked(new Exception("Stream payload type could not " + "be dynamically assigned. No more payload types available."));
                }
                currentRtpPayloadType = nextRtpPayloadType++;
            }
            else
            {
                currentRtpPayloadType = streamFormat.getPayloadType();
            }
            mediaFormats.add(new ICEMediaFormat(currentRtpPayloadType, streamFormat.getEncodingName(), streamFormat.getClockRate(), streamFormat.getEncodingParameters()));
        }
        // The next free type is handed back even when nothing was assigned, so a caller can
        // continue numbering across several streams.
        nextRtpPayloadTypeHolder.setValue(nextRtpPayloadType);

        String sdpMediaType;
        StreamType type = stream.getType();
        // The reverse of the mapping in fromICEMediaStream; any type outside these five throws.
        if (type == StreamType.Audio)
        {
            sdpMediaType = SDPMediaType.getAudio();
        }
        else if (type == StreamType.Video)
        {
            sdpMediaType = SDPMediaType.getVideo();
        }
        else if (type == StreamType.Text)
        {
            sdpMediaType = SDPMediaType.getText();
        }
        else if (type == StreamType.Application)
        {
            sdpMediaType = SDPMediaType.getApplication();
        }
        else if (type == StreamType.Message)
        {
            sdpMediaType = SDPMediaType.getMessage();
        }
        else
        {
            throw rethrowUnchecked(new Exception("Stream type not recognized."));
        }

        ICEMediaStream iceMediaStream = new ICEMediaStream(transportAddresses, mediaFormats.toArray(new ICEMediaFormat[0]), sdpMediaType, stream.getRtpMode(), stream.getEncryptionModes(), stream.getEncryptionRole(), stream.getOfferDtls(), mediaIndex);        
        // Set as fields after construction, mirroring how fromICEMediaStream reads them.
        iceMediaStream._maxQueuedPackets = stream.getMaxQueuedPackets();
        iceMediaStream._jitterBufferDelay = stream.getJitterBufferDelay();
        return iceMediaStream;
    }
    
    /**
     * Starting at 0 means each format must already have a non-negative payload type; otherwise the
     * call throws "expected but not found".
     */
    ICEMediaStream toICEMediaStream(TransportAddress[] transportAddresses, int mediaIndex)
    {
        IntegerHolder h = new IntegerHolder(0);
        ICEMediaStream iceMediaStream = toICEMediaStream(this, 0, h, transportAddresses, mediaIndex);
        return iceMediaStream;
    }

    /**
     * Uses no transport addresses, media index 0 and no dynamic range, so the same non-negative
     * payload type rule applies as in the instance toICEMediaStream.
     */
    static SDPMediaDescription toSDPMediaDescription(Stream stream)
    {
        IntegerHolder nextRtpPayloadType = new IntegerHolder(0);
        ICEMediaStream iceMediaStream = toICEMediaStream(stream, 0, nextRtpPayloadType, null, 0);
        SDPMediaDescription sdpMediaDescription = iceMediaStream.toSDPMediaDescription();
        return sdpMediaDescription;
    }
    
    SDPMediaDescription toSDPMediaDescription()
    {
        return toSDPMediaDescription(this);
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The cast is unchecked, so the original Throwable is thrown unchanged without a throws
        // clause; the return type exists only for the throw-expression form used by callers.
        throw (T) thrown;
    }
}
