// Stand-in for the missing fm library class ICEAgentRole: written from its callers in this repo.
package fm.icelink;

public enum ICEAgentRole
{
	Controlled, Controlling;
}
