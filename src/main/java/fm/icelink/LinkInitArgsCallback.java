/*
 * Serialize hook for LinkInitArgs used by Serializer.serializeLinkInitArgs; after the cast,
 * Serializer writes the initiator flag into the property map every time.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class LinkInitArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((LinkInitArgs)obj, properties);
    }

    public void invoke(LinkInitArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeLinkInitArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
