// Stand-in for the missing fm library class JoinConferenceReceiveArgs: written from its callers in this repo.
package fm.icelink.websync;

import fm.websync.BaseSuccessArgs;

public class JoinConferenceReceiveArgs extends BaseSuccessArgs
{
	public PeerClient __publishingPeer;
	public JoinConferenceReceiveArgs(String p0, String p1, byte[] p2, Object p3, int p4)
	{
	}
}
