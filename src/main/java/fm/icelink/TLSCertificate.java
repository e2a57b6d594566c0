/*
 * Reads and writes a certificate chain as a list of encoded X.509 certificates, each with its own
 * 24-bit length prefix, all inside one outer 24-bit length prefix. readFrom parses a whole list
 * into a new instance, and writeTo serializes the held array back. getEmptyChain and isEmpty cover
 * the chain with no entries.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.ByteInputStream;
import fm.ByteOutputStream;
import fm.NetworkBuffer;

import java.util.ArrayList;

class TLSCertificate 
{
	public X509Certificate[] getCertificates() 
	{
		return this._certificates;
	}
	private X509Certificate[] _certificates;

	public static TLSCertificate getEmptyChain()
	{
		TLSCertificate emptyChain = new TLSCertificate();
		emptyChain.setCertificates(new X509Certificate[0]);
		return emptyChain;
	} 

	public boolean isEmpty()
	{
		return getCertificates() == null || ArrayExtensions.getLength(getCertificates()) == 0;
	} 

	/**
	 * Returns null when the outer block cannot be read or when any single entry fails to read or
	 * parse, so a partly parsed list is never returned. An outer length of zero yields an instance
	 * with an empty array.
	 */
	static TLSCertificate readFrom(ByteInputStream stream)
	{
		TLSCertificate certificateList = null;
		byte[] certificateListBuf = NetworkBuffer.readOpaque24(stream); 
		if (certificateListBuf != null)
		{ 
			ArrayList<X509Certificate> certificates = new ArrayList<X509Certificate>();
			ByteInputStream certificateListReader = new ByteInputStream(certificateListBuf);
			while (certificateListReader.getAvailable() > 0)
			{ 
				byte[] certificateBuf = NetworkBuffer.readOpaque24(certificateListReader); 
				if (certificateBuf == null)
				{
					return null;
				} 
				X509Certificate certificate = X509Certificate.fromAsn1(ASN1Any.parseBytes(certificateBuf));
				if (certificate == null)
				{
					return null;
				} 
				certificates.add(certificate);
			} 
			certificateList = new TLSCertificate(); 
			certificateList.setCertificates(certificates.toArray(new X509Certificate[0]));
		} 
		return certificateList; 
	} 

	public void setCertificates(X509Certificate[] value) 
	{
		this._certificates = value;
	}

	public TLSCertificate()
	{
	} 

	void writeTo(ByteOutputStream stream)
	{ 
		// Entries are written to a scratch stream first because the outer prefix must carry the
		// total length of all entries.
		ByteOutputStream certificateListStream = new ByteOutputStream();
		X509Certificate[] certificates = getCertificates();
		for (X509Certificate certificate : certificates)
		{
			byte[] certificateBuf = certificate.toAsn1().getBytes();
			NetworkBuffer.writeOpaque24(certificateBuf, certificateListStream);
		}
		byte[] certificateListBuf = certificateListStream.toArray();
		NetworkBuffer.writeOpaque24(certificateListBuf, stream);
	} 
}
