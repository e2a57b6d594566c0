// Stand-in for the missing fm library class TLSDistinguishedName: written from its callers in this repo.
package fm.icelink;

public class TLSDistinguishedName
{

}
