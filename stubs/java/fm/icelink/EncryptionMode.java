// Stand-in for the missing fm library class EncryptionMode: written from its callers in this repo.
package fm.icelink;

public enum EncryptionMode
{
	Default, Aes128Weak, NullStrong, NullWeak, Null;
}
