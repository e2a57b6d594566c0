// Stand-in for the missing fm library class STUNMessageType: written from its callers in this repo.
package fm.icelink;

public enum STUNMessageType
{
	Indication, ErrorResponse;
}
