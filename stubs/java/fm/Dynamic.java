// Stand-in for the missing fm library class Dynamic: written from its callers in this repo.
package fm;

import java.util.HashMap;

public class Dynamic
{
	private HashMap<String, Object> _dynamicProperties = new HashMap<String, Object>();

	public Dynamic()
	{
	}

	public HashMap<String, Object> getDynamicProperties()
	{
		return _dynamicProperties;
	}

	public void setDynamicProperties(HashMap<String, Object> properties)
	{
		_dynamicProperties = properties == null ? new HashMap<String, Object>() : properties;
	}

	public Object getDynamicValue(String key)
	{
		synchronized (this)
		{
			return _dynamicProperties.get(key);
		}
	}

	public void setDynamicValue(String key, Object value)
	{
		synchronized (this)
		{
			_dynamicProperties.put(key, value);
		}
	}

	public boolean unsetDynamicValue(String key)
	{
		synchronized (this)
		{
			if (!_dynamicProperties.containsKey(key))
			{
				return false;
			}
			_dynamicProperties.remove(key);
			return true;
		}
	}
}
