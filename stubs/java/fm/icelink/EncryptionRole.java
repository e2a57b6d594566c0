// Stand-in for the missing fm library class EncryptionRole: written from its callers in this repo.
package fm.icelink;

public enum EncryptionRole
{
	Default, Active, Passive;
}
