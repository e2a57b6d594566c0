/*
 * Serialize hook for CreateFailureArgs: casts the object, then Serializer stores the exception's
 * message under exceptionMessage whenever an exception is set on it.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class CreateFailureArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((CreateFailureArgs)obj, properties);
    }

    public void invoke(CreateFailureArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeCreateFailureArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
