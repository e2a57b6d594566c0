// Stand-in for the missing fm library class STUNBindingRequest: written from its callers in this repo.
package fm.icelink;

public class STUNBindingRequest extends STUNMessage
{
	private STUNUsernameAttribute _username;
	private STUNIceControllingAttribute _iceControlling;
	private STUNUseCandidateAttribute _useCandidate;
	private STUNIceControlledAttribute _iceControlled;
	private STUNPriorityAttribute _priority;

	public STUNBindingRequest()
	{
	}

	public void setUsername(STUNUsernameAttribute p0)
	{
		_username = p0;
	}

	public void setIceControlling(STUNIceControllingAttribute p0)
	{
		_iceControlling = p0;
	}

	public void setUseCandidate(STUNUseCandidateAttribute p0)
	{
		_useCandidate = p0;
	}

	public void setIceControlled(STUNIceControlledAttribute p0)
	{
		_iceControlled = p0;
	}

	public void setPriority(STUNPriorityAttribute p0)
	{
		_priority = p0;
	}
}
