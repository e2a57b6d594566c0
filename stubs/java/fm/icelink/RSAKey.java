// Stand-in for the missing fm library class RSAKey: written from its callers in this repo.
package fm.icelink;

public class RSAKey
{
	private byte[] _modulus;
	private byte[] _publicExponent;
	private byte[] _privateExponent;
	private byte[] _prime1;
	private byte[] _prime2;
	private byte[] _exponent1;
	private byte[] _exponent2;
	private byte[] _coefficient;

	public RSAKey()
	{
	}

	public void setModulus(byte[] p0)
	{
		_modulus = p0;
	}

	public void setPublicExponent(byte[] p0)
	{
		_publicExponent = p0;
	}

	public void setPrivateExponent(byte[] p0)
	{
		_privateExponent = p0;
	}

	public void setPrime1(byte[] p0)
	{
		_prime1 = p0;
	}

	public void setPrime2(byte[] p0)
	{
		_prime2 = p0;
	}

	public void setExponent1(byte[] p0)
	{
		_exponent1 = p0;
	}

	public void setExponent2(byte[] p0)
	{
		_exponent2 = p0;
	}

	public void setCoefficient(byte[] p0)
	{
		_coefficient = p0;
	}

	public byte[] getModulus()
	{
		return _modulus;
	}

	public byte[] getPublicExponent()
	{
		return _publicExponent;
	}

	public byte[] getPrivateExponent()
	{
		return _privateExponent;
	}

	public byte[] getPrime1()
	{
		return _prime1;
	}

	public byte[] getPrime2()
	{
		return _prime2;
	}

	public byte[] getExponent1()
	{
		return _exponent1;
	}

	public byte[] getExponent2()
	{
		return _exponent2;
	}

	public byte[] getCoefficient()
	{
		return _coefficient;
	}
}
