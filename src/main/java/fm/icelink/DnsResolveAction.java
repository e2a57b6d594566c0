/*
 * Receives a DNS lookup's addresses with its state object and forwards both to
 * Link.dnsResolveCallback, discarding any exception the callback throws.
 */
package fm.icelink;

import fm.DoubleAction;

class DnsResolveAction extends DoubleAction<String[], Object>
{
    DnsResolveAction(Link _outer, Link link)
    {
        __outer = _outer;
        this.link = link;
    }

    final Link __outer;
    final Link link;

    public void invoke(String[] addresses, Object state)
    {
        try
        {
            link.dnsResolveCallback(addresses, state);
        }
        catch (Exception ex)
        {
        }
    }
}
