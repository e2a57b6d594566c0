// Stand-in for the missing fm library class TLSCompressionMethodsReceivedArgs: written from its callers in this repo.
package fm.icelink;

public class TLSCompressionMethodsReceivedArgs
{
	private int[] _compressionMethods;

	public TLSCompressionMethodsReceivedArgs()
	{
	}

	public void setCompressionMethods(int[] p0)
	{
		_compressionMethods = p0;
	}

	public int[] getCompressionMethods()
	{
		return _compressionMethods;
	}
}
