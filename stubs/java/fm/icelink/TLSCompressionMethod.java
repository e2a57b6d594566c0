// Stand-in for the missing fm library class TLSCompressionMethod: written from its callers in this repo.
package fm.icelink;

public class TLSCompressionMethod
{
	public static int TLS_COMP_NULL;
}
