/*
 * Runs the server side of a DTLS 1.0 handshake negotiation: it records what a client offers and
 * picks the parameters, cipher, credentials and key exchange the handshake needs. The constructor
 * subscribes the class's own handlers to its events. As a result, notifyClientVersionReceived,
 * notifyCipherSuitesReceived and notifyCompressionMethodsReceived store the client's offers in
 * private fields, and processClientExtensions stores signature algorithms and SRTP profiles. The
 * getSelected methods then match those offers against the server's preference lists and keep the
 * choice. getCipher, getCredentials and getKeyExchange switch on that choice, so selection must
 * happen before they are called. Raised and received alerts are logged by level unless the server
 * is marked closed.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.Delegate;
import fm.EmptyAction;
import fm.IntegerExtensions;
import fm.Log;
import fm.SingleAction;
import fm.StringExtensions;

import java.util.ArrayList;

/**
 * Represents a DTLS server.
 */
class DTLSServer
    extends TLSPeer
{
    
    /**
     * Handler chain for cipher suite offers, grown and shrunk only through Delegate.combine and
     * Delegate.remove; it is null while no handler is attached.
     */
    private SingleAction _cipherSuitesReceived;
    
    /**
     * Occurs when a cipher suites have been received.
     */
    public void addCipherSuitesReceived(SingleAction handler) 
    {
        // The constructor registers onCipherSuitesReceived here first, so handlers added later run
        // in a chain that already holds the recorder of the offered suites.
        _cipherSuitesReceived = (SingleAction)Delegate.combine(_cipherSuitesReceived, handler);
    }

    /**
     * The constructor attaches nothing to this chain, so notifyClientCertificateReceived does
     * nothing until a caller adds a handler.
     */
    private SingleAction _clientCertificateReceived;
    
    /**
     * Occurs when a client certificate has been received.
     */
    public void addClientCertificateReceived(SingleAction value) 
    {
        _clientCertificateReceived = (SingleAction)Delegate.combine(_clientCertificateReceived, value);
    }

    private SingleAction _clientVersionReceived;
    
    /**
     * Occurs when a client version has been received.
     */
    public void addClientVersionReceived(SingleAction value) 
    {
        _clientVersionReceived = (SingleAction)Delegate.combine(_clientVersionReceived, value);
    }

    private SingleAction _compressionMethodsReceived;
    
    /**
     * Occurs when a compression methods have been received.
     */
    public void addCompressionMethodsReceived(SingleAction handler) 
    {
        _compressionMethodsReceived = (SingleAction)Delegate.combine(_compressionMethodsReceived, handler);
    }

    /**
     * As with the client certificate chain, no handler is attached by the constructor, so
     * notifyHandshakeCompleted is a no-op until a caller subscribes.
     */
    private EmptyAction _handshakeCompleted;
    
    /**
     * Occurs when a handshake has completed.
     */
    public void addHandshakeCompleted(EmptyAction handler) 
    {
        _handshakeCompleted = (EmptyAction)Delegate.combine(_handshakeCompleted, handler);
    }

    private SingleAction _secureRenegotiationReceived;
    
    /**
     * Occurs when a secure renegotiation has been received.
     */
    public void addSecureRenegotiationReceived(SingleAction value) 
    {
        _secureRenegotiationReceived = (SingleAction)Delegate.combine(_secureRenegotiationReceived, value);
    }

    protected TLSKeyExchange createRSAKeyExchange() 
    {
        // Passes the signature algorithms parsed by processClientExtensions; the field stays null
        // until that method runs with a non-null dictionary.
        return new TLSRsaKeyExchange(this.getContext(), __supportedSignatureAlgorithms);
    }

    /**
     * Creates a new instance of the class.
     */
    public DTLSServer(Certificate certificate) 
    {
        // Each server instance gets its own random block, stored in the security parameters before
        // they are wrapped in the context that the cipher, credentials and key exchange are built
        // from.
        final TLSSecurityParameters securityParameters = new TLSSecurityParameters();
        securityParameters.setServerRandom(TLSPeer.createRandomBlock());
        securityParameters.setEntity(0);
        this.setContext(new TLSServerContext(securityParameters, certificate));
        this.setCipherFactory(new TLSCipherFactory());
        this.setSupportedSrtpProtectionProfiles(new int[0]);
        // Alert events raised by the base class are routed to onAlertRaised, which only logs them.
        super.addAlertRaised(new SingleAction()
        {
            public void invoke(Object e)
            {
                DTLSServer.this.onAlertRaised((TLSAlertRaisedArgs)e);
            }
        });
        super.addAlertReceived(new SingleAction()
        {
            public void invoke(Object e)
            {
                DTLSServer.this.onAlertReceived((TLSAlertReceivedArgs)e);
            }
        });
        // These four subscriptions are what fill the private offer fields; without them, the
        // notify methods would raise events but the getSelected methods would have nothing to
        // match against.
        this.addClientVersionReceived(new SingleAction()
        {
            public void invoke(Object e)
            {
                DTLSServer.this.onClientVersionReceived((TLSClientVersionReceivedArgs)e);
            }
        });
        this.addCipherSuitesReceived(new SingleAction()
        {
            public void invoke(Object e)
            {
                DTLSServer.this.onCipherSuitesReceived((TLSCipherSuitesReceivedArgs)e);
            }
        });
        this.addCompressionMethodsReceived(new SingleAction()
        {
            public void invoke(Object e)
            {
                DTLSServer.this.onCompressionMethodsReceived((TLSCompressionMethodsReceivedArgs)e);
            }
        });
        this.addSecureRenegotiationReceived(new SingleAction()
        {
            public void invoke(Object e)
            {
                // invoke cannot pass on the checked TLSFatalAlert, so a refused renegotiation
                // leaves notifySecureRenegotiationReceived as a RuntimeException whose cause is
                // the alert.
                try
                {
                    DTLSServer.this.onSecureRenegotiationReceived((TLSSecureRenegotiationReceivedArgs)e);
                }
                catch (TLSFatalAlert ex)
                {
                    throw new RuntimeException(ex);
                }
            }
        });
    }

    /**
     * Gets the certificate request.
     */
    public TLSCertificateRequest getCertificateRequest() 
    {
        return new TLSCertificateRequest(1);
    }

    /**
     * Gets the cipher.
     */
    public TLSCipher getCipher() throws TLSFatalAlert 
    {
        // Switches on the suite stored by getSelectedCipherSuite and hands the factory a fixed
        // pair of numbers per suite; any other stored value ends in an InternalError alert.
        switch (__selectedCipherSuite) 
        {
            case TLSCipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA:
                return this.getCipherFactory().createCipher(this.getContext(), 8, 2);
            case TLSCipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA:
                return this.getCipherFactory().createCipher(this.getContext(), 9, 2);
        }
        throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_InternalError);
    }

    /**
     * Gets the cipher factory.
     */
    public TLSCipherFactory getCipherFactory() 
    {
        return _cipherFactory;
    }

    private TLSCipherFactory _cipherFactory;
    
    /**
     * Gets the ciphersuites.
     */
    protected int[] getCipherSuites() 
    {
        // The server's only preference list; getSelectedCipherSuite walks it in order. A subclass
        // can override it to add the 256-bit suite, which getCipher, getCredentials and
        // getKeyExchange also accept.
        return new int[] { TLSCipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA };
    }

    /**
     * True if closed; false otherwise.
     */
    public boolean getClosed() 
    {
        return _closed;
    }
    
    /**
     * True if closed; false otherwise.
     */
    public void setClosed(boolean value) 
    {
        _closed = value;
    }
    /**
     * Within this class the flag only gates alert logging; setting it true silences both alert
     * handlers.
     */
    private boolean _closed;

    /**
     * Set by onClientVersionReceived; getServerVersion and processClientExtensions both read it,
     * so the client version event must come first.
     */
    private TLSProtocolVersion __clientVersion;

    /**
     * Gets the compression.
     */
    public TLSCompression getCompression() throws TLSFatalAlert 
    {
        // Only the null method is supported, so anything else stored by
        // getSelectedCompressionMethod is treated as an internal error.
        if (__selectedCompressionMethod != TLSCompressionMethod.TLS_COMP_NULL) 
        {
            throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_InternalError);
        }
        return new TLSNullCompression();
    }

    /**
     * Gets the compression methods.
     */
    protected int[] getCompressionMethods() 
    {
        // A one-element array whose element is Java's default int, zero;
        // getSelectedCompressionMethod looks for it in the client's list.
        return new int[1];
    }

    /**
     * Gets the context.
     */
    public TLSServerContext getContext() 
    {
        return _context;
    }

    /**
     * Sets the context.
     */
    private void setContext(TLSServerContext value) 
    {
        _context = value;
    }
    private TLSServerContext _context;

    /**
     * Gets the credentials.
     */
    public TLSCredentials getCredentials() throws TLSFatalAlert 
    {
        switch (__selectedCipherSuite) 
        {
            case TLSCipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA:
            case TLSCipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA:
                return this.getRSAEncryptionCredentials();
        }
        throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_InternalError);
    }

    /**
     * Gets the key exchange.
     */
    public TLSKeyExchange getKeyExchange() throws TLSFatalAlert 
    {
        switch (__selectedCipherSuite) 
        {
            case TLSCipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA:
            case TLSCipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA:
                return this.createRSAKeyExchange();
        }
        throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_InternalError);
    }

    /**
     * Gets the maximum version.
     */
    protected TLSProtocolVersion getMaximumVersion() 
    {
        return TLSProtocolVersion.getDtls10();
    }

    /**
     * Gets the minimum version.
     */
    protected TLSProtocolVersion getMinimumVersion() 
    {
        return TLSProtocolVersion.getDtls10();
    }

    /**
     * Gets the new session ticket.
     */
    public TLSNewSessionTicket getNewSessionTicket() 
    {
        // Builds a ticket from zero and an empty byte array on every call.
        return new TLSNewSessionTicket(0L, new byte[0]);
    }

    /**
     * Gets the RSA encryption credentials.
     */
    protected TLSEncryptionCredentials getRSAEncryptionCredentials() 
    {
        final TLSCertificate certificate = new TLSCertificate();
        // The chain holds just the context certificate; the same certificate's key goes into the
        // credentials beside it.
        certificate.setCertificates(new X509Certificate[] { this.getContext().getCertificate().toX509() });
        return new TLSEncryptionCredentials(this.getContext(), certificate, this.getContext().getCertificate().getKey());
    }

    /**
     * Gets the RSA signer credentials.
     */
    protected TLSSignerCredentials getRSASignerCredentials() 
    {
        final TLSCertificate certificate = new TLSCertificate();
        // Same single-certificate chain and key as the encryption credentials, wrapped for signing
        // instead.
        certificate.setCertificates(new X509Certificate[] { this.getContext().getCertificate().toX509() });
        return new TLSSignerCredentials(this.getContext(), certificate, this.getContext().getCertificate().getKey());
    }

    private int __selectedCipherSuite;

    /**
     * Get the selected cipher suite.
     */
    public int getSelectedCipherSuite() throws TLSFatalAlert 
    {
        // Server order wins: the first server suite the client also offered is chosen. For
        // example, if the client offers AES_256 then AES_128 and the server list is only AES_128,
        // the result is AES_128. With no overlap a HandshakeFailure alert is thrown.
        for (int cipherSuite : this.getCipherSuites()) 
        {
            if (TLSProtocol.arrayContains(__offeredCipherSuites, cipherSuite)) 
            {
                __selectedCipherSuite = cipherSuite;
                return __selectedCipherSuite;
            }
        }
        throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_HandshakeFailure);
    }

    private int __selectedCompressionMethod;

    /**
     * Gets the selected compression method.
     */
    public int getSelectedCompressionMethod() throws TLSFatalAlert 
    {
        int[] compressionMethods = this.getCompressionMethods();
        // Same first-match rule as cipher suites; a client that does not offer the server's single
        // method fails the handshake.
        for (int i = 0; i < ArrayExtensions.getLength(compressionMethods); i++) 
        {
            if (TLSProtocol.arrayContains(__offeredCompressionMethods, compressionMethods[i])) 
            {
                __selectedCompressionMethod = compressionMethods[i];
                return __selectedCompressionMethod;
            }
        }
        throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_HandshakeFailure);
    }

    private int __selectedSrtpProtectionProfile;

    /**
     * Gets the selected protection profile.
     */
    public int getSelectedSrtpProtectionProfile() throws TLSFatalAlert 
    {
        // First server profile the client also offered is kept in a field and returned; with no
        // common profile the handshake fails.
        int[] srtpProtectionProfiles = this.getSrtpProtectionProfiles();
        for (int i = 0; i < ArrayExtensions.getLength(srtpProtectionProfiles); i++) 
        {
            if (TLSProtocol.arrayContains(__offeredSrtpProtectionProfiles, srtpProtectionProfiles[i])) 
            {
                __selectedSrtpProtectionProfile = srtpProtectionProfiles[i];
                return __selectedSrtpProtectionProfile;
            }
        }
        throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_HandshakeFailure);
    }

    /**
     * Gets the server extensions.
     */
    public TLSDictionary getServerExtensions() throws TLSFatalAlert 
    {
        // A null result means no server extensions; only an SRTP offer from the client causes a
        // dictionary to be built.
        TLSDictionary serverExtensions = null;
        boolean negotiatedSrtp = false;
        if (__offeredSrtpProtectionProfiles != null) 
        {
            if (negotiatedSrtp == false) 
            {
                serverExtensions = new TLSDictionary();
            }
            negotiatedSrtp = true;
            // getSelectedSrtpProtectionProfile throws HandshakeFailure when no profile is shared,
            // so the extension is added only once a profile has been chosen. The reply carries
            // exactly that one profile and an empty byte array.
            int[] protectionProfiles = new int[] { this.getSelectedSrtpProtectionProfile() };
            TLSSrtpUtils.addUseSrtpExtension(serverExtensions, new TLSUseSrtpData(protectionProfiles, new byte[0]));
        }
        return serverExtensions;
    }

    /**
     * Gets the server supplemental data.
     */
    public ArrayList getServerSupplementalData() 
    {
        // Returning null matches processClientSupplementalData, which accepts only null.
        return null;
    }

    private TLSProtocolVersion __serverVersion;

    /**
     * Gets the server version.
     */
    public TLSProtocolVersion getServerVersion() throws TLSFatalAlert 
    {
        // Minimum and maximum are both DTLS 1.0 here. A client at DTLS 1.0 passes this check and
        // gets its own version back. A client newer than the maximum gets the maximum. One older
        // than the minimum gets a ProtocolVersion alert.
        if (!this.getMinimumVersion().isEqualOrEarlierVersionOf(__clientVersion)) 
        {
            throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_ProtocolVersion);
        }
        TLSProtocolVersion maximumVersion = this.getMaximumVersion();
        if (__clientVersion.isEqualOrEarlierVersionOf(maximumVersion)) 
        {
            __serverVersion = __clientVersion;
            return __serverVersion;
        }
        if (__clientVersion.isLaterVersionOf(maximumVersion)) 
        {
            __serverVersion = maximumVersion;
            return __serverVersion;
        }
        throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_ProtocolVersion);
    }

    /**
     * Starts as the empty array set in the constructor, which makes getSrtpProtectionProfiles use
     * its built-in list.
     */
    private int[] _supportedSrtpProtectionProfiles;
    
    /**
     * Gets the SRTP protection profiles.
     */
    protected int[] getSrtpProtectionProfiles() 
    {
        // A null or empty supported list falls back to the fixed four-value list. For example,
        // after setSupportedSrtpProtectionProfiles with a one-entry array, only that entry can be
        // selected.
        int[] srtpProtectionProfiles = this.getSupportedSrtpProtectionProfiles() != null && ArrayExtensions.getLength(this.getSupportedSrtpProtectionProfiles()) != 0 ? this.getSupportedSrtpProtectionProfiles() : new int[] { 1, 2, 5, 6 };
        return srtpProtectionProfiles;
    }

    /**
     * Gets the supported SRTP protection profiles.
     */
    public int[] getSupportedSrtpProtectionProfiles() 
    {
        return _supportedSrtpProtectionProfiles;
    }

    /**
     * Sets the supported SRTP protection profiles.
     */
    public void setSupportedSrtpProtectionProfiles(int[] value) 
    {
        _supportedSrtpProtectionProfiles = value;
    }

    /**
     * Raises the CipherSuitesReceived event.
     */
    public void notifyCipherSuitesReceived(int[] cipherSuites) 
    {
        // The field is read once, so the null check and the invoke use the same chain even if a
        // handler is removed between them.
        SingleAction handler = _cipherSuitesReceived;
        if (handler != null)
        {
            TLSCipherSuitesReceivedArgs args = new TLSCipherSuitesReceivedArgs();
            args.setCipherSuites(cipherSuites);
            handler.invoke(args);
        }
    }

    /**
     * Raises the ClientCertificateReceived event.
     */
    public void notifyClientCertificateReceived(TLSCertificate clientCertificate) 
    {
        SingleAction handler = _clientCertificateReceived;
        if (handler != null) 
        {
            TLSClientCertificateReceivedArgs args = new TLSClientCertificateReceivedArgs();
            args.setClientCertificate(clientCertificate);
            handler.invoke(args);
        }
    }

    /**
     * Raises the ClientVersionReceived event.
     */
    public void notifyClientVersionReceived(TLSProtocolVersion clientVersion) 
    {
        SingleAction handler = _clientVersionReceived;
        if (handler != null) 
        {
            TLSClientVersionReceivedArgs args = new TLSClientVersionReceivedArgs();
            args.setClientVersion(clientVersion);
            handler.invoke(args);
        }
    }

    /**
     * Raises the CompressionMethodsReceived event.
     */
    public void notifyCompressionMethodsReceived(int[] compressionMethods) 
    {
        SingleAction handler = _compressionMethodsReceived;
        if (handler != null) 
        {
            TLSCompressionMethodsReceivedArgs args = new TLSCompressionMethodsReceivedArgs();
            args.setCompressionMethods(compressionMethods);
            handler.invoke(args);
        }
    }

    /**
     * Raises the HandshakeCompleted event.
     */
    public void notifyHandshakeCompleted() 
    {
        // Same single-read pattern as the other notify methods; no arguments object is built
        // because the chain takes none.
        EmptyAction handler = _handshakeCompleted;
        if (handler != null) 
        {
            handler.invoke();
        }
    }

    /**
     * Raises the SecureRenegotiationReceived event.
     */
    public void notifySecureRenegotiationReceived(boolean secureRenegotiation) 
    {
        SingleAction handler = _secureRenegotiationReceived;
        if (handler != null) 
        {
            TLSSecureRenegotiationReceivedArgs args = new TLSSecureRenegotiationReceivedArgs();
            args.setSecureRenegotiation(secureRenegotiation);
            handler.invoke(args);
        }
    }

    /**
     * Called when an alert has been raised.
     */
    public void onAlertRaised(TLSAlertRaisedArgs e) 
    {
        // Once closed, raised alerts are dropped without logging.
        if (this.getClosed() == false) 
        {
            // The message is appended with a leading space only when present, so alerts without
            // one end right after the closing parenthesis.
            String details = e.getMessage() == null ? StringExtensions.empty : StringExtensions.format(" {0}", e.getMessage());
            final String msg = StringExtensions.format("DTLS server raised alert. (AlertLevel.{0}, AlertDescription.{1}){2}", IntegerExtensions.toString(Integer.valueOf(e.getAlertLevel())), IntegerExtensions.toString(Integer.valueOf(e.getAlertDescription())), details);
            // A warning-level close notify is logged at debug, other warnings at warn, fatal
            // alerts at error, and any other level at debug.
            if (e.getAlertLevel() == TLSConstantsEx.AlertLevel_Warning) 
            {
                if (e.getAlertDescription() == TLSConstantsEx.AlertDescription_CloseNotify) 
                {
                    Log.debug(msg);
                }
                else 
                {
                    Log.warn(msg);
                }
            }
            else if (e.getAlertLevel() == TLSConstantsEx.AlertLevel_Fatal) 
            {
                Log.error(msg);
            }
            else 
            {
                Log.debug(msg);
            }
        }
    }

    /**
     * Called when an alert has been received.
     */
    public void onAlertReceived(TLSAlertReceivedArgs e) 
    {
        if (this.getClosed() == false) 
        {
            // Received alerts carry no message, so the log line has only level and description;
            // the level mapping matches onAlertRaised.
            final String msg = StringExtensions.format("DTLS server received alert. (AlertLevel.{0}, AlertDescription.{1})", IntegerExtensions.toString(Integer.valueOf(e.getAlertLevel())), IntegerExtensions.toString(Integer.valueOf(e.getAlertDescription())));
            if (e.getAlertLevel() == TLSConstantsEx.AlertLevel_Warning) 
            {
                if (e.getAlertDescription() == TLSConstantsEx.AlertDescription_CloseNotify) 
                {
                    Log.debug(msg);
                }
                else 
                {
                    Log.warn(msg);
                }
            }
            else if (e.getAlertLevel() == TLSConstantsEx.AlertLevel_Fatal) 
            {
                Log.error(msg);
            }
            else 
            {
                Log.debug(msg);
            }
        }
    }

    private int[] __offeredCipherSuites;

    /**
     * Called when a cipher suites have been received.
     */
    final void onCipherSuitesReceived(TLSCipherSuitesReceivedArgs e) 
    {
        // The array is kept as given; getSelectedCipherSuite searches it later.
        __offeredCipherSuites = e.getCipherSuites();
    }

    /**
     * Called when a client version has been received.
     */
    final void onClientVersionReceived(TLSClientVersionReceivedArgs e) 
    {
        __clientVersion = e.getClientVersion();
    }

    private int[] __offeredCompressionMethods;

    /**
     * Called when a compression methods have been received.
     */
    final void onCompressionMethodsReceived(TLSCompressionMethodsReceivedArgs e) 
    {
        // Kept for getSelectedCompressionMethod, which fails the handshake if the client's list
        // lacks the server's method.
        __offeredCompressionMethods = e.getCompressionMethods();
    }

    /**
     * Called when a secure renegotiation has been received.
     */
    final void onSecureRenegotiationReceived(TLSSecureRenegotiationReceivedArgs e) throws TLSFatalAlert 
    {
        // A false flag aborts the handshake with HandshakeFailure, which the constructor's
        // subscription rethrows wrapped in a RuntimeException.
        if (e.getSecureRenegotiation() == false) 
        {
            throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_HandshakeFailure);
        }
    }

    /**
     * Null until the client sends a use_srtp extension; getServerExtensions adds SRTP to its reply
     * only when this is set.
     */
    private int[] __offeredSrtpProtectionProfiles;

    private TLSSignatureAndHashAlgorithm[] __supportedSignatureAlgorithms;

    /**
     * Processes the client extensions.
     */
    public void processClientExtensions(TLSDictionary clientExtensions) throws TLSFatalAlert 
    {
        // With a null dictionary nothing is recorded, so the signature algorithms and SRTP
        // profiles keep their previous values.
        if (clientExtensions != null) 
        {
            __supportedSignatureAlgorithms = TLSProtocol.getSignatureAlgorithmsExtension(clientExtensions);
            // This check reads __clientVersion, so the client version must be known before
            // extensions are processed. Signature algorithms from a version that does not allow
            // them give an IllegalParameter alert.
            if (__supportedSignatureAlgorithms != null && !TLSProtocol.isSignatureAlgorithmsExtensionAllowed(__clientVersion)) 
            {
                throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_IllegalParameter);
            }
            TLSUseSrtpData useSrtpData = TLSSrtpUtils.getUseSrtpExtension(clientExtensions);
            if (useSrtpData != null) 
            {
                // A use_srtp extension with a missing or empty profile list is a DecodeError.
                // Otherwise its profiles are stored for getSelectedSrtpProtectionProfile.
                if (useSrtpData.getProtectionProfiles() == null || ArrayExtensions.getLength(useSrtpData.getProtectionProfiles()) == 0) 
                {
                    throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_DecodeError);
                }
                __offeredSrtpProtectionProfiles = useSrtpData.getProtectionProfiles();
            }
        }
    }

    /**
     * Processes the client supplemental data.
     */
    public void processClientSupplementalData(ArrayList data) throws TLSFatalAlert 
    {
        // The server takes no supplemental data, so any non-null list, even an empty one, is an
        // UnexpectedMessage alert.
        if (data != null) 
        {
            throw new TLSFatalAlert(TLSConstantsEx.AlertDescription_UnexpectedMessage);
        }
    }

    public void removeCipherSuitesReceived(SingleAction handler) 
    {
        // Removing the handler that the constructor added would stop the offered suites from being
        // recorded, so getSelectedCipherSuite would search stale or null data.
        _cipherSuitesReceived = (SingleAction)Delegate.remove(_cipherSuitesReceived, handler);
    }

    public void removeClientCertificateReceived(SingleAction value) 
    {
        _clientCertificateReceived = (SingleAction)Delegate.remove(_clientCertificateReceived, value);
    }

    public void removeClientVersionReceived(SingleAction value) 
    {
        _clientVersionReceived = (SingleAction)Delegate.remove(_clientVersionReceived, value);
    }

    public void removeCompressionMethodsReceived(SingleAction handler) 
    {
        _compressionMethodsReceived = (SingleAction)Delegate.remove(_compressionMethodsReceived, handler);
    }

    public void removeHandshakeCompleted(EmptyAction handler) 
    {
        _handshakeCompleted = (EmptyAction)Delegate.remove(_handshakeCompleted, handler);
    }

    public void removeSecureRenegotiationReceived(SingleAction value) 
    {
        // Removing the constructor's handler here turns off the refusal of handshakes that report
        // no secure renegotiation.
        _secureRenegotiationReceived = (SingleAction)Delegate.remove(_secureRenegotiationReceived, value);
    }

    /**
     * Sets the cipher factory.
     */
    private void setCipherFactory(TLSCipherFactory value) 
    {
        _cipherFactory = value;
    }
}
