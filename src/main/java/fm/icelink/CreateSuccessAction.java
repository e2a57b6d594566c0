package fm.icelink;

import fm.SingleAction;

/**
 * Forwards a create success to the link. Exceptions from the handler are dropped.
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
        }
    }
}
