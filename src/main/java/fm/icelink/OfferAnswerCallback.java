/*
 * Serialize hook for OfferAnswer: after the cast, Serializer writes the SDP message and
 * tie-breaker when non-null and the isOffer flag every time.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class OfferAnswerCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((OfferAnswer)obj, properties);
    }

    public void invoke(OfferAnswer obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeOfferAnswerCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
