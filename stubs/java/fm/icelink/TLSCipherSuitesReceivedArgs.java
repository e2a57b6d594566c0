// Stand-in for the missing fm library class TLSCipherSuitesReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSCipherSuitesReceivedArgs
{
	private int[] _cipherSuites;

	public TLSCipherSuitesReceivedArgs()
	{
	}

	public void setCipherSuites(int[] p0)
	{
		_cipherSuites = p0;
	}

	public int[] getCipherSuites()
	{
		return _cipherSuites;
	}
}
