// Stand-in for the missing fm library class TLSCipherSuite: written from its callers in this repo.
package fm.icelink;

public class TLSCipherSuite
{
	public static final int TLS_RSA_WITH_AES_128_CBC_SHA = 0x002F;
	public static final int TLS_RSA_WITH_AES_256_CBC_SHA = 0x0035;
}
