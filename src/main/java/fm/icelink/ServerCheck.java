/*
 * Runs a one-shot STUN binding check against a server to learn the public IP address and port that
 * the server sees for this host. check() binds a UDP socket to the first local address and the
 * first free port from 1024 up, starts a timeout timer, and sends a binding request. When the send
 * succeeds, a receive is armed, and the response is parsed for an XOR-mapped or plain mapped
 * address. Send and receive outcomes are reported only when _timer.stop() returns true, while the
 * timeout callback reports failure directly. Both raise methods close the socket before calling
 * the optional handler from CheckServerArgs.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.BooleanHolder;
import fm.Holder;
import fm.IntegerExtensions;
import fm.Log;
import fm.SingleAction;
import fm.TimeoutTimer;
import fm.UdpReceiveArgs;
import fm.UdpReceiveCompleteArgs;
import fm.UdpReceiveFailureArgs;
import fm.UdpReceiveSuccessArgs;
import fm.UdpSendArgs;
import fm.UdpSendFailureArgs;
import fm.UdpSendSuccessArgs;
import fm.UdpSocket;

class ServerCheck 
{
    /**
     * Caller's settings and result handlers; the constructor guarantees it is non-null.
     */
    private CheckServerArgs _checkArgs;
    private UdpSocket _socket;
    /**
     * Created in check() only after the socket is bound, so it stays null if setup fails before
     * that point.
     */
    private TimeoutTimer _timer;

    public void check()
    {
        try
        {            
            // The same getIpv6 flag picks both the socket family and the local addresses, so the
            // address bound below matches the socket's family.
            _socket = new UdpSocket(_checkArgs.getIpv6());

            String[] addresses = LocalNetwork.getIPAddresses(_checkArgs.getIpv6());
            // An empty address list ends up in the catch below, where _timer is still null, so
            // failure is raised directly.
            if (ArrayExtensions.getLength(addresses) == 0)
            {
                throw new Exception("Could not retrieve local device IP addresses.");
            }

            // Only the first local address is tried; the others are ignored.
            String localIPAddress = addresses[0];
            Log.debugFormat("Using local IP address {0}...", new String[] { localIPAddress });

            // find the first free local port
            int localPort = 0;
            // bind can report a failure through outException or by throwing, and either way the
            // loop moves on. For example, if 1024 and 1025 are taken and 1026 binds, the loop
            // breaks with localPort 1026.
            for (localPort = 1024; localPort < 65536; ++localPort)
            {
                try
                {
                    BooleanHolder outException = new BooleanHolder(false);
                    _socket.bind(localIPAddress, localPort, outException);
                    if (!outException.getValue())
                    {
                        break;
                    }
                }
                catch (Exception localException)
                {
                }
            }
            // The loop only runs out to 65536 when every bind from 1024 to 65535 has failed.
            if (localPort == 65536)
            {
                throw new Exception("Could not bind. All ports are in use.");
            }
            Log.debugFormat("Using local port {0}...", new String[] { IntegerExtensions.toString(localPort) });
            
            // The timer starts before the request is sent, so a lost request or a lost response
            // still ends in a failure once getTimeout() elapses.
            _timer = new TimeoutTimer(new SingleAction<Object>()
            {
                public void invoke(Object state)
                {
                    checkTimeoutCallback(state);
                }
            }, 
            null);
            _timer.start(_checkArgs.getTimeout());
            
            Log.debugFormat("Sending binding request to {0}:{1}...", new String[] { _checkArgs.getServerIPAddress(), IntegerExtensions.toString(_checkArgs.getServerPort())});

            STUNBindingRequest bindingRequest = new STUNBindingRequest();
            UdpSendArgs sendArgs = new UdpSendArgs(bindingRequest.getBytes(), _checkArgs.getServerIPAddress(), _checkArgs.getServerPort(), null);
            sendArgs.setOnFailure(new SingleAction<UdpSendFailureArgs>() 
            { 
                public void invoke(UdpSendFailureArgs e) 
                { 
                    checkSendFailure(e); 
                } 
            });            
            sendArgs.setOnSuccess(new SingleAction<UdpSendSuccessArgs>() 
            { 
                public void invoke(UdpSendSuccessArgs e) 
                { 
                    checkSendSuccess(e); 
                } 
            });   
            // The result arrives through the callbacks above, and check() returns without waiting
            // for it.
            _socket.sendAsync(sendArgs);  
        }
        catch (Exception ex)
        {            
            // Before the timer exists there is nothing to race, so the failure is raised at once;
            // afterwards it is raised only if this path wins stop().
            if (_timer == null || _timer.stop())
            {
                raiseFailure(ex);
            }
        }        
    }

    /**
     * Invoked either asynchronously by the socket or synchronously from checkSendSuccess.
     */
    final void checkReceiveFailure(UdpReceiveFailureArgs e)
    {        
        if (_timer.stop())
        {
            raiseFailure(e.getException());
        }
    }

    final void checkReceiveSuccess(UdpReceiveSuccessArgs e)
    {
        Log.debugFormat("Received binding response from {0}:{1}.", new String[] { e.getRemoteIPAddress(), IntegerExtensions.toString(e.getRemotePort())});
        
        try
        {
            // A null parse result is turned into an exception so that it takes the same failure
            // path as a parse error.
            STUNMessage parsedMessage = STUNMessage.parseBytes(e.getBuffer());
            if (parsedMessage == null)
            {
                throw new Exception("Could not parse server response.");
            }

            String ipAddress = null;
            int port = 0;

            // Prefers the XOR-mapped address and falls back to the plain mapped address; if
            // neither is present, the check fails.
            STUNXorMappedAddressAttribute xorMappedAddress = parsedMessage.getXorMappedAddress();
            if (xorMappedAddress != null)
            {
                ipAddress = xorMappedAddress.getIPAddress();
                port = xorMappedAddress.getPort();
            }
            else
            {
                STUNMappedAddressAttribute mappedAddress = parsedMessage.getMappedAddress();
                if (mappedAddress != null)
                {
                    ipAddress = mappedAddress.getIPAddress();
                    port = mappedAddress.getPort();
                }
                else
                {
                    throw new Exception("Server response did not contain public IP address.");
                }
            }            
            
            // If stop() returns false, the parsed address is discarded and nothing is reported
            // from here.
            if (_timer.stop())
            {
                raiseSuccess(ipAddress, port);
            }
        }
        catch (Exception ex)
        {            
            // Parse failures and a missing address both go through the same stop() gate as a
            // successful result.
            if (_timer.stop())
            {
                raiseFailure(ex);
            }
        }
    }

    final void checkSendFailure(UdpSendFailureArgs e)
    {
        if (_timer.stop())
        {
            raiseFailure(e.getException());
        }
    }

    /**
     * The receive is armed only after the request has gone out, and the same socket and local port
     * are reused for the response.
     */
    final void checkSendSuccess(UdpSendSuccessArgs e)
    {
        Log.debugFormat("Waiting for binding response...", new String[] { });

        UdpReceiveArgs receiveArgs = new UdpReceiveArgs(null);
        receiveArgs.setOnFailure(new SingleAction<UdpReceiveFailureArgs>() 
        { 
            public void invoke(UdpReceiveFailureArgs e) 
            { 
                checkReceiveFailure(e); 
            } 
        });        
        receiveArgs.setOnSuccess(new SingleAction<UdpReceiveSuccessArgs>() 
        { 
            public void invoke(UdpReceiveSuccessArgs e) 
            { 
                checkReceiveSuccess(e); 
            } 
        });   

        // These holders are filled only when receiveAsync completes synchronously; otherwise the
        // callbacks set above handle the outcome.
        Holder<UdpReceiveSuccessArgs> successArgs = new Holder<UdpReceiveSuccessArgs>(null);
        Holder<UdpReceiveFailureArgs> failureArgs = new Holder<UdpReceiveFailureArgs>(null);
        Holder<UdpReceiveCompleteArgs> completeArgs = new Holder<UdpReceiveCompleteArgs>(null); 
        // a true result means the receive completed synchronously
        if (_socket.receiveAsync(receiveArgs, successArgs, failureArgs, completeArgs))
        {
            // A synchronous completion is routed by hand: a set failure value wins, and otherwise
            // the success value is used.
            if (failureArgs.getValue() != null)
            {
                checkReceiveFailure(failureArgs.getValue());
            }
            else
            {
                checkReceiveSuccess(successArgs.getValue());
            }
        }
    }

    /**
     * No stop() check here, because this path runs from the timer itself.
     */
    final void checkTimeoutCallback(Object state)
    {
        raiseFailure(new Exception("Check timed out."));
    }

    /**
     * Closes the socket first, then copies the server address, port, timeout and dynamic
     * properties into the failure args; with no handler set, the failure is dropped.
     */
    private void raiseFailure(Exception ex)
    {
        closeSocket();
        SingleAction<CheckServerFailureArgs> handler = _checkArgs.getOnFailure();
        if (handler != null)
        {
            CheckServerFailureArgs eArgs = new CheckServerFailureArgs();
            eArgs.setServerIPAddress(_checkArgs.getServerIPAddress());
            eArgs.setServerPort(_checkArgs.getServerPort());
            eArgs.setTimeout(_checkArgs.getTimeout());
            eArgs.setDynamicProperties(_checkArgs.getDynamicProperties());
            eArgs.setException(ex);
            handler.invoke(eArgs);
        }
    }

    /**
     * Mirrors raiseFailure, but also carries the public address and port taken from the STUN
     * response.
     */
    private void raiseSuccess(String publicIPAddress, int publicPort)
    {
        closeSocket();
        SingleAction<CheckServerSuccessArgs> handler = _checkArgs.getOnSuccess();
        if (handler != null)
        {
            CheckServerSuccessArgs eArgs = new CheckServerSuccessArgs();
            eArgs.setServerIPAddress(_checkArgs.getServerIPAddress());
            eArgs.setServerPort(_checkArgs.getServerPort());
            eArgs.setTimeout(_checkArgs.getTimeout());
            eArgs.setDynamicProperties(_checkArgs.getDynamicProperties());
            eArgs.setPublicIPAddress(publicIPAddress);
            eArgs.setPublicPort(publicPort);
            handler.invoke(eArgs);
        }
    }

    /**
     * A null checkArgs throws a checked Exception that is not declared, via rethrowUnchecked.
     */
    public ServerCheck(CheckServerArgs checkArgs)
    {
        _checkArgs = null;
        _socket = null;
        _timer = null;

        if (checkArgs == null)
        {
            throw rethrowUnchecked(new Exception("checkArgs cannot be null."));
        }
        _checkArgs = checkArgs;
    }

    /**
     * Does nothing if the socket was never created, and swallows close errors so that reporting
     * the result still goes ahead.
     */
    private void closeSocket()
    {
        if (_socket != null)
        {
            try
            {
                _socket.close();
            }
            catch (Exception ex)
            {
            }
        }
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
    {
        // The unchecked cast rethrows the original object unchanged; the RuntimeException return
        // type only lets callers write throw rethrowUnchecked(...) so the compiler sees the branch
        // end.
        throw (T) thrown;
    }
}
