/*
 * Casts the object to CloseArgs and has Serializer add its reason to the property map when one is
 * set; used by Serializer.serializeCloseArgs.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CloseArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((CloseArgs)obj, properties);
    }

    public void invoke(CloseArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeCloseArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
