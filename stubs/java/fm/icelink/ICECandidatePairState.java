// Stand-in for the missing fm library class ICECandidatePairState: written from its callers in this repo.
package fm.icelink;

public enum ICECandidatePairState
{
	Waiting, Failed, InProgress, Succeeded;
}
