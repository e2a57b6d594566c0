/*
 * Serialize hook for LinkCandidateArgs: casts the object, then Serializer stores its candidate,
 * when set, as nested JSON under the candidate key.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class LinkCandidateArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((LinkCandidateArgs)obj, properties);
    }

    public void invoke(LinkCandidateArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeLinkCandidateArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
