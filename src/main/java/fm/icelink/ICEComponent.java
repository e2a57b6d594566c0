/*
 * Stores the local and remote candidates of one component, each side split into four lists by
 * candidate type, and builds candidate pairs as candidates arrive. Adding a local candidate
 * snapshots the remote side and pairs the new candidate with every remote candidate of the same
 * address type. Adding a remote candidate does the reverse against a snapshot of the local side.
 * Peer-reflexive candidates on either side are stored but yield no pairs. Every new pair starts in
 * the Waiting state with a priority set from the agent role, and the constructor draws a random
 * synchronization source for the component.
 */
package fm.icelink;

import fm.BitAssistant;
import fm.Holder;
import fm.IntegerExtensions;
import fm.LockedRandomizer;
import fm.Log;

import java.util.ArrayList;

class ICEComponent
{
    /**
     * Component number, given at construction and shown by toString; its setter is private and
     * only the constructor calls it.
     */
    private int _id;
    private ICEMediaStream _mediaStream;
    /**
     * Random value picked once in the constructor; it is read-only afterwards because its setter
     * is private.
     */
    private long _synchronizationSource;

    /**
     * Guards the four local lists. The remote lists have their own lock; adding a candidate on
     * either side also holds this lock, so each new pair is built by one side only.
     */
    private Object _candidatesLock = new Object();
    private ArrayList __hostCandidates = new ArrayList();
    private ArrayList __serverReflexiveCandidates = new ArrayList();
    private ArrayList __peerReflexiveCandidates = new ArrayList();
    private ArrayList __relayedCandidates = new ArrayList();

    /**
     * Guards the four remote lists. Code that holds both locks takes _candidatesLock first:
     * addRemoteCandidate does so directly, and addCandidate does so by calling
     * getRemoteCandidates. Keeping that order keeps the two add paths from deadlocking each other.
     */
    private Object _remoteCandidatesLock = new Object();
    private ArrayList __remoteHostCandidates = new ArrayList();
    private ArrayList __remoteServerReflexiveCandidates = new ArrayList();
    private ArrayList __remotePeerReflexiveCandidates = new ArrayList();
    private ArrayList __remoteRelayedCandidates = new ArrayList();

    /**
     * Files a local candidate and reports, through newCandidatePairs, the pairs it forms with the
     * remote candidates known so far. It returns false and sets the holder to null when the
     * candidate is not stored. That happens for a host candidate while private candidates are
     * suppressed, a server-reflexive one while public ones are suppressed, a relayed one while
     * relay is suppressed, or any other type. Peer-reflexive candidates are never suppressed.
     */
    public boolean addCandidate(ICECandidate candidate, ICEAgent agent, Holder newCandidatePairs)
    {
        ICECandidate[] remoteCandidates;
        synchronized (_candidatesLock)
        {
            if (!agent.getSuppressPrivateCandidates() && candidate instanceof ICEHostCandidate)
            {
                __hostCandidates.add((ICEHostCandidate)candidate);
            }
            else if (!agent.getSuppressPublicCandidates() && candidate instanceof ICEServerReflexiveCandidate)
            {
                __serverReflexiveCandidates.add((ICEServerReflexiveCandidate)candidate);
            }
            else if (candidate instanceof ICEPeerReflexiveCandidate)
            {
                __peerReflexiveCandidates.add((ICEPeerReflexiveCandidate)candidate);
            }
            else if (!agent.getSuppressRelayCandidates() && candidate instanceof ICERelayedCandidate)
            {
                __relayedCandidates.add((ICERelayedCandidate)candidate);
            }
            else
            {
                newCandidatePairs.setValue(null);
                return false;
            }
            // Must stay inside the lock: if the snapshot were taken after the lock is released, a
            // remote candidate arriving in between could be missed by both add paths.
            remoteCandidates = getRemoteCandidates();
        }

        // Peer-reflexive candidates are kept for lookup but form no pairs here; the caller gets an
        // empty array and true.
        if (candidate instanceof ICEPeerReflexiveCandidate)
        {
            newCandidatePairs.setValue(new ICECandidatePair[0]);
            return true;
        }

        ArrayList candidatePairs = new ArrayList();

        for (ICECandidate remoteCandidate : remoteCandidates)
        {
            AddressType localAddressType = LocalNetwork.getAddressType(candidate.getIPAddress());

            // Null-safe match of address types: a null local type pairs only with remote
            // candidates whose type is also null, and otherwise equals decides. A remote candidate
            // that does not match is skipped without logging.
            if (localAddressType == null
                ? localAddressType == LocalNetwork.getAddressType(remoteCandidate.getIPAddress())
                : localAddressType.equals(LocalNetwork.getAddressType(remoteCandidate.getIPAddress())))
            {
                if (Log.getIsDebugEnabled()) Log.debugFormat("Adding candidate pair (local): {0} to {1}.", new String[] { candidate.toString(), remoteCandidate.toString() });
                ICECandidatePair candidatePair = new ICECandidatePair(candidate, remoteCandidate, this);
                // Pairs start Waiting, with priority set from the agent's role as it is at this
                // moment.
                candidatePair.setPriority(agent.getRole());
                candidatePair.setState(ICECandidatePairState.Waiting);
                candidatePairs.add(candidatePair);
            }
        }

        // When no remote candidate matches, or none are known, the holder gets an empty array
        // rather than null and the result is still true; null only signals a rejected candidate.
        ICECandidatePair[] array = new ICECandidatePair[0];
        array = (ICECandidatePair[])candidatePairs.toArray(array);
        newCandidatePairs.setValue(array);
        return true;
    }

    /**
     * Mirror of addCandidate for a remote candidate, except that no suppression applies and the
     * pairs are returned instead of set on a holder. Both locks are held while filing, which
     * orders this step against addCandidate's filing and snapshot.
     */
    public ICECandidatePair[] addRemoteCandidate(ICECandidate candidate, ICEAgentRole role)
    {
        ICECandidate[] localCandidates;
        synchronized (_candidatesLock)
        {
            synchronized (_remoteCandidatesLock)
            {
                if (candidate instanceof ICEHostCandidate)
                {
                    __remoteHostCandidates.add((ICEHostCandidate)candidate);
                }
                else if (candidate instanceof ICEServerReflexiveCandidate)
                {
                    __remoteServerReflexiveCandidates.add((ICEServerReflexiveCandidate)candidate);
                }
                else if (candidate instanceof ICEPeerReflexiveCandidate)
                {
                    __remotePeerReflexiveCandidates.add((ICEPeerReflexiveCandidate)candidate);
                }
                else if (candidate instanceof ICERelayedCandidate)
                {
                    __remoteRelayedCandidates.add((ICERelayedCandidate)candidate);
                }
            }
            // Taken after the remote lock is released but still under _candidatesLock, which is
            // what orders it against addCandidate.
            localCandidates = getCandidates();
        }

        ICECandidatePair[] array = new ICECandidatePair[0];

        if (candidate instanceof ICEPeerReflexiveCandidate)
        {
            return array;
        }

        ArrayList candidatePairs = new ArrayList();

        for (ICECandidate localCandidate : localCandidates)
        {
            // Despite its name, remoteAddressType holds the local candidate's type, which is
            // compared with the new remote candidate's type.
            AddressType remoteAddressType = LocalNetwork.getAddressType(localCandidate.getIPAddress());

            // Only pair candidates of the same address type.
            if (remoteAddressType == null
                ? remoteAddressType == LocalNetwork.getAddressType(candidate.getIPAddress())
                : remoteAddressType.equals(LocalNetwork.getAddressType(candidate.getIPAddress())))
            {
                if (Log.getIsDebugEnabled()) Log.debugFormat("Adding candidate pair (remote): {0} to {1}", new String[] { localCandidate.toString(), candidate.toString() });
                // The local candidate goes first and the remote one second, the same argument
                // order addCandidate uses.
                ICECandidatePair candidatePair = new ICECandidatePair(localCandidate, candidate, this);
                candidatePair.setPriority(role);
                candidatePair.setState(ICECandidatePairState.Waiting);
                candidatePairs.add(candidatePair);
            }
        }

        array = (ICECandidatePair[])candidatePairs.toArray(array);
        return array;
    }

    /**
     * Builds a new array under the local lock, ordered host, server-reflexive, relayed, then
     * peer-reflexive. Callers can iterate it without locking, though the candidate objects
     * themselves are shared.
     */
    public ICECandidate[] getCandidates()
    {
        ArrayList candidates = new ArrayList();

        synchronized (_candidatesLock)
        {
            for (ICEHostCandidate candidate : (ArrayList<ICEHostCandidate>)__hostCandidates)
            {
                candidates.add(candidate);
            }

            for (ICEServerReflexiveCandidate candidate : (ArrayList<ICEServerReflexiveCandidate>)__serverReflexiveCandidates)
            {
                candidates.add(candidate);
            }

            for (ICERelayedCandidate candidate : (ArrayList<ICERelayedCandidate>)__relayedCandidates)
            {
                candidates.add(candidate);
            }

            for (ICEPeerReflexiveCandidate candidate : (ArrayList<ICEPeerReflexiveCandidate>)__peerReflexiveCandidates)
            {
                candidates.add(candidate);
            }
        }

        ICECandidate[] array = new ICECandidate[0];
        return (ICECandidate[])candidates.toArray(array);
    }

    /**
     * Each typed getter returns an array taken under the lock for its side, so the result may be
     * empty but is never null.
     */
    public ICEHostCandidate[] getHostCandidates()
    {
        synchronized (_candidatesLock)
        {
            ICEHostCandidate[] array = new ICEHostCandidate[0];
            return (ICEHostCandidate[])__hostCandidates.toArray(array);
        }
    }

    public ICEHostCandidate[] getHostRemoteCandidates()
    {
        synchronized (_remoteCandidatesLock)
        {
            ICEHostCandidate[] array = new ICEHostCandidate[0];
            return (ICEHostCandidate[])__remoteHostCandidates.toArray(array);
        }
    }

    public int getId()
    {
        return _id;
    }

    public ICEMediaStream getMediaStream()
    {
        return _mediaStream;
    }

    public ICEPeerReflexiveCandidate[] getPeerReflexiveCandidates()
    {
        synchronized (_candidatesLock)
        {
            ICEPeerReflexiveCandidate[] array = new ICEPeerReflexiveCandidate[0];
            return (ICEPeerReflexiveCandidate[])__peerReflexiveCandidates.toArray(array);
        }
    }

    public ICEPeerReflexiveCandidate[] getPeerReflexiveRemoteCandidates()
    {
        synchronized (_remoteCandidatesLock)
        {
            ICEPeerReflexiveCandidate[] array = new ICEPeerReflexiveCandidate[0];
            return (ICEPeerReflexiveCandidate[])__remotePeerReflexiveCandidates.toArray(array);
        }
    }

    public ICERelayedCandidate[] getRelayedCandidates()
    {
        synchronized (_candidatesLock)
        {
            ICERelayedCandidate[] array = new ICERelayedCandidate[0];
            return (ICERelayedCandidate[])__relayedCandidates.toArray(array);
        }
    }

    public ICERelayedCandidate[] getRelayedRemoteCandidates()
    {
        synchronized (_remoteCandidatesLock)
        {
            ICERelayedCandidate[] array = new ICERelayedCandidate[0];
            return (ICERelayedCandidate[])__remoteRelayedCandidates.toArray(array);
        }
    }

    /**
     * Follows the same ordering and snapshot rules as getCandidates, but under the remote lock;
     * addCandidate calls it while holding _candidatesLock.
     */
    public ICECandidate[] getRemoteCandidates()
    {
        ArrayList candidates = new ArrayList();

        synchronized (_remoteCandidatesLock)
        {
            for (ICEHostCandidate candidate : (ArrayList<ICEHostCandidate>)__remoteHostCandidates)
            {
                candidates.add(candidate);
            }

            for (ICEServerReflexiveCandidate candidate : (ArrayList<ICEServerReflexiveCandidate>)__remoteServerReflexiveCandidates)
            {
                candidates.add(candidate);
            }

            for (ICERelayedCandidate candidate : (ArrayList<ICERelayedCandidate>)__remoteRelayedCandidates)
            {
                candidates.add(candidate);
            }

            for (ICEPeerReflexiveCandidate candidate : (ArrayList<ICEPeerReflexiveCandidate>)__remotePeerReflexiveCandidates)
            {
                candidates.add(candidate);
            }
        }

        ICECandidate[] array = new ICECandidate[0];
        return (ICECandidate[])candidates.toArray(array);
    }

    public ICEServerReflexiveCandidate[] getServerReflexiveCandidates()
    {
        synchronized (_candidatesLock)
        {
            ICEServerReflexiveCandidate[] array = new ICEServerReflexiveCandidate[0];
            return (ICEServerReflexiveCandidate[])__serverReflexiveCandidates.toArray(array);
        }
    }

    public ICEServerReflexiveCandidate[] getServerReflexiveRemoteCandidates()
    {
        synchronized (_remoteCandidatesLock)
        {
            ICEServerReflexiveCandidate[] array = new ICEServerReflexiveCandidate[0];
            return (ICEServerReflexiveCandidate[])__remoteServerReflexiveCandidates.toArray(array);    
        }
    }

    public long getSynchronizationSource()
    {
        return _synchronizationSource;
    }

    public ICEComponent(int id, ICEMediaStream mediaStream)
    {
        setId(id);
        setMediaStream(mediaStream);

        byte[] bytes = new byte[4];
        // Four bytes from LockedRandomizer become the synchronization source, so each component
        // draws its own random value.
        LockedRandomizer.nextBytes(bytes);
        long synchronizationSource = BitAssistant.toLongFromIntegerNetwork(bytes, 0);
        setSynchronizationSource(synchronizationSource);
    }

    /**
     * ArrayList.remove drops the first element equal to the candidate and does nothing if none is
     * found. Pairs already built from the candidate are not touched here.
     */
    public void removeCandidate(ICECandidate candidate)
    {
        synchronized (_candidatesLock)
        {
            if (candidate instanceof ICEHostCandidate)
            {
                __hostCandidates.remove((ICEHostCandidate)candidate);
            }
            else if (candidate instanceof ICEServerReflexiveCandidate)
            {
                __serverReflexiveCandidates.remove((ICEServerReflexiveCandidate)candidate);
            }
            else if (candidate instanceof ICEPeerReflexiveCandidate)
            {
                __peerReflexiveCandidates.remove((ICEPeerReflexiveCandidate)candidate);
            }
            else if (candidate instanceof ICERelayedCandidate)
            {
                __relayedCandidates.remove((ICERelayedCandidate)candidate);
            }
        }
    }

    /**
     * Works like removeCandidate, but on the remote lists and holding only the remote lock.
     */
    public void removeRemoteCandidate(ICECandidate candidate)
    {
        synchronized (_remoteCandidatesLock)
        {
            if (candidate instanceof ICEHostCandidate)
            {
                __remoteHostCandidates.remove((ICEHostCandidate)candidate);
            }
            else if (candidate instanceof ICEServerReflexiveCandidate)
            {
                __remoteServerReflexiveCandidates.remove((ICEServerReflexiveCandidate)candidate);
            }
            else if (candidate instanceof ICEPeerReflexiveCandidate)
            {
                __remotePeerReflexiveCandidates.remove((ICEPeerReflexiveCandidate)candidate);
            }
            else if (candidate instanceof ICERelayedCandidate)
            {
                __remoteRelayedCandidates.remove((ICERelayedCandidate)candidate);
            }
        }
    }

    private void setId(int id)
    {
        _id = id;
    }

    private void setMediaStream(ICEMediaStream value)
    {
        _mediaStream = value;
    }

    private void setSynchronizationSource(long value)
    {
        _synchronizationSource = value;
    }

    @Override
    public String toString()
    {
        return IntegerExtensions.toString(getId());
    }
}
