/*
 * Event data passed to handlers of server events: it carries the server, the remote address, the
 * event type, and optional info objects for allocate, create-permission, receive, refresh and
 * send. A handler can veto an event through cancel(reason), which only takes effect for the
 * Before* event types. The cancelled flag and the error text have package-private accessors, so
 * they can be read only from within fm.icelink.
 */
package fm.icelink;

public class ServerEventArgs 
{
    /**
     * Package-private, so only fm.icelink code creates these; the event type and info objects stay
     * null until their package setters are called.
     */
    ServerEventArgs(Server server, TransportAddress remoteAddress)
    {
        setServer(server);
        setRemoteAddress(remoteAddress);
    }

    /**
     * For a null event type or any type other than the five Before* kinds, the call is silently
     * ignored. For example, with BeforeSend, _cancelled becomes true and _cancelledError becomes
     * reason. The reason is stored as given, null included.
     */
    public void cancel(String reason)
    {
        EventType eventType = getEventType();
        if (eventType != null && (
            eventType.equals(EventType.BeforeBinding) ||
            eventType.equals(EventType.BeforeAllocate) ||
            eventType.equals(EventType.BeforeCreatePermission) ||
            eventType.equals(EventType.BeforeRefresh) ||            
            eventType.equals(EventType.BeforeSend)))
        {
            setCancelled(true);
            setCancelledError(reason);
        }
    }

    /**
     * Null unless package code sets it; the other info fields below follow the same pattern.
     */
    private AllocateInfo _allocateInfo;
    
    public AllocateInfo getAllocateInfo() 
    {
        return _allocateInfo; 
    }
    
    void setAllocateInfo(AllocateInfo value) 
    {
        _allocateInfo = value; 
    }
    
    /**
     * Starts false and becomes true only through cancel or the package setter.
     */
    private boolean _cancelled;
    
    boolean getCancelled() 
    {
        return _cancelled; 
    }
    
    void setCancelled(boolean value) 
    {
        _cancelled = value; 
    }
    
    /**
     * Holds the reason passed to cancel; it stays null when the event is not cancelled.
     */
    private String _cancelledError;
    
    String getCancelledError() 
    {
        return _cancelledError; 
    }
    
    void setCancelledError(String value) 
    {
        _cancelledError = value; 
    }
    
    private CreatePermissionInfo _createPermissionInfo;
    
    public CreatePermissionInfo getCreatePermissionInfo() 
    {
        return _createPermissionInfo; 
    }
    
    void setCreatePermissionInfo(CreatePermissionInfo value) 
    {
        _createPermissionInfo = value; 
    }
    
    /**
     * Decides whether cancel has any effect.
     */
    private EventType _eventType;
    
    public EventType getEventType() 
    {
        return _eventType; 
    }
    
    void setEventType(EventType value) 
    {
        _eventType = value; 
    }
    
    private ReceiveInfo _receiveInfo;
    
    public ReceiveInfo getReceiveInfo() 
    {
        return _receiveInfo; 
    }
    
    void setReceiveInfo(ReceiveInfo value) 
    {
        _receiveInfo = value; 
    }
    
    private RefreshInfo _refreshInfo;
    
    public RefreshInfo getRefreshInfo() 
    {
        return _refreshInfo; 
    }
    
    void setRefreshInfo(RefreshInfo value) 
    {
        _refreshInfo = value; 
    }
    
    /**
     * Set by the constructor alongside the server.
     */
    private TransportAddress _remoteAddress;
    
    public TransportAddress getRemoteAddress() 
    {
        return _remoteAddress; 
    }
    
    void setRemoteAddress(TransportAddress value) 
    {
        _remoteAddress = value; 
    }
    
    private SendInfo _sendInfo;
    
    public SendInfo getSendInfo() 
    {
        return _sendInfo; 
    }
    
    void setSendInfo(SendInfo value) 
    {
        _sendInfo = value; 
    }
    
    private Server _server;
    
    public Server getServer() 
    {
        return _server; 
    }
    
    void setServer(Server value) 
    {
        _server = value; 
    } 
}
