/*
 * Hook used by Serializer.serializeCandidate: casts the object to Candidate and has
 * serializeCandidateCallback write its SDP attribute and media index into the map.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CandidateCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((Candidate)obj, properties);
    }

    public void invoke(Candidate obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeCandidateCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
