/*
 * Lets the generic serializer handle AcceptSuccessArgs by casting the object and having Serializer
 * copy its offer/answer, when one is set, into the property map.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class AcceptSuccessArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((AcceptSuccessArgs)obj, properties);
    }

    public void invoke(AcceptSuccessArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeAcceptSuccessArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
