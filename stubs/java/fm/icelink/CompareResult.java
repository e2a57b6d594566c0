// Stand-in for the missing fm library class CompareResult: written from its callers in this repo.
package fm.icelink;

public enum CompareResult
{
	Negative, Positive, Equal;
}
