// Stand-in for the missing fm library class STUNDataIndication: written from its callers in this repo (a STUN indication; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNDataIndication extends STUNMessage
{
	public STUNDataIndication()
	{
		super(DATA, STUNMessageType.Indication, null);
	}
}
