/*
 * Bridges the generic serialize hook to AcceptArgs: the untyped invoke casts the object and
 * forwards it to the typed overload, which has Serializer fill the property map.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class AcceptArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((AcceptArgs)obj, properties);
    }

    public void invoke(AcceptArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeAcceptArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
