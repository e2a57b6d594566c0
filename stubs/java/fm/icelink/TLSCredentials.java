// Stand-in for the missing fm library class TLSCredentials: written from its callers in this repo.
package fm.icelink;

public class TLSCredentials
{

}
