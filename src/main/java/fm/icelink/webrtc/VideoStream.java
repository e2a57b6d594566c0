package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.ArrayListExtensions;
import fm.DateExtensions;
import fm.EmptyFunction;
import fm.HashMapExtensions;
import fm.Log;
import fm.MathAssistant;
import fm.NullableDate;
import fm.SingleAction;
import fm.StringExtensions;
import fm.icelink.Link;
import fm.icelink.RTCPPacket;
import fm.icelink.RTCPPliPacket;
import fm.icelink.RTPPacket;
import fm.icelink.Stream;
import fm.icelink.StreamFormat;
import fm.icelink.StreamLinkDownArgs;
import fm.icelink.StreamLinkInitArgs;
import fm.icelink.StreamLinkReceiveRTPArgs;
import fm.icelink.StreamLinkUpArgs;
import fm.icelink.StreamType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

/**
 * Defines a video stream, and its supported media formats and capabilities.
 */
public class VideoStream extends BaseStream
{
    static VideoCodec createRedCodec() { 
        return new RedCodec(); 
    }

    static VideoCodec createJpegCodec() {
        return new JpegCodec();
    }

    /**
     * Gets whether coded video frames from this stream will bypass codecs.
     */
    public boolean getBypassCodec() {
        return _bypassCodec;
    }
    private boolean _bypassCodec;

    /**
     * Sets whether coded video frames from this stream will bypass codecs.
     */
    public void setBypassCodec(boolean value) {
        _bypassCodec = value;
    }

    /**
     * Gets the probability of dropping packets received by viewers of media from this stream. (default = 0, maximum = 100)
     */
    public int getDropPacketProbability() {
        return __dropPacketProbability;
    }
    /**
     * Sets the probability of dropping packets received by viewers of media from this stream. (default = 0, maximum = 100)
     */
    public void setDropPacketProbability(int value) {
        // Clamps to 0..100, so 150 is stored as 100 and -5 as 0.
        __dropPacketProbability = MathAssistant.max(MathAssistant.min(value, 100), 0);
    }
    private int __dropPacketProbability = 0;

    /**
     * Gets the encoding name used for RED.
     */
    public static String getRedEncodingName() {
        return __redEncodingName;
    }
    private static String __redEncodingName = "red";

    /**
     * Gets the encoding name used to inidicate that the RTP stream is JPEG encoded.
     */
    public static String getJpegEncodingName() {
        return __jpegEncodingName;
    }
    private static String __jpegEncodingName = "JPEG";

    /**
     * Gets the payload type used to inidicate that the RTP stream is JPEG encoded.
     */
    public static int getJpegPayloadType() {
        return __jpegPayloadType;
    }
    private static int __jpegPayloadType = 26;

    private boolean _randomizePacketOrder;
    /**
     * Gets whether packets received by viewers of media from this stream will be randomly reordered.
     */
    public boolean getRandomizePacketOrder() {
        return _randomizePacketOrder;
    }
    /**
     * Sets whether packets received by viewers of media from this stream will be randomly reordered.
     */
    public void setRandomizePacketOrder(boolean value) {
        _randomizePacketOrder = value;
    }

    /**
     * Keyed by VideoRegistration.getKey(). A later registration with the same key replaces the
     * earlier one. All access goes through _registrationsLock.
     */
    private static HashMap _registrations = new HashMap();
    private static Object _registrationsLock = new Object();

    private static String _lastPLITimestampKey = "fm.icelink.webrtc.videostream.lastplitimestamp";

    /**
     * Runs once when the class loads, so RED is always registered (clock rate 90000, not
     * preferred). A failure is only logged so that the class still loads.
     */
    static
    {
        // register codec: RED        
        try
        {
            registerCodec(__redEncodingName, 90000, new EmptyFunction() {
                public VideoCodec invoke() {
                    VideoCodec retVal = null;
                    try {
                        // Any exception from the codec constructor is swallowed and the callback
                        // returns null instead.
                        retVal = createRedCodec();
                    } catch (Exception ex){}
                    return retVal;
                }
            }, false);
        }
        catch (Exception ex)
        {
            Log.fatal("Could not register default video stream formats.", ex);
        }
    }

    private LocalMediaStream _localStream;

    /**
     * Creates a new instance.
     * @param localStream The local media stream to broadcast in this stream.
     * @param eventSynchronous Indicates whether events will be dispatched synchronously or asynchronously.
     */
    public VideoStream(LocalMediaStream localStream, boolean eventSynchronous)  {
        // Formats are taken from the registrations at construction time. Codecs registered after
        // this instance is built are not offered by it.
        super(StreamType.Video, getStreamFormats(), eventSynchronous);
    
        try
        {
            // The null check can only run after super(), which Java requires to come first.
            if (localStream == null)
            {
                throw  new Exception("localStream cannot be null.");
            }
            _localStream = localStream;

            // The stream keeps at most 30 queued packets and uses a jitter buffer delay of 100.
            super.setMaxQueuedPackets(30);
            super.setJitterBufferDelay(100);
    
            // Each handler swallows its own exceptions, so a failing handler never propagates into
            // the code that raised the link event.
            super.addOnLinkInit(new SingleAction<StreamLinkInitArgs>() {
                public void invoke(StreamLinkInitArgs arg) {
                    try {
                        onStreamLinkInit(arg);
                    } catch (Exception ex){}
                }
            });
            super.addOnLinkUp(new SingleAction<StreamLinkUpArgs>() {
                public void invoke(StreamLinkUpArgs arg) {
                    try {
                        onStreamLinkUp(arg);
                    } catch (Exception ex){}
                }
            });
            super.addOnLinkDown(new SingleAction<StreamLinkDownArgs>() {
                public void invoke(StreamLinkDownArgs arg) {
                    try {
                        onStreamLinkDown(arg);
                    } catch (Exception ex){}
                }
            });
            super.addOnLinkReceiveRTP(new SingleAction<StreamLinkReceiveRTPArgs>() {
                public void invoke(StreamLinkReceiveRTPArgs arg) {
                    try {
                        onStreamLinkReceiveRTP(arg);
                    } catch (Exception ex){}
                }
            });
        }
        catch (Throwable ex)
        {
            // Rethrows the original throwable unchanged, including checked ones, without wrapping
            // it.
            throw rethrow(ex);
        }
    }
    public VideoStream(LocalMediaStream localStream) {
        this(localStream, true);
    }


    /**
     * Gets the current registrations, ordered by precedence.
     */
    static VideoRegistration[] getRegistrations()
    {
        ArrayList<VideoRegistration> list = new ArrayList<VideoRegistration>();
        synchronized(_registrationsLock) {
            for (VideoRegistration r : (Collection<VideoRegistration>)HashMapExtensions.getValues(_registrations)) {
                if (r.getPreferred()) {
                    list.add(r);
                }
            }
            for (VideoRegistration r : (Collection<VideoRegistration>)HashMapExtensions.getValues(_registrations)) {
                if (!r.getPreferred()) {
                    list.add(r);
                }
            }
        }
        return list.toArray(new VideoRegistration[0]);
    }

    /**
     * Gets all registrations for the specified encoding name.
     */
    static VideoRegistration[] getRegistrations(String encodingName)
    {
        ArrayList<VideoRegistration> list = new ArrayList<VideoRegistration>();
        {
            synchronized(_registrationsLock) {
                for (VideoRegistration r : (Collection<VideoRegistration>)HashMapExtensions.getValues(_registrations)) {
                    // Encoding names are compared case-insensitively, so "VP8" matches "vp8".
                    String registrationEncodingName = StringExtensions.toLower(r.getEncodingName());
                    String lowerEncodingName = StringExtensions.toLower(encodingName);
                    if (registrationEncodingName == null ? lowerEncodingName == null : registrationEncodingName.equals(lowerEncodingName)) {
                        list.add(r);
                    }
                }
            }
        }
        return list.toArray(new VideoRegistration[0]);
    }

    private static StreamFormat[] getStreamFormats()
    {
        ArrayList<StreamFormat> formats = new ArrayList<StreamFormat>();
    
        {
            VideoRegistration[] rs = getRegistrations();
            for (int i = 0; i < rs.length; i++) {
                VideoRegistration r = rs[i];
                // Each registration becomes one offered format in precedence order. The payload
                // type is the static one, -1 when none was given.
                formats.add(new StreamFormat(r.getStaticPayloadType(), r.getEncodingName(), r.getClockRate(), r.getEncodingParameters()));
            }
        }

        return formats.toArray(new StreamFormat[0]);

    }

    /**
     * Register a custom codec using the supplied parameters.
     * @param encodingName   Encoding name (case insensitive).
     * @param clockRate      Clock rate.
     * @param createCodecCallback Callback to invoke to create new codec instances of the specified encoding type.
     */
    public static void registerCodec(String encodingName, int clockRate, EmptyFunction createCodecCallback)
    {
        VideoStream.registerCodec(encodingName, clockRate, createCodecCallback, false);
    }

    /**
     * Register a custom codec using the supplied parameters.
     * @param encodingName   Encoding name (case insensitive).
     * @param clockRate      Clock rate.
     * @param createCodecCallback Callback to invoke to create new codec instances of the specified encoding type.
     * @param preferred     Whether to prefer this registration when using <see cref="VideoStream.GetRegistrations()"/>.
     */
    public static void registerCodec(String encodingName, int clockRate, EmptyFunction createCodecCallback, boolean preferred)
    {
        // -1 marks "no static payload type".
        VideoStream.registerCodec(encodingName, clockRate, -1, createCodecCallback, preferred);
    }

    /**
     * Register a custom codec using the supplied parameters.
     * @param encodingName    Encoding name (case insensitive).
     * @param createCodecCallback Callback to invoke to create new codec instances of the specified encoding type.
     * @param preferred     Whether to prefer this registration when using <see cref="VideoStream.GetRegistrations()"/>.
     */
    public static void registerCodec(String encodingName, EmptyFunction createCodecCallback, boolean preferred)
    {
        // Video defaults to a 90000 clock rate.
        VideoStream.registerCodec(encodingName, 90000, createCodecCallback, preferred);
    }

    /**
     * Register a custom codec using the supplied parameters.
     * @param encodingName    Encoding name (case insensitive).
     * @param createCodecCallback Callback to invoke to create new codec instances of the specified encoding type.
     */
    public static void registerCodec(String encodingName, EmptyFunction createCodecCallback)
    {
        VideoStream.registerCodec(encodingName, createCodecCallback, false);
    }

    /**
     * Register a custom codec using the supplied parameters.
     * @param encodingName    Encoding name (case insensitive).
     * @param clockRate      Clock rate.
     * @param staticPayloadType Static payload type no greater than 127, or <c>-1</c> for no static payload type.
     * @param createCodecCallback Callback to invoke to create new codec instances of the specified encoding type.
     */
    public static void registerCodec(String encodingName, int clockRate, int staticPayloadType, EmptyFunction createCodecCallback)
    {
        VideoStream.registerCodec(encodingName, clockRate, staticPayloadType, createCodecCallback, false);
    }

    /**
     * Register a custom codec using the supplied parameters.
     * @param encodingName    Encoding name (case insensitive).
     * @param clockRate      Clock rate.
     * @param staticPayloadType Static payload type no greater than 127 (72-76 are reserved), or <c>-1</c> for no static payload type.
     * @param createCodecCallback Callback to invoke to create new codec instances of the specified encoding type.
     * @param preferred     Whether to prefer this registration when using <see cref="VideoStream.GetRegistrations()"/>.
     */
    public static void registerCodec(String encodingName, int clockRate, int staticPayloadType, EmptyFunction createCodecCallback, boolean preferred)
    {
        try
        {
            if (encodingName == null)
            {
                throw  new Exception("Encoding name cannot be null.");
            }
            if (clockRate < 0)
            {
                throw  new Exception("Clock rate cannot be negative.");
            }
            // Only the upper bound is checked here; -1 passes and means no static payload type.
            if (staticPayloadType > 127)
            {
                throw  new Exception("Static payload types cannot be greater than 127.");
            }
            // With the RTP marker bit set, payload types 72-76 make the second header byte read as
            // RTCP packet types 200-204. A receiver multiplexing RTP and RTCP on one port could
            // then not tell them apart.
            if (staticPayloadType >= 72 && staticPayloadType <= 76)
            {
                throw  new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
            }
    
            VideoRegistration registration = new VideoRegistration();
            registration.setEncodingName(encodingName);
            registration.setClockRate(clockRate);
            registration.setStaticPayloadType(staticPayloadType);
            registration.setCreateCodecCallback(createCodecCallback);
            registration.setPreferred(preferred);
        
            synchronized(_registrationsLock) {
                // Re-registering the same key overwrites silently apart from this warning, so the
                // last registration wins.
                if (_registrations.containsKey(registration.getKey()))
                {
                    Log.warnFormat("Overwriting existing video codec registration ({0}).", new String[] { registration.getKey() });
                }
                HashMapExtensions.getItem(_registrations).put(registration.getKey(), registration);
            }
        }
        catch (Throwable ex)
        {
            throw rethrow(ex);
        }

    }

    /// <summary>
    /// Registers the JPEG codec.
    /// </summary>
    public static void registerJpegCodec() {
        // JPEG is not registered by default; it uses static payload type 26 at 90000 Hz and only
        // exists after this call.
        registerCodec(__jpegEncodingName, 90000, __jpegPayloadType, new EmptyFunction() { 
            public VideoCodec invoke() { return createJpegCodec(); }
        }, false);
    } 

    /**
     * Tears down what onStreamLinkUp set up for this link: the remote stream is removed and ended,
     * and the per-link render providers are detached and unset.
     */
    final void onStreamLinkDown(StreamLinkDownArgs args)  {

        MediaStream remoteStream = LinkExtensions.getDeleteRemoteStream(args.getLink());
        if (remoteStream != null)
        {
            remoteStream.end();
        }
        // Only the first local video track ever had a remote render provider attached, so only
        // that one is detached.
        if (ArrayExtensions.getLength(_localStream.getVideoTracks()) > 0)
        {
            MediaStreamTrack localTrack = _localStream.getVideoTracks()[0];
            RemoteVideoRenderProvider vrp = LinkExtensions.getRemoteVideoRenderProvider(args.getLink());
            if (vrp != null)
            {
                // The provider is removed from the track before being unset, while the link lookup
                // above still returns it.
                localTrack.removeVideoRender(vrp);
                LinkExtensions.unsetRemoteVideoRenderProvider(args.getLink());
            }
        }
        LinkExtensions.unsetLocalVideoRenderProvider(args.getLink());

    }




    final void onStreamLinkInit(StreamLinkInitArgs args)  {

        CreateVideoRenderProviderArgs callbackArgs = new CreateVideoRenderProviderArgs();
        callbackArgs.setPeerId(args.getPeerId());
        callbackArgs.setPeerState(args.getPeerState());
        // Called once per link. A null result leaves the link without a local renderer, and
        // incoming video is then discarded.
        VideoRenderProvider localRenderProvider = (VideoRenderProvider) _localStream.getCreateVideoRenderProvider().invoke(callbackArgs);
        if (localRenderProvider == null) {
            Log.warn("Video stream initialized, but no video render provider could be found. Incoming video will be discarded. GetMediaArgs.CreateVideoRenderProvider must be set to render video media (no default exists for this platform).");
        }
        else {
            LinkExtensions.setLocalVideoRenderProvider(args.getLink(), localRenderProvider);
        }

    }




    final void onStreamLinkReceiveRTP(StreamLinkReceiveRTPArgs args) {
    
        // -1 means no packet has been received on this stream yet, so there is no gap to detect.
        int lastSequenceNumber = args.getNegotiatedStream().getLastSequenceNumber();
        if (lastSequenceNumber > -1)
        {
            // A delta above 1 means sequence numbers were skipped. Last 100 and current 103 gives
            // a delta of 3, so two packets are missing. Duplicates and reordered packets (delta of
            // 1 or less) never trigger a PLI.
            int delta = RTPPacket.getSequenceNumberDelta(args.getPacket().getSequenceNumber(), lastSequenceNumber);
            if (delta > 1)
            {
                // sendPLI throttles this, so a burst of losses yields at most one PLI per second.
                sendPLI(args.getLink(), args.getNegotiatedStream(), args.getPacket().getPayloadType(), args.getPacket().getSynchronizationSource(), "Dropped packet detected.");
            }
        }
    
        // RED packets are unwrapped in place. The payload and payload type are replaced by the
        // inner block's, so later handlers see the underlying codec's packet.
        StreamFormat redStreamFormat = args.getNegotiatedStream().findFormat(__redEncodingName);
        if (redStreamFormat != null && args.getPacket().getPayloadType() == redStreamFormat.getPayloadType())
        {
            RedPacket redFecPacket = RedPacket.parse(args.getPacket().getPayload());
            args.getPacket().setPayload(redFecPacket.getBlock().getPayload());
            args.getPacket().setPayloadType(redFecPacket.getBlock().getPayloadType());
        }

    }

    final void onStreamLinkUp(StreamLinkUpArgs args) {
        // Without a negotiated video stream nothing is set up for this link.
        if (args.getNegotiatedStream() == null)
        {
            Log.warn("Could not find negotiated video stream. Perhaps the peer did not include a video stream in their offer/answer.");
        }
        else
        {
            // find streamformats, ordered by precedence
            ArrayList<StreamFormat> inputStreamFormats = new ArrayList<StreamFormat>();
            ArrayList<VideoRegistration> inputRegistrations = new ArrayList<VideoRegistration>();
    
            // Builds two parallel lists, formats in negotiated order paired with every
            // registration matching name, clock rate and encoding parameters. Index i in one must
            // always correspond to index i in the other, because decoder creation below reads both
            // by index.
            for (StreamFormat format : args.getNegotiatedStream().getFormats())
            {
                for (VideoRegistration registration : getRegistrations(format.getEncodingName()))
                {
                    String encodingParameters = registration.getEncodingParameters();
                    if (registration.getClockRate() == format.getClockRate() && (encodingParameters == null ? format.getEncodingParameters() == null : encodingParameters.equals(format.getEncodingParameters())))
                    {
                        inputStreamFormats.add(format);
                        inputRegistrations.add(registration);
                    }
                }
            }

            if ((ArrayListExtensions.getCount(inputRegistrations) > 0))
            {
                // The first match decides the render providers' format and clock rate.
                StreamFormat inputStreamFormat = ArrayListExtensions.getItem(inputStreamFormats).get(0);
                VideoRegistration inputRegistration = ArrayListExtensions.getItem(inputRegistrations).get(0);
                MediaStream remoteStream = LinkExtensions.getInsertRemoteStream(args.getLink());
        
                // if there is a local video stream track, setup remote render provider
                RemoteVideoRenderProvider remoteVideoRenderProvider = null;
                // The remote render provider is only created when there is a local video track. It
                // is added to that track so local frames are handed to this link.
                if (ArrayExtensions.getLength(_localStream.getVideoTracks()) > 0)
                {
                    remoteVideoRenderProvider = new RemoteVideoRenderProvider(args.getLink(), this, inputStreamFormat, inputRegistration);
                    remoteVideoRenderProvider.setDropPacketProbability(getDropPacketProbability());
                    remoteVideoRenderProvider.setRandomizePacketOrder(getRandomizePacketOrder());
                    LinkExtensions.setRemoteVideoRenderProvider(args.getLink(), remoteVideoRenderProvider);
                    // Initialization failure is logged but the provider stays registered and
                    // attached.
                    try
                    {
                        VideoRenderInitializeArgs initArgs = new VideoRenderInitializeArgs();
                        initArgs.setLocalStream(_localStream);
                        initArgs.setRemoteStream(remoteStream);
                        initArgs.setClockRate(inputRegistration.getClockRate());
                        remoteVideoRenderProvider.initializeInternal(initArgs);
                    }
                    catch (Exception ex)
                    {
                        Log.error("Could not initialize remote video render provider.", ex);
                    }
                    _localStream.getVideoTracks()[0].addVideoRender(remoteVideoRenderProvider);
                }
        
                // create decoders
                ArrayList<VideoCodec> decoders = new ArrayList<VideoCodec>();
                // A decoder that fails to build is skipped. The decoder array can therefore be
                // shorter than the registration list, or empty.
                for (int i = 0; i < ArrayListExtensions.getCount(inputRegistrations); i++)
                {
                    Log.infoFormat("Creating video decoder: {0}", new String[] { ArrayListExtensions.getItem(inputRegistrations).get(i).getKey() });
                    try
                    {
                        VideoCodec decoder = ArrayListExtensions.getItem(inputRegistrations).get(i).createCodec(args.getLink().getPeerId(), args.getLink().getPeerState());
                        // The decoder uses the negotiated payload type, not the registration's
                        // static one.
                        decoder.setPayloadType(ArrayListExtensions.getItem(inputStreamFormats).get(i).getPayloadType());
                        decoders.add(decoder);
                    }
                    catch (Exception ex)
                    {
                        Log.error(StringExtensions.format("Could not create video decoder: {0}", ArrayListExtensions.getItem(inputRegistrations).get(i).getKey()), ex);
                    }
                }
        
                // remoteVideoRenderProvider is null here when there is no local video track.
                RemoteVideoCaptureProvider remoteVideoCaptureProvider = new RemoteVideoCaptureProvider(args.getLink(), args.getNegotiatedStream(), this, decoders.toArray(new VideoCodec[0]), remoteVideoRenderProvider);
                try
                {
                    remoteVideoCaptureProvider.startInternal();
                }
                catch (Exception ex)
                {
                    Log.error("Could not start remote video capture provider.", ex);
                }
                // Set in onStreamLinkInit; null when the application's callback returned none.
                VideoRenderProvider localRenderProvider = LinkExtensions.getLocalVideoRenderProvider(args.getLink());
                if (localRenderProvider != null)
                {
                    try
                    {
                        VideoRenderInitializeArgs initArgs = new VideoRenderInitializeArgs();
                        initArgs.setLocalStream(_localStream);
                        initArgs.setRemoteStream(remoteStream);
                        initArgs.setClockRate(inputRegistration.getClockRate());
                        localRenderProvider.initializeInternal(initArgs);
                    }
                    catch (Exception ex)
                    {
                        Log.error("Could not initialize local video render provider.", ex);
                    }
                }
                MediaStreamTrack remoteTrack = new MediaStreamTrack(remoteVideoCaptureProvider, false);
                if (localRenderProvider != null)
                {
                    remoteTrack.addVideoRender(localRenderProvider);
                }
                remoteStream.addVideoTrack(remoteTrack);
            }
        }

    }

    // sends at most one PLI per second for the given stream
    void sendPLI(Link link, Stream stream, byte payloadType, long ssrc, String message)
    {
        Date timestamp = DateExtensions.getUtcNow();
        NullableDate lastPLITimestamp = getLastPLITimestamp(stream);
        // 10,000,000 ticks at 100 ns per tick is one second. The comparison is strict, so exactly
        // one second after the last PLI still suppresses it. With no stored time the PLI is always
        // sent.
        if (!lastPLITimestamp.getHasValue() || (DateExtensions.getTicks(timestamp) - DateExtensions.getTicks(lastPLITimestamp.getValue()) > 10000000))
        {
            Log.debugFormat("Sending PLI for video stream. {0}", new String[] { message });
            RTCPPliPacket pliPacket = new RTCPPliPacket();
            pliPacket.setMediaSourceSynchronizationSource(ssrc);
            link.sendRTCP(this, new RTCPPacket[] { pliPacket });
            // The timestamp is recorded only when a PLI was actually sent, so suppressed attempts
            // do not extend the quiet period.
            setLastPLITimestamp(stream, timestamp);
        }
    }

    private NullableDate getLastPLITimestamp(Stream stream)
    {
        Object obj = stream.getDynamicValue(_lastPLITimestampKey);
        // A missing value maps to an empty NullableDate rather than null.
        return (obj == null) ? new NullableDate(null) : new NullableDate((Date)obj);
    }
    private void setLastPLITimestamp(Stream stream, Date value)
    {
        stream.setDynamicValue(_lastPLITimestampKey, value);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write "throw rethrow(ex)" so the compiler
        // treats the branch as ending.
        throw (T) thrown;
    }

}
