// Stand-in for the missing fm library class EventType: written from its callers in this repo.
package fm.icelink;

public enum EventType
{
	BeforeBinding, AfterBinding, BeforeAllocate, AfterAllocate, BeforeRefresh, AfterRefresh, BeforeCreatePermission, AfterCreatePermission, BeforeSend, AfterSend, BeforeReceive, AfterReceive;
}
