// Stand-in for the missing fm library class Guid: written from its callers in this repo.
package fm;

import java.nio.ByteBuffer;
import java.util.UUID;

public class Guid
{
	public static Guid empty = new Guid(new UUID(0L, 0L));
	private final UUID _uuid;

	private Guid(UUID uuid)
	{
		_uuid = uuid;
	}

	public static Guid parse(String s)
	{
		return new Guid(UUID.fromString(s));
	}

	public static Guid newGuid()
	{
		return new Guid(UUID.randomUUID());
	}

	public byte[] toByteArray()
	{
		return ByteBuffer.allocate(16).putLong(_uuid.getMostSignificantBits()).putLong(_uuid.getLeastSignificantBits()).array();
	}

	@Override
	public String toString()
	{
		return _uuid.toString();
	}

	@Override
	public boolean equals(Object o)
	{
		return (o instanceof Guid) && ((Guid)o)._uuid.equals(_uuid);
	}

	@Override
	public int hashCode()
	{
		return _uuid.hashCode();
	}
}
