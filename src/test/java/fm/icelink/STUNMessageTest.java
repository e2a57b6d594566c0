package fm.icelink;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class STUNMessageTest
{
	private static final String LOOPBACK = java.net.InetAddress.getLoopbackAddress().getHostAddress();

	@Test
	public void bindingRequestAndResponseRoundTrip()
	{
		byte[] key = STUN.createShortTermKey("peer-password-0123456789");
		STUNBindingRequest request = new STUNBindingRequest();
		request.setUsername(new STUNUsernameAttribute("peer:me"));
		request.setIceControlling(new STUNIceControllingAttribute(1234567890123L));
		request.setUseCandidate(new STUNUseCandidateAttribute());
		request.setPriority(new STUNPriorityAttribute(2130706431L));
		request.setMessageIntegrity(new STUNMessageIntegrityAttribute(key));
		request.setFingerprint(new STUNFingerprintAttribute());

		STUNMessage received = STUNMessage.parseBytes(request.getBytes());
		assertTrue(received instanceof STUNBindingRequest);
		assertEquals("peer:me", received.getUsername().getValue());
		assertEquals(2130706431L, received.getPriority().getPriority());
		assertTrue(received.getUseCandidate() != null);
		assertTrue(received.getMessageIntegrity().isValid(key));
		assertFalse(received.getMessageIntegrity().isValid(STUN.createShortTermKey("wrong")));

		STUNBindingResponse response = new STUNBindingResponse(received.getTransactionId(), true);
		response.setXorMappedAddress(new STUNXorMappedAddressAttribute(LOOPBACK, 40000, received.getTransactionId()));
		response.setMessageIntegrity(new STUNMessageIntegrityAttribute(key));
		byte[] bytes = response.getBytes();
		assertEquals(0x0101, ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF));

		STUNMessage answer = STUNMessage.parseBytes(bytes);
		assertTrue(answer instanceof STUNBindingResponse);
		assertEquals(STUNMessageType.SuccessResponse, answer.getMessageType());
		assertArrayEquals(request.getTransactionId(), answer.getTransactionId());
		assertEquals(LOOPBACK, answer.getXorMappedAddress().getIPAddress());
		assertEquals(40000, answer.getXorMappedAddress().getPort());
		assertTrue(answer.getMessageIntegrity().isValid(key));
	}

	@Test
	public void errorResponseBecomesItsException()
	{
		STUNMessage error = STUNMessage.createSiblingMessage(STUNBindingRequest.class, STUNMessageType.ErrorResponse, new byte[12]);
		error.setErrorCode(new STUNErrorCodeAttribute(438, "Stale Nonce"));
		error.setNonce(new STUNNonceAttribute("n1"));
		STUNMessage parsed = STUNMessage.parseBytes(error.getBytes());
		assertTrue(parsed instanceof STUNBindingResponse);
		assertEquals(STUNMessageType.ErrorResponse, parsed.getMessageType());
		STUNException exception = STUNException.createException(parsed.getErrorCode().getCode(), parsed);
		assertTrue(exception instanceof STUNStaleNonceException);
		assertEquals("n1", ((STUNStaleNonceException)exception).getNonce().getValue());
		assertEquals(438, STUNException.getCode(exception.getClass()));
	}

	@Test
	public void rtpIsNotTakenForStun()
	{
		assertNull(STUNMessage.parseBytes(new byte[] { (byte)0x80, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 }));
	}
}
