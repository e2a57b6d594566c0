/*
 * Bridges the generic serialize hook to AcceptCompleteArgs; the Object overload casts first, so an
 * object of the wrong type fails with ClassCastException before Serializer writes any property.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class AcceptCompleteArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((AcceptCompleteArgs)obj, properties);
    }

    public void invoke(AcceptCompleteArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeAcceptCompleteArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
