package fm.icelink;

class ICEServerReflexiveCandidate extends ICECandidate {

  @Override
  public TransportAddress getServerAddress() {
    return _serverAddress;
  }

  /**
   * Type preference given to setPriority, combined with the host candidate's local preference.
   */
  private static byte _typePreference = 100;

  private TransportAddress _serverAddress;

  /// <summary>
  /// Creates a new IceServerReflexiveCandidate from the host candidate used to acquire it and the server address it was acquired from.
  /// </summary>
  /// <param name="foundation">Identifier for commonality between candidates.</param>
  /// <param name="componentId">Component identifier.</param>
  /// <param name="component">The component this candidate belongs to.</param>
  /// <param name="hostCandidate">The host candidate used to acquire this candidate.</param>
  /// <param name="serverAddress">The server address this candidate was acquired from.</param>
  public ICEServerReflexiveCandidate
    (String foundation, int componentId, ICEComponent component, ICEHostCandidate hostCandidate, TransportAddress serverAddress) {

    super(foundation, componentId, component);
    // The host candidate serves as both base and host candidate.
    super.setBaseCandidate(hostCandidate);
    super.setHostCandidate(hostCandidate);

    this.setServerAddress(serverAddress);

    // A null host candidate is accepted. Then no back-link is set and setPriority is never called
    // here.
    if (hostCandidate != null) {
      hostCandidate.setServerReflexiveCandidate(this);
      super.setPriority(ICEServerReflexiveCandidate._typePreference, hostCandidate.getLocalPreference());
    }

  }

  private void setServerAddress(TransportAddress value) {
    _serverAddress = value;
  }

}
