/*
 * Receives one datagram into the socket's shared receive buffer and copies out only the packet's
 * bytes. It then raises success and then complete, or on any exception raises failure and then
 * complete.
 */
package fm;

import java.net.DatagramPacket;

class UdpReceiveTask implements Runnable
{
    UdpReceiveTask(UdpSocket socket, UdpReceiveArgs args)
    {
        this.socket = socket;
        this.args = args;
    }

    final UdpSocket socket;
    final UdpReceiveArgs args;

    public void run()
    {
        try
        {
            // The buffer length caps the datagram size, and receive drops the bytes of a longer
            // datagram that do not fit.
            DatagramPacket packet = new DatagramPacket(this.socket.receiveBuffer, this.socket.receiveBuffer.length);
            this.socket.datagramSocket.receive(packet);
            byte[] data = packet.getData();
            int offset = packet.getOffset();
            int length = packet.getLength();
            // A separate array keeps this data apart from the reused buffer. For example, offset 0
            // and length 5 copy bytes 0 through 4.
            byte[] buffer = new byte[length];
            for (int index = 0; index < length; index++)
            {
                buffer[index] = data[offset + index];
            }
            this.socket.raiseReceiveSuccess(this.args, buffer, packet.getAddress().getHostAddress(), packet.getPort());
            this.socket.raiseReceiveComplete(this.args);
        }
        catch (Exception ex)
        {
            this.socket.raiseReceiveFailure(this.args, new Exception("Socket receive failed.", ex));
            this.socket.raiseReceiveComplete(this.args);
        }
    }
}
