// Stand-in for the missing fm library class STUNUnauthorizedException: written from its callers in this repo.
package fm.icelink;

public class STUNUnauthorizedException extends Exception
{
	private STUNNonceAttribute _nonce;
	private STUNRealmAttribute _realm;

	public STUNUnauthorizedException()
	{
	}

	public STUNNonceAttribute getNonce()
	{
		return _nonce;
	}

	public STUNRealmAttribute getRealm()
	{
		return _realm;
	}
}
