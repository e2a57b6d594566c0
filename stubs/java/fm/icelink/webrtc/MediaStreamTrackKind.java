// Stand-in for the missing fm library class MediaStreamTrackKind: written from its callers in this repo.
package fm.icelink.webrtc;

public enum MediaStreamTrackKind
{
	Audio, Video;
}
