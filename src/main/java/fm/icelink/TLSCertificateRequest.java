/*
 * Holds and encodes a certificate request: a list of one-byte certificate types, then a list of
 * certificate authorities with a 16-bit length, which this code accepts only when empty. readFrom
 * decodes into a new instance and writeTo encodes the held values. Both send checked exceptions
 * through rethrow, so neither has to declare them.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.ByteInputStream;
import fm.ByteOutputStream;
import fm.NetworkBuffer;

class TLSCertificateRequest 
{
	public TLSDistinguishedName[] getCertificateAuthorities() 
	{
		return this._certificateAuthorities;
	}
	private TLSDistinguishedName[] _certificateAuthorities;

	public int[] getCertificateTypes() 
	{
		return this._certificateTypes;
	}
	private int[] _certificateTypes;

	static TLSCertificateRequest readFrom(ByteInputStream stream)
	{
		try
		{
			TLSCertificateRequest certificateRequest = null; 
			TLSCertificateRequest newCertificateRequest = new TLSCertificateRequest(); 
			int bytesRead;
			// The first byte is the count of type entries; for example, 2 means two more single
			// bytes follow. A negative value from read8 ends decoding with null instead of a
			// request.
			int certificateTypesLen = bytesRead = NetworkBuffer.read8(stream);
			if (bytesRead < 0)
			{
				return null;
			}
			certificateRequest = newCertificateRequest;
			certificateRequest.setCertificateTypes(new int[certificateTypesLen]); 
			for (int i = 0; i < certificateTypesLen; i++)
			{
				certificateRequest.getCertificateTypes()[i] = NetworkBuffer.read8(stream);
			} 
			int certificateAuthoritiesLen = bytesRead = NetworkBuffer.read16(stream);
			if (bytesRead < 0)
			{
				return null;
			} 
			// A nonzero authorities length is rejected by throwing, so only requests with an empty
			// authorities list decode.
			if (certificateAuthoritiesLen > 0)
			{
				throw new Exception("Certificate authorities are not supported.");
			} 
			return certificateRequest;
		}
		catch (Throwable x) { throw rethrow(x); }
	} 

	public void setCertificateAuthorities(TLSDistinguishedName[] value) 
	{
		this._certificateAuthorities = value;
	}

	public void setCertificateTypes(int[] value) 
	{
		this._certificateTypes = value;
	}

	public TLSCertificateRequest()
	{
	} 

	public TLSCertificateRequest(int certificateType)
	{
		this(new int[] { certificateType });
	} 

	public TLSCertificateRequest(int[] certificateTypes)
	{
		setCertificateTypes(certificateTypes);
	} 

	void writeTo(ByteOutputStream stream)
	{
		try
		{
			// Null arrays are written as empty, so a request built with the no-argument
			// constructor encodes as a zero type count and a zero authorities length.
			int[] certificateTypes = getCertificateTypes() != null ? getCertificateTypes() : new int[0]; 
			TLSDistinguishedName[] certificateAuthorities = getCertificateAuthorities() != null ? getCertificateAuthorities() : new TLSDistinguishedName[0]; 
			NetworkBuffer.write8(ArrayExtensions.getLength(certificateTypes), stream);
			for (int i = 0; i < ArrayExtensions.getLength(certificateTypes); i++)
			{
				NetworkBuffer.write8(certificateTypes[i], stream);
			} 
			NetworkBuffer.write16(ArrayExtensions.getLength(certificateAuthorities), stream);
			// The authorities length is already in the stream when this throws, so the caller's
			// stream is left holding a partial encoding.
			if (ArrayExtensions.getLength(certificateAuthorities) > 0)
			{
				throw new Exception("Certificate authorities are not supported.");
			}
		}
		catch (Throwable x) { throw rethrow(x); }
	} 

	// Throws the given throwable unchanged, without declaring checked exceptions.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
