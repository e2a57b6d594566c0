// Stand-in for the missing fm library class RTCPPacket: written from its callers in this repo.
package fm.icelink;

public class RTCPPacket
{

}
