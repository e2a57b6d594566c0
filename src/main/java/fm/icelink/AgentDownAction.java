/*
 * Adapts the agent's down event into a call to Link.onAgentDown; any exception the handler throws
 * is caught and discarded here.
 */
package fm.icelink;

import fm.SingleAction;

class AgentDownAction extends SingleAction<ICEAgentDownArgs>
{
    AgentDownAction(Link _outer, Link link)
    {
        __outer = _outer;
        this.link = link;
    }

    final Link __outer;
    final Link link;

    public void invoke(ICEAgentDownArgs e)
    {
        try
        {
            link.onAgentDown(e);
        }
        catch (Exception ex)
        {
        }
    }
}
