// Stand-in for the missing fm library class STUNAllocationMismatchException: written from its callers in this repo.
package fm.icelink;

public class STUNAllocationMismatchException extends Exception
{
	public STUNAllocationMismatchException()
	{
	}
}
