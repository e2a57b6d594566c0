// Stand-in for the missing fm library class STUNAttributeRegistration: written from its callers in this repo.
package fm.icelink;

public class STUNAttributeRegistration
{
	private byte[] _typeBytes;
	private STUNAttributeCreationDelegate _creationDelegate;

	public STUNAttributeRegistration(byte[] p0, STUNAttributeCreationDelegate p1)
	{
		_typeBytes = p0;
		_creationDelegate = p1;
	}

	public byte[] getTypeBytes()
	{
		return _typeBytes;
	}

	public STUNAttributeCreationDelegate getCreationDelegate()
	{
		return _creationDelegate;
	}
}
