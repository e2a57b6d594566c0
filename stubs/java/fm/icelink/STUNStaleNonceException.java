// Stand-in for the missing fm library class STUNStaleNonceException: written from its callers in this repo (STUN error 438, with the server's nonce and realm).
package fm.icelink;

public class STUNStaleNonceException extends STUNException
{
	private STUNNonceAttribute _nonce;
	private STUNRealmAttribute _realm;

	public STUNStaleNonceException()
	{
		super("Stale nonce.");
	}

	STUNStaleNonceException(STUNNonceAttribute nonce, STUNRealmAttribute realm)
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
