/*
 * UDP receive-failure arguments that copy the request's dynamic properties and state and set the
 * exception. The socket, request and exception are also kept in fields.
 */
package fm;

class UdpReceiveFailureEvent extends UdpReceiveFailureArgs
{
    UdpReceiveFailureEvent(UdpSocket socket, UdpReceiveArgs args, Exception exception)
    {
        this.socket = socket;
        this.args = args;
        this.exception = exception;
        setDynamicProperties(args.getDynamicProperties());
        setState(args.getState());
        setException(exception);
    }

    final UdpSocket socket;
    final UdpReceiveArgs args;
    final Exception exception;
}
