/*
 * Sets up audio for peer links, using a static, lock-guarded map of codec registrations that is
 * preloaded with PCMU and PCMA and that supplies the formats offered at construction. Link events
 * drive the per-link work. On init the local stream's factory supplies a render provider for the
 * link. On up, negotiated formats are matched to registrations; an encoder is attached to the
 * local audio track, decoders and a capture provider are built for incoming audio, and a new track
 * is inserted into the remote stream. On down the remote stream is ended and the per-link
 * providers are detached.
 */
package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.ArrayListExtensions;
import fm.EmptyFunction;
import fm.HashMapExtensions;
import fm.Log;
import fm.MathAssistant;
import fm.SingleAction;
import fm.StringExtensions;
import fm.icelink.StreamFormat;
import fm.icelink.StreamLinkDownArgs;
import fm.icelink.StreamLinkInitArgs;
import fm.icelink.StreamLinkUpArgs;
import fm.icelink.StreamType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Represents an audio stream.
 */
public class AudioStream extends BaseStream
{
    private static String __pcmuEncodingName = "PCMU";
    /**
     * Get the encoding name for PCMU i.e. "PCMU"
     */
    public static String getPcmuEncodingName ()
    {
        return __pcmuEncodingName;
    }

    private static String __pcmaEncodingName = "PCMA";
    /**
     * Get the encoding name for PCMA i.e. "PCMA"
     */
    public static String getPcmaEncodingName()
    {
        return __pcmaEncodingName;
    }

    /**
     * Payload types 0 and 8 are the static RTP assignments for PCMU and PCMA; they are passed as
     * staticPayloadType when the defaults are registered in the static block.
     */
    private static int __pcmuPayloadType = 0;
    /**
     * Get the payload type for PCMU i.e. 0
     */
    public static int getPcmuPayloadType()
    {
        return __pcmuPayloadType;
    }

    private static int __pcmaPayloadType = 8;
    /**
     * Get the payload type for PCMA i.e. 8
     */
    public static int getPcmaPayloadType()
    {
        return __pcmaPayloadType;
    }

    /**
     * Keyed by AudioRegistration.getKey; registering again with an existing key replaces the
     * entry. The map and its lock are created in the static initializer, not here.
     */
    private static HashMap _registrations;
    private static Object _registrationsLock;
    /**
     * Builds the formats the constructor offers, in getRegistrations order so preferred codecs
     * come first. Each format takes its payload type from the registration's static payload type,
     * which is -1 when the registerCodec overload used did not supply one.
     */
    private static StreamFormat[] getStreamFormats()
    {
        ArrayList<StreamFormat> formats = new ArrayList<StreamFormat>();

        AudioRegistration[] registrations = getRegistrations();
        for (int i = 0; i < registrations.length; i++)
        {
            formats.add(
                new StreamFormat(registrations[i].getStaticPayloadType(),
                    registrations[i].getEncodingName(),
                    registrations[i].getClockRate(),
                    registrations[i].getEncodingParameters()));
        }

        // convert to array
        return formats.toArray(new StreamFormat[0]);
    }

    private boolean _bypassCodec;
    /**
     * Get or set whether or not to bypass the encoder/decoder.
     */
    public boolean getBypassCodec()
    {
        return _bypassCodec;
    }
    public void setBypassCodec(boolean value)
    {
        _bypassCodec = value;
    }

    /**
     * Matches encoding names case-insensitively by lowercasing both sides, so "pcmu" finds the
     * default "PCMU" registration. Matches are copied into a new array while the lock is held, so
     * callers can iterate the result without holding the lock.
     */
    static AudioRegistration[] getRegistrations(String encodingName)
    {
        ArrayList<AudioRegistration> registrations = new ArrayList<AudioRegistration>();

        synchronized (_registrationsLock)
        {
            for (AudioRegistration registration : (Collection<AudioRegistration>)HashMapExtensions.getValues(_registrations))
            {
                String registrationEncodingName = StringExtensions.toLower(registration.getEncodingName());
                if (registrationEncodingName == null
                    ? registrationEncodingName == StringExtensions.toLower(encodingName)
                    : registrationEncodingName.equals(StringExtensions.toLower(encodingName)))
                {
                    registrations.add(registration);
                }
            }
        }

        // convert to array
        return registrations.toArray(new AudioRegistration[0]);
    }
    /**
     * Two passes over the map place every preferred registration before every other one; within
     * each group the order is whatever the map's value iteration yields, which a HashMap does not
     * tie to insertion order.
     */
    static AudioRegistration[] getRegistrations()
    {
        ArrayList<AudioRegistration> registrations = new ArrayList<AudioRegistration>();
        synchronized (_registrationsLock)
        {
            for (AudioRegistration registration : (Collection<AudioRegistration>)HashMapExtensions.getValues(_registrations))
            {
                if (registration.getPreferred())
                {
                    registrations.add(registration);
                }
            }
            for (AudioRegistration registration : (Collection<AudioRegistration>)HashMapExtensions.getValues(_registrations))
            {
                if (!registration.getPreferred())
                {
                    registrations.add(registration);
                }
            }
        }

        // convert to array
        return registrations.toArray(new AudioRegistration[0]);
    }

    /**
     * Assigned only in the constructor, after the null check, so the link handlers can read its
     * render provider factory and audio tracks without checking for null.
     */
    private LocalMediaStream _localStream = null;

    /**
     * Create an AudioStream instance.
     */
    public AudioStream(LocalMediaStream localStream)
    {
        // invoke other constructor.
        this(localStream, true);
    }

    /**
     * Create an AudioStream instance.
     */
    public AudioStream(LocalMediaStream localStream, boolean offerDtls)
    {
        // Offered formats are computed from the registrations as they stand at this moment; a
        // codec registered after construction is not among the formats this stream offers.
        super(StreamType.Audio, getStreamFormats(), offerDtls);

        try
        {
            // check local stream.
            if (localStream == null)
            {
                throw new Exception("localStream cannot be null.");
            }
            _localStream = localStream;

            // use defaults.
            super.setMaxQueuedPackets(50);
            super.setJitterBufferDelay(100);

            // Fired when a new incoming or outgoing link is initializing.
            addOnLinkInit(new SingleAction<StreamLinkInitArgs>()
            {
                @Override
                public void invoke(final StreamLinkInitArgs args)
                {
                    onStreamLinkInit(args);
                }
            });

            // Fired when a new incoming or outgoing link is ready to send/receive data.
            addOnLinkUp(new SingleAction<StreamLinkUpArgs>()
            {
                @Override
                public void invoke(final StreamLinkUpArgs args)
                {
                    onStreamLinkUp(args);
                }
            });

            // Fired when an incoming or outgoing link is terminated.
            addOnLinkDown(new SingleAction<StreamLinkDownArgs>()
            {
                @Override
                public void invoke(final StreamLinkDownArgs args)
                {
                    onStreamLinkDown(args);
                }
            });
        }
        catch (Throwable t)
        {
            // A checked exception is rethrown unchecked through sneakyThrow, so the constructor
            // needs no throws clause; callers still see the original exception.
            throw sneakyThrow(t);
        }
    }
    /**
     * Runs while a link initializes, before it is up. A new args object carries that link's peer
     * ID and state to the local stream's factory. A null result only logs a warning: the link then
     * goes ahead with no local playback, and onStreamLinkUp skips the local render steps.
     */
    final void onStreamLinkInit(StreamLinkInitArgs args)
    {
        // createAudioRenderProvider.
        CreateAudioRenderProviderArgs callbackArgs = new CreateAudioRenderProviderArgs();
        callbackArgs.setPeerId(args.getPeerId());
        callbackArgs.setPeerState(args.getPeerState());

        AudioRenderProvider audioRenderProvider = (AudioRenderProvider)_localStream.getCreateAudioRenderProvider().invoke(callbackArgs);

        // validate
        if (audioRenderProvider == null)
        {
            Log.warn("Audio stream initialized, but no audio render provider could be found. Incoming audio will be discarded. GetMediaArgs.CreateAudioRenderProvider must be set to render audio media (no default exists for this platform).");
        }
        else
        {
            // Stored on the link rather than on the stream because each link has its own provider;
            // onStreamLinkUp reads it back and onStreamLinkDown clears it.
            LinkExtensions.setLocalAudioRenderProvider(args.getLink(), audioRenderProvider);
        }
    }

    /**
     * Runs when the link can send and receive. Each negotiated format is paired with each
     * registration matching its encoding name, clock rate and encoding parameters, and the two
     * lists stay index-aligned. The first pair sets the encoder's format and the clock rate and
     * channels of both render providers. Example: the peer negotiated PCMA then PCMU at 8000 Hz
     * with no encoding parameters; the encoder uses PCMA, and decoders are built for both formats,
     * PCMA first.
     */
    final void onStreamLinkUp(StreamLinkUpArgs args)
    {
        // exit if negotiated stream was not found.
        if (args.getNegotiatedStream() == null)
        {
            Log.warn("Could not find negotiated audio stream. Perhaps the peer did not include an audio stream in their offer/answer.");
            return;
        }

        ArrayList<StreamFormat> matchingOfferedFormats = new ArrayList<StreamFormat>();
        ArrayList<AudioRegistration> matchingRegistrations = new ArrayList<AudioRegistration>();

        // collect potential registrations.
        for (StreamFormat negotiatedStreamFormat : args.getNegotiatedStream().getFormats())
        {
            AudioRegistration[] registrations = getRegistrations(negotiatedStreamFormat.getEncodingName());
            for (AudioRegistration registration : registrations)
            {
                String encodingParameters = registration.getEncodingParameters();

                // A mono registration has null encoding parameters, so it matches only a
                // negotiated format whose parameters are also null.
                if (registration.getClockRate() == negotiatedStreamFormat.getClockRate() &&
                    (encodingParameters == null
                        ? encodingParameters == negotiatedStreamFormat.getEncodingParameters()
                        : encodingParameters.equals(negotiatedStreamFormat.getEncodingParameters())))
                {
                    matchingOfferedFormats.add(negotiatedStreamFormat);
                    matchingRegistrations.add(registration);
                }
            }
        }

        // short-circuit if there are no matching registrations.
        if (ArrayListExtensions.getCount(matchingRegistrations) <= 0)
        {
            Log.warn("No matching audio registrations found for active audio stream.");
            // With no match nothing is created for the link: no encoder, decoders, capture
            // provider or remote track.
            return;
        }

        // The peer's format order decides which codec sends. When one format matches several
        // registrations, their relative order comes from the map.
        StreamFormat offeredFormat = ArrayListExtensions.getItem(matchingOfferedFormats).get(0);
        AudioRegistration registration = ArrayListExtensions.getItem(matchingRegistrations).get(0);
        MediaStream remoteStream = LinkExtensions.getInsertRemoteStream(args.getLink());
        // Stays null when the local stream has no audio tracks; the capture provider is then given
        // null for its encoder.
        RemoteAudioRenderProvider remoteAudioCaptureEncoder = null;

        // create remote audio capture encoder (MediaStream -> Peer).
        if (ArrayExtensions.getLength(_localStream.getAudioTracks()) > 0)
        {
            // create.
            remoteAudioCaptureEncoder = new RemoteAudioRenderProvider(args.getLink(), this, offeredFormat, registration);
            // Test settings are copied from the stream when the encoder is created; the drop
            // probability is already clamped to 0-100 by setDropPacketProbability.
            remoteAudioCaptureEncoder.setDropPacketProbability(getDropPacketProbability());
            remoteAudioCaptureEncoder.setRandomizePacketOrder(getRandomizePacketOrder());

            // Stored on the link before initialization, so onStreamLinkDown can still find and
            // detach it if initializeInternal throws.
            LinkExtensions.setRemoteAudioRenderProvider(args.getLink(), remoteAudioCaptureEncoder);

            // initialize.
            try
            {
                AudioRenderInitializeArgs initArgs = new AudioRenderInitializeArgs();
                initArgs.setLocalStream(_localStream);
                initArgs.setRemoteStream(remoteStream);
                initArgs.setClockRate(registration.getClockRate());
                initArgs.setChannels(registration.getChannels());
                remoteAudioCaptureEncoder.initializeInternal(initArgs);
            }
            catch (java.lang.Exception ex)
            {
                // An initialization failure is only logged; the encoder is still added below to
                // the first local audio track, the one track whose audio this stream hands to an
                // encoder.
                Log.error("Could not initialize remote audio render provider.", ex);
            }

            // add.
            _localStream.getAudioTracks()[0].addAudioRender(remoteAudioCaptureEncoder);
        }

        // create audio codecs (Peer -> MediaStream).
        ArrayList<AudioCodec> remoteAudioCaptureCodecs = new ArrayList<AudioCodec>();
        // One decoder is built per matching pair, so a format matched by two registrations gets
        // two decoders. Each decoder takes the negotiated payload type at the same index, not its
        // static one. Example: a registration with static type -1 matched to a negotiated type 111
        // decodes payload type 111.
        for (int i = 0; i < ArrayListExtensions.getCount(matchingRegistrations); i++)
        {
            Log.infoFormat("Creating audio decoder: {0}", new String[] { ArrayListExtensions.getItem(matchingRegistrations).get(i).getKey() });
            try
            {
                // create.
                AudioCodec remoteAudioCaptureCodec = ArrayListExtensions.getItem(matchingRegistrations).get(i).createCodec(
                    args.getLink().getPeerId(),
                    args.getLink().getPeerState());

                // remap payload type.
                remoteAudioCaptureCodec.setPayloadType(ArrayListExtensions.getItem(matchingOfferedFormats).get(i).getPayloadType());

                // add.
                remoteAudioCaptureCodecs.add(remoteAudioCaptureCodec);
            }
            catch (java.lang.Exception ex)
            {
                // A failing factory or initializer costs only that decoder; creation continues
                // with the next pair, and the capture provider gets whichever decoders succeeded.
                Log.error(StringExtensions.format("Could not create audio decoder: {0}", ArrayListExtensions.getItem(matchingRegistrations).get(i).getKey()), ex);
            }
        }

        // create remote audio capture provider stream (Peer -> MediaStream).
        RemoteAudioCaptureProvider remoteAudioCaptureProvider = new RemoteAudioCaptureProvider(args.getLink(), args.getNegotiatedStream(), this, remoteAudioCaptureCodecs.toArray(new AudioCodec[0]), remoteAudioCaptureEncoder);
        try
        {
            // A start failure is only logged; setup continues, and the track built on this
            // provider is still inserted into the remote stream.
            remoteAudioCaptureProvider.startInternal();
        }
        catch (java.lang.Exception ex)
        {
            Log.error("Could not start remote audio capture provider.", ex);
        }

        // initialize local audio render provider (MediaStream -> Local System).
        AudioRenderProvider localAudioRenderProvider = LinkExtensions.getLocalAudioRenderProvider(args.getLink());
        // Present only if onStreamLinkInit got a provider from the factory. It gets the same clock
        // rate and channels as the encoder, both taken from the first matching registration.
        if (localAudioRenderProvider != null)
        {
            // initialize.
            try
            {
                AudioRenderInitializeArgs initArgs = new AudioRenderInitializeArgs();
                initArgs.setLocalStream(_localStream);
                initArgs.setRemoteStream(remoteStream);
                initArgs.setClockRate(registration.getClockRate());
                initArgs.setChannels(registration.getChannels());
                localAudioRenderProvider.initializeInternal(initArgs);
            }
            catch (java.lang.Exception ex)
            {
                Log.error("Could not initialize local audio render provider.", ex);
            }
        }

        // create/insert audio track (MediaStream -> Peer).
        MediaStreamTrack audioTrack = new MediaStreamTrack(remoteAudioCaptureProvider, false);
        // The local render provider is attached to the new track before the track is added to the
        // remote stream, so it is in place when the track is inserted.
        if (localAudioRenderProvider != null)
        {
            audioTrack.addAudioRender(localAudioRenderProvider);
        }

        // insert.
        remoteStream.addAudioTrack(audioTrack);
    }

    /**
     * Undoes onStreamLinkUp for the link. It ends the remote stream taken from the link, detaches
     * the encoder from the first local audio track and clears it from the link, and clears the
     * local render provider reference.
     */
    final void onStreamLinkDown(StreamLinkDownArgs args)
    {
        // get/end remote stream.
        MediaStream remoteStream = LinkExtensions.getDeleteRemoteStream(args.getLink());
        // The null check covers a link for which onStreamLinkUp returned before
        // getInsertRemoteStream was called, such as one with no negotiated stream or no matching
        // registration.
        if (remoteStream != null)
        {
            remoteStream.end();
        }

        // remove remote audio capture encoder.
        if (ArrayExtensions.getLength(_localStream.getAudioTracks()) > 0)
        {
            // get.
            MediaStreamTrack audioTrack = _localStream.getAudioTracks()[0];
            // Null when the local stream had no audio tracks at link up, because no encoder was
            // created then.
            RemoteAudioRenderProvider remoteAudioCaptureEncoder = LinkExtensions.getRemoteAudioRenderProvider(args.getLink());

            // remove from audio track.
            if (remoteAudioCaptureEncoder != null)
            {
                // remove.
                audioTrack.removeAudioRender(remoteAudioCaptureEncoder);
                LinkExtensions.unsetRemoteAudioRenderProvider(args.getLink());
            }
        }

        // unset local audio render provider.
        LinkExtensions.unsetLocalAudioRenderProvider(args.getLink());
    }

    
    private int __dropPacketProbability = 0;

    /**
     * For testing purposes, get or set the probability to drop a packet.
     */
    public int getDropPacketProbability()
    {
        return __dropPacketProbability;
    }

    public void setDropPacketProbability(int value)
    {
        // Clamped into 0-100: 150 becomes 100 and -5 becomes 0.
        __dropPacketProbability = MathAssistant.max(MathAssistant.min(value, 100), 0);
    }

    private boolean _randomizePacketOrder;

    /**
     * For testing purposes, get or set whether or not to randomize the packet order.
     */
    public boolean getRandomizePacketOrder()
    {
        return _randomizePacketOrder;
    }
    public void setRandomizePacketOrder(boolean value)
    {
        _randomizePacketOrder = value;
    }

    /**
     * The shorter overloads default preferred to false and the static payload type to -1. The
     * value -1 passes validation, because only values above 127 and 72-76 are rejected.
     */
    public static void registerCodec(String encodingName, int clockRate, int channels, EmptyFunction createCodecCallback)
    {
        registerCodec(encodingName, clockRate, channels, createCodecCallback, false);
    }

    public static void registerCodec(String encodingName, int clockRate, int channels, EmptyFunction createCodecCallback, boolean preferred)
    {
        registerCodec(encodingName, clockRate, channels, -1, createCodecCallback, preferred);
    }

    public static void registerCodec(String encodingName, int clockRate, int channels, int staticPayloadType, EmptyFunction createCodecCallback)
    {
        registerCodec(encodingName, clockRate, channels, staticPayloadType, createCodecCallback, false);
    }

    /**
     * Validates the arguments, builds the registration and stores it under its key while holding
     * the lock; any failure is rethrown unchecked. The change affects only streams built
     * afterwards, because each stream fixes its offered formats at construction. Example: payload
     * type 74 is rejected, while 96 and -1 are accepted.
     */
    public static void registerCodec(String encodingName, int clockRate, int channels, int staticPayloadType, EmptyFunction createCodecCallback, boolean preferred)
    {
        try
        {
            // check encoding name.
            if (encodingName == null)
            {
                throw new Exception("Encoding name cannot be null.");
            }

            // check clock rate.
            if (clockRate < 0)
            {
                throw new Exception("Clock rate cannot be negative.");
            }

            // check static payload type.
            if (staticPayloadType > 127)
            {
                throw new Exception("Static payload types cannot be greater than 127.");
            }

            // check reserved payload types.
            if (staticPayloadType >= 72 && staticPayloadType <= 76)
            {
                // With the RTP marker bit set, payload types 72-76 occupy the same byte values as
                // RTCP packet types 200-204, so packets using them could not be told apart when
                // RTP and RTCP share a port.
                throw new Exception("Payload types 72-76 are reserved for RTCP conflict avoidance.");
            }

            // create registration entry.
            AudioRegistration registration = new AudioRegistration();
            registration.setEncodingName(encodingName);
            registration.setClockRate(clockRate);
            registration.setChannels(channels);
            registration.setStaticPayloadType(staticPayloadType);
            registration.setCreateCodecCallback(createCodecCallback);
            registration.setPreferred(preferred);

            // add registration entry.
            synchronized (_registrationsLock)
            {
                // A duplicate key only logs a warning; the put below replaces the earlier
                // registration.
                if (_registrations.containsKey(registration.getKey()))
                {
                    Log.warnFormat("Overwriting existing audio codec registration ({0}).", new String[] { registration.getKey() });
                }
                HashMapExtensions.getItem(_registrations).put(registration.getKey(), registration);
            }
        }
        catch (Throwable t)
        {
            throw sneakyThrow(t);
        }
    }

    /**
     * The map and lock are created before the defaults are registered, because registerCodec
     * synchronizes on the lock and writes to the map. The encoding name and payload type fields
     * have initializers above this block, so they are already set when it runs.
     */
    static
    {
        _registrations = new HashMap();
        _registrationsLock = new Object();

        // register default codecs (PCMU, PCMA).
        try
        {
            registerCodec(__pcmuEncodingName, 8000, 1, __pcmuPayloadType,
                new EmptyFunction()
                {
                    @Override
                    public Object invoke()
                    {
                        return AudioStream.createPcmuCodec();
                    }
                });

            registerCodec(__pcmaEncodingName, 8000, 1, __pcmaPayloadType,
                new EmptyFunction()
                {
                    @Override
                    public Object invoke()
                    {
                        return AudioStream.createPcmaCodec();
                    }
                });
        }
        catch (Exception ex)
        {
            // The failure is logged as fatal instead of escaping, so class initialization still
            // completes with any defaults registered before the error.
            Log.fatal("Could not register default audio stream formats.", ex);
        }
    }

    /**
     * Used as the factory for the default PCMU registration; each call returns a new instance, so
     * every decoder built in onStreamLinkUp is a separate codec.
     */
    static AudioCodec createPcmuCodec()
    {
        return new PcmuCodec();
    }

    static AudioCodec createPcmaCodec()
    {
        return new PcmaCodec();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the declared return type only lets callers write throw sneakyThrow(t).
        throw (T)thrown;
    }
}
