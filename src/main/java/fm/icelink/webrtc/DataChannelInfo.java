package fm.icelink.webrtc;

/**
 * Represents a data channel.
 */
public  class DataChannelInfo
{
    /**
     * Adds a handler that is raised when a receive handler throws an exception.
     *
     * @param action Unhandled exception action.
     */
    public void addOnUnhandledException(fm.SingleAction action)
    {
        // Delegate.combine keeps earlier handlers, so every added handler runs.
        _onUnhandledException = (fm.SingleAction)fm.Delegate.combine(_onUnhandledException, action);
    }
    private fm.SingleAction _onUnhandledException;

    /**
     * Runs the default constructor first, so the random SSRC and CNAME exist before the label is
     * set.
     */
    public DataChannelInfo(java.lang.String label)
    {
        this();
        setLabel(label);
    }

    DataChannelInfo()
    {

        // Builds a random SSRC from four draws, the top one limited below 128. If each next(n)
        // gives 0 to n-1, the sum is at most 2147483647, so the int arithmetic cannot overflow.
        // The int is turned into text and parsed back as a long.
        setSynchronizationSource(fm.ParseAssistant.parseLong(fm.IntegerExtensions.toString(fm.LockedRandomizer.next(128) * 16777216 + fm.LockedRandomizer.next(256) * 65536 + fm.LockedRandomizer.next(256) * 256 + fm.LockedRandomizer.next(256))));
        setCname(fm.LockedRandomizer.randomString(16));
    }

    /**
     * Deserializes data-channel info.
     *
     * @param json The data-channel info encoded as JSON.
     */
    public static fm.icelink.webrtc.DataChannelInfo fromJson(java.lang.String json)
    {
        return Serializer.deserializeDataChannelInfo(json);
    }

    /**
     * Deserializes multiple data-channel infos.
     *
     * @param json The data-channel infos encoded as JSON.
     */
    public static fm.icelink.webrtc.DataChannelInfo[] fromJsonMultiple(java.lang.String json)
    {
        return Serializer.deserializeDataChannelInfoArray(json);
    }

    /**
     * The canonical name of the RTP stream.
     * If not set, a random name is generated on instantiation.
     */
    public java.lang.String getCname()
    {
        return _cname;
    }
    private java.lang.String _cname;

    /**
     * The label of the data channel.
     */
    public java.lang.String getLabel()
    {
        return _label;
    }
    private java.lang.String _label;

    /**
     * Occurs when a data-channel frame is (partially) received and decoded.
     */
    public fm.SingleAction getOnReceive()
    {
        return _onReceive;
    }
    private fm.SingleAction _onReceive;

    /**
     * The SSRC of the RTP stream.
     * If not set, a random SSRC is generated on instantiation.
     */
    public long getSynchronizationSource()
    {
        return _synchronizationSource;
    }
    private long _synchronizationSource;

    /**
     * link must be non-null, because its conference and dynamic properties are copied into the
     * args.
     */
    void raiseOnReceive(fm.icelink.Link link, java.lang.String data)
    {
        fm.SingleAction onReceive = getOnReceive();
    
        if (onReceive != null)
        {
            try
            {
                fm.icelink.webrtc.DataChannelReceiveArgs args = new fm.icelink.webrtc.DataChannelReceiveArgs();
            args.setLink(link);
            args.setConference(link.getConference());
            args.setChannelInfo(this);
            args.setData(data);
            args.setDynamicProperties(link.getDynamicProperties());

                onReceive.invoke(args);
            }
            catch (java.lang.Exception ex)
            {
                // A throwing receive handler is passed to the unhandled-exception handlers. It is
                // rethrown asynchronously only when none of them marks it handled.
                if (!raiseUnhandledException(ex))
                {
                    fm.AsyncException.asyncThrow(ex, "DataChannelInfo -> OnReceive");
                }
            }
        }
    }

    private boolean raiseUnhandledException(java.lang.Exception ex)
    {
        // Reading the field once means the null check and the invoke use the same delegate, even
        // if a handler is removed in between.
        fm.SingleAction onUnhandledException = _onUnhandledException;
    
        if (onUnhandledException != null)
        {
            fm.icelink.UnhandledExceptionArgs args = new fm.icelink.UnhandledExceptionArgs();
            args.setException(ex);
            try
            {
                onUnhandledException.invoke(args);
            }
            catch (java.lang.Exception uEx)
            {
                fm.AsyncException.asyncThrow(uEx, "DataChannelInfo -> OnUnhandledException");
            }
            // The handled flag is still read when a handler itself threw, so a handler that set it
            // before throwing still counts.
            return args.getHandled();
        }
    
        return false;
    }

    /**
     * Removes a handler that is raised when a receive handler throws an exception.
     *
     * @param action Unhandled exception action.
     */
    public void removeOnUnhandledException(fm.SingleAction action)
    {
        _onUnhandledException = (fm.SingleAction)fm.Delegate.remove(_onUnhandledException, action);
    }

    /**
     * The canonical name of the RTP stream.
     * If not set, a random name is generated on instantiation.
     */
    public void setCname(java.lang.String value)
    {
        _cname = value;
    }

    /**
     * The label of the data channel.
     */
    public void setLabel(java.lang.String value)
    {
        _label = value;
    }

    /**
     * Occurs when a data-channel frame is (partially) received and decoded.
     */
    public void setOnReceive(fm.SingleAction value)
    {
        _onReceive = value;
    }

    /**
     * The SSRC of the RTP stream.
     * If not set, a random SSRC is generated on instantiation.
     */
    public void setSynchronizationSource(long value)
    {
        _synchronizationSource = value;
    }

    /**
     * Serializes data-channel info.
     *
     * @return String containing a JSON object representing the data-channel info.
     */
    public java.lang.String toJson()
    {
        return toJson(this);
    }

    /**
     * Serializes data-channel info.
     *
     * @param info The data-channel info.
     * @return String containing a JSON object representing the data-channel info.
     */
    public static java.lang.String toJson(fm.icelink.webrtc.DataChannelInfo info)
    {
        return Serializer.serializeDataChannelInfo(info);
    }

    /**
     * Serializes multiple data-channel infos.
     *
     * @param infos The data-channel infos.
     * @return String containing a JSON array of JSON objects representing the data-channel infos.
     */
    public static java.lang.String toJsonMultiple(fm.icelink.webrtc.DataChannelInfo[] infos)
    {
        return Serializer.serializeDataChannelInfoArray(infos);
    }
}
