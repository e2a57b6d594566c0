// Stand-in for the missing fm library class STUNServerErrorException: written from its callers in this repo.
package fm.icelink;

public class STUNServerErrorException extends Exception
{

}
