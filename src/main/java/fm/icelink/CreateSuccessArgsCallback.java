/*
 * Casts objects to CreateSuccessArgs and has Serializer copy the offer/answer into the property
 * map. The failure is wrapped in RuntimeException because invoke declares no checked exceptions.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CreateSuccessArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((CreateSuccessArgs)obj, properties);
    }

    public void invoke(CreateSuccessArgs obj, final HashMap properties)
    {
        // Exceptions are rethrown so that an incomplete map is not used.
        try
        {
            Serializer.serializeCreateSuccessArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
            throw new RuntimeException(ex);
        }
    }
}
