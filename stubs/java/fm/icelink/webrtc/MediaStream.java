// Stand-in for the missing fm library class MediaStream: written from its callers in this repo (a set of audio and video tracks).
package fm.icelink.webrtc;

import java.util.ArrayList;

public class MediaStream
{
	private ArrayList<MediaStreamTrack> _audioTracks = new ArrayList<MediaStreamTrack>();
	private ArrayList<MediaStreamTrack> _videoTracks = new ArrayList<MediaStreamTrack>();
	private boolean _audioIsMuted;
	private boolean _videoIsMuted;

	public MediaStream()
	{
	}

	public MediaStreamTrack[] getAudioTracks()
	{
		synchronized (_audioTracks)
		{
			return _audioTracks.toArray(new MediaStreamTrack[0]);
		}
	}

	public MediaStreamTrack[] getVideoTracks()
	{
		synchronized (_videoTracks)
		{
			return _videoTracks.toArray(new MediaStreamTrack[0]);
		}
	}

	public void addAudioTrack(MediaStreamTrack p0)
	{
		synchronized (_audioTracks)
		{
			_audioTracks.add(p0);
		}
	}

	public void addVideoTrack(MediaStreamTrack p0)
	{
		synchronized (_videoTracks)
		{
			_videoTracks.add(p0);
		}
	}

	public void end()
	{
		for (MediaStreamTrack track : getAudioTracks())
		{
			track.end();
		}
		for (MediaStreamTrack track : getVideoTracks())
		{
			track.end();
		}
	}

	// Muting a stream stops its tracks' rendering.
	public boolean muteAudio()
	{
		boolean muted = true;
		for (MediaStreamTrack track : getAudioTracks())
		{
			muted = track.muteRender() && muted;
		}
		_audioIsMuted = true;
		return muted;
	}

	public boolean muteVideo()
	{
		boolean muted = true;
		for (MediaStreamTrack track : getVideoTracks())
		{
			muted = track.muteRender() && muted;
		}
		_videoIsMuted = true;
		return muted;
	}

	public boolean unmuteAudio()
	{
		boolean unmuted = true;
		for (MediaStreamTrack track : getAudioTracks())
		{
			unmuted = track.unmuteRender() && unmuted;
		}
		_audioIsMuted = false;
		return unmuted;
	}

	public boolean unmuteVideo()
	{
		boolean unmuted = true;
		for (MediaStreamTrack track : getVideoTracks())
		{
			unmuted = track.unmuteRender() && unmuted;
		}
		_videoIsMuted = false;
		return unmuted;
	}

	public boolean getAudioIsMuted()
	{
		return _audioIsMuted;
	}

	public boolean getVideoIsMuted()
	{
		return _videoIsMuted;
	}

	public void renderAudio(AudioBuffer p0)
	{
		for (MediaStreamTrack track : getAudioTracks())
		{
			track.renderAudio(p0);
		}
	}

	public void renderVideo(VideoBuffer p0)
	{
		for (MediaStreamTrack track : getVideoTracks())
		{
			track.renderVideo(p0);
		}
	}
}
