// Stand-in for the missing fm library class TLSSecurityParameters: written from its callers in this repo.
package fm.icelink;

public class TLSSecurityParameters
{
	private byte[] _serverRandom;
	private int _entity;
	private byte[] _masterSecret;
	private byte[] _clientRandom;
	private int _verifyDataLength;

	public TLSSecurityParameters()
	{
	}

	public void setServerRandom(byte[] p0)
	{
		_serverRandom = p0;
	}

	public void setEntity(int p0)
	{
		_entity = p0;
	}

	public byte[] getMasterSecret()
	{
		return _masterSecret;
	}

	public byte[] getServerRandom()
	{
		return _serverRandom;
	}

	public byte[] getClientRandom()
	{
		return _clientRandom;
	}

	public int getVerifyDataLength()
	{
		return _verifyDataLength;
	}
}
