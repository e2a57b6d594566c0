/*
 * UDP send-failure arguments that copy the request's dynamic properties, buffer, destination
 * address, port and state, and add the exception. The socket, request and exception are kept in
 * fields.
 */
package fm;

class UdpSendFailureEvent extends UdpSendFailureArgs
{
    UdpSendFailureEvent(UdpSocket socket, UdpSendArgs args, Exception exception)
    {
        this.socket = socket;
        this.args = args;
        this.exception = exception;
        setDynamicProperties(args.getDynamicProperties());
        setBuffer(args.getBuffer());
        setIPAddress(args.getIPAddress());
        setPort(args.getPort());
        setState(args.getState());
        setException(exception);
    }

    final UdpSocket socket;
    final UdpSendArgs args;
    final Exception exception;
}
