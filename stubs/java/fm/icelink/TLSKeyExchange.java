// Stand-in for the missing fm library class TLSKeyExchange: written from its callers in this repo.
package fm.icelink;

public class TLSKeyExchange
{

}
