// Stand-in for the missing fm library class STUNUnauthorizedException: written from its callers in this repo (STUN error 401, with the server's nonce and realm).
package fm.icelink;

public class STUNUnauthorizedException extends STUNException
{
	private STUNNonceAttribute _nonce;
	private STUNRealmAttribute _realm;

	public STUNUnauthorizedException()
	{
		super("Unauthorized.");
	}

	STUNUnauthorizedException(STUNNonceAttribute nonce, STUNRealmAttribute realm)
	{
		this();
		_nonce = nonce;
		_realm = realm;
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
