/*
 * Holds the negotiated state of one TLS endpoint (security parameters, certificate, client and
 * server versions and a user object) and derives keying bytes from it. Key block, master secret,
 * verify data and exported keying material all go through prf. prf merges the seed parts, checks
 * the server version and, for versions before TLS 1.2, hands off to prfLegacy. prfLegacy splits
 * the secret and XORs an MD5 expansion with a SHA-1 expansion. The server version must be set
 * before any derivation, since prf dereferences it.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.BitAssistant;
import fm.DoubleFunction;
import fm.Encoding;
import fm.IntegerHolder;
import fm.MathAssistant;
import fm.NetworkBuffer;

abstract class TLSContext
{
	/**
	 * Seeds with the server random before the client random, the reverse of calculateMasterSecret;
	 * swapping them changes every derived byte.
	 */
	public byte[] calculateKeyBlock(int length)
	{
		return prf(getSecurityParameters().getMasterSecret(), "key expansion", new byte[][] { getSecurityParameters().getServerRandom(), getSecurityParameters().getClientRandom() }, length);
	} 
	
	public byte[] calculateMasterSecret(byte[] preMasterSecret)
	{
		// The master secret is always 48 bytes and is derived from the given pre-master secret,
		// not from the stored master secret.
		return prf(preMasterSecret, "master secret", new byte[][] { getSecurityParameters().getClientRandom(), getSecurityParameters().getServerRandom() }, 48);
	} 
	
	public byte[] calculateVerifyData(String asciiLabel, byte[] handshakeHash)
	{
		return prf(getSecurityParameters().getMasterSecret(), asciiLabel, handshakeHash, getSecurityParameters().getVerifyDataLength());
	}

	/**
	 * Produces length bytes by chaining. Each round computes A from the previous A, starting at
	 * seed, then hashes A followed by seed and copies as many output bytes as still fit. For
	 * length 48 with 20-byte outputs, the rounds copy 20, 20 and 8 bytes.
	 */
	private static byte[] expandHash(byte[] secret, byte[] seed, int length, DoubleFunction expandFunc, int hashOutputLen)
	{ 
		byte[] expansion = new byte[length]; 
		byte[] previousA = seed;

		int i = 0;
		while (i < length)
		{
			byte[] A = (byte[]) expandFunc.invoke(secret, previousA);
			byte[] expansionIn = new byte[ArrayExtensions.getLength(A) + ArrayExtensions.getLength(seed)]; 
			IntegerHolder expansionInPos = new IntegerHolder(0);
			NetworkBuffer.write(A, expansionIn, 0, expansionInPos);
			NetworkBuffer.write(seed, expansionIn, expansionInPos.getValue(), new IntegerHolder(expansionInPos.getValue()));
			byte[] expansionOut = (byte[]) expandFunc.invoke(secret, expansionIn); 
			int copyLen = MathAssistant.min(ArrayExtensions.getLength(expansionOut), length - i);
			BitAssistant.copy(expansionOut, 0, expansion, i, copyLen);

			i += copyLen;
			previousA = A;
		} 
		return expansion;
	} 

	private static byte[] expandSeed(String label, byte[] seed)
	{
		// Label bytes come before the seed bytes in the combined input.
		byte[] labelAsciiBytes = Encoding.getUTF8().getBytes(label);
		byte[] labelSeed = new byte[ArrayExtensions.getLength(labelAsciiBytes) + ArrayExtensions.getLength(seed)]; 
		IntegerHolder labelSeedPos = new IntegerHolder(0);
		NetworkBuffer.write(labelAsciiBytes, labelSeed, 0, labelSeedPos);
		NetworkBuffer.write(seed, labelSeed, labelSeedPos.getValue(), new IntegerHolder(labelSeedPos.getValue()));
		return labelSeed;
	} 

	public byte[] exportKeyingMaterial(String label, int length)
	{
		return exportKeyingMaterial(label, null, length);
	}

	public byte[] exportKeyingMaterial(String label, byte[] context, int length)
	{
		// Without a context the seed is just the client and server randoms. With one, the context
		// length from BitAssistant.getShortBytesFromIntegerNetwork and then the context bytes
		// follow the randoms, so a null context and an empty one give different output.
		if (context == null)
		{
			return prf(getSecurityParameters().getMasterSecret(), label, new byte[][] { getSecurityParameters().getClientRandom(), getSecurityParameters().getServerRandom() }, length);
		}
		else
		{
			byte[] contextLengthBytes = BitAssistant.getShortBytesFromIntegerNetwork(ArrayExtensions.getLength(context));
			return prf(getSecurityParameters().getMasterSecret(), label, new byte[][] { getSecurityParameters().getClientRandom(), getSecurityParameters().getServerRandom(), contextLengthBytes, context }, length);
		}
	}

	public Certificate getCertificate() 
	{
		return this._certificate;
	}
	private Certificate _certificate;

	public TLSProtocolVersion getClientVersion() 
	{
		return this._clientVersion;
	}
	private TLSProtocolVersion _clientVersion;

	public abstract boolean isServer();

	public TLSSecurityParameters getSecurityParameters() 
	{
		return this._securityParameters;
	}
	private TLSSecurityParameters _securityParameters;

	public TLSProtocolVersion getServerVersion() 
	{
		return this._serverVersion;
	}
	private TLSProtocolVersion _serverVersion;

	public Object getUserObject() 
	{
		return this._userObject;
	}
	private Object _userObject;

	/**
	 * Concatenates the parts in the given order into one array sized to their total length.
	 */
	private static byte[] merge(byte[][] parameters)
	{ 
		int total = 0; 
		for (byte[] param : parameters)
		{
			total += ArrayExtensions.getLength(param);
		} 
		byte[] merged = new byte[total];
		int pos = 0; 
		for (byte[] param : parameters)
		{
			IntegerHolder pos_ref = new IntegerHolder(pos);
			NetworkBuffer.write(param, merged, pos, pos_ref);
			pos = pos_ref.getValue();
		} 
		return merged;
	} 

	public byte[] prf(byte[] secret, String label, byte[][] seeds, int length)
	{
		return prf(secret, label, merge(seeds), length);
	}

	public byte[] prf(byte[] secret, String label, byte[] seed, int length)
	{
		if (TLSProtocolVersion.getTls12().isEqualOrEarlierVersionOf(this.getServerVersion().getEquivalentTlsVersion()))
		{
			return null;
		}
		else
		{
			return prfLegacy(secret, label, seed, length);
		} 
	} 
	public static byte[] prfLegacy(byte[] secret, String label, byte[] seed, int length)
	{ 
		byte[] labelSeed = expandSeed(label, seed); 
		// Rounds half the length up so the two halves together cover the whole secret. For 48
		// bytes each half is 24; for 5 bytes, s1 takes bytes 0 to 2 and s2 takes bytes 2 to 4,
		// sharing the middle byte.
		int halfSecretLength = (int) MathAssistant.ceil(ArrayExtensions.getLength(secret) / 2d); 
		byte[] s1 = BitAssistant.subArray(secret, 0, halfSecretLength);
		byte[] s2 = BitAssistant.subArray(secret, ArrayExtensions.getLength(secret) - halfSecretLength, halfSecretLength); 
		byte[] md5 = expandHash(s1, labelSeed, length, new DoubleFunction<byte[], byte[], byte[]>() { public byte[] invoke(byte[] x, byte[] y) { return HashExtensions.computeMd5Hash(x, y); } }, 16);
		byte[] sha1 = expandHash(s2, labelSeed, length, new DoubleFunction<byte[], byte[], byte[]>() { public byte[] invoke(byte[] x, byte[] y) { return HashExtensions.computeSha1Hash(x, y); } }, 20); 
		byte[] result = new byte[length]; 
		// Both expansions are exactly length bytes long, so they can be XORed index by index.
		for (int i = 0; i < ArrayExtensions.getLength(result); i++)
		{
			result[i] = (byte)(md5[i] ^ sha1[i]);
		} 
		return result;
	} 

	public void setCertificate(Certificate value) 
	{
		this._certificate = value;
	}

	public void setClientVersion(TLSProtocolVersion value) 
	{
		this._clientVersion = value;
	}

	private void setSecurityParameters(TLSSecurityParameters value) 
	{
		this._securityParameters = value;
	}

	public void setServerVersion(TLSProtocolVersion value) 
	{
		this._serverVersion = value;
	}

	public void setUserObject(Object value) 
	{
		this._userObject = value;
	}

	public TLSContext(TLSSecurityParameters securityParameters, Certificate certificate)
	{
		setSecurityParameters(securityParameters);
		setCertificate(certificate);
	} 
}
