// Stand-in for the missing fm library class BaseLinkArgsExtensions: written from its callers in this repo (the peer behind a link event).
package fm.icelink.websync;

import java.util.HashMap;

import fm.Dynamic;
import fm.icelink.BaseLinkArgs;
import fm.icelink.Link;

public class BaseLinkArgsExtensions
{
	// The link's peer id is the peer's instance id and its peer state the bound records (Conference.link(id, records)).
	public static PeerClient getPeerClient(Dynamic p0)
	{
		Link link = ((BaseLinkArgs) p0).getLink();
		return new PeerClient(link.getPeerId(), (HashMap) link.getPeerState());
	}
}
