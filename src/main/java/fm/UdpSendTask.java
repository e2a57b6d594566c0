/*
 * Sends the request's buffer to its address and port through the socket, then raises success and
 * complete. On an exception it raises failure and then complete.
 */
package fm;

class UdpSendTask implements Runnable
{
    UdpSendTask(UdpSocket socket, UdpSendArgs args)
    {
        this.socket = socket;
        this.args = args;
    }

    final UdpSocket socket;
    final UdpSendArgs args;

    public void run()
    {
        try
        {
            this.socket.send(this.args.getBuffer(), this.args.getIPAddress(), this.args.getPort());
            this.socket.raiseSendSuccess(this.args);
            this.socket.raiseSendComplete(this.args);
        }
        catch (Exception ex)
        {
            // The wrapping exception keeps the underlying cause.
            this.socket.raiseSendFailure(this.args, new Exception("Socket send failed.", ex));
            this.socket.raiseSendComplete(this.args);
        }
    }
}
