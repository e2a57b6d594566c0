// Stand-in for the missing fm library class BaseLinkArgsExtensions: written from its callers in this repo.
package fm.icelink.websync;

import fm.Dynamic;

public class BaseLinkArgsExtensions
{
	public static PeerClient getPeerClient(Dynamic p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
