package fm.icelink;

import fm.Log;
import fm.SingleAction;

/**
 * Forwards a create success to the link. Exceptions from the handler are logged and not propagated.
 */
class CreateSuccessAction extends SingleAction<ICECreateSuccessArgs>
{
    CreateSuccessAction(Link _outer, Link link)
    {
        __outer = _outer;
        this.link = link;
    }

    final Link __outer;
    final Link link;

    public void invoke(ICECreateSuccessArgs e)
    {
        try
        {
            link.onCreateInternalSuccess(e);
        }
        catch (Exception ex)
        {
            Log.error("Could not handle created offer/answer.", ex);
        }
    }
}
