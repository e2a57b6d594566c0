/*
 * Carries the inputs for binding one host candidate against one server address, plus three
 * optional callbacks for completion, failure and success. The constructor checks both required
 * values before storing them; the callbacks and the server address index stay null or 0 until
 * their setters are called, so callers set those after construction.
 */
package fm.icelink;

import fm.Dynamic;
import fm.SingleAction;

class ICEServerBindArgs extends Dynamic {

  private ICEHostCandidate _hostCandidate;
  public ICEHostCandidate getHostCandidate() {
    return _hostCandidate;
  }

  private SingleAction _onComplete;
  public SingleAction getOnComplete() {
    return _onComplete;
  }

  private SingleAction _onFailure;
  public SingleAction getOnFailure() {
    return _onFailure;
  }

  private SingleAction _onSuccess;
  public SingleAction getOnSuccess() {
    return _onSuccess;
  }

  private TransportAddress _serverAddress;
  public TransportAddress getServerAddress() {
    return _serverAddress;
  }

  private int _serverAddressIndex;
  public int getServerAddressIndex() {
    return _serverAddressIndex;
  }

  public ICEServerBindArgs(TransportAddress serverAddress, ICEHostCandidate hostCandidate) {

    // A null argument raises a checked Exception, which rethrow passes out of a constructor that
    // declares no throws clause, so callers see it unwrapped.
    try {
      if (serverAddress == null) {
        throw new Exception("serverAddress cannot be null.");
      }
      if (hostCandidate == null) {
        throw new Exception("hostCandidate cannot be null.");
      }

      setServerAddress(serverAddress);
      setHostCandidate(hostCandidate);
    } catch (Throwable undeclared) {
      // rethrow never returns normally; the throw keyword here only lets the compiler accept this
      // branch as ending the constructor.
      throw rethrow(undeclared);
    }

  }

  public void setHostCandidate(ICEHostCandidate value) {
    _hostCandidate = value;
  }

  public void setOnComplete(SingleAction value) {
    _onComplete = value;
  }

  public void setOnFailure(SingleAction value) {
    _onFailure = value;
  }

  public void setOnSuccess(SingleAction value) {
    _onSuccess = value;
  }

  public void setServerAddress(TransportAddress value) {
    _serverAddress = value;
  }

  public void setServerAddressIndex(int value) {
    _serverAddressIndex = value;
  }

  // Rethrows a checked exception without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
