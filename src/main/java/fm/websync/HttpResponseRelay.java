/*
 * Forwards an fm.HttpResponseArgs given to invoke to target.onHttpResponse, letting an
 * HttpWebRequestTransfer method serve as a SingleAction callback.
 */
package fm.websync;

class HttpResponseRelay extends fm.SingleAction {
    final fm.websync.HttpWebRequestTransfer owner;
    final fm.websync.HttpWebRequestTransfer target;

    HttpResponseRelay(fm.websync.HttpWebRequestTransfer owner, fm.websync.HttpWebRequestTransfer target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void invoke(Object sender) {
        relayResponse((fm.HttpResponseArgs) sender);
    }


    public void relayResponse(fm.HttpResponseArgs e) {
        // Exceptions from onHttpResponse are caught and dropped.
        try {
            target.onHttpResponse(e);
        } catch (java.lang.Exception ex) {
        }
    }
}
