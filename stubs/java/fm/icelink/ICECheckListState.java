// Stand-in for the missing fm library class ICECheckListState: written from its callers in this repo.
package fm.icelink;

public enum ICECheckListState
{
	Running, Failed, Completed;
}
