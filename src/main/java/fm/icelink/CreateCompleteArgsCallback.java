/*
 * Serialize hook for CreateCompleteArgs used by Serializer.serializeCreateCompleteArgs; after the
 * cast, Serializer's matching method is called, and it writes no properties into the map.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CreateCompleteArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((CreateCompleteArgs)obj, properties);
    }

    public void invoke(CreateCompleteArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeCreateCompleteArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
