// Stand-in for the missing fm library class VideoCaptureUnmutedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class VideoCaptureUnmutedArgs
{

}
