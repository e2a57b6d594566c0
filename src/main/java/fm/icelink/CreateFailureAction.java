/*
 * Relays an ICE create failure to Link.onCreateInternalFailure, catching and discarding any
 * exception so it never reaches the agent that invoked it.
 */
package fm.icelink;

import fm.SingleAction;

class CreateFailureAction extends SingleAction<ICECreateFailureArgs>
{
    CreateFailureAction(Link _outer, Link link)
    {
        __outer = _outer;
        this.link = link;
    }

    final Link __outer;
    final Link link;

    public void invoke(ICECreateFailureArgs e)
    {
        try
        {
            link.onCreateInternalFailure(e);
        }
        catch (Exception ex)
        {
        }
    }
}
