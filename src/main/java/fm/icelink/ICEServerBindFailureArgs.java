/*
 * Reports a failed server bind: the exception raised, the host candidate used and the server
 * address, both by value and by its index. Only code in this package can set the fields.
 */
package fm.icelink;

class ICEServerBindFailureArgs extends BaseMediaStreamOutputArgs {

  /**
   * The error behind the failure; it stays null until setException is called.
   */
  private Exception _exception;
  public Exception getException() {
    return _exception;
  }

  private ICEHostCandidate _hostCandidate;
  public ICEHostCandidate getHostCandidate() {
    return _hostCandidate;
  }

  private TransportAddress _serverAddress;
  public TransportAddress getServerAddress() {
    return _serverAddress;
  }

  private int _serverAddressIndex;
  public int getServerAddressIndex() {
    return _serverAddressIndex;
  }

  public ICEServerBindFailureArgs() { }

  void setException(Exception value) {
    _exception = value;
  }

  void setHostCandidate(ICEHostCandidate value) {
    _hostCandidate = value;
  }

  void setServerAddress(TransportAddress value) {
    _serverAddress = value;
  }

  void setServerAddressIndex(int value) {
    _serverAddressIndex = value;
  }

}
