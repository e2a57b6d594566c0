// Stand-in for the missing fm library class Extensible: written from its callers in this repo.
package fm.websync;

import fm.Dynamic;
import fm.Holder;
import java.util.HashMap;
import java.util.Map;

// Dynamic values plus named JSON extensions; shared channel helpers for the *Args classes.
public class Extensible extends Dynamic
{
	private final HashMap<String, String> _extensions = new HashMap<String, String>();

	public Extensible()
	{
	}

	public String getExtensionValueJson(String name)
	{
		synchronized (_extensions)
		{
			return _extensions.get(name);
		}
	}

	public void setExtensionValueJson(String name, String valueJson, boolean validate)
	{
		if (validate && valueJson != null && !fm.Serializer.isValidJson(valueJson))
		{
			throw new IllegalArgumentException("The value is not valid JSON.");
		}
		synchronized (_extensions)
		{
			if (valueJson == null)
			{
				_extensions.remove(name);
			}
			else
			{
				_extensions.put(name, valueJson);
			}
		}
	}

	// A copy of the extensions (name -> JSON), for Message to put on the wire.
	HashMap<String, String> getExtensions()
	{
		synchronized (_extensions)
		{
			return new HashMap<String, String>(_extensions);
		}
	}

	public void copyExtensions(Dynamic source)
	{
		if (source instanceof Extensible)
		{
			HashMap<String, String> extensions;
			synchronized (((Extensible)source)._extensions)
			{
				extensions = new HashMap<String, String>(((Extensible)source)._extensions);
			}
			for (Map.Entry<String, String> extension : extensions.entrySet())
			{
				setExtensionValueJson(extension.getKey(), extension.getValue(), false);
			}
		}
	}

	// A channel must be non-empty and start with a slash; the reason goes into error.
	public static boolean validateChannel(String channel, Holder error)
	{
		if (channel == null || channel.length() == 0)
		{
			error.setValue("Channel cannot be null or empty.");
			return false;
		}
		if (!channel.startsWith("/"))
		{
			error.setValue("Channel must start with a forward slash (/).");
			return false;
		}
		error.setValue(null);
		return true;
	}

	// With several channels this is the first: a conference join (fm.icelink.websync) joins its conference channel
	// and its own instance channel at once, and the chat extension keys the user's records by this one.
	public static String sharedGetChannel(String[] channels)
	{
		if (channels == null || channels.length == 0)
		{
			return null;
		}
		return channels[0];
	}

	public static String[] sharedGetChannels(String[] channels)
	{
		return channels;
	}

	public static String[] sharedSetChannel(String channel)
	{
		return sharedSetChannels(new String[] { channel });
	}

	public static String[] sharedSetChannels(String[] channels)
	{
		if (channels == null)
		{
			throw new IllegalArgumentException("Channels cannot be null.");
		}
		for (String channel : channels)
		{
			Holder error = new Holder(null);
			if (!validateChannel(channel, error))
			{
				throw new IllegalArgumentException("Invalid channel. " + error.getValue());
			}
		}
		return channels;
	}
}
