// Stand-in for the missing fm library class STUNAllocationMismatchException: written from its callers in this repo (STUN error 437).
package fm.icelink;

public class STUNAllocationMismatchException extends STUNException
{
	public STUNAllocationMismatchException()
	{
		super("Allocation mismatch.");
	}
}
