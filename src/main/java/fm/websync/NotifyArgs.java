/*
 * Carries a notify request: the target client id and tag are stored as JSON extension values, and
 * the payload is held either as raw bytes or as JSON text, alongside three callbacks. Each payload
 * setter clears the other form. The getters then derive the missing form on demand and cache it.
 * Bytes become JSON by Base64 encoding followed by serializing as a JSON string. JSON becomes
 * bytes by the reverse steps.
 */
package fm.websync;

import fm.Guid;
import fm.Holder;
import fm.NullableGuid;
import fm.Serializer;
import fm.SingleAction;

/**
 * Stores arguments of an operation to send notifications to a client.
 */
public class NotifyArgs extends BaseInputArgs
{
	// Fields.
	byte[] dataBytes;
	/**
	 * The setters keep at most one of dataBytes and dataJson set, and the other acts as a lazily
	 * filled cache.
	 */
	String dataJson;
	private SingleAction onComplete;
	private SingleAction onFailure;
	private SingleAction onSuccess;

	// Properties.

	public Guid getClientId()
	{
		// An extension that holds no GUID value reads back as Guid.empty.
		NullableGuid clientId = Serializer.deserializeGuid(super.getExtensionValueJson("fm.notify"));
		return clientId.getHasValue() ? clientId.getValue() : Guid.empty;
	}

	public byte[] getDataBytes()
	{
		byte[] dataBytes = this.dataBytes;
		String dataJson = this.dataJson;

		if ((dataBytes == null) && (dataJson != null))
		{
			// Base 64 decode data.
			Holder dataDecoded = new Holder(dataBytes);
			// The holder starts as null here, and tryBase64Decode either fills it or leaves or
			// sets it null. If the JSON is not a Base64 string, the result is null, and the
			// conversion is tried again on the next call.
			Crypto.tryBase64Decode(Serializer.deserializeString(dataJson), dataDecoded);
			dataBytes = (byte[])dataDecoded.getValue();
			this.dataBytes = dataBytes;
		}

		return dataBytes;
	}

	public String getDataJson()
	{
		String data = this.dataJson;

		if ((data == null) && (dataBytes != null))
		{
			// Encode data as a Base 64 string and serialize as a JSON string.
			data = Serializer.serializeString(Crypto.base64Encode(dataBytes));
			this.dataJson = data;
		}

		return data;
	}

	public boolean getIsBinary()
	{
		// A JSON payload that is a Base64-shaped string also counts as binary, because
		// getDataBytes converts it.
		return (getDataBytes() != null);
	}

	public SingleAction getOnComplete()
	{
		return onComplete;
	}

	public SingleAction getOnFailure()
	{
		return onFailure;
	}

	public SingleAction getOnSuccess()
	{
		return onSuccess;
	}

	public String getTag()
	{
		return Serializer.deserializeString(super.getExtensionValueJson("fm.tag"));
	}

	// Constructors.

	public NotifyArgs(Guid clientId, byte[] dataBytes, String tag)
	{
		setClientId(clientId);
		setDataBytes(dataBytes);
		setTag(tag);
	}

	public NotifyArgs(Guid clientId, String dataJson)
	{
		this(clientId, dataJson, null);
	}

	public NotifyArgs(Guid clientId, byte[] dataBytes)
	{
		this(clientId, dataBytes, null);
	}

	public NotifyArgs(Guid clientId, String dataJson, String tag)
	{
		setClientId(clientId);
		setDataJson(dataJson);
		setTag(tag);
	}

	// Methods.

	public void setClientId(Guid value)
	{
		super.setExtensionValueJson("fm.notify", Serializer.serializeGuid(new NullableGuid(value)), false);
	}

	public void setDataBytes(byte[] value)
	{
		// Clearing the JSON cache stops getDataJson from returning text derived from earlier
		// bytes.
		this.dataJson = null;
		this.dataBytes = value;
	}

	public void setDataJson(String value)
	{
		// Null skips validation. Invalid JSON throws before either field changes, so the old
		// payload survives.
		if (value != null && !Serializer.isValidJson(value))
			throw sneakyThrow(new Exception("The value is not valid JSON."));
		this.dataJson = value;
		this.dataBytes = null;
	}

	public void setOnComplete(SingleAction value)
	{
		this.onComplete = value;
	}

	public void setOnFailure(SingleAction value)
	{
		this.onFailure = value;
	}

	public void setOnSuccess(SingleAction value)
	{
		this.onSuccess = value;
	}

	public void setTag(String value)
	{
		super.setExtensionValueJson("fm.tag", Serializer.serializeString(value), false);
	}

	// Throws a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so a checked exception escapes undeclared. The return type lets
		// callers write "throw sneakyThrow(...)".
		throw (T)thrown;
	}
}
