package fm.icelink;

import fm.Dynamic;
import fm.Holder;
import fm.IntegerExtensions;
import fm.IntegerHolder;
import fm.ParseAssistant;

/** Represents a conference. */
public abstract class BaseConference extends Dynamic 
{

   private int _rtpPortMax = 65534;

   /**
    * Gets or sets the maximum port number for RTP connections.
    */
   public int getRtpPortMax( )
   {
      return _rtpPortMax;
   }

   public void setRtpPortMax( int value )
   {
      // The checked Exception is thrown undeclared through rethrow$, so callers get it without a
      // throws clause.
      try {
		// An odd negative value gives -1 here and passes, but the range check below still rejects
		// it.
		if(value % 2 == 1)
   	{
   		 throw new Exception( "RTP port numbers must be even." );
   	}
   	// Each bound is checked on its own; nothing here requires the minimum to stay at or below the
   	// maximum.
   	if(value < 1024 || value > 65534)
   	{
   		 throw new Exception( "Value must be greater than or equal to 1024 and less than or equal to 65,534." );
   	}
   	_rtpPortMax = value;
      } catch (Throwable undeclared$) {
         throw rethrow$( undeclared$ );
      }
   }

   private int _rtpPortMin = 1024;

   /**
    * Gets or sets the minimum port number for RTP connections.
    */
   public int getRtpPortMin( )
   {
      return _rtpPortMin;
   }


   public void setRtpPortMin( int value )
   {
      try {
		if(value % 2 == 1)
   	{
   		 throw new Exception( "RTP port numbers must be even." );
   	}
   	if(value < 1024 || value > 65534)
   	{
   		 throw new Exception( "Value must be greater than or equal to 1024 and less than or equal to 65,534." );
   	}
   	_rtpPortMin = value;
      } catch (Throwable undeclared$) {
         throw rethrow$( undeclared$ );
      }
   }

   private String _relayPassword;

   /**
    * Gets or sets the relay password for STUN/TURN allocations.
    */
   public String getRelayPassword( )
   {
      return _relayPassword;
   }


   public void setRelayPassword( String value )
   {
      _relayPassword = value;
   }

   private String _relayRealm;

   /**
    * Gets or sets the relay realm for STUN/TURN allocations.
    */
   public String getRelayRealm( )
   {
      return _relayRealm;
   }


   public void setRelayRealm( String value )
   {
      _relayRealm = value;
   }

   private String _relayUsername;

   /**
    * Gets or sets the relay username for STUN/TURN allocations.
    */
   public String getRelayUsername( )
   {
      return _relayUsername;
   }


   public void setRelayUsername( String value )
   {
      _relayUsername = value;
   }

   /**
    * Gets or sets the underlying server address (the first of the server addresses).
    */
   public String getServerAddress( )
   {
      // Null when no addresses are set or the array is empty.
      String address = null;
      String[] addresses = getServerAddresses( );
      if ((addresses != null && addresses.length > 0)) {
          address = addresses[ 0 ];
      }
      return address;
   }


   /**
    * Null clears every address; otherwise the whole list is replaced by this single entry.
    */
   public void setServerAddress( String value )
   {
      if (value == null) {
          setServerAddresses( null );
      } else {
          setServerAddresses( new String[] { value } );
      }
   }

   private String[] _serverAddresses;

   /**
    * Gets or sets the underlying server addresses.
    */
   public String[] getServerAddresses( )
   {
      return _serverAddresses;
   }


   public void setServerAddresses( String[] value )
   {
      _serverAddresses = value;
   }

   /**
    * Gets or sets the underlying server IP address.
    */
   public String getServerIPAddress( )
   {
      return getServerAddress( );
   }


   public void setServerIPAddress( String value )
   {
      setServerAddress( value );
   }

   /**
    * Gets or sets the underlying server port.
    */
   public int getServerPort( )
   {
      // Falls back to 3478 when there is no address or it has no usable port.
      int port = 3478;
      String address = getServerAddress( );
      if (address != null) {
          Holder ipAddress = new Holder( null );
          IntegerHolder ipPort = new IntegerHolder( 0 );
          if (parseAddress( address, ipAddress, ipPort )) {
              port = ipPort.getValue( );
          }
      }
      return port;
   }


   public void setServerPort( int value )
   {
      Holder ipAddress = new Holder( null );
      IntegerHolder ipPort = new IntegerHolder( 0 );
      parseAddress( getServerAddress( ), ipAddress, ipPort );
      // Keeps the host of the first address and replaces all addresses with one. For example,
      // "host:5000" with value 3479 becomes "host:3479". With no address the host becomes
      // 127.0.0.1.
      setServerAddress( fm.StringExtensions.format( "{0}:{1}", ((ipAddress.getValue( ) != null) ? ((String) ipAddress.getValue( )) : ("127.0.0.1")), IntegerExtensions.toString( Integer.valueOf( value ) ) ));
   }

   private Stream[] _streams;

   /**
    * Gets or sets the streams included in this conference.
    */
   public Stream[] getStreams( )
   {
      return _streams;
   }


   public void setStreams( Stream[] value )
   {
      try {
   	// The field starts null, so getStreams returns null until a value is set.
   	if(value == null)
   	{
   		 throw new Exception( "Streams cannot be null." );
   	}
   	_streams = value;
      } catch (Throwable undeclared$) {
         throw rethrow$( undeclared$ );
      }
   }

   private boolean _suppressPrivateCandidates;

   /**
    * Gets or sets a value indicating whether to suppress host candidates.
    */
   public boolean getSuppressPrivateCandidates( )
   {
      return _suppressPrivateCandidates;
   }


   public void setSuppressPrivateCandidates( boolean value )
   {
      _suppressPrivateCandidates = value;
   }

   private boolean _suppressPublicCandidates;

   /**
    * Gets or sets a value indicating whether to suppress server-reflexive candidates.
    */
   public boolean getSuppressPublicCandidates( )
   {
      return _suppressPublicCandidates;
   }


   public void setSuppressPublicCandidates( boolean value )
   {
      _suppressPublicCandidates = value;
   }

   private boolean _suppressRelayCandidates;

   /**
    * Gets or sets a value indicating whether to suppress relay candidates.
    */
   public boolean getSuppressRelayCandidates( )
   {
      return _suppressRelayCandidates;
   }


   public void setSuppressRelayCandidates( boolean value )
   {
      _suppressRelayCandidates = value;
   }

   private Certificate _dtlsCertificate;

   /**
    * Gets or sets the configured DTLS certificate.
    */
   public Certificate getDtlsCertificate( )
   {
      return _dtlsCertificate;
   }


   public void setDtlsCertificate( Certificate value )
   {
      _dtlsCertificate = value;
   }

   private CandidateMode _candidateMode = CandidateMode.Late;

   /**
    * Gets or sets the candidate mode.
    */
   public CandidateMode getCandidateMode( )
   {
      return _candidateMode;
   }


   public void setCandidateMode( CandidateMode value )
   {
      _candidateMode = value;
   }

   private int _earlyCandidatesTimeout = 500;

   /**
    * Gets or sets the early candidates timeout.
    */
   public int getEarlyCandidatesTimeout( )
   {
      return _earlyCandidatesTimeout;
   }


   public void setEarlyCandidatesTimeout( int value )
   {
      _earlyCandidatesTimeout = value;
   }

   /**
    * Gets or sets the virtual adapters for this conference.
    */
   private VirtualAdapter[] _virtualAdapters;

   public VirtualAdapter[] getVirtualAdapters( )
   {
      return _virtualAdapters;
   }
   public void setVirtualAdapters( VirtualAdapter[] value )
   {
      _virtualAdapters = value;
   }

   /**
    * Host is the text before the first colon and port the text after it; later pieces are ignored.
    * "host:abc" yields host "host" and port 3478. Returns false only for a null address.
    */
   static boolean parseAddress( String address, Holder ipAddress, IntegerHolder ipPort )
   {
       boolean succeeded = false;
       // Outputs are reset first so a null address leaves host null and port 3478.
       ipAddress.setValue( null );
       ipPort.setValue( 3478 );
       if (address != null) {
           String[] addressArray = fm.StringExtensions.split( address, new char[] { ':' } );
           if (addressArray != null && addressArray.length > 0) {
               ipAddress.setValue( addressArray[ 0 ] );
           }
           if ((addressArray != null && addressArray.length > 1)) {
               if (!ParseAssistant.tryParseInteger( addressArray[ 1 ], ipPort )) {
                   ipPort.setValue( 3478 );
               }
           }
           succeeded = true;
       }
       return succeeded;
   }

   protected BaseConference( )
   {
   }

   void copyFrom( BaseConference other )
   {
      setSuppressPrivateCandidates( other.getSuppressPrivateCandidates( ) );
      setSuppressPublicCandidates( other.getSuppressPublicCandidates( ) );
      setSuppressRelayCandidates( other.getSuppressRelayCandidates( ) );
      setDtlsCertificate( other.getDtlsCertificate( ) );
      // Min is set before max, and each value is validated again. References are copied as they
      // are, so both conferences share the certificate and the adapter array. Server addresses and
      // streams are not copied.
      setRtpPortMin( other.getRtpPortMin( ) );
      setRtpPortMax( other.getRtpPortMax( ) );
      setRelayUsername( other.getRelayUsername( ) );
      setRelayPassword( other.getRelayPassword( ) );
      setRelayRealm( other.getRelayRealm( ) );
      setCandidateMode( other.getCandidateMode( ) );
      setEarlyCandidatesTimeout( other.getEarlyCandidatesTimeout( ) );
      setVirtualAdapters( other.getVirtualAdapters( ) );
   }

   // Throws a checked exception without declaring it.
   private static <T extends Throwable> RuntimeException rethrow$( Throwable thrown ) throws T
   {
      // The cast is erased at run time, so the original throwable propagates unchanged. The return
      // type only lets callers write "throw rethrow$(...)".
      throw (T) thrown;
   }
}
