/*
 * UDP send-success arguments that copy the request's dynamic properties, buffer, destination
 * address, port and state, keeping the socket and request too.
 */
package fm;

class UdpSendSuccessEvent extends UdpSendSuccessArgs
{
    UdpSendSuccessEvent(UdpSocket socket, UdpSendArgs args)
    {
        this.socket = socket;
        this.args = args;
        setDynamicProperties(args.getDynamicProperties());
        setBuffer(args.getBuffer());
        setIPAddress(args.getIPAddress());
        setPort(args.getPort());
        setState(args.getState());
    }

    final UdpSocket socket;
    final UdpSendArgs args;
}
