// Stand-in for the missing fm library class MediaStreamTrackState: written from its callers in this repo.
package fm.icelink.webrtc;

public class MediaStreamTrackState
{

}
