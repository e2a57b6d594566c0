/*
 * Serialize hook for CreateArgs, used by Serializer.serializeCreateArgs; the object is cast and
 * passed to a Serializer method that adds no properties.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CreateArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((CreateArgs)obj, properties);
    }

    public void invoke(CreateArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeCreateArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
