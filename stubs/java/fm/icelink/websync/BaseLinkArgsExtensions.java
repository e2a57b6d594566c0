// Stand-in for the missing fm library class BaseLinkArgsExtensions: written from its callers in this repo; signature-only for now, bodies that need the real protocol/device work throw.
package fm.icelink.websync;

import fm.Dynamic;

public class BaseLinkArgsExtensions
{
	public static PeerClient getPeerClient(Dynamic p0)
	{
		throw new UnsupportedOperationException("not yet");
	}
}
