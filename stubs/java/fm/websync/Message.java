// Stand-in for the missing fm library class Message: written from its callers in this repo.
package fm.websync;

import fm.DeserializeCallback;
import fm.EmptyFunction;
import fm.Guid;
import fm.NullableBoolean;
import fm.SerializeCallback;
import fm.Serializer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// One message of the signalling protocol, in JSON: "channel" (a /meta/... request or the channel
// published to), "clientId", "channels", "data" (raw JSON), "records" ([{key,value}]),
// "successful", "error", "publishingClient" ({clientId,boundRecords}) and "ext" (name -> JSON).
// The binary form is the same JSON in UTF-8.
public class Message extends Extensible
{
	private String _channel;
	private String _clientId;
	private String[] _channels;
	private String _dataJson;
	private Record[] _records;
	private boolean _successful;
	private String _error;
	private SubscribedClient _publishingClient;

	public Message()
	{
	}

	public Message(String channel)
	{
		_channel = channel;
	}

	public String getChannel()
	{
		return _channel;
	}

	public String getClientId()
	{
		return _clientId;
	}

	public void setClientId(String value)
	{
		_clientId = value;
	}

	public String[] getChannels()
	{
		return _channels;
	}

	public void setChannels(String[] value)
	{
		_channels = value;
	}

	public String getDataJson()
	{
		return _dataJson;
	}

	public void setDataJson(String value)
	{
		_dataJson = value;
	}

	public Record[] getRecords()
	{
		return _records;
	}

	public void setRecords(Record[] value)
	{
		_records = value;
	}

	public boolean getSuccessful()
	{
		return _successful;
	}

	public String getError()
	{
		return _error;
	}

	public SubscribedClient getPublishingClient()
	{
		return _publishingClient;
	}

	public static String toJson(Message message)
	{
		return Serializer.serializeObject(message, new SerializeCallback()
		{
			public void invoke(Object obj, HashMap json)
			{
				Message m = (Message)obj;
				putIf(json, "channel", m._channel == null ? null : Serializer.serializeString(m._channel));
				putIf(json, "clientId", m._clientId == null ? null : Serializer.serializeString(m._clientId));
				putIf(json, "channels", m._channels == null ? null : Serializer.serializeStringArray(m._channels));
				putIf(json, "data", m._dataJson);
				putIf(json, "records", m._records == null ? null : recordsToJson(m._records));
				putIf(json, "successful", Serializer.serializeBoolean(new NullableBoolean(m._successful)));
				putIf(json, "error", m._error == null ? null : Serializer.serializeString(m._error));
				if (m._publishingClient != null)
				{
					HashMap<String, String> client = new HashMap<String, String>();
					client.put("clientId", Serializer.serializeString(m._publishingClient.getClientId().toString()));
					client.put("boundRecords", recordsToJson((Record[])m._publishingClient.getBoundRecords().values().toArray(new Record[0])));
					json.put("publishingClient", Serializer.serializeObject(client, new SerializeCallback()
					{
						public void invoke(Object o, HashMap j)
						{
							j.putAll((HashMap)o);
						}
					}));
				}
				HashMap<String, String> ext = m.getExtensions();
				if (!ext.isEmpty())
				{
					json.put("ext", Serializer.serializeObject(ext, new SerializeCallback()
					{
						public void invoke(Object o, HashMap j)
						{
							j.putAll((HashMap)o);
						}
					}));
				}
			}
		});
	}

	private static final EmptyFunction createMessage = new EmptyFunction()
	{
		public Object invoke()
		{
			return new Message();
		}
	};

	private static final DeserializeCallback readProperty = new DeserializeCallback()
	{
		public void invoke(Object obj, String name, String value)
		{
			final Message m = (Message)obj;
			if (name.equals("channel")) m._channel = Serializer.deserializeString(value);
			else if (name.equals("clientId")) m._clientId = Serializer.deserializeString(value);
			else if (name.equals("channels")) m._channels = Serializer.deserializeStringArray(value);
			else if (name.equals("data")) m._dataJson = value;
			else if (name.equals("records")) m._records = recordsFromJson(value);
			else if (name.equals("successful")) m._successful = Serializer.deserializeBoolean(value).getValue();
			else if (name.equals("error")) m._error = Serializer.deserializeString(value);
			else if (name.equals("publishingClient")) m._publishingClient = subscribedClientFromJson(value);
			else if (name.equals("ext"))
			{
				Serializer.deserializeObject(value, new EmptyFunction()
				{
					public Object invoke()
					{
						return m;
					}
				}, new DeserializeCallback()
				{
					public void invoke(Object o, String extName, String extValue)
					{
						m.setExtensionValueJson(extName, extValue, false);
					}
				});
			}
		}
	};

	public static Message fromJson(String json)
	{
		return (Message)Serializer.deserializeObject(json, createMessage, readProperty);
	}

	public static Message[] fromJsonMultiple(String json)
	{
		return Serializer.<Message>deserializeObjectArray(json, createMessage, readProperty).toArray(new Message[0]);
	}

	public static String toJsonMultiple(Message[] messages)
	{
		StringBuilder sb = new StringBuilder("[");
		for (int i = 0; i < messages.length; i++)
		{
			if (i > 0)
			{
				sb.append(',');
			}
			sb.append(toJson(messages[i]));
		}
		return sb.append(']').toString();
	}

	public static Message[] fromBinaryMultiple(byte[] bytes)
	{
		return fromJsonMultiple(new String(bytes, StandardCharsets.UTF_8));
	}

	public static byte[] toBinaryMultiple(Message[] messages)
	{
		return toJsonMultiple(messages).getBytes(StandardCharsets.UTF_8);
	}

	// A SubscribedClient in JSON: {"clientId":"...","boundRecords":[{"key":...,"value":...}]}.
	private static final EmptyFunction createClient = new EmptyFunction()
	{
		public Object invoke()
		{
			return new Object[] { null, new HashMap<String, Record>() };
		}
	};

	private static final DeserializeCallback readClient = new DeserializeCallback()
	{
		public void invoke(Object obj, String name, String value)
		{
			if (name.equals("clientId"))
			{
				((Object[])obj)[0] = Guid.parse(Serializer.deserializeString(value));
			}
			else if (name.equals("boundRecords"))
			{
				for (Record record : recordsFromJson(value))
				{
					((HashMap<String, Record>)((Object[])obj)[1]).put(record.getKey(), record);
				}
			}
		}
	};

	public static SubscribedClient subscribedClientFromJson(String json)
	{
		Object[] fields = (Object[])Serializer.deserializeObject(json, createClient, readClient);
		return new SubscribedClient((Guid)fields[0], (HashMap)fields[1]);
	}

	public static SubscribedClient[] subscribedClientsFromJson(String json)
	{
		ArrayList<Object[]> items = Serializer.deserializeObjectArray(json, createClient, readClient);
		SubscribedClient[] clients = new SubscribedClient[items.size()];
		for (int i = 0; i < clients.length; i++)
		{
			clients[i] = new SubscribedClient((Guid)items.get(i)[0], (HashMap)items.get(i)[1]);
		}
		return clients;
	}

	private static String recordsToJson(Record[] records)
	{
		return Serializer.serializeObjectArray(records, new SerializeCallback()
		{
			public void invoke(Object obj, HashMap json)
			{
				json.put("key", Serializer.serializeString(((Record)obj).getKey()));
				putIf(json, "value", ((Record)obj).getValueJson());
			}
		});
	}

	private static Record[] recordsFromJson(String json)
	{
		ArrayList<String[]> pairs = Serializer.deserializeObjectArray(json, new EmptyFunction()
		{
			public Object invoke()
			{
				return new String[2];
			}
		}, new DeserializeCallback()
		{
			public void invoke(Object obj, String name, String value)
			{
				if (name.equals("key")) ((String[])obj)[0] = Serializer.deserializeString(value);
				else if (name.equals("value")) ((String[])obj)[1] = value;
			}
		});
		Record[] records = new Record[pairs.size()];
		for (int i = 0; i < records.length; i++)
		{
			records[i] = new Record(pairs.get(i)[0], pairs.get(i)[1]);
		}
		return records;
	}

	private static void putIf(HashMap json, String name, String valueJson)
	{
		if (valueJson != null)
		{
			json.put(name, valueJson);
		}
	}
}
