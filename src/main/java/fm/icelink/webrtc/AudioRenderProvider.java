package fm.icelink.webrtc;

import fm.BitAssistant;
import fm.Delegate;
import fm.SingleAction;

/**
 * Provides base functionality to any AudioRenderProvider.
 */
public abstract class AudioRenderProvider extends RenderProvider
{
    protected AudioRenderProvider()
    {
    }

    private boolean _initialized = false;
    public boolean getIsInitialized()
    {
        synchronized(_initializedLock)
        {
            return _initialized;
        }
    }

    private Object _initializedLock = new Object();

    /**
     * Runs initialize at most once and returns false on later calls. The flag is set before
     * initialize runs, so a provider whose initialize throws still counts as initialized, and a
     * retry returns false. getIsInitialized takes the same lock again, which works because Java
     * monitors are reentrant.
     */
    boolean initializeInternal(AudioRenderInitializeArgs args) throws Exception
    {
        synchronized (_initializedLock)
        {
            // optionally fail.
            if (getIsInitialized())
            {
                return false;
            }

            // set initialized and base properties
            _initialized = true;
            // These are stored before initialize, so a subclass can read them through getClockRate
            // and getChannels inside initialize.
            _clockRate = args.getClockRate();
            _channels = args.getChannels();

            // initialize
            initialize(args);

            return true;
        }
    }

    public abstract void initialize(AudioRenderInitializeArgs args) throws Exception;

    private boolean _destroyed = false;
    /**
     * Get whether or not this AudioRenderProvider instance is destroyed.
     */
    public boolean getIsDestroyed()
    {
        synchronized (_destroyedLock)
        {
            return _destroyed;
        }
    }
    /**
     * Runs destroy at most once and returns false on repeat calls. The flag is set before destroy,
     * so one that throws is not retried.
     */
    boolean destroyInternal()
    {
        synchronized (_destroyedLock)
        {
            // optionally fail.
            if (getIsDestroyed())
            {
                return false;
            }

            // set destroyed
            _destroyed = true;

            // destroy
            destroy();

            return true;
        }
    }

    public abstract void destroy();

    private Object _destroyedLock = new Object();

    private int _channels;
    public int getChannels()
    {
        return _channels;
    }

    private int _clockRate;
    public int getClockRate()
    {
        return _clockRate;
    }

    private boolean _isRendering;
    /**
     * Get whether or not this provider is currently executing its render method.
     */
    public boolean getIsRendering()
    {
        return _isRendering;
    }

    /**
     * When muted, the buffer's span is zeroed in place before render, so subclasses receive
     * silence and the caller's data is overwritten. The finally block clears the rendering flag
     * even if render throws.
     */
    void renderInternal(AudioBuffer buffer)
    {
        try
        {
            _isRendering = true;

            // if muted, clear buffer.
            if (getIsMuted())
            {
                BitAssistant.set(buffer.getData(),
                    buffer.getIndex(),
                    buffer.getLength(),
                    0);
            }

            // render.
            render(buffer);
        }
        finally
        {
            _isRendering = false;
        }
    }

    public abstract void render(AudioBuffer buffer);

    /**
     * Fired when the provider is muted.
     */
    public void addOnMuted(SingleAction handler)
    {
        _onMuted = (SingleAction)Delegate.combine(_onMuted, handler);
    }
    /**
     * Fired when the provider is muted.
     */
    public void removeOnMuted(SingleAction handler)
    {
        _onMuted = (SingleAction)Delegate.remove(_onMuted, handler);
    }
    private SingleAction _onMuted; // Fired when the provider is muted.
    /**
     * Get whether or not the audio render provider is muted.
     */
    public boolean getIsMuted()
    {
        synchronized(_mutedLock)
        {
            return __isMuted;
        }
    }
    private boolean __isMuted;
    private Object _mutedLock = new Object();
    /**
     * Mute the audio render provider.
     */
    public boolean mute()
    {
        // Handlers fire only when the state actually changes. A second mute returns false and
        // fires nothing. The flag changes under the lock, but the handlers run after the lock is
        // released.
        synchronized (_mutedLock)
        {
            if (__isMuted)
            {
                return false;
            }

            // update status.
            __isMuted = true;
        }

        // fire OnMuted.
        SingleAction onMuted = _onMuted;
        // The handler field is read once into a local, so the null check and the invoke see the
        // same value.
        if (onMuted != null)
        {
            AudioRenderMutedArgs args = new AudioRenderMutedArgs();
            args.setRenderProvider(this);
            onMuted.invoke(args);
        }

        return true;
    }

    /**
     * Fired when the provider is unmuted.
     */
    public void addOnUnmuted(SingleAction handler)
    {
        _onUnmuted = (SingleAction)Delegate.combine(_onUnmuted, handler);
    }
    /**
     * Fired when the provider is unmuted.
     */
    public void removeOnUnmuted(SingleAction handler)
    {
        _onUnmuted = (SingleAction)Delegate.remove(_onUnmuted, handler);
    }
    private SingleAction _onUnmuted; // Fired when the provider is unmuted.
    /**
     * Unmute the audio render provider.
     */
    public boolean unmute()
    {
        synchronized (_mutedLock)
        {
            // Mirrors mute: unmuting an unmuted provider returns false and fires nothing, and the
            // handlers run outside the lock.
            if (!__isMuted)
            {
                return false;
            }

            // update status.
            __isMuted = false;
        }

        // fire OnUnmuted.
        SingleAction onUnmuted = _onUnmuted;
        if (onUnmuted != null)
        {
            AudioRenderUnmutedArgs args = new AudioRenderUnmutedArgs();
            args.setRenderProvider(this);
            onUnmuted.invoke(args);
        }

        return true;
    }
}
