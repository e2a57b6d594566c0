// Stand-in for the missing fm library class ICECandidatePair$1: written from its caller (ICECandidatePair.java:266).
package fm.icelink;

import fm.SingleAction;

/**
 * Forwards a create permission success to the candidate pair.
 */
class ICECandidatePair$1 extends SingleAction
{
	ICECandidatePair$1(ICECandidatePair _outer, ICECandidatePair pair)
	{
		__outer = _outer;
		this.pair = pair;
	}

	final ICECandidatePair __outer;
	final ICECandidatePair pair;

	public void invoke(Object e)
	{
		pair.createPermissionSuccess((ICECreatePermissionSuccessArgs)e);
	}
}
