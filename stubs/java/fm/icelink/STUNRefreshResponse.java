// Stand-in for the missing fm library class STUNRefreshResponse: written from its callers in this repo.
package fm.icelink;

public class STUNRefreshResponse extends STUNMessage
{
	private STUNLifetimeAttribute _lifetime;

	public STUNRefreshResponse(byte[] p0, boolean p1)
	{
	}

	public void setLifetime(STUNLifetimeAttribute p0)
	{
		_lifetime = p0;
	}
}
