/*
 * Reports a finished server bind: the host candidate used and the server address, both by value
 * and by its index. The setters are package-private, so code outside fm.icelink can only read
 * these values.
 */
package fm.icelink;

class ICEServerBindCompleteArgs extends BaseMediaStreamOutputArgs {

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

  public ICEServerBindCompleteArgs() { }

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
