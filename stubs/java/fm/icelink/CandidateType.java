// Stand-in for the missing fm library class CandidateType: written from its callers in this repo.
package fm.icelink;

public enum CandidateType
{
	Public, Relay, Private;
}
