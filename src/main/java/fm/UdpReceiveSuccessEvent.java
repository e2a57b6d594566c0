/*
 * UDP receive-success arguments built from the request's dynamic properties and state, plus the
 * received bytes and the sender's address and port. Each is also kept in a field.
 */
package fm;

class UdpReceiveSuccessEvent extends UdpReceiveSuccessArgs
{
    UdpReceiveSuccessEvent(UdpSocket socket, UdpReceiveArgs args, byte[] buffer, String remoteIp, int remotePort)
    {
        this.socket = socket;
        this.args = args;
        this.buffer = buffer;
        this.remoteIp = remoteIp;
        this.remotePort = remotePort;
        setDynamicProperties(args.getDynamicProperties());
        setState(args.getState());
        // The buffer is stored as given, not copied.
        setBuffer(buffer);
        setRemoteIPAddress(remoteIp);
        setRemotePort(remotePort);
    }

    final UdpSocket socket;
    final UdpReceiveArgs args;
    final byte[] buffer;
    final String remoteIp;
    final int remotePort;
}
