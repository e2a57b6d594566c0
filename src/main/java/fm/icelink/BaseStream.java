/*
 * Holds a stream's type and DTLS-offer flag, and passes link events (init, up, down, RTP and RTCP
 * receipt) to handlers attached through the add/remove pairs. Each raise method reads its handler
 * field once, builds or forwards event arguments, and invokes the handler inside a try block. Any
 * exception goes first to raiseUnhandledException, and only if no handler marks it handled is it
 * passed to fm.AsyncException.asyncThrow. Subclasses must supply isEquivalent, which raiseUp
 * relies on to pick this stream's entry from a link's negotiated streams.
 */
package fm.icelink;

import fm.ArrayExtensions;
import fm.Delegate;
import fm.Dynamic;
import fm.IntegerExtensions;
import fm.Log;
import fm.SingleAction;

/** Represents a media stream. */
public abstract class BaseStream extends Dynamic 
{

   /**
    * Gets or sets whether DTLS is offered for all links on this stream.
    */
   private boolean _offerDtls;

   public boolean getOfferDtls( )
   {
      return _offerDtls;
   }
   public void setOfferDtls( boolean value )
   {
      _offerDtls = value;
   }

   private StreamType _type;

   /**
    * Gets or sets the type of audio/video for this stream.
    */
   public StreamType getType( )
   {
      return _type;
   }


   public void setType( StreamType value )
   {
      _type = value;
   }

   private SingleAction _onLinkDown;

   /**
    * Raised when a stream link is down.
    */
   public void addOnLinkDown( SingleAction value )
   {
      // Handlers accumulate: each add merges the new action with those already stored via
      // Delegate.combine, and the matching remove takes it back out. The field stays null until
      // something is added, and the raise methods skip all work while it is null.
      _onLinkDown = (SingleAction)Delegate.combine( _onLinkDown, value );
   }


   public void removeOnLinkDown( SingleAction value )
   {
      _onLinkDown = (SingleAction)Delegate.remove( _onLinkDown, value );
   }

   /**
    * Raised when a stream link is being initialized.
    */
   private SingleAction _onLinkInit;

   public void addOnLinkInit( SingleAction value )
   {
      _onLinkInit = (SingleAction)Delegate.combine( _onLinkInit, value );
   }


   public void removeOnLinkInit( SingleAction value )
   {
      _onLinkInit = (SingleAction)Delegate.remove( _onLinkInit, value );
   }

   /**
    * Raised when an RTCP packet has been received.
    */
   private SingleAction _onLinkReceiveRTCP;

   public void addOnLinkReceiveRTCP( SingleAction value )
   {
      _onLinkReceiveRTCP = (SingleAction)Delegate.combine( _onLinkReceiveRTCP, value );
   }


   public void removeOnLinkReceiveRTCP( SingleAction value )
   {
      _onLinkReceiveRTCP = (SingleAction)Delegate.remove( _onLinkReceiveRTCP, value );
   }

   /**
    * Raised when an RTP packet has been received.
    */
   private SingleAction _onLinkReceiveRTP;

   public void addOnLinkReceiveRTP( SingleAction value )
   {
      _onLinkReceiveRTP = (SingleAction)Delegate.combine( _onLinkReceiveRTP, value );
   }


   public void removeOnLinkReceiveRTP( SingleAction value )
   {
      _onLinkReceiveRTP = (SingleAction)Delegate.remove( _onLinkReceiveRTP, value );
   }

   /**
    * Raised when a stream link is up.
    */
   private SingleAction _onLinkUp;

   public void addOnLinkUp( SingleAction value )
   {
      _onLinkUp = (SingleAction)Delegate.combine( _onLinkUp, value );
   }


   public void removeOnLinkUp( SingleAction value )
   {
      _onLinkUp = (SingleAction)Delegate.remove( _onLinkUp, value );
   }

   /**
    * Raised when an unhandled exception is caught. If unhandled here, the exception is rethrown asynchronously.
    */
   private SingleAction _onUnhandledException;


   public void addOnUnhandledException( SingleAction value )
   {
      _onUnhandledException = (SingleAction)Delegate.combine( _onUnhandledException, value );
   }


   public void removeOnUnhandledException( SingleAction value )
   {
      _onUnhandledException = (SingleAction)Delegate.remove( _onUnhandledException, value );
   }

   public BaseStream( StreamType type )
   {
      setType( type );
   }

   /**
    * Returns the first stream, in array order, for which isEquivalent holds; later equivalent
    * entries are ignored. A null array returns null without logging. A non-null array with no
    * match, including an empty one, logs a warning with the count compared (e.g. "3 streams
    * compared") and returns null.
    */
   Stream getMatchingNegotiatedStream( Stream[] streams )
   {
       Stream matchingNegotiatedStream = null;
       if (streams != null) {
           for (Stream negotiatedStream : streams) {
               if (negotiatedStream.isEquivalent( (Stream)this )) {
                   matchingNegotiatedStream = negotiatedStream;
                   break;
               }
           }
           if (matchingNegotiatedStream == null) {
               Log.warnFormat( "Could not find a matching negotiated stream ({0} streams compared).", new String[] { IntegerExtensions.toString(Integer.valueOf(ArrayExtensions.getLength(streams))) } );
           }
       }

       return matchingNegotiatedStream;
   }

   abstract boolean isEquivalent( Stream stream );

   void raiseDown( LinkDownArgs args )
   {
       // The field is copied to a local before the null check, so the value that was checked is
       // the one invoked even if a remove runs in between.
       SingleAction onLinkDown = _onLinkDown;
       if (onLinkDown != null) {
           try {
               // The link-level args are repackaged as stream-level args that add this stream and
               // its dynamic properties. The conference, link, role-switch flag and exception are
               // kept from the link event.
               StreamLinkDownArgs e = new StreamLinkDownArgs( );
               e.setStream( (Stream)this );
               e.setConference( args.getConference( ) );
               e.setLink( args.getLink( ) );
               e.setIsSwitchingRoles( args.getIsSwitchingRoles( ) );
               e.setDynamicProperties( super.getDynamicProperties( ) );
               e.setException( args.getException( ) );
               onLinkDown.invoke( e );
           }
           catch (java.lang.Exception e) {
               // A handler exception is offered to OnUnhandledException first. Only if it is left
               // unhandled is it thrown asynchronously, labelled with the event name.
               if (!raiseUnhandledException( e )) {
                   fm.AsyncException.asyncThrow(e, "Stream -> OnLinkDown");
               }
           }
       }
   }

   void raiseInit( LinkInitArgs args )
   {
       SingleAction onLinkInit = _onLinkInit;
       if (onLinkInit != null) {
           try {
               StreamLinkInitArgs e = new StreamLinkInitArgs( );
               e.setStream( (Stream)this );
               e.setConference( args.getConference( ) );
               e.setLink( args.getLink( ) );
               e.setDynamicProperties( super.getDynamicProperties( ) );
               // Unlike the down event, init carries the initiator flag and no exception or
               // role-switch flag.
               e.setInitiator( args.getInitiator( ) );
               onLinkInit.invoke( e );
           }
           catch (java.lang.Exception e) {
               if (!raiseUnhandledException( e )) {
                   fm.AsyncException.asyncThrow(e, "Stream -> OnLinkInit");
               }
           }
       }
   }

   void raiseReceiveRTCP( StreamLinkReceiveRTCPArgs args )
   {
       SingleAction onLinkReceiveRTCP = _onLinkReceiveRTCP;
       if (onLinkReceiveRTCP != null) {
           try {
               // RTCP and RTP args arrive already built as stream-level args and are forwarded
               // unchanged.
               onLinkReceiveRTCP.invoke( args );
           }
           catch (java.lang.Exception e) {
               if (!raiseUnhandledException( e )) {
                   fm.AsyncException.asyncThrow(e, "Stream -> OnLinkReceiveRTCP");
               }
           }
       }
   }

   void raiseReceiveRTP( StreamLinkReceiveRTPArgs args )
   {
       SingleAction onLinkReceiveRTP = _onLinkReceiveRTP;
       if (onLinkReceiveRTP != null) {
           try {
               onLinkReceiveRTP.invoke( args );
           }
           catch (java.lang.Exception e) {
               if (!raiseUnhandledException( e )) {
                   fm.AsyncException.asyncThrow(e, "Stream -> OnLinkReceiveRTP");
               }
           }
       }
   }

   /**
    * Returns true only when a handler exists and sets Handled on the args. With no handler it
    * returns false, so callers fall back to asyncThrow.
    */
   boolean raiseUnhandledException( java.lang.Exception e )
   {
       boolean handled = false;
       SingleAction onUnhandledException = _onUnhandledException;
       if (onUnhandledException != null) {
           UnhandledExceptionArgs args = new UnhandledExceptionArgs( );
           args.setException( e );
           try {
               onUnhandledException.invoke( args );
           }
           catch (java.lang.Exception ex) {
               // An exception from this handler itself goes straight to asyncThrow rather than
               // back through this method, so it cannot recurse. Handled is still read afterwards,
               // so a handler that set it before throwing still counts as handled.
               fm.AsyncException.asyncThrow(ex, "Stream -> OnUnhandledException");
           }
           handled = args.getHandled( );
       }
       return handled;
   }

   void raiseUp( LinkUpArgs args )
   {
       SingleAction onLinkUp = _onLinkUp;
       if (onLinkUp != null) {
           try {
               StreamLinkUpArgs e = new StreamLinkUpArgs( );
               e.setStream( (Stream)this );
               e.setConference( args.getConference( ) );
               e.setLink( args.getLink( ) );
               e.setDynamicProperties( super.getDynamicProperties( ) );
               e.setNegotiatedStreams( args.getNegotiatedStreams( ) );
               // This single stream is looked up in the link's own negotiated streams, not in the
               // array copied from the args just above. It is null when nothing matches.
               e.setNegotiatedStream( getMatchingNegotiatedStream( args.getLink( ).getNegotiatedStreams( ) ) );
               onLinkUp.invoke( e );
           }
           catch (java.lang.Exception e) {
               if (!raiseUnhandledException( e )) {
                   fm.AsyncException.asyncThrow(e, "Stream -> OnLinkUp");
               }
           }
       }
   }
}
