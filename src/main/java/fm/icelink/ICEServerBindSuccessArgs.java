/*
 * Reports a successful server bind: the host candidate used, the server address by value and by
 * index, and the server reflexive candidate the bind produced. Only code in this package can set
 * the fields.
 */
package fm.icelink;

class ICEServerBindSuccessArgs extends BaseMediaStreamOutputArgs {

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

  /**
   * The candidate learned from the server; it stays null until setServerReflexiveCandidate is
   * called.
   */
  private ICEServerReflexiveCandidate _serverReflexiveCandidate;
  public ICEServerReflexiveCandidate getServerReflexiveCandidate() {
    return _serverReflexiveCandidate;
  }

  public ICEServerBindSuccessArgs() { }

  void setHostCandidate(ICEHostCandidate value) {
    _hostCandidate = value;
  }

  void setServerAddress(TransportAddress value) {
    _serverAddress = value;
  }

  void setServerAddressIndex(int value) {
    _serverAddressIndex = value;
  }

  void setServerReflexiveCandidate(ICEServerReflexiveCandidate value) {
    _serverReflexiveCandidate = value;
  }

}
