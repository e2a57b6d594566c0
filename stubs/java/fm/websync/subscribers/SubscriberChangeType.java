// Stand-in for the missing fm library class SubscriberChangeType: written from its callers in this repo.
package fm.websync.subscribers;

public enum SubscriberChangeType
{
	Subscribe, Unsubscribe;
}
