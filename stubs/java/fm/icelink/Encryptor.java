// Stand-in for the missing fm library class Encryptor: written from its callers in this repo; SRTP/SRTCP (RFC 3711) for the
// SDES suites (AES_CM_128 or NULL cipher, HMAC-SHA1 80 or 32 bit tags) and plain RTP/RTCP for EncryptionMode.Null.
// The RTP and RTCP (SR, BYE, PLI) wire formats are read and written here.
package fm.icelink;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class Encryptor
{
	private EncryptionMode _encryptionMode;
	private Keys _local;
	private Keys _remote;
	private int _rtpTagLength;
	private boolean _cipher;
	// The rollover counter and highest sequence number per SSRC, for each direction.
	private HashMap<Long, long[]> _sendIndexes = new HashMap<Long, long[]>();
	private HashMap<Long, long[]> _receiveIndexes = new HashMap<Long, long[]>();
	private long _rtcpIndex;

	// The session keys one side derives from its master key and salt (RFC 3711 4.3, key derivation rate 0).
	private static class Keys
	{
		byte[] rtpKey, rtpAuth, rtpSalt, rtcpKey, rtcpAuth, rtcpSalt;

		Keys(byte[] masterKey, byte[] masterSalt)
		{
			rtpKey = derive(masterKey, masterSalt, 0, 16);
			rtpAuth = derive(masterKey, masterSalt, 1, 20);
			rtpSalt = derive(masterKey, masterSalt, 2, 14);
			rtcpKey = derive(masterKey, masterSalt, 3, 16);
			rtcpAuth = derive(masterKey, masterSalt, 4, 20);
			rtcpSalt = derive(masterKey, masterSalt, 5, 14);
		}

		private static byte[] derive(byte[] masterKey, byte[] masterSalt, int label, int length)
		{
			byte[] iv = new byte[16];
			System.arraycopy(masterSalt, 0, iv, 0, 14);
			iv[7] ^= (byte) label;
			return keystream(masterKey, iv, length);
		}
	}

	public Encryptor(EncryptionMode p0, byte[] p1, byte[] p2, byte[] p3, byte[] p4)
	{
		_encryptionMode = p0;
		if (p0 != EncryptionMode.Null)
		{
			_local = new Keys(p1, p2);
			_remote = new Keys(p3, p4);
			_cipher = (p0 == EncryptionMode.Default || p0 == EncryptionMode.Aes128Weak);
			_rtpTagLength = (p0 == EncryptionMode.Default || p0 == EncryptionMode.NullStrong) ? 10 : 4;
		}
	}

	public EncryptionMode getEncryptionMode()
	{
		return _encryptionMode;
	}

	public byte[] encryptRTP(RTPPacket p0)
	{
		byte[] payload = p0.getPayload();
		ByteBuffer packet = ByteBuffer.allocate(12 + payload.length + _rtpTagLength);
		packet.put((byte) 0x80);
		packet.put((byte) ((p0.getMarker() ? 0x80 : 0) | (p0.getPayloadType() & 0x7f)));
		packet.putShort((short) p0.getSequenceNumber());
		packet.putInt((int) p0.getTimestamp());
		packet.putInt((int) p0.getSynchronizationSource());
		packet.put(payload);
		byte[] bytes = packet.array();
		if (_local == null)
		{
			return bytes;
		}

		long ssrc = p0.getSynchronizationSource();
		long[] state = _sendIndexes.get(ssrc);
		if (state == null)
		{
			state = new long[] { 0, p0.getSequenceNumber() };
			_sendIndexes.put(ssrc, state);
		}
		else if (p0.getSequenceNumber() < state[1] && state[1] - p0.getSequenceNumber() > 0x8000)
		{
			state[0]++;
		}
		state[1] = p0.getSequenceNumber();
		long index = (state[0] << 16) | p0.getSequenceNumber();

		if (_cipher)
		{
			xor(bytes, 12, payload.length, _local.rtpKey, iv(_local.rtpSalt, ssrc, index));
		}
		byte[] tag = tag(_local.rtpAuth, bytes, 12 + payload.length, state[0]);
		System.arraycopy(tag, 0, bytes, 12 + payload.length, _rtpTagLength);
		return bytes;
	}

	// Null when the data is RTCP (second byte 192-223, RFC 5761); throws when it fails authentication.
	public RTPPacket decryptRTP(byte[] p0)
	{
		if (p0.length < 12 || ((p0[1] & 0xff) >= 192 && (p0[1] & 0xff) <= 223))
		{
			return null;
		}
		int sequenceNumber = ((p0[2] & 0xff) << 8) | (p0[3] & 0xff);
		long ssrc = ByteBuffer.wrap(p0, 8, 4).getInt() & 0xffffffffL;
		int headerLength = 12 + 4 * (p0[0] & 0x0f);
		if ((p0[0] & 0x10) != 0)
		{
			headerLength += 4 + 4 * (((p0[headerLength + 2] & 0xff) << 8) | (p0[headerLength + 3] & 0xff));
		}
		int end = p0.length;

		if (_remote != null)
		{
			end -= _rtpTagLength;
			long[] state = _receiveIndexes.get(ssrc);
			long roc = (state == null) ? 0 : state[0];
			if (state != null)
			{
				// The rollover counter guess of RFC 3711 3.3.1.
				if (state[1] < 0x8000 && sequenceNumber - state[1] > 0x8000)
				{
					roc--;
				}
				else if (state[1] >= 0x8000 && state[1] - 0x8000 > sequenceNumber)
				{
					roc++;
				}
			}
			byte[] tag = tag(_remote.rtpAuth, p0, end, roc);
			for (int i = 0; i < _rtpTagLength; i++)
			{
				if (tag[i] != p0[end + i])
				{
					throw new IllegalStateException("SRTP authentication failed.");
				}
			}
			if (state == null)
			{
				_receiveIndexes.put(ssrc, new long[] { roc, sequenceNumber });
			}
			else if (roc > state[0] || (roc == state[0] && sequenceNumber > state[1]))
			{
				state[0] = roc;
				state[1] = sequenceNumber;
			}
			if (_cipher)
			{
				p0 = p0.clone();
				xor(p0, headerLength, end - headerLength, _remote.rtpKey, iv(_remote.rtpSalt, ssrc, (roc << 16) | sequenceNumber));
			}
		}

		byte[] payload = new byte[end - headerLength];
		System.arraycopy(p0, headerLength, payload, 0, payload.length);
		RTPPacket packet = new RTPPacket(payload);
		packet.setMarker((p0[1] & 0x80) != 0);
		packet.setPayloadType((byte) (p0[1] & 0x7f));
		packet.setSequenceNumber(sequenceNumber);
		packet.setTimestamp(ByteBuffer.wrap(p0, 4, 4).getInt() & 0xffffffffL);
		packet.setSynchronizationSource(ssrc);
		return packet;
	}

	public byte[] encryptRTCP(RTCPPacket[] p0)
	{
		ByteBuffer compound = ByteBuffer.allocate(1500);
		for (RTCPPacket packet : p0)
		{
			write(packet, compound);
		}
		int length = compound.position();
		if (_local == null)
		{
			byte[] bytes = new byte[length];
			System.arraycopy(compound.array(), 0, bytes, 0, length);
			return bytes;
		}

		byte[] bytes = new byte[length + 4 + 10];
		System.arraycopy(compound.array(), 0, bytes, 0, length);
		long index = _rtcpIndex;
		_rtcpIndex = (_rtcpIndex + 1) & 0x7fffffffL;
		if (_cipher)
		{
			long ssrc = ByteBuffer.wrap(bytes, 4, 4).getInt() & 0xffffffffL;
			xor(bytes, 8, length - 8, _local.rtcpKey, iv(_local.rtcpSalt, ssrc, index));
		}
		ByteBuffer.wrap(bytes, length, 4).putInt((int) ((_cipher ? 0x80000000L : 0) | index));
		byte[] tag = Crypto.getHmacSha1(_local.rtcpAuth, sub(bytes, 0, length + 4));
		System.arraycopy(tag, 0, bytes, length + 4, 10);
		return bytes;
	}

	public RTCPPacket[] decryptRTCP(byte[] p0)
	{
		int length = p0.length;
		if (_remote != null)
		{
			length -= 4 + 10;
			byte[] tag = Crypto.getHmacSha1(_remote.rtcpAuth, sub(p0, 0, length + 4));
			for (int i = 0; i < 10; i++)
			{
				if (tag[i] != p0[length + 4 + i])
				{
					throw new IllegalStateException("SRTCP authentication failed.");
				}
			}
			long word = ByteBuffer.wrap(p0, length, 4).getInt() & 0xffffffffL;
			if ((word & 0x80000000L) != 0)
			{
				p0 = p0.clone();
				long ssrc = ByteBuffer.wrap(p0, 4, 4).getInt() & 0xffffffffL;
				xor(p0, 8, length - 8, _remote.rtcpKey, iv(_remote.rtcpSalt, ssrc, word & 0x7fffffffL));
			}
		}

		ArrayList<RTCPPacket> packets = new ArrayList<RTCPPacket>();
		ByteBuffer buffer = ByteBuffer.wrap(p0, 0, length);
		while (buffer.remaining() >= 4)
		{
			int first = buffer.get() & 0xff;
			int type = buffer.get() & 0xff;
			int end = buffer.position() + 2 + 4 * (buffer.getShort() & 0xffff);
			if (end > length)
			{
				break;
			}
			int count = first & 0x1f;
			if (type == 200)
			{
				long ssrc = buffer.getInt() & 0xffffffffL;
				long seconds = buffer.getInt() & 0xffffffffL;
				long fraction = buffer.getInt() & 0xffffffffL;
				long timestamp = buffer.getInt() & 0xffffffffL;
				packets.add(new RTCPSrPacket(ssrc, new Date((seconds - 2208988800L) * 1000 + (fraction * 1000 >> 32)), timestamp, buffer.getInt(), buffer.getInt()));
			}
			else if (type == 203)
			{
				long[] ssrcs = new long[count];
				for (int i = 0; i < count; i++)
				{
					ssrcs[i] = buffer.getInt() & 0xffffffffL;
				}
				RTCPByePacket bye = new RTCPByePacket(ssrcs);
				if (buffer.position() < end)
				{
					byte[] reason = new byte[buffer.get() & 0xff];
					buffer.get(reason);
					bye.setReasonForLeaving(new String(reason, java.nio.charset.StandardCharsets.UTF_8));
				}
				packets.add(bye);
			}
			else if (type == 206 && count == 1)
			{
				RTCPPliPacket pli = new RTCPPliPacket();
				pli.setPacketSenderSynchronizationSource(buffer.getInt() & 0xffffffffL);
				pli.setMediaSourceSynchronizationSource(buffer.getInt() & 0xffffffffL);
				packets.add(pli);
			}
			buffer.position(end);
		}
		return packets.toArray(new RTCPPacket[0]);
	}

	private static void write(RTCPPacket packet, ByteBuffer buffer)
	{
		int start = buffer.position();
		if (packet instanceof RTCPSrPacket)
		{
			RTCPSrPacket sr = (RTCPSrPacket) packet;
			long ms = sr._ntpTimestamp.getTime();
			buffer.put((byte) 0x80).put((byte) 200).putShort((short) 0);
			buffer.putInt((int) sr._ssrc);
			buffer.putInt((int) (ms / 1000 + 2208988800L));
			buffer.putInt((int) (((ms % 1000) << 32) / 1000));
			buffer.putInt((int) sr._rtpTimestamp);
			buffer.putInt(sr._packetCount).putInt(sr._octetCount);
		}
		else if (packet instanceof RTCPByePacket)
		{
			RTCPByePacket bye = (RTCPByePacket) packet;
			buffer.put((byte) (0x80 | bye._ssrcs.length)).put((byte) 203).putShort((short) 0);
			for (long ssrc : bye._ssrcs)
			{
				buffer.putInt((int) ssrc);
			}
			if (bye.getReasonForLeaving() != null)
			{
				byte[] reason = bye.getReasonForLeaving().getBytes(java.nio.charset.StandardCharsets.UTF_8);
				buffer.put((byte) reason.length).put(reason);
				while ((buffer.position() - start) % 4 != 0)
				{
					buffer.put((byte) 0);
				}
			}
		}
		else if (packet instanceof RTCPPliPacket)
		{
			RTCPPliPacket pli = (RTCPPliPacket) packet;
			buffer.put((byte) 0x81).put((byte) 206).putShort((short) 0);
			buffer.putInt((int) pli._packetSenderSynchronizationSource).putInt((int) pli._mediaSourceSynchronizationSource);
		}
		else
		{
			return;
		}
		buffer.putShort(start + 2, (short) ((buffer.position() - start) / 4 - 1));
	}

	// The counter block: session salt XOR SSRC (bits 64-95) XOR packet index (bits 16-63).
	private static byte[] iv(byte[] salt, long ssrc, long index)
	{
		byte[] iv = new byte[16];
		System.arraycopy(salt, 0, iv, 0, 14);
		for (int i = 0; i < 4; i++)
		{
			iv[4 + i] ^= (byte) (ssrc >> (24 - 8 * i));
		}
		for (int i = 0; i < 6; i++)
		{
			iv[8 + i] ^= (byte) (index >> (40 - 8 * i));
		}
		return iv;
	}

	private static byte[] keystream(byte[] key, byte[] iv, int length)
	{
		byte[] stream = Crypto.generateAESKeystream(key, (length + 15) / 16 * 16, iv);
		return sub(stream, 0, length);
	}

	private static void xor(byte[] data, int offset, int length, byte[] key, byte[] iv)
	{
		byte[] stream = keystream(key, iv, length);
		for (int i = 0; i < length; i++)
		{
			data[offset + i] ^= stream[i];
		}
	}

	// HMAC-SHA1 over the packet's first length bytes and the rollover counter.
	private static byte[] tag(byte[] authKey, byte[] packet, int length, long roc)
	{
		byte[] data = new byte[length + 4];
		System.arraycopy(packet, 0, data, 0, length);
		ByteBuffer.wrap(data, length, 4).putInt((int) roc);
		return Crypto.getHmacSha1(authKey, data);
	}

	private static byte[] sub(byte[] data, int offset, int length)
	{
		byte[] result = new byte[length];
		System.arraycopy(data, offset, result, 0, length);
		return result;
	}
}
