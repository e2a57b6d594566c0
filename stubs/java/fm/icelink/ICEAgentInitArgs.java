// Stand-in for the missing fm library class ICEAgentInitArgs: written from its callers in this repo.
package fm.icelink;

import fm.Dynamic;

public class ICEAgentInitArgs extends Dynamic
{
	private ICEAgentRole _role;

	public ICEAgentInitArgs()
	{
	}

	public ICEAgentRole getRole()
	{
		return _role;
	}

	public void setRole(ICEAgentRole p0)
	{
		_role = p0;
	}
}
