// Stand-in for the missing fm library class CloseCompleteAction: written from its callers in this repo.
package fm.icelink;

import fm.SingleAction;

/**
 * Forwards close completion to the link.
 */
class CloseCompleteAction extends SingleAction
{
    CloseCompleteAction(BaseLink _outer, BaseLink link)
    {
        __outer = _outer;
        this.link = link;
    }

    final BaseLink __outer;
    final BaseLink link;

    public void invoke(Object e)
    {
        link.onCloseComplete((Exception)e);
    }
}
