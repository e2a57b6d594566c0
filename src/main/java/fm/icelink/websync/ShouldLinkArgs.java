package fm.icelink.websync;

import fm.websync.BaseSuccessArgs;

/**
 * Provides access to data when WebSync determines if this peer should link to a new peer.
 */
public class ShouldLinkArgs extends BaseSuccessArgs {

    //
    // INTERNAL VARIABLES
    //

    PeerClient joinedPeer;

    //
    // PUBLIC PROPERTIES
    //

    /**
     * The peer that joined.
     * @return PeerClient.
     */
    public PeerClient getJoinedPeer() {
        // Set from the joined user's id and bound records before the should-link callback runs.
        return joinedPeer;
    }
}
