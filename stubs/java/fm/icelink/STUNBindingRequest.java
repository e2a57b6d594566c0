// Stand-in for the missing fm library class STUNBindingRequest: written from its callers in this repo (a STUN request; attributes and wire format in STUNMessage).
package fm.icelink;

public class STUNBindingRequest extends STUNMessage
{
	public STUNBindingRequest()
	{
		super(BINDING, STUNMessageType.Request, null);
	}

	public void setIceControlling(STUNIceControllingAttribute p0)
	{
		setAttribute(STUNIceControllingAttribute.class, p0);
	}

	public void setIceControlled(STUNIceControlledAttribute p0)
	{
		setAttribute(STUNIceControlledAttribute.class, p0);
	}
}
