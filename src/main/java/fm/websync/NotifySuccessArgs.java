package fm.websync;

import fm.Guid;
import fm.Holder;
import fm.NullableGuid;
import fm.Serializer;

/**
 * Stores information about an operation to send notifications that results in success.
 */
public class NotifySuccessArgs extends BaseSuccessArgs
{
	// Fields.
	byte[] dataBytes;
	/**
	 * This class has no setters, so only code in this package can assign these fields.
	 */
	String dataJson;

	// Properties.

	public Guid getClientId()
	{
		NullableGuid clientId = Serializer.deserializeGuid(super.getExtensionValueJson("fm.notify"));
		return clientId.getHasValue() ? clientId.getValue() : Guid.empty;
	}

	public byte[] getDataBytes()
	{
		byte[] dataBytes = this.dataBytes;
		String dataJson = this.dataJson;

		// A JSON value that is not a Base64 string leaves the result null, and the decode is
		// retried on each call.
		if ((dataBytes == null) && (dataJson != null))
		{
			// Base 64 decode data.
			Holder dataDecoded = new Holder(dataBytes);
			Crypto.tryBase64Decode(Serializer.deserializeString(dataJson), dataDecoded);
			dataBytes = (byte[])dataDecoded.getValue();
			this.dataBytes = dataBytes;
		}

		return dataBytes;
	}

	public String getDataJson()
	{
		String data = this.dataJson;

		// Bytes {1, 2, 3} are cached as the JSON string "\"AQID\"".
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
		// This is also true when only dataJson is set and holds valid Base64.
		return (getDataBytes() != null);
	}

	public String getTag()
	{
		return Serializer.deserializeString(super.getExtensionValueJson("fm.tag"));
	}
}
