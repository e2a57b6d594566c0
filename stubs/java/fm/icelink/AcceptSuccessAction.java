// Stand-in for the missing fm library class AcceptSuccessAction: written from its callers in this repo.
package fm.icelink;

import fm.EmptyAction;

/**
 * Forwards an accept success to the link.
 */
class AcceptSuccessAction extends EmptyAction
{
    AcceptSuccessAction(BaseLink _outer, BaseLink link)
    {
        __outer = _outer;
        this.link = link;
    }

    final BaseLink __outer;
    final BaseLink link;

    public void invoke()
    {
        link.onAcceptSuccess();
    }
}
