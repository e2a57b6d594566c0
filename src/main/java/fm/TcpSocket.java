package fm;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * TCP socket. This class supports connecting, and sending and receiving
 * asynchronously, optionally with timeouts.
 */
public class TcpSocket
{
    /**
     * Initializes a new instance of the TcpSocket class.
     * @param hostOrIPAddress The host name or IP address.
     * @param port The port.
     * @param secure Whether to use Transport Layer Security (TLS).
     */
    public TcpSocket(String hostOrIPAddress, int port, boolean secure)
    {
        // Only stores the endpoint. No connection is made until connectAsync.
        host = hostOrIPAddress;
        this.port = port;
        this.secure = secure;
    }

    private String host;
    private int port;

    private boolean secure;

    /**
     * Connects the socket and invokes the connect callbacks.
     * @param args TCP connect event arguments.
     */
    public void connectAsync(TcpConnectArgs args)
    {
        // The blocking connect runs on the calling thread, and all connect callbacks fire before
        // this method returns.
        try
        {
            if (secure)
            {
                SSLSocket sslSocket = (SSLSocket) SSLSocketFactory.getDefault().createSocket(host, port);
                socket = sslSocket;
                SSLParameters sslParameters = sslSocket.getSSLParameters();
                sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
                sslSocket.setSSLParameters(sslParameters);
                sslSocket.startHandshake();
            }
            else
            {
                socket = new Socket(host, port);
            }
            // Streams are kept in package fields for the send and receive paths. They stay null if
            // the connect fails.
            outputStream = socket.getOutputStream();
            inputStream = socket.getInputStream();
        }
        catch (Exception ex)
        {
            // Wraps the cause so handlers see one message with the original exception attached.
            onConnectFailure(args, new Exception("Socket connect failed.", ex));
            onConnectComplete(args);
            return;
        }
        // Complete is raised last on both the success and the failure path.
        onConnectSuccess(args);
        onConnectComplete(args);
    }

    private Socket socket;

    /**
     * Asynchronously sends the specified bytes.
     * @param args TCP send event arguments.
     */
    public void sendAsync(TcpSendArgs args)
    {
        try
        {
            // A timer is made only for a positive timeout. It starts before the task is queued, so
            // time spent waiting in the queue counts.
            if (args.getWillTimeout())
            {
                sendTimer = new TimeoutTimer(new SendTimeoutHandler(this, args), null);
                sendTimer.start(args.getTimeout());
            }
            // The executor has one thread, so sends run one at a time in submission order.
            sendExecutor.submit(new SendTask(this, args));
        }
        catch (Exception ex)
        {
            // Reached only when starting the send fails. The flag is false because no timeout
            // occurred.
            onSendFailure(args, new Exception("Socket send failed.", ex), false);
            onSendComplete(args);
        }
    }

    /**
     * Asynchronously receives bytes.
     * @param args TCP receive event arguments.
     */
    public void receiveAsync(TcpReceiveArgs args)
    {
        try
        {
            // A timer is made only for a positive timeout, and it starts before the receive is
            // queued.
            if (args.getWillTimeout())
            {
                receiveTimer = new TimeoutTimer(new ReceiveTimeoutHandler(this, args), null);
                receiveTimer.start(args.getTimeout());
            }
            receiveExecutor.submit(new ReceiveTask(this, args));
        }
        catch (Exception ex)
        {
            // Reached only when starting the receive fails, so the timed-out flag is false.
            onReceiveFailure(args, new Exception("Socket receive failed.", ex), false);
            onReceiveComplete(args);
        }
    }

    OutputStream outputStream;
    InputStream inputStream;

    TimeoutTimer sendTimer;
    TimeoutTimer receiveTimer;

    /**
     * Closes the socket.
     */
    public void close()
    {
        // An exception closing a stream skips the other stream, and close never throws. shutdown lets
        // queued tasks finish but rejects new ones.
        try
        {
            inputStream.close();
            outputStream.close();
        }
        catch (Exception ex)
        {
        }
        finally
        {
            try
            {
                if (socket != null)
                    socket.close();
            }
            catch (Exception ex)
            {
            }
            receiveExecutor.shutdown();
            sendExecutor.shutdown();
        }
    }

    /**
     * Separate single threads, so a blocking receive does not hold up a send.
     */
    private ExecutorService receiveExecutor = Executors.newFixedThreadPool(1);
    private ExecutorService sendExecutor = Executors.newFixedThreadPool(1);

    /**
     * Raises the ConnectSuccess event.
     */
    private void onConnectSuccess(TcpConnectArgs args)
    {
        // Each raise method skips a null callback, so every callback is optional.
        if (args.getOnSuccess() != null)
            args.getOnSuccess().invoke(new ConnectSuccessEvent(this, args));
    }

    /**
     * Raises the ConnectFailure event.
     */
    private void onConnectFailure(TcpConnectArgs args, Exception exception)
    {
        if (args.getOnFailure() != null)
            args.getOnFailure().invoke(new ConnectFailureEvent(this, args, exception));
    }

    /**
     * Raises the ConnectComplete event.
     */
    private void onConnectComplete(TcpConnectArgs args)
    {
        if (args.getOnComplete() != null)
            args.getOnComplete().invoke(new ConnectCompleteEvent(this, args));
    }

    /**
     * Raises the SendSuccess event.
     */
    void onSendSuccess(TcpSendArgs args)
    {
        if (args.getOnSuccess() != null)
            args.getOnSuccess().invoke(new SendSuccessEvent(this, args));
    }

    /**
     * Raises the SendFailure event.
     */
    void onSendFailure(TcpSendArgs args, Exception exception, boolean timedOut)
    {
        if (args.getOnFailure() != null)
            args.getOnFailure().invoke(new SendFailureEvent(this, args, timedOut, exception));
    }

    /**
     * Raises the SendComplete event.
     */
    void onSendComplete(TcpSendArgs args)
    {
        if (args.getOnComplete() != null)
            args.getOnComplete().invoke(new SendCompleteEvent(this, args));
    }

    /**
     * Raises the ReceiveSuccess event.
     */
    void onReceiveSuccess(TcpReceiveArgs args, byte[] buffer)
    {
        if (args.getOnSuccess() != null)
            args.getOnSuccess().invoke(new ReceiveSuccessEvent(this, args, buffer));
    }

    /**
     * Raises the ReceiveFailure event.
     */
    void onReceiveFailure(TcpReceiveArgs args, Exception exception, boolean timedOut)
    {
        if (args.getOnFailure() != null)
            args.getOnFailure().invoke(new ReceiveFailureEvent(this, args, timedOut, exception));
    }

    /**
     * Raises the ReceiveComplete event.
     */
    void onReceiveComplete(TcpReceiveArgs args)
    {
        if (args.getOnComplete() != null)
            args.getOnComplete().invoke(new ReceiveCompleteEvent(this, args));
    }

    byte[] readBuffer = new byte[1024];
}
