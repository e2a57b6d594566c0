/*
 * Serialize hook for LinkOfferAnswerArgs: casts the object, then Serializer stores its
 * offer/answer, when set, as nested JSON under the offerAnswer key.
 */
package fm.icelink;

import fm.SerializeCallback;

import java.util.HashMap;

final class LinkOfferAnswerArgsCallback extends SerializeCallback
{
    @Override
    public void invoke(Object obj, final HashMap properties)
    {
        this.invoke((LinkOfferAnswerArgs)obj, properties);
    }

    public void invoke(LinkOfferAnswerArgs obj, final HashMap properties)
    {
        try
        {
            Serializer.serializeLinkOfferAnswerArgsCallback(obj, properties);
        }
        catch (Exception ex)
        {
        }
    }
}
