// Stand-in for the missing fm library class TLSUseSrtpData: written from its callers in this repo.
package fm.icelink;

public class TLSUseSrtpData
{
	private int[] _protectionProfiles;
	private byte[] _mki;

	public TLSUseSrtpData(int[] p0, byte[] p1)
	{
		_protectionProfiles = p0;
		_mki = p1;
	}

	public int[] getProtectionProfiles()
	{
		return _protectionProfiles;
	}

	public byte[] getMki()
	{
		return _mki;
	}
}
