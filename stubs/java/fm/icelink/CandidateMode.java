// Stand-in for the missing fm library class CandidateMode: written from its callers in this repo.
package fm.icelink;

public enum CandidateMode
{
	Early, Late;
}
