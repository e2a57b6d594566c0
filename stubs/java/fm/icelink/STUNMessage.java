// Stand-in for the missing fm library class STUNMessage: written from its callers in this repo; the STUN wire format (header, attributes, MESSAGE-INTEGRITY, FINGERPRINT).
package fm.icelink;

import fm.BitAssistant;
import fm.ByteCollection;
import fm.LockedRandomizer;
import java.util.LinkedHashMap;

public class STUNMessage
{
	private static final byte[] _magicCookie = new byte[] { 0x21, 0x12, (byte)0xA4, 0x42 };

	// Methods (RFC 5389, RFC 5766).
	static final int BINDING = 0x001, ALLOCATE = 0x003, REFRESH = 0x004, SEND = 0x006, DATA = 0x007, CREATE_PERMISSION = 0x008;

	private int _method;
	private STUNMessageType _messageType;
	private byte[] _transactionId;
	private byte[] _bytes;
	// Keyed by attribute class, in the order set; integrity and fingerprint always go last.
	private LinkedHashMap<Class, STUNAttribute> _attributes = new LinkedHashMap<Class, STUNAttribute>();

	protected STUNMessage(int method, STUNMessageType messageType, byte[] transactionId)
	{
		_method = method;
		_messageType = messageType;
		if (transactionId == null)
		{
			transactionId = new byte[12];
			LockedRandomizer.nextBytes(transactionId);
		}
		_transactionId = transactionId;
	}

	STUNAttribute getAttribute(Class type)
	{
		return _attributes.get(type);
	}

	void setAttribute(Class type, STUNAttribute value)
	{
		if (value == null)
		{
			_attributes.remove(type);
		}
		else
		{
			_attributes.put(type, value);
		}
	}

	public STUNNonceAttribute getNonce()
	{
		return (STUNNonceAttribute)getAttribute(STUNNonceAttribute.class);
	}

	public STUNUsernameAttribute getUsername()
	{
		return (STUNUsernameAttribute)getAttribute(STUNUsernameAttribute.class);
	}

	public STUNRealmAttribute getRealm()
	{
		return (STUNRealmAttribute)getAttribute(STUNRealmAttribute.class);
	}

	public STUNMessageIntegrityAttribute getMessageIntegrity()
	{
		return (STUNMessageIntegrityAttribute)getAttribute(STUNMessageIntegrityAttribute.class);
	}

	public void setMessageIntegrity(STUNMessageIntegrityAttribute p0)
	{
		setAttribute(STUNMessageIntegrityAttribute.class, p0);
	}

	public void setFingerprint(STUNFingerprintAttribute p0)
	{
		setAttribute(STUNFingerprintAttribute.class, p0);
	}

	public STUNMessageType getMessageType()
	{
		return _messageType;
	}

	// A message of the same method as the given one (a request class), of the given message class.
	public static STUNMessage createSiblingMessage(Class<? extends STUNMessage> p0, STUNMessageType p1, byte[] p2)
	{
		int method = BINDING;
		if (STUNAllocateRequest.class.isAssignableFrom(p0) || STUNAllocateResponse.class.isAssignableFrom(p0))
		{
			method = ALLOCATE;
		}
		else if (STUNRefreshRequest.class.isAssignableFrom(p0) || STUNRefreshResponse.class.isAssignableFrom(p0))
		{
			method = REFRESH;
		}
		else if (STUNCreatePermissionRequest.class.isAssignableFrom(p0) || STUNCreatePermissionResponse.class.isAssignableFrom(p0))
		{
			method = CREATE_PERMISSION;
		}
		else if (STUNSendIndication.class.isAssignableFrom(p0))
		{
			method = SEND;
		}
		else if (STUNDataIndication.class.isAssignableFrom(p0))
		{
			method = DATA;
		}
		return create(method, p1, p2);
	}

	private static STUNMessage create(int method, STUNMessageType type, byte[] transactionId)
	{
		boolean request = (type == STUNMessageType.Request);
		boolean response = (type == STUNMessageType.SuccessResponse || type == STUNMessageType.ErrorResponse);
		boolean success = (type == STUNMessageType.SuccessResponse);
		STUNMessage message = null;
		switch (method)
		{
			case BINDING:
				message = request ? new STUNBindingRequest() : response ? new STUNBindingResponse(transactionId, success) : null;
				break;
			case ALLOCATE:
				message = request ? new STUNAllocateRequest() : response ? new STUNAllocateResponse(transactionId, success) : null;
				break;
			case REFRESH:
				message = request ? new STUNRefreshRequest() : response ? new STUNRefreshResponse(transactionId, success) : null;
				break;
			case CREATE_PERMISSION:
				message = request ? new STUNCreatePermissionRequest() : response ? new STUNCreatePermissionResponse(transactionId, success) : null;
				break;
			case SEND:
				message = (type == STUNMessageType.Indication) ? new STUNSendIndication() : null;
				break;
			case DATA:
				message = (type == STUNMessageType.Indication) ? new STUNDataIndication() : null;
				break;
		}
		if (message == null)
		{
			message = new STUNMessage(method, type, transactionId);
		}
		message._transactionId = transactionId;
		return message;
	}

	public byte[] getTransactionId()
	{
		return _transactionId;
	}

	public void setErrorCode(STUNErrorCodeAttribute p0)
	{
		setAttribute(STUNErrorCodeAttribute.class, p0);
	}

	public void setNonce(STUNNonceAttribute p0)
	{
		setAttribute(STUNNonceAttribute.class, p0);
	}

	public void setRealm(STUNRealmAttribute p0)
	{
		setAttribute(STUNRealmAttribute.class, p0);
	}

	public STUNXorPeerAddressAttribute getXorPeerAddress()
	{
		return (STUNXorPeerAddressAttribute)getAttribute(STUNXorPeerAddressAttribute.class);
	}

	public STUNDataAttribute getData()
	{
		return (STUNDataAttribute)getAttribute(STUNDataAttribute.class);
	}

	public STUNLifetimeAttribute getLifetime()
	{
		return (STUNLifetimeAttribute)getAttribute(STUNLifetimeAttribute.class);
	}

	public void setData(STUNDataAttribute p0)
	{
		setAttribute(STUNDataAttribute.class, p0);
	}

	// The message as sent: a 20-byte header, then the attributes, MESSAGE-INTEGRITY and FINGERPRINT last,
	// each computed over the bytes before it with the length field counting up to its own end.
	public byte[] getBytes()
	{
		ByteCollection bytes = new ByteCollection();
		int type = (_method & 0x000F) | ((_method & 0x0070) << 1) | ((_method & 0x0F80) << 2);
		int messageClass = _messageType.ordinal();
		type |= ((messageClass & 1) << 4) | ((messageClass & 2) << 7);
		bytes.addRange(BitAssistant.getShortBytesFromIntegerNetwork(type));
		bytes.addRange(new byte[2]);
		bytes.addRange(_magicCookie);
		bytes.addRange(_transactionId);

		STUNMessageIntegrityAttribute integrity = getMessageIntegrity();
		STUNFingerprintAttribute fingerprint = (STUNFingerprintAttribute)getAttribute(STUNFingerprintAttribute.class);
		for (STUNAttribute attribute : _attributes.values())
		{
			if (attribute != integrity && attribute != fingerprint)
			{
				bytes.addRange(attribute.getBytes());
			}
		}
		if (integrity != null)
		{
			integrity.setMessageBytes(bytes.toArray());
			bytes.addRange(integrity.getBytes());
		}
		if (fingerprint != null)
		{
			fingerprint.setMessageBytes(bytes.toArray());
			bytes.addRange(fingerprint.getBytes());
		}
		byte[] result = bytes.toArray();
		setLength(result, result.length - 20);
		_bytes = result;
		return result;
	}

	static void setLength(byte[] messageBytes, int length)
	{
		messageBytes[2] = (byte)(length >> 8);
		messageBytes[3] = (byte)length;
	}

	// Null when the bytes are not a STUN message (e.g. an RTP packet on the same socket).
	public static STUNMessage parseBytes(byte[] p0)
	{
		if (p0 == null || p0.length < 20 || (p0[0] & 0xC0) != 0 || !BitAssistant.sequencesAreEqual(p0, 4, _magicCookie, 0, 4))
		{
			return null;
		}
		int length = BitAssistant.toIntegerFromShortNetwork(p0, 2);
		if (length % 4 != 0 || 20 + length > p0.length)
		{
			return null;
		}
		int type = BitAssistant.toIntegerFromShortNetwork(p0, 0);
		int method = (type & 0x000F) | ((type & 0x00E0) >> 1) | ((type & 0x3E00) >> 2);
		int messageClass = ((type >> 4) & 1) | ((type >> 7) & 2);
		STUNMessage message = create(method, STUNMessageType.values()[messageClass], BitAssistant.subArray(p0, 8, 12));

		int offset = 20;
		while (offset + 4 <= 20 + length)
		{
			int valueLength = BitAssistant.toIntegerFromShortNetwork(p0, offset + 2);
			int paddedLength = (valueLength + 3) / 4 * 4;
			if (offset + 4 + valueLength > 20 + length)
			{
				return null;
			}
			STUNAttribute attribute = STUNAttribute.parseBytes(BitAssistant.subArray(p0, offset, 4 + valueLength), BitAssistant.subArray(p0, 0, offset), message._transactionId);
			if (attribute != null)
			{
				// A repeated attribute type replaces the earlier value while keeping its first
				// position, whereas RFC 5389 has only the first occurrence of an attribute
				// processed.
				message.setAttribute(attribute.getClass(), attribute);
			}
			offset += 4 + paddedLength;
		}
		message._bytes = BitAssistant.subArray(p0, 0, 20 + length);
		return message;
	}

	public STUNErrorCodeAttribute getErrorCode()
	{
		return (STUNErrorCodeAttribute)getAttribute(STUNErrorCodeAttribute.class);
	}

	public STUNXorMappedAddressAttribute getXorMappedAddress()
	{
		return (STUNXorMappedAddressAttribute)getAttribute(STUNXorMappedAddressAttribute.class);
	}

	public STUNMappedAddressAttribute getMappedAddress()
	{
		return (STUNMappedAddressAttribute)getAttribute(STUNMappedAddressAttribute.class);
	}

	public STUNXorRelayedAddressAttribute getXorRelayedAddress()
	{
		return (STUNXorRelayedAddressAttribute)getAttribute(STUNXorRelayedAddressAttribute.class);
	}

	public STUNPriorityAttribute getPriority()
	{
		return (STUNPriorityAttribute)getAttribute(STUNPriorityAttribute.class);
	}

	public STUNUseCandidateAttribute getUseCandidate()
	{
		return (STUNUseCandidateAttribute)getAttribute(STUNUseCandidateAttribute.class);
	}

	public static byte[] getMagicCookie()
	{
		return _magicCookie;
	}

	public void setUsername(STUNUsernameAttribute p0)
	{
		setAttribute(STUNUsernameAttribute.class, p0);
	}

	public void setXorRelayedAddress(STUNXorRelayedAddressAttribute p0)
	{
		setAttribute(STUNXorRelayedAddressAttribute.class, p0);
	}

	public void setLifetime(STUNLifetimeAttribute p0)
	{
		setAttribute(STUNLifetimeAttribute.class, p0);
	}

	public void setXorMappedAddress(STUNXorMappedAddressAttribute p0)
	{
		setAttribute(STUNXorMappedAddressAttribute.class, p0);
	}

	public void setMappedAddress(STUNMappedAddressAttribute p0)
	{
		setAttribute(STUNMappedAddressAttribute.class, p0);
	}

	public void setUseCandidate(STUNUseCandidateAttribute p0)
	{
		setAttribute(STUNUseCandidateAttribute.class, p0);
	}

	public void setPriority(STUNPriorityAttribute p0)
	{
		setAttribute(STUNPriorityAttribute.class, p0);
	}

	public void setXorPeerAddress(STUNXorPeerAddressAttribute p0)
	{
		setAttribute(STUNXorPeerAddressAttribute.class, p0);
	}
}
