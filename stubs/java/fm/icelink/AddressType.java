// Stand-in for the missing fm library class AddressType: written from its callers in this repo.
package fm.icelink;

public enum AddressType
{
	IPv4, IPv6, Unknown;
}
