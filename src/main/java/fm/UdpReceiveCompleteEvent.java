/*
 * UDP receive-complete arguments that copy the request's dynamic properties and state, keeping the
 * socket and request alongside.
 */
package fm;

class UdpReceiveCompleteEvent extends UdpReceiveCompleteArgs
{
    UdpReceiveCompleteEvent(UdpSocket socket, UdpReceiveArgs args)
    {
        this.socket = socket;
        this.args = args;
        setDynamicProperties(args.getDynamicProperties());
        setState(args.getState());
    }

    final UdpSocket socket;
    final UdpReceiveArgs args;
}
