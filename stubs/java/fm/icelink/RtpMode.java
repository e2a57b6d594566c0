// Stand-in for the missing fm library class RtpMode: written from its callers in this repo.
package fm.icelink;

public enum RtpMode
{
	Extended;
}
