// Stand-in for the missing fm library class STUNStaleNonceException: written from its callers in this repo.
package fm.icelink;

public class STUNStaleNonceException extends Exception
{
	private STUNNonceAttribute _nonce;
	private STUNRealmAttribute _realm;

	public STUNStaleNonceException()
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
