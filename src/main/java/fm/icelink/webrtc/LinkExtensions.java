/*
 * Keeps per-link WebRTC state in the Link's dynamic values under fixed string keys: the remote
 * MediaStream, local and remote render providers, remote data-channel capture and render
 * providers, and a data-channel SSRC map. Getters pass the stored value through Global.tryCast
 * with the expected class, and the public helpers treat a null result as absent. Package-level
 * setters and unsetters let other classes in the package attach and detach these objects; public
 * helpers mute, unmute, render and send through them, returning false, -1 or doing nothing when
 * the object is absent.
 */
package fm.icelink.webrtc;

import fm.Global;
import fm.icelink.Link;

import java.util.HashMap;

/**
 * Extension methods for links.
 */
public abstract class LinkExtensions
{

	/**
	 * Each key must stay distinct, since two accessors sharing a key would read and overwrite each
	 * other's object on the same link.
	 */
	private static String _remoteStreamKey = "fm.icelink.webrtc.remoteStream";
	private static String _localAudioRenderKey = "fm.icelink.webrtc.localAudioRender";
	private static String _localVideoRenderKey = "fm.icelink.webrtc.localVideoRender";
	private static String _remoteAudioRenderKey = "fm.icelink.webrtc.remoteAudioRender";
	private static String _remoteVideoRenderKey = "fm.icelink.webrtc.remoteVideoRender";
	private static String _remoteDataChannelCaptureKey = "fm.icelink.webrtc.remoteDataChannelCapture";
	private static String _remoteDataChannelRenderKey = "fm.icelink.webrtc.remoteDataChannelRender";
	private static String _dataChannelSsrcMapKey = "fm.icelink.webrtc.dataChannelSsrcMap";

	/**
	 * Returns the map object stored by setDataChannelSsrcMap.
	 */
	static HashMap getDataChannelSsrcMap(Link link)
	{
		return (HashMap)Global.tryCast(link.getDynamicValue(_dataChannelSsrcMapKey), HashMap.class);
	}

	/**
	 * Reads and removes the remote stream while holding the link's monitor, the same lock
	 * getInsertRemoteStream takes, so a concurrent get-or-create cannot interleave between the
	 * read and the removal.
	 */
	static MediaStream getDeleteRemoteStream(Link link)
	{
		synchronized (link)
		{
			MediaStream remoteStream = getRemoteStream(link);
			link.unsetDynamicValue(_remoteStreamKey);
			return remoteStream;
		}
	}

	/**
	 * Get-or-create under the link's lock: the first call stores a new MediaStream and later calls
	 * return that same instance until getDeleteRemoteStream removes it.
	 */
	static MediaStream getInsertRemoteStream(Link link)
	{
		synchronized (link)
		{
			MediaStream remoteStream = getRemoteStream(link);
			if (remoteStream == null)
			{
				remoteStream = new MediaStream();
				link.setDynamicValue(_remoteStreamKey, remoteStream);
			}

			return remoteStream;
		}
	}

	/**
	 * Gets the local audio render provider attached to this
	 * link.
	 */
	public static AudioRenderProvider getLocalAudioRenderProvider(Link link)
	{
		return (AudioRenderProvider)Global.tryCast(link.getDynamicValue(_localAudioRenderKey), AudioRenderProvider.class);
	}

	/**
	 * Gets the local video render provider attached to this
	 * link.
	 */
	public static VideoRenderProvider getLocalVideoRenderProvider(Link link)
	{
		return (VideoRenderProvider)Global.tryCast(link.getDynamicValue(_localVideoRenderKey), VideoRenderProvider.class);
	}

	static RemoteAudioRenderProvider getRemoteAudioRenderProvider(Link link)
	{
		return (RemoteAudioRenderProvider)Global.tryCast(link.getDynamicValue(_remoteAudioRenderKey), RemoteAudioRenderProvider.class);
	}

	static RemoteDataChannelCaptureProvider getRemoteDataChannelCaptureProvider(Link link)
	{
		return (RemoteDataChannelCaptureProvider)Global.tryCast(link.getDynamicValue(_remoteDataChannelCaptureKey), RemoteDataChannelCaptureProvider.class);
	}

	static RemoteDataChannelRenderProvider getRemoteDataChannelRenderProvider(Link link)
	{
		return (RemoteDataChannelRenderProvider)Global.tryCast(link.getDynamicValue(_remoteDataChannelRenderKey), RemoteDataChannelRenderProvider.class);
	}

	/**
	 * Gets the remote stream attached to this link.
	 */
	public static MediaStream getRemoteStream(Link link)
	{
		return (MediaStream)Global.tryCast(link.getDynamicValue(_remoteStreamKey), MediaStream.class);
	}

	/**
	 * Gets the remote video control for this
	 * link.
	 */
	public static Object getRemoteVideoControl(Link link)
	{
		// The remote video control is taken from the local video render provider, not the remote
		// one; with no provider attached the result is null.
		VideoRenderProvider provider = getLocalVideoRenderProvider(link);

		Object videoControl = null;

		if (provider != null)
		{
			videoControl = provider.getControl();
		}

		return videoControl;
	}

	static RemoteVideoRenderProvider getRemoteVideoRenderProvider(Link link)
	{
		return (RemoteVideoRenderProvider)Global.tryCast(link.getDynamicValue(_remoteVideoRenderKey), RemoteVideoRenderProvider.class);
	}

	/**
	 * Mutes remote audio.
	 */
	public static boolean muteRemoteAudio(Link link)
	{
		// Returns false when no remote stream is attached, otherwise whatever the stream's
		// muteAudio reports.
		boolean success = false;

		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			success = remoteStream.muteAudio();
		}

		return success;
	}

	/**
	 * Mutes remote video.
	 */
	public static boolean muteRemoteVideo(Link link)
	{
		boolean success = false;

		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			success = remoteStream.muteVideo();
		}

		return success;
	}

	/**
	 * Indicates whether remote audio is currently muted on this
	 * link.
	 */
	public static boolean remoteAudioIsMuted(Link link)
	{
		// Reports not muted when no remote stream is attached.
		boolean isMuted = false;

		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			isMuted = remoteStream.getAudioIsMuted();
		}

		return isMuted;
	}

	/**
	 * Indicates whether remote video is currently muted on this
	 * link.
	 */
	public static boolean remoteVideoIsMuted(Link link)
	{
		boolean isMuted = false;

		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			isMuted = remoteStream.getVideoIsMuted();
		}

		return isMuted;
	}

	/**
	 * Renders audio on this
	 * link.
	 */
	public static void renderRemoteAudio(Link link, final AudioBuffer audioBuffer)
	{
		// Silently does nothing when no remote stream is attached.
		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			remoteStream.renderAudio(audioBuffer);
		}
	}

	/**
	 * Renders video on this
	 * link.
	 */
	public static void renderRemoteVideo(Link link, final VideoBuffer videoBuffer)
	{
		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			remoteStream.renderVideo(videoBuffer);
		}
	}

	/**
	 * Sends data on this
	 * link.
	 */
	public static int sendData(Link link, DataChannelInfo channelDescription, String message)
	{
		// -1 signals that no remote data-channel render provider is attached; otherwise the value
		// comes from that provider's render call.
		int bufferedAmount = -1;

		RemoteDataChannelRenderProvider renderProvider = getRemoteDataChannelRenderProvider(link);
		if (renderProvider != null)
		{
			// The channel's synchronization source tags the buffer so the provider knows which
			// data channel the message belongs to.
			DataChannelBuffer dataChannelBuffer = new DataChannelBuffer(message, channelDescription.getSynchronizationSource());
			bufferedAmount = renderProvider.render(dataChannelBuffer);
		}

		return bufferedAmount;
	}

	/**
	 * Stores the map object itself; getDataChannelSsrcMap hands back this same instance.
	 */
	static void setDataChannelSsrcMap(Link link, HashMap dataChannelSsrcMap)
	{
		link.setDynamicValue(_dataChannelSsrcMapKey, dataChannelSsrcMap);
	}

	static void setLocalAudioRenderProvider(Link link, AudioRenderProvider localAudioRenderProvider)
	{
		link.setDynamicValue(_localAudioRenderKey, localAudioRenderProvider);
	}

	static void setLocalVideoRenderProvider(Link link, VideoRenderProvider localVideoRenderProvider)
	{
		link.setDynamicValue(_localVideoRenderKey, localVideoRenderProvider);
	}

	static void setRemoteAudioRenderProvider(Link link, RemoteAudioRenderProvider remoteAudioRenderProvider)
	{
		link.setDynamicValue(_remoteAudioRenderKey, remoteAudioRenderProvider);
	}

	static void setRemoteDataChannelCaptureProvider(Link link, RemoteDataChannelCaptureProvider remoteDataChannelCaptureProvider)
	{
		link.setDynamicValue(_remoteDataChannelCaptureKey, remoteDataChannelCaptureProvider);
	}

	static void setRemoteDataChannelRenderProvider(Link link, RemoteDataChannelRenderProvider remoteDataChannelRenderProvider)
	{
		link.setDynamicValue(_remoteDataChannelRenderKey, remoteDataChannelRenderProvider);
	}

	static void setRemoteVideoRenderProvider(Link link, RemoteVideoRenderProvider remoteVideoRenderProvider)
	{
		link.setDynamicValue(_remoteVideoRenderKey, remoteVideoRenderProvider);
	}

	/**
	 * Toggles remote audio mute.
	 */
	public static boolean toggleRemoteAudioMute(Link link)
	{
		// Reads the state and then calls the opposite operation in two separate steps; with no
		// remote stream, isMuted is false, so muteRemoteAudio runs and returns false.
		boolean isMuted = remoteAudioIsMuted(link);

		boolean success;
		if (isMuted == true)
		{
			success = unmuteRemoteAudio(link);
		}
		else
		{
			success = muteRemoteAudio(link);
		}

		return success;
	}

	/**
	 * Toggles remote video mute.
	 */
	public static boolean toggleRemoteVideoMute(Link link)
	{
		// Same two-step read-then-act as the audio toggle, returning false when no remote stream
		// is attached.
		boolean isMuted = remoteVideoIsMuted(link);

		boolean success;
		if (isMuted == true)
		{
			success = unmuteRemoteVideo(link);
		}
		else
		{
			success = muteRemoteVideo(link);
		}

		return success;
	}

	/**
	 * Unmutes remote audio.
	 */
	public static boolean unmuteRemoteAudio(Link link)
	{
		boolean success = false;

		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			success = remoteStream.unmuteAudio();
		}

		return success;
	}

	/**
	 * Unmutes remote video.
	 */
	public static boolean unmuteRemoteVideo(Link link)
	{
		boolean success = false;

		MediaStream remoteStream = getRemoteStream(link);
		if (remoteStream != null)
		{
			success = remoteStream.unmuteVideo();
		}

		return success;
	}

	/**
	 * Returns the result of link.unsetDynamicValue for the SSRC map key.
	 */
	static boolean unsetDataChannelSsrcMap(Link link)
	{
		return link.unsetDynamicValue(_dataChannelSsrcMapKey);
	}

	static boolean unsetLocalAudioRenderProvider(Link link)
	{
		return link.unsetDynamicValue(_localAudioRenderKey);
	}

	static boolean unsetLocalVideoRenderProvider(Link link)
	{
		return link.unsetDynamicValue(_localVideoRenderKey);
	}

	static boolean unsetRemoteAudioRenderProvider(Link link)
	{
		return link.unsetDynamicValue(_remoteAudioRenderKey);
	}

	static boolean unsetRemoteDataChannelCaptureProvider(Link link)
	{
		return link.unsetDynamicValue(_remoteDataChannelCaptureKey);
	}

	static boolean unsetRemoteDataChannelRenderProvider(Link link)
	{
		return link.unsetDynamicValue(_remoteDataChannelRenderKey);
	}

	static boolean unsetRemoteVideoRenderProvider(Link link)
	{
		return link.unsetDynamicValue(_remoteVideoRenderKey);
	}

}
