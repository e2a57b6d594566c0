// Stand-in for the missing fm library class TLSNullCompression: written from its callers in this repo.
package fm.icelink;

public class TLSNullCompression extends TLSCompression
{
	public TLSNullCompression()
	{
	}
}
