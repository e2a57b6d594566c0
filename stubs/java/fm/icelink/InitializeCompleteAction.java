// Stand-in for the missing fm library class InitializeCompleteAction: written from its callers in this repo.
package fm.icelink;

import fm.SingleAction;

/**
 * Forwards initialize completion to the link.
 */
class InitializeCompleteAction extends SingleAction
{
    InitializeCompleteAction(BaseLink _outer, BaseLink link)
    {
        __outer = _outer;
        this.link = link;
    }

    final BaseLink __outer;
    final BaseLink link;

    public void invoke(Object e)
    {
        link.initializeComplete((Link)e);
    }
}
