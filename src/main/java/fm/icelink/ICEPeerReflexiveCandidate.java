/*
 * A candidate tied to a host candidate that serves as both its base and its host, with no server
 * address of its own.
 */
package fm.icelink;

class ICEPeerReflexiveCandidate extends ICECandidate
{
    private static byte _typePreference = 110;

    @Override
    public TransportAddress getServerAddress()
    {
        return null;
    }

    public ICEPeerReflexiveCandidate(String ipAddress, int port, ICEComponent component, ICEHostCandidate baseCandidate)
    {
        super(ipAddress, port, component);
        super.setBaseCandidate(baseCandidate);
        super.setHostCandidate(baseCandidate);

        // Link to the base candidate and take over its local preference.
        if (baseCandidate != null)
        {
            baseCandidate.setPeerReflexiveCandidate(this);
            super.setPriority(_typePreference, baseCandidate.getLocalPreference());
        }
    }
}
