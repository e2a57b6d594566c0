/*
 * Lets the generic serializer write AcceptFailureArgs: the object is cast, then Serializer puts
 * its offer/answer and exception message, each when present, into the property map.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class AcceptFailureArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((AcceptFailureArgs)obj, properties);
    }

    public void invoke(AcceptFailureArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeAcceptFailureArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
