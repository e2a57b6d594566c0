/*
 * Serialize hook for LinkUpArgs used by Serializer.serializeLinkUpArgs; the cast object goes to a
 * Serializer method that adds no properties to the map.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class LinkUpArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((LinkUpArgs)obj, properties);
    }

    public void invoke(LinkUpArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeLinkUpArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
