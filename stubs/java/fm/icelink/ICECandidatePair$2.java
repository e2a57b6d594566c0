// Stand-in for the missing fm library class ICECandidatePair$2: written from its caller (ICECandidatePair.java:394).
package fm.icelink;

import fm.ManagedThread;

/**
 * Runs the candidate pair's keep-alive loop on its thread.
 */
class ICECandidatePair$2 extends ManagedThreadStart
{
	ICECandidatePair$2(ICECandidatePair _outer, ICECandidatePair pair)
	{
		__outer = _outer;
		this.pair = pair;
	}

	final ICECandidatePair __outer;
	final ICECandidatePair pair;

	public void invoke(ManagedThread thread)
	{
		pair.keepAliveLoop(thread);
	}
}
