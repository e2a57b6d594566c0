/*
 * Per-element hook that Serializer.serializeCandidateArray passes to the array serializer; each
 * object is cast to Candidate and written by Serializer.serializeCandidateCallback.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CandidateArrayCallback extends SerializeCallback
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
