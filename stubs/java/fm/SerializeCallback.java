// Stand-in for the missing fm library class SerializeCallback: written from its callers in this repo.
package fm;

import java.util.HashMap;

public abstract class SerializeCallback
{
	public SerializeCallback()
	{
	}

	public abstract void invoke(Object obj, HashMap jsonObject);
}
