// Stand-in for the missing fm library class STUNRefreshRequest: written from its callers in this repo.
package fm.icelink;

public class STUNRefreshRequest extends STUNMessage
{
	private STUNLifetimeAttribute _lifetime;
	private STUNUsernameAttribute _username;

	public STUNRefreshRequest()
	{
	}

	public void setLifetime(STUNLifetimeAttribute p0)
	{
		_lifetime = p0;
	}

	public void setUsername(STUNUsernameAttribute p0)
	{
		_username = p0;
	}
}
