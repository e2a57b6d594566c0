// Stand-in for the missing fm library class ICEAgentState: written from its callers in this repo.
package fm.icelink;

public enum ICEAgentState
{
	Failed, Completing, Completed, Inactive, Running;
}
