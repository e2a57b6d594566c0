package fm.icelink.webrtc;

/**
 * Represents a data-channel stream.
 */
public  class DataChannelStream extends fm.icelink.webrtc.BaseStream
{
    /**
     * Configures a map between an encoding name and a function that will generate a {@link fm.icelink.webrtc.DataChannelCodec}.
     * A clock rate of 90000 will be used and the codec will be set to not preferred.
     *
     * @param encodingName The encoding name.
     * @param createCodec A callback function used to generate a codec.
     */
    public static void registerCodec(java.lang.String encodingName, fm.EmptyFunction createCodec)
    {
        registerCodec(encodingName, createCodec, false);
    }

    /**
     * Configures a map between an encoding name and a function that will generate a {@link fm.icelink.webrtc.DataChannelCodec}.
     * A clock rate of 90000 will be used.
     *
     * @param encodingName The encoding name.
     * @param createCodec A callback function used to generate a codec.
     * @param preferred <code>true</code> to prefer this codec when establishing a link; <code>false</code> otherwise.
     */
    public static void registerCodec(java.lang.String encodingName, fm.EmptyFunction createCodec, boolean preferred)
    {
        registerCodec(encodingName, 90000, createCodec, preferred);
    }

    /**
     * Configures a map between an encoding name and a function that will generate a {@link fm.icelink.webrtc.DataChannelCodec}.
     * The specified clock rate will be used and the codec will be set to not preferred.
     *
     * @param encodingName The encoding name.
     * @param clockRate The clock rate.
     * @param createCodec A callback function used to generate a codec.
     */
    public static void registerCodec(java.lang.String encodingName, int clockRate, fm.EmptyFunction createCodec)
    {
        registerCodec(encodingName, clockRate, createCodec, false);
    }

    /**
     * Configures a map between an encoding name and a function that will generate a {@link fm.icelink.webrtc.DataChannelCodec}.
     * The specified clock rate will be used and the static payload type will be used if possible.
     *
     * @param encodingName The encoding name.
     * @param clockRate The clock rate.
     * @param staticPayloadType The static payload type to use if possible.
     * @param createCodec A callback function used to generate a codec.
     */
    public static void registerCodec(java.lang.String encodingName, int clockRate, int staticPayloadType, fm.EmptyFunction createCodec)
    {
        registerCodec(encodingName, clockRate, staticPayloadType, createCodec, false);
    }

    /**
     * Configures a map between an encoding name and a function that will generate a {@link fm.icelink.webrtc.DataChannelCodec}.
     * The specified clock rate will be used and the static payload type will be used if possible.
     *
     * @param encodingName The encoding name.
     * @param clockRate The clock rate.
     * @param staticPayloadType The static payload type to use if possible.
     * @param createCodec A callback function used to generate a codec.
     * @param preferred <code>true</code> to prefer this codec when establishing a link; <code>false</code> otherwise.
     */
    public static void registerCodec(java.lang.String encodingName, int clockRate, int staticPayloadType, fm.EmptyFunction createCodec, boolean preferred)
    {
        // Failures here raise a checked java.lang.Exception although no throws clause declares
        // one, so a catch of RuntimeException will not intercept it.
        if (encodingName == null)
        {
            throw sneakyThrow(new java.lang.Exception("Encoding name cannot be null."));
        }
    
        if (clockRate < 0)
        {
            throw sneakyThrow(new java.lang.Exception("Clock rate cannot be negative."));
        }
    
        // Only the upper bound is checked. Negative values pass, and the overloads without a
        // static payload type pass -1.
        if (staticPayloadType > 127)
        {
            throw sneakyThrow(new java.lang.Exception("Static payload types cannot be greater than 127."));
        }
    
        if (staticPayloadType >= 72 && staticPayloadType <= 76)
        {
            throw sneakyThrow(new java.lang.Exception("Payload types 72-76 are reserved for RTCP conflict avoidance."));
        }
    
        fm.icelink.webrtc.DataChannelRegistration registration = new fm.icelink.webrtc.DataChannelRegistration();
        registration.setEncodingName(encodingName);
        registration.setClockRate(clockRate);
        registration.setStaticPayloadType(staticPayloadType);
        registration.setCreateCodecCallback(createCodec);
        registration.setPreferred(preferred);
        // The key ignores the case of the name, so "Google-Data" at 90000 replaces an existing
        // "google-data" entry at 90000. The warning is logged and the newer registration wins.
        synchronized(_registrationsLock)
        {
            if (_registrations.containsKey(registration.getKey()))
            {
                fm.Log.warnFormat("Overwriting existing data channel codec registration ({0}).", new java.lang.String[] {registration.getKey()});
            }
            fm.HashMapExtensions.getItem(_registrations).put(registration.getKey(), registration);
        }
    }

    /**
     * Configures a map between an encoding name and a function that will generate a {@link fm.icelink.webrtc.DataChannelCodec}.
     * The specified clock rate will be used.
     *
     * @param encodingName The encoding name.
     * @param clockRate The clock rate.
     * @param createCodec A callback function used to generate a codec.
     * @param preferred <code>true</code> to prefer this codec when establishing a link; <code>false</code> otherwise.
     */
    public static void registerCodec(java.lang.String encodingName, int clockRate, fm.EmptyFunction createCodec, boolean preferred)
    {
        registerCodec(encodingName, clockRate, -1, createCodec, preferred);
    }

    static fm.icelink.webrtc.DataChannelCodec createGoogleDataCodec()
    {
        return new fm.icelink.webrtc.GoogleDataCodec();
    }

    /**
     * Initializes a new instance.
     */
    public DataChannelStream(fm.icelink.webrtc.DataChannelInfo[] channelInfos)
    {
        // Streams built from an array without a preferred flag are preferred.
        this(channelInfos, true);
    }

    /**
     * Initializes a new instance.
     *
     * @param channelInfo The data channel description describing the data channel.
     * @param preferred <c>true</c> to prefer this stream when establishing a link; <c>false</c> otherwise.
     */
    public DataChannelStream(fm.icelink.webrtc.DataChannelInfo channelInfo, boolean preferred)
    {
        this(new fm.icelink.webrtc.DataChannelInfo[] {channelInfo},preferred);
    

    }

    /**
     * Initializes a new instance.
     *
     * @param channelInfo The data channel description describing the data channel.
     */
    public DataChannelStream(fm.icelink.webrtc.DataChannelInfo channelInfo)
    {
        // A null channelInfo is wrapped into a one-element array, so the null check in the main
        // constructor does not reject it.
        this(new fm.icelink.webrtc.DataChannelInfo[] {channelInfo});
    

    }

    /**
     * Initializes a new instance.
     *
     * @param channelInfos The data channel descriptions describing all the data channels.
     * @param preferred <c>true</c> to prefer this stream when establishing a link; <c>false</c> otherwise.
     */
    public DataChannelStream(fm.icelink.webrtc.DataChannelInfo[] channelInfos, boolean preferred)
    {
        // The stream formats are a snapshot of the registrations taken now, preferred ones first.
        // Codecs registered after this point are not offered by this stream.
        super(fm.icelink.StreamType.Application, getStreamFormats(), preferred);
        // This null check runs only after the base class has been constructed.
        if (channelInfos != null)
        {
            setChannelInfos(channelInfos);
        }
        else
        {
            throw sneakyThrow(new java.lang.Exception("Data channel descriptions cannot be null."));
        }
    
        // Link init hooks offer/answer rewriting, link up builds the providers and the SSRC map,
        // and link down removes them.
        super.addOnLinkInit(new fm.Action1<fm.icelink.StreamLinkInitArgs>() { public void invoke(fm.icelink.StreamLinkInitArgs e){onStreamLinkInit(e);} });
    
        super.addOnLinkUp(new fm.Action1<fm.icelink.StreamLinkUpArgs>() { public void invoke(fm.icelink.StreamLinkUpArgs e){onStreamLinkUp(e);} });
    
        super.addOnLinkDown(new fm.Action1<fm.icelink.StreamLinkDownArgs>() { public void invoke(fm.icelink.StreamLinkDownArgs e){onStreamLinkDown(e);} });
    }

    /**
     * Gets data channel descriptions for each channel.
     */
    public fm.icelink.webrtc.DataChannelInfo[] getChannelInfos()
    {
        return _channelInfos;
    }
    private fm.icelink.webrtc.DataChannelInfo[] _channelInfos;

    /**
     * Gets the preferred Google Data encoding name.
     */
    public static java.lang.String getGoogleDataEncodingName()
    {
        return __googleDataEncodingName;
    }
    /**
     * This is both the name the static block registers and the one getDataChannelMediaDescription
     * looks for in SDP.
     */
    private static java.lang.String __googleDataEncodingName = "google-data";

    /**
     * Gets the registrations whose encoding name matches, ignoring case.
     * @param encodingName The encoding name.
     * @return The matching codec registrations.
     */
    static fm.icelink.webrtc.DataChannelRegistration[] getRegistrations(java.lang.String encodingName)
    {
        java.util.ArrayList<fm.icelink.webrtc.DataChannelRegistration> registrations = new java.util.ArrayList<fm.icelink.webrtc.DataChannelRegistration>();
        synchronized(_registrationsLock)
        {
            for (fm.icelink.webrtc.DataChannelRegistration registration : (java.util.Collection<fm.icelink.webrtc.DataChannelRegistration>)fm.HashMapExtensions.getValues(_registrations))
            {
                // Several registrations may share one name under different clock rates, and all of
                // them are returned.
                java.lang.String registrationEncodingName = fm.StringExtensions.toLower(registration.getEncodingName());
                java.lang.String lowerEncodingName = fm.StringExtensions.toLower(encodingName);
    
                boolean namesMatch = false;
                if (registrationEncodingName == null)
                {
                    namesMatch = registrationEncodingName == lowerEncodingName;
                }
                else
                {
                    namesMatch = registrationEncodingName.equals(lowerEncodingName);
                }
                if (namesMatch)
                {
                    registrations.add(registration);
                }
            }
        }
        // The matches are copied under the lock and returned as an array, so callers iterate
        // without holding the lock.
        return registrations.toArray(new fm.icelink.webrtc.DataChannelRegistration[0]);
    }

    /**
     * Gets the list of registrations, preferred ones first.
     */
    static fm.icelink.webrtc.DataChannelRegistration[] getRegistrations()
    {
        java.util.ArrayList<fm.icelink.webrtc.DataChannelRegistration> registrations = new java.util.ArrayList<fm.icelink.webrtc.DataChannelRegistration>();
        synchronized(_registrationsLock)
        {
            // Iteration order within each group follows the HashMap and is unspecified; only
            // preferred-before-others is guaranteed.
            for (fm.icelink.webrtc.DataChannelRegistration registration : (java.util.Collection<fm.icelink.webrtc.DataChannelRegistration>)fm.HashMapExtensions.getValues(_registrations))
            {
                if (registration.getPreferred())
                {
                    registrations.add(registration);
                }
            }
    
            for (fm.icelink.webrtc.DataChannelRegistration registration : (java.util.Collection<fm.icelink.webrtc.DataChannelRegistration>)fm.HashMapExtensions.getValues(_registrations))
            {
                if (!registration.getPreferred())
                {
                    registrations.add(registration);
                }
            }
        }
        return registrations.toArray(new fm.icelink.webrtc.DataChannelRegistration[0]);
    }

    private static fm.icelink.StreamFormat[] getStreamFormats()
    {
        java.util.ArrayList<fm.icelink.StreamFormat> streamFormats = new java.util.ArrayList<fm.icelink.StreamFormat>();
        fm.icelink.webrtc.DataChannelRegistration[] registrations = getRegistrations();
        for (fm.icelink.webrtc.DataChannelRegistration registration : registrations)
        {
            // A registration without a static payload type contributes -1.
            streamFormats.add(new fm.icelink.StreamFormat(registration.getStaticPayloadType(), registration.getEncodingName(), registration.getClockRate(), registration.getEncodingParameters()));
        }
        return streamFormats.toArray(new fm.icelink.StreamFormat[0]);
    }

    /**
     * These must stay declared above the static block. Static initializers run in textual order,
     * and the registerCodec call there needs the map and lock to exist already.
     */
    private static java.util.HashMap _registrations = new java.util.HashMap();

    private static java.lang.Object _registrationsLock = new java.lang.Object();

    /**
     * Registers the default Google Data codec.
     */
    static
    {
        // Registers Google Data at 90000, not preferred. A failure is logged as fatal instead of
        // failing class initialization.
        try
        {
            fm.icelink.webrtc.DataChannelStream.registerCodec(fm.icelink.webrtc.DataChannelStream.getGoogleDataEncodingName(), new fm.EmptyFunction() { public java.lang.Object invoke() {return createGoogleDataCodec();} });
        
        }
        catch (java.lang.Exception ex)
        {
            fm.Log.fatal("Could not register default data stream formats.", ex);
        }
    }

    /**
     * Finds the application media description that carries the Google Data encoding.
     */
    private fm.icelink.SDPMediaDescription getDataChannelMediaDescription(fm.icelink.SDPMessage sdpMessage)
    {
        // Returns the first application media description whose rtpmap names the Google Data
        // encoding, compared ignoring case. Returns null when there is none.
        for (fm.icelink.SDPMediaDescription mediaDescription : sdpMessage.getMediaDescriptions())
        {
            java.lang.String mediaType = mediaDescription.getMedia().getMediaType();
            java.lang.String applicationMediaType = fm.icelink.SDPMediaType.getApplication();
    
            boolean isApplication = false;
            if (mediaType == null)
            {
                isApplication = mediaType == applicationMediaType;
            }
            else
            {
                isApplication = mediaType.equals(applicationMediaType);
            }
            if (mediaDescription.getMedia() != null && (isApplication))
            {
                for (fm.icelink.SDPAttribute sdpMediaAttribute : mediaDescription.getMediaAttributes())
                {
                    fm.icelink.SDPRtpMapAttribute sdpRtpMapAttribute = (fm.icelink.SDPRtpMapAttribute)fm.Global.tryCast(sdpMediaAttribute, fm.icelink.SDPRtpMapAttribute.class);
                    if (sdpRtpMapAttribute != null)
                    {
                        java.lang.String rtpMapEncodingName = fm.StringExtensions.toLower(sdpRtpMapAttribute.getEncodingName());
                        java.lang.String googleDataEncodingName = fm.StringExtensions.toLower(fm.icelink.webrtc.DataChannelStream.getGoogleDataEncodingName());
    
                        boolean isGoogleData = false;
                        if (rtpMapEncodingName == null)
                        {
                            isGoogleData = rtpMapEncodingName == googleDataEncodingName;
                        }
                        else
                        {
                            isGoogleData = rtpMapEncodingName.equals(googleDataEncodingName);
                        }
                        if (isGoogleData)
                        {
                            return mediaDescription;
                        }
                    }
                }
            }
        }
        return null;
    }

    final void onLinkOfferAnswer(fm.icelink.LinkOfferAnswerArgs e)
    {
        // The offer/answer is always rewritten from the parsed message, even when no Google Data
        // description is found.
        fm.icelink.SDPMessage sdpMessage = fm.icelink.SDPMessage.parse(e.getOfferAnswer().getSdpMessage());
    
        fm.icelink.SDPMediaDescription dataChannelMediaDescription = getDataChannelMediaDescription(sdpMessage);
        if (dataChannelMediaDescription != null)
        {
            for (fm.icelink.webrtc.DataChannelInfo channelInfo : getChannelInfos())
            {
        
                // Each channel gets four ssrc attributes keyed by its own local SSRC. For the
                // label "chat", the msid value is "chat chat".
                dataChannelMediaDescription.addMediaAttribute(new fm.icelink.SDPSSRCAttribute(channelInfo.getSynchronizationSource(), "cname", channelInfo.getCname()));
        
                // Add a label.
        
                dataChannelMediaDescription.addMediaAttribute(new fm.icelink.SDPSSRCAttribute(channelInfo.getSynchronizationSource(), "msid", fm.StringExtensions.format("{0} {0}", channelInfo.getLabel())));
                dataChannelMediaDescription.addMediaAttribute(new fm.icelink.SDPSSRCAttribute(channelInfo.getSynchronizationSource(), "mslabel", channelInfo.getLabel()));
                dataChannelMediaDescription.addMediaAttribute(new fm.icelink.SDPSSRCAttribute(channelInfo.getSynchronizationSource(), "label", channelInfo.getLabel()));
        
            }
        }
    
        e.getOfferAnswer().setSdpMessage(sdpMessage.toString());
    }

    /**
     * This removes exactly what onStreamLinkUp stored on the link.
     */
    final void onStreamLinkDown(fm.icelink.StreamLinkDownArgs e)
    {
        // Release the data-channel capture and render providers.
        LinkExtensions.unsetRemoteDataChannelRenderProvider(e.getLink());
        LinkExtensions.unsetRemoteDataChannelCaptureProvider(e.getLink());
    
        LinkExtensions.unsetDataChannelSsrcMap(e.getLink());
    }

    final void onStreamLinkInit(fm.icelink.StreamLinkInitArgs e)
    {
        // Add the data channels' SSRC attributes to each offer/answer of the link.
        e.getLink().addOnOfferAnswer(new fm.Action1<fm.icelink.LinkOfferAnswerArgs>() { public void invoke(fm.icelink.LinkOfferAnswerArgs ev){onLinkOfferAnswer(ev);} });
    }

    final void onStreamLinkUp(fm.icelink.StreamLinkUpArgs e)
    {
        if (e.getNegotiatedStream() == null)
        {
            fm.Log.warn("Could not find negotiated data-channel stream. Perhaps the peer did not include a data-channel stream in their offer/answer.");
            return;
        }
    
        // Get the list of registrations that match.
    
        java.util.ArrayList<fm.icelink.StreamFormat> matchingFormats = new java.util.ArrayList<fm.icelink.StreamFormat>();
    
        // These two lists are parallel: index i pairs a negotiated format with a registration that
        // matched it. One format appears once per matching registration.
        java.util.ArrayList<fm.icelink.webrtc.DataChannelRegistration> matchingRegistrations = new java.util.ArrayList<fm.icelink.webrtc.DataChannelRegistration>();
    
        // Order follows the negotiated formats, so the first negotiated format that has a match
        // decides the render provider's format.
        for (fm.icelink.StreamFormat supportedFormat : e.getNegotiatedStream().getFormats())
        {
            fm.icelink.webrtc.DataChannelRegistration[] formatRegistrations = getRegistrations(supportedFormat.getEncodingName());
    
            for (fm.icelink.webrtc.DataChannelRegistration registration : formatRegistrations)
            {
                java.lang.String registrationParameters = registration.getEncodingParameters();
                java.lang.String formatParameters = supportedFormat.getEncodingParameters();
    
                boolean parametersMatch = false;
                if (registrationParameters == null)
                {
                    parametersMatch = registrationParameters == formatParameters;
                }
                else
                {
                    parametersMatch = registrationParameters.equals(formatParameters);
                }
                // The encoding name already matched, ignoring case, in getRegistrations. Clock
                // rate and encoding parameters must also match, and null equals only null.
                if (registration.getClockRate() == supportedFormat.getClockRate() && (parametersMatch))
                {
                    matchingFormats.add(supportedFormat);
                    matchingRegistrations.add(registration);
                }
            }
        }
    
        // Map channel descriptions to media stream SSRC.
    
        fm.icelink.SDPMessage remoteOfferAnswer = fm.icelink.SDPMessage.parse(e.getLink().getRemoteOfferAnswer().getSdpMessage());
        // Keys are remote SSRCs and values are local SSRCs, both as decimal strings.
        // remoteDataCapture_OnFrame looks them up in that direction.
        java.util.HashMap ssrcMap = new java.util.HashMap();
    
        fm.icelink.SDPMediaDescription dataChannelMediaDescription = getDataChannelMediaDescription(remoteOfferAnswer);
        if (dataChannelMediaDescription != null)
        {
            for (fm.icelink.webrtc.DataChannelInfo channelInfo : getChannelInfos())
            {
                fm.LongHolder ssrcHolder = new fm.LongHolder(0);
                // A channel whose label is missing from the remote description gets no entry and
                // never receives frames.
                boolean ssrcFound = tryGetSynchronizationSourceForLabel(channelInfo.getLabel(), dataChannelMediaDescription, ssrcHolder);
                long ssrc = ssrcHolder.getValue();
    
                if (ssrcFound)
                {
                    fm.HashMapExtensions.getItem(ssrcMap).put(fm.LongExtensions.toString(ssrc), fm.LongExtensions.toString(channelInfo.getSynchronizationSource()));
                }
                else
                {
                    fm.Log.warnFormat("Could not retrieve SSRC for data-channel '{0}' from media description:{1}{2}", new java.lang.String[] {channelInfo.getLabel(), "\n", dataChannelMediaDescription.toString()});
                }
            }
        }
    
        // The map is stored even when empty or when the peer sent no data-channel description.
        // Frames are then dropped at the lookup, not at the null check.
        LinkExtensions.setDataChannelSsrcMap(e.getLink(), ssrcMap);
    
        // If there's at least one match, create a capture provider.
    
        if (fm.ArrayListExtensions.getCount(matchingRegistrations) > 0)
        {
    
            // Only the first matching pair drives the render provider.
            fm.icelink.StreamFormat renderStreamFormat = fm.ArrayListExtensions.getItem(matchingFormats).get(0);
            fm.icelink.webrtc.DataChannelRegistration renderRegistration = fm.ArrayListExtensions.getItem(matchingRegistrations).get(0);
    
            // Create an instance of the render provider.
    
            fm.icelink.webrtc.RemoteDataChannelRenderProvider remoteRenderProvider = new fm.icelink.webrtc.RemoteDataChannelRenderProvider(e.getLink(), this, renderStreamFormat, renderRegistration);
            LinkExtensions.setRemoteDataChannelRenderProvider(e.getLink(), remoteRenderProvider);
    
            // Initialize after storing the renderer.
    
            try
            {
                // An initialization failure is only logged, and the capture provider below is
                // still built around this render provider.
                remoteRenderProvider.initializeInternal(new fm.icelink.webrtc.DataChannelRenderInitializeArgs());
            }
            catch (java.lang.Exception initEx)
            {
                fm.Log.error("Could not initialize remote data render provider.", initEx);
            }
    
            // Create an instance of the capture provider.
    
            java.util.ArrayList<fm.icelink.webrtc.DataChannelCodec> matchingCodecs = new java.util.ArrayList<fm.icelink.webrtc.DataChannelCodec>();
            // Codec creation failures are logged and skipped, so the capture provider may get
            // fewer codecs than matches, possibly none.
            for (int i = 0; i < fm.ArrayListExtensions.getCount(matchingRegistrations); i++)
            {
                fm.Log.infoFormat("Creating data-channel decoder: {0}", new java.lang.String[] {fm.ArrayListExtensions.getItem(matchingRegistrations).get(i).getKey()});
    
                try
                {
                    fm.icelink.webrtc.DataChannelCodec codec = fm.ArrayListExtensions.getItem(matchingRegistrations).get(i).createCodec(e.getLink().getPeerId(), e.getLink().getPeerState());
                    // The payload type comes from the negotiated format at the same index, not
                    // from the registration's static payload type.
                    codec.setPayloadType(fm.ArrayListExtensions.getItem(matchingFormats).get(i).getPayloadType());
                    matchingCodecs.add(codec);
                }
                catch (java.lang.Exception createEx)
                {
                    fm.Log.error(fm.StringExtensions.format("Could not create data-channel decoder: {0}", fm.ArrayListExtensions.getItem(matchingRegistrations).get(i).getKey()), createEx);
                }
    
            }
    
            fm.icelink.webrtc.RemoteDataChannelCaptureProvider remoteCaptureProvider = new fm.icelink.webrtc.RemoteDataChannelCaptureProvider(e.getLink(), matchingCodecs.toArray(new fm.icelink.webrtc.DataChannelCodec[0]), remoteRenderProvider);
            LinkExtensions.setRemoteDataChannelCaptureProvider(e.getLink(), remoteCaptureProvider);
    
            // The frame handler is attached before startInternal, so frames from the started
            // provider reach it.
            remoteCaptureProvider.addOnFrame(new fm.Action2<fm.icelink.webrtc.DataChannelCaptureProvider, fm.icelink.webrtc.DataChannelBuffer>() { public void invoke(fm.icelink.webrtc.DataChannelCaptureProvider source,fm.icelink.webrtc.DataChannelBuffer data){remoteDataCapture_OnFrame(source, data);} });
            try
            {
                remoteCaptureProvider.startInternal();
            }
            catch (java.lang.Exception startEx)
            {
                fm.Log.error("Could not start remote data capture provider.", startEx);
            }
    
        }
    }

    final void remoteDataCapture_OnFrame(fm.icelink.webrtc.DataChannelCaptureProvider source, fm.icelink.webrtc.DataChannelBuffer buffer)
    {
        // The cast holds because onStreamLinkUp attaches this handler only to a
        // RemoteDataChannelCaptureProvider.
        fm.icelink.webrtc.RemoteDataChannelCaptureProvider remoteCaptureProvider = (fm.icelink.webrtc.RemoteDataChannelCaptureProvider)source;
    
        java.util.HashMap ssrcMap = LinkExtensions.getDataChannelSsrcMap(remoteCaptureProvider.getLink());
    
        // The map is null before link up stores it and after link down removes it.
        if (ssrcMap == null)
        {
            return;
        }
    
        long ssrc = buffer.getSynchronizationSource();
        fm.Holder<java.lang.String> localSsrcHolder = new fm.Holder<java.lang.String>(fm.StringExtensions.empty);
    
        boolean ssrcFound = fm.HashMapExtensions.tryGetValue(ssrcMap, fm.LongExtensions.toString(ssrc), localSsrcHolder);
        java.lang.String localSsrcStr = localSsrcHolder.getValue();
    
        if (!ssrcFound)
        {
            return;
        }
    
        // For example, remote SSRC 12345 mapped to "678" is delivered to the channel whose own
        // SSRC is 678. Only the first such channel is raised, and frames with an unmapped SSRC are
        // dropped silently.
        long localSsrc = fm.ParseAssistant.parseLong(localSsrcStr);
    
        for (fm.icelink.webrtc.DataChannelInfo channelInfo : getChannelInfos())
        {
            if (channelInfo.getSynchronizationSource() == localSsrc)
            {
                channelInfo.raiseOnReceive(remoteCaptureProvider.getLink(), buffer.getData());
                break;
            }
        }
    }

    private void setChannelInfos(fm.icelink.webrtc.DataChannelInfo[] value)
    {
        _channelInfos = value;
    }

    /**
     * Scans the ssrc attributes in order and returns the first whose label equals the given one,
     * case-sensitively. Attribute names are also compared case-sensitively. With no match, the
     * holder is set to 0 and the result is false.
     */
    private boolean tryGetSynchronizationSourceForLabel(java.lang.String label, fm.icelink.SDPMediaDescription mediaDescription, fm.LongHolder defaultSsrc)
    {
        for (fm.icelink.SDPAttribute mediaAttribute : mediaDescription.getMediaAttributes())
        {
            fm.icelink.SDPSSRCAttribute ssrcAttribute = (fm.icelink.SDPSSRCAttribute)fm.Global.tryCast(mediaAttribute, fm.icelink.SDPSSRCAttribute.class);
            if (ssrcAttribute != null)
            {
                java.lang.String channelLabel = null;
                java.lang.String attrResult = ssrcAttribute.getAttributeName();
                java.lang.String attrResult2 = "msid";
    
                boolean isMsid = false;
                if (attrResult == null)
                {
                    isMsid = attrResult == attrResult2;
                }
                else
                {
                    isMsid = attrResult.equals(attrResult2);
                }
                java.lang.String attrResult3 = ssrcAttribute.getAttributeName();
                java.lang.String attrResult4 = "label";
    
                boolean isLabel = false;
                if (attrResult3 == null)
                {
                    isLabel = attrResult3 == attrResult4;
                }
                else
                {
                    isLabel = attrResult3.equals(attrResult4);
                }
                java.lang.String attrResult5 = ssrcAttribute.getAttributeName();
                java.lang.String attrResult6 = "mslabel";
    
                boolean isMslabel = false;
                if (attrResult5 == null)
                {
                    isMslabel = attrResult5 == attrResult6;
                }
                else
                {
                    isMslabel = attrResult5.equals(attrResult6);
                }
                if ((isLabel) || (isMslabel))
                {
                    channelLabel = ssrcAttribute.getAttributeValue();
                }
                else if ((isMsid))
                {
                    // An msid value holds two labels separated by a space, as written by
                    // onLinkOfferAnswer, so only the first token is compared. "label" and
                    // "mslabel" values are compared whole.
                    channelLabel = fm.StringExtensions.split(ssrcAttribute.getAttributeValue(), new char[]{' '})[0];
                }
    
                // Attributes with any other name leave channelLabel null and are skipped.
                if (!fm.StringExtensions.isNullOrEmpty(channelLabel))
                {
                    boolean labelMatches = false;
                    if (channelLabel == null)
                    {
                        labelMatches = channelLabel == label;
                    }
                    else
                    {
                        labelMatches = channelLabel.equals(label);
                    }
                    if ((labelMatches))
                    {
                        defaultSsrc.setValue(ssrcAttribute.getSynchronizationSource());
    
                        return true;
                    }
                }
            }
        }
    
        defaultSsrc.setValue(0);
        return false;
    }

    /**
     * Throws a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends java.lang.Throwable> java.lang.RuntimeException sneakyThrow(java.lang.Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the checked exception propagates unchanged
        // without any throws clause. The method never returns; the RuntimeException return type
        // only lets callers write "throw sneakyThrow(...)".
        throw (T)thrown;
    }

}
