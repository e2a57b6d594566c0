// Stand-in for the missing fm library class STUNAttributeCreationDelegate: written from its callers in this repo.
package fm.icelink;

public abstract class STUNAttributeCreationDelegate
{
	public STUNAttributeCreationDelegate()
	{
	}

	public abstract STUNAttribute invoke(STUNAttributeCreationArgs args);
}
