// Stand-in for the missing fm library class AcceptFailureAction: written from its callers in this repo.
package fm.icelink;

import fm.SingleAction;

/**
 * Forwards an accept failure to the link.
 */
class AcceptFailureAction extends SingleAction
{
    AcceptFailureAction(BaseLink _outer, BaseLink link)
    {
        __outer = _outer;
        this.link = link;
    }

    final BaseLink __outer;
    final BaseLink link;

    public void invoke(Object e)
    {
        link.onAcceptFailure((Exception)e);
    }
}
