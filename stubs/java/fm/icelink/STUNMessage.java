// Stand-in for the missing fm library class STUNMessage: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink;

public class STUNMessage
{
	private STUNNonceAttribute _nonce;
	private STUNUsernameAttribute _username;
	private STUNRealmAttribute _realm;
	private STUNMessageIntegrityAttribute _messageIntegrity;
	private STUNFingerprintAttribute _fingerprint;
	private STUNMessageType _messageType;
	private byte[] _transactionId;
	private STUNErrorCodeAttribute _errorCode;
	private STUNXorPeerAddressAttribute _xorPeerAddress;
	private STUNDataAttribute _data;
	private STUNLifetimeAttribute _lifetime;
	private byte[] _bytes;
	private STUNXorMappedAddressAttribute _xorMappedAddress;
	private STUNMappedAddressAttribute _mappedAddress;
	private STUNXorRelayedAddressAttribute _xorRelayedAddress;
	private STUNPriorityAttribute _priority;
	private STUNUseCandidateAttribute _useCandidate;

	public STUNNonceAttribute getNonce()
	{
		return _nonce;
	}

	public STUNUsernameAttribute getUsername()
	{
		return _username;
	}

	public STUNRealmAttribute getRealm()
	{
		return _realm;
	}

	public STUNMessageIntegrityAttribute getMessageIntegrity()
	{
		return _messageIntegrity;
	}

	public void setMessageIntegrity(STUNMessageIntegrityAttribute p0)
	{
		_messageIntegrity = p0;
	}

	public void setFingerprint(STUNFingerprintAttribute p0)
	{
		_fingerprint = p0;
	}

	public STUNMessageType getMessageType()
	{
		return _messageType;
	}

	public static STUNMessage createSiblingMessage(Class<? extends STUNMessage> p0, STUNMessageType p1, byte[] p2)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public byte[] getTransactionId()
	{
		return _transactionId;
	}

	public void setErrorCode(STUNErrorCodeAttribute p0)
	{
		_errorCode = p0;
	}

	public void setNonce(STUNNonceAttribute p0)
	{
		_nonce = p0;
	}

	public void setRealm(STUNRealmAttribute p0)
	{
		_realm = p0;
	}

	public STUNXorPeerAddressAttribute getXorPeerAddress()
	{
		return _xorPeerAddress;
	}

	public STUNDataAttribute getData()
	{
		return _data;
	}

	public STUNLifetimeAttribute getLifetime()
	{
		return _lifetime;
	}

	public void setData(STUNDataAttribute p0)
	{
		_data = p0;
	}

	public byte[] getBytes()
	{
		return _bytes;
	}

	public static STUNMessage parseBytes(byte[] p0)
	{
		throw new UnsupportedOperationException("not yet");
	}

	public STUNErrorCodeAttribute getErrorCode()
	{
		return _errorCode;
	}

	public STUNXorMappedAddressAttribute getXorMappedAddress()
	{
		return _xorMappedAddress;
	}

	public STUNMappedAddressAttribute getMappedAddress()
	{
		return _mappedAddress;
	}

	public STUNXorRelayedAddressAttribute getXorRelayedAddress()
	{
		return _xorRelayedAddress;
	}

	public STUNPriorityAttribute getPriority()
	{
		return _priority;
	}

	public STUNUseCandidateAttribute getUseCandidate()
	{
		return _useCandidate;
	}

	public static byte[] getMagicCookie()
	{
		throw new UnsupportedOperationException("not yet");
	}

	public void setUsername(STUNUsernameAttribute p0)
	{
		_username = p0;
	}

	public void setXorRelayedAddress(STUNXorRelayedAddressAttribute p0)
	{
		_xorRelayedAddress = p0;
	}

	public void setLifetime(STUNLifetimeAttribute p0)
	{
		_lifetime = p0;
	}

	public void setXorMappedAddress(STUNXorMappedAddressAttribute p0)
	{
		_xorMappedAddress = p0;
	}

	public void setMappedAddress(STUNMappedAddressAttribute p0)
	{
		_mappedAddress = p0;
	}

	public void setUseCandidate(STUNUseCandidateAttribute p0)
	{
		_useCandidate = p0;
	}

	public void setPriority(STUNPriorityAttribute p0)
	{
		_priority = p0;
	}

	public void setXorPeerAddress(STUNXorPeerAddressAttribute p0)
	{
		_xorPeerAddress = p0;
	}
}
