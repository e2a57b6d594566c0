/*
 * Serialize hook for LinkDownArgs: after the cast, Serializer writes isSwitchingRoles every time
 * and the exception's message only when an exception is set.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class LinkDownArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((LinkDownArgs)obj, properties);
    }

    public void invoke(LinkDownArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeLinkDownArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
