/*
 * Carries a publish request: a validated channel name, a tag stored as a JSON extension value, a
 * payload held as raw bytes or JSON text, and three callbacks. Setting one payload form clears the
 * other. The getters fill in the missing form by Base64 encoding, or by decoding a JSON string,
 * and keep the result.
 */
package fm.websync;

import fm.Holder;
import fm.Serializer;
import fm.SingleAction;
import fm.StringExtensions;

/**
 * Stores arguments of an operation to publish data to a channel.
 */
public class PublishArgs extends BaseInputArgs
{
	// Fields.
	String channel;
	byte[] dataBytes;
	/**
	 * dataJson, when derived from bytes, holds the Base64 text wrapped as a JSON string literal.
	 */
	String dataJson;
	private SingleAction onComplete;
	private SingleAction onFailure;
	private SingleAction onSuccess;

	// Properties.

	public String getChannel()
	{
		return channel;
	}

	public byte[] getDataBytes()
	{
		byte[] dataBytes = this.dataBytes;
		String dataJson = this.dataJson;

		if ((dataBytes == null) && (dataJson != null))
		{
			// Base 64 decode data.
			Holder dataDecoded = new Holder(dataBytes);
			// A failed decode yields null, and null is cached, so the next call attempts the
			// decode again.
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
			// The encoded form is cached, and it stays valid until a setter replaces the payload.
			this.dataJson = data;
		}

		return data;
	}

	public boolean getIsBinary()
	{
		// This call triggers the JSON-to-bytes conversion as a side effect.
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

	public PublishArgs(String channel, byte[] dataBytes, String tag)
	{
		// The channel is set first, so an invalid channel throws before any payload or tag is
		// stored.
		setChannel(channel);
		setDataBytes(dataBytes);
		setTag(tag);
	}

	public PublishArgs(String channel, String dataJson)
	{
		this(channel, dataJson, null);
	}

	public PublishArgs(String channel, byte[] dataBytes)
	{
		this(channel, dataBytes, null);
	}

	public PublishArgs(String channel, String dataJson, String tag)
	{
		setChannel(channel);
		setDataJson(dataJson);
		setTag(tag);
	}

	// Methods.

	public void setChannel(String value)
	{
		Holder err = new Holder(null);
		// validateChannel reports its reason through the holder, and the reason is appended to the
		// thrown message.
		if (!Extensible.validateChannel(value, err))
			throw sneakyThrow(new Exception(StringExtensions.format("Invalid channel. {0}", (String)err.getValue())));

		this.channel = value;
	}

	public void setDataBytes(byte[] value)
	{
		// Dropping the cached JSON makes getDataJson re-encode the new bytes.
		this.dataJson = null;
		this.dataBytes = value;
	}

	public void setDataJson(String value)
	{
		if (value != null && !Serializer.isValidJson(value))
			throw sneakyThrow(new Exception("The value is not valid JSON."));
		// Assignment happens only after validation, so a rejected value leaves the previous
		// payload in place.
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
		// Generic erasure lets this throw a checked Exception from methods that declare none.
		throw (T)thrown;
	}
}
