/*
 * Models a packet as an ordered array of blocks, built either directly from blocks or by parsing a
 * received payload. parse first walks the chain of headers, collecting the type, timestamp offset
 * and length of every header whose top bit is set, and stops at the first header with that bit
 * clear. It then slices the payload into blocks in header order, and the last block takes all
 * remaining bytes. getBytes writes one header byte per block and succeeds only for a single block.
 */
package fm.icelink.webrtc;

import fm.ArrayExtensions;
import fm.BitAssistant;
import fm.ByteCollection;
import fm.IntegerCollection;
import fm.ShortCollection;

public class RedPacket
{
	/**
	 * Timestamp offset that parse gives the final block, because that block's one-byte header
	 * carries no offset field.
	 */
	private static short _defaultTimestampOffset = (short)0;

	public RedBlock getBlock()
	{
		// Returns the first element of the array, or null when no array was set.
		return getBlocks() == null ? null : getBlocks()[0];
	}

	private RedBlock[] _blocks;
	public RedBlock[] getBlocks()
	{
		return _blocks;
	}
	private void setBlocks(RedBlock[] value)
	{
		_blocks = value;
	}

	/**
	 * Each header byte is 0x80 when more blocks follow, ORed with the block's payload type. A
	 * single block of type 0x64 with a 3-byte payload yields 4 bytes: 0x64 and then the payload. A
	 * second block makes the loop throw, so only one-block packets serialize.
	 */
	public byte[] getBytes()
	{
		try
		{
			ByteCollection arr = new ByteCollection();
			for (int i = 0; i < ArrayExtensions.getLength(getBlocks()); i++)
			{
				RedBlock block = getBlocks()[i];
				byte b;
				b = (byte)0x00;
				if (i < ArrayExtensions.getLength(getBlocks()) - 1) { b |= (byte)0x80; }
				b |= block.getPayloadType();
				arr.add(b);

				if (i < ArrayExtensions.getLength(getBlocks()) - 1)
				{
					throw new Exception("Multi-block RED packets are not currently supported.");
				}
				else
				{
					arr.addRange(block.getPayload());
				}
			}
			return arr.toArray();
		}
		catch (Throwable ex)
		{
			// Lets checked exceptions leave unwrapped and undeclared.
			throw sneakyThrow(ex);
		}
	}

	public static RedPacket parse(byte[] payload)
	{
		if (payload == null)
		{
			return null;
		}

		ByteCollection types = new ByteCollection();
		ShortCollection offsets = new ShortCollection();
		IntegerCollection lengths = new IntegerCollection();
		int i = 0;
		
		boolean moreData = true;
		while (moreData)
		{
			// If the bytes run out before a header with a clear top bit ends the chain, the
			// payload is unparsable and null is returned.
			if (i >= payload.length)
			{
				return null;
			}
			if ((payload[i] & (byte)0x80) == (byte)0x80)
			{
				moreData = true;
			}
			else
			{
				moreData = false;
			}
			byte type = (byte)(payload[i] & (byte)0x7f);
			types.add(type);
			i++;

			if (moreData)
			{
				// A continued header needs three more bytes. The offset and the length share the
				// middle byte, so four bytes are read from three.
				if (i + 3 > payload.length)
				{
					return null;
				}
				// The 14-bit timestamp offset is the first byte shifted left by 6 plus the top 6
				// bits of the second byte. The shifts below rebuild it as a big-endian short:
				// bytes 0x01 and 0x04 give 0x0041, which is 65.
				byte[] bits = BitAssistant.subArray(payload, i, 2);
				byte temp = (byte)(bits[0] & (byte)3);
				temp = (byte)(temp << 6);
				bits[0] = (byte)(bits[0] >> 2);
				bits[0] = (byte)(bits[0] & (byte)0x3f);
				bits[1] = (byte)(bits[1] >> 2);
				bits[1] = (byte)(bits[1] & (byte)0x3f);
				bits[1] = (byte)(bits[1] | temp);
				offsets.add(BitAssistant.toShortNetwork(bits, 0));
				// Advances by only one byte because the second byte also holds the top two bits of
				// the 10-bit block length.
				i++;

				byte[] lengthBits = BitAssistant.subArray(payload, i, 2);
				// The length is (low 2 bits of the second byte << 8) | third byte, so it ranges
				// from 0 to 1023. With bytes 0x04 and 0x10 the length is 16.
				lengthBits[0] = (byte)(lengthBits[0] & (byte)0x03);
				short lengthShort = BitAssistant.toShortNetwork(lengthBits, 0);
				lengths.add((int)lengthShort);
				i += 2;
			}
		}

		java.util.ArrayList blockList = new java.util.ArrayList();
		for (int j = 0; j < types.getCount(); j++)
		{
			byte type = types.get(j);
			// The last header has no length, so its block takes every byte left after the earlier
			// blocks.
			if (j == types.getCount() - 1)
			{
				blockList.add(new RedBlock(type, _defaultTimestampOffset, BitAssistant.subArray(payload, i)));
			}
			else
			{
				short offset = offsets.get(j);
				int length = lengths.get(j);
				// A block longer than the bytes still left makes the whole parse fail with null.
				if (length < 0 || length > payload.length - i)
				{
					return null;
				}
				blockList.add(new RedBlock(type, offset, BitAssistant.subArray(payload, i, length)));
				i += length;
			}
		}
		
		return new RedPacket((RedBlock[])blockList.toArray(new RedBlock[] { }));
	}

	public RedPacket(RedBlock[] blocks)
	{
		setBlocks(blocks);
	}

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T)thrown;
	}
}
