// Stand-in for the missing fm library class ShouldLinkCallback: written from its callers in this repo.
package fm.icelink.websync;

public abstract class ShouldLinkCallback
{
	public abstract boolean invoke(ShouldLinkArgs args);
}
