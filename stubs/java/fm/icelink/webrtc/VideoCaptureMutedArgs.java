// Stand-in for the missing fm library class VideoCaptureMutedArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class VideoCaptureMutedArgs
{

}
