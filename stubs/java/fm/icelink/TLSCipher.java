// Stand-in for the missing fm library class TLSCipher: written from its callers in this repo.
package fm.icelink;

public class TLSCipher
{

}
