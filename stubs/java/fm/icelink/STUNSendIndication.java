// Stand-in for the missing fm library class STUNSendIndication: written from its callers in this repo (a STUN indication; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNSendIndication extends STUNMessage
{
	public STUNSendIndication()
	{
		super(SEND, STUNMessageType.Indication, null);
	}
}
