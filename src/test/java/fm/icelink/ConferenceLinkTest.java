/*
 * Links two audio-only conferences in one process by feeding each one's offer/answer and candidate
 * events straight into the other after a round trip through JSON. a.link("b") starts the exchange.
 * The test then waits for both sides to raise link-up and checks that the recorded offer and
 * answer each contain an audio media line and that each side sees the other.
 */
package fm.icelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fm.SingleAction;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class ConferenceLinkTest
{
	private static Conference conference()
	{
		return new Conference(new Stream(StreamType.Audio, new StreamFormat("opus", 48000, "2")));
	}

	/** Relays one conference's offers, answers and candidates to the other as JSON text. */
	private static void signal(final Conference from, final String fromId, final Conference to, final String[] offerAnswer)
	{
		from.addOnLinkOfferAnswer(new SingleAction()
		{
			public void invoke(Object o)
			{
				OfferAnswer oa = ((LinkOfferAnswerArgs)o).getOfferAnswer();
				String json = (String)OfferAnswer.toJson(oa);
				// Slot 0 holds the latest offer and slot 1 the latest answer, whichever conference
				// produced it.
				offerAnswer[oa.getIsOffer() ? 0 : 1] = json;
				to.receiveOfferAnswer(OfferAnswer.fromJson(json), fromId);
			}
		});
		from.addOnLinkCandidate(new SingleAction()
		{
			public void invoke(Object o)
			{
				to.receiveCandidate(Candidate.fromJson((String)Candidate.toJson(((LinkCandidateArgs)o).getCandidate())), fromId);
			}
		});
	}

	@Test
	public void offerIsAnsweredAndLinkComesUp() throws Exception
	{
		Conference a = conference();
		Conference b = conference();
		String[] offerAnswer = new String[2];
		signal(a, "a", b, offerAnswer);
		signal(b, "b", a, offerAnswer);
		// The count is 2 because the one shared handler must fire once on each conference.
		final CountDownLatch up = new CountDownLatch(2);
		SingleAction onUp = new SingleAction()
		{
			public void invoke(Object o)
			{
				up.countDown();
			}
		};
		a.addOnLinkUp(onUp);
		b.addOnLinkUp(onUp);

		a.link("b");

		assertTrue("both links up", up.await(20, TimeUnit.SECONDS));
		assertTrue(offerAnswer[0].contains("m=audio"));
		assertTrue(offerAnswer[1].contains("m=audio"));
		assertEquals(1, a.getLinks().length);
		assertTrue(b.isLinked("a"));
		a.unlinkAll();
		b.unlinkAll();
	}
}
