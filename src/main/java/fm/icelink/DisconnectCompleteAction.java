/*
 * Passes a finished disconnect to Link.onDisconnectComplete, which hands the outcome to the
 * completion callback stored on the disconnect arguments; handler exceptions are discarded.
 */
package fm.icelink;

import fm.SingleAction;

class DisconnectCompleteAction extends SingleAction<ICEDisconnectCompleteArgs>
{
    DisconnectCompleteAction(Link _outer, Link link)
    {
        __outer = _outer;
        this.link = link;
    }

    final Link __outer;
    final Link link;

    public void invoke(ICEDisconnectCompleteArgs e)
    {
        try
        {
            link.onDisconnectComplete(e);
        }
        catch (Exception ex)
        {
        }
    }
}
