// Stand-in for the missing fm library class STUNMessageType: written from its callers in this repo (the message class of a STUN message type).
package fm.icelink;

public enum STUNMessageType
{
	Request, Indication, SuccessResponse, ErrorResponse;
}
