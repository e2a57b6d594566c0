// Stand-in for the missing fm library class TLSCompression: written from its callers in this repo.
package fm.icelink;

public class TLSCompression
{

}
