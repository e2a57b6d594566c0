/*
 * Serialize hook for CloseCompleteArgs: after the cast, Serializer writes the reason and the
 * exception's message, each only when non-null, into the property map.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CloseCompleteArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((CloseCompleteArgs)obj, properties);
    }

    public void invoke(CloseCompleteArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeCloseCompleteArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
