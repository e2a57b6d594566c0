// Stand-in for the missing fm library class LayoutScale: written from its callers in this repo.
package fm.icelink.webrtc;

public enum LayoutScale
{
	Contain;
}
