package fm.icelink;

import fm.BitAssistant;
import fm.IntegerExtensions;
import fm.NullableInteger;
import fm.StringExtensions;

import java.util.Objects;

/**
 * Abstract base for ICE candidates. The inherited address and port are the candidate's own
 * transport address; the base candidate, host candidate and component are kept alongside it.
 */
abstract class ICECandidate extends TransportAddress {

	/// <summary>
	/// Calculates the priority of a local candidate.
	/// </summary>
	/// <param name="typePreference">Type preference for the candidate. Must be an integer between 0 and 126 inclusive.</param>
	/// <param name="localPreference">Local preference for the candidate.</param>
	/// <param name="componentId">Component ID. Must be an integer between 1 and 256 inclusive.</param>
	/// <returns>The priority of the candidate.</returns>
	public static long calculatePriority(byte typePreference, int localPreference, int componentId)
	{
		// These bounds keep the type term below 2^31 and the component term (256 - componentId)
		// within 0 to 255.
		if (typePreference > 126 || typePreference < 0) throw sneakyThrow(new Exception("typePreference must be an integer from 0 to 126 inclusive."));
		if (componentId < 1 || componentId > 256) throw sneakyThrow(new Exception("componentId must be an integer from 1 to 256 inclusive."));

		// (type preference << 24) + (local preference << 8) + (256 - component ID), clamped at zero
		long priority = (16777216 * typePreference) + (256 * localPreference) + (256 - componentId);
		// For example, type 126, local 65535 and component 1 give 2113929216 + 16776960 + 255 =
		// 2130706431. The clamp only takes effect when localPreference is negative.
		if (priority < 0) priority = 0L;
		return priority;
	}

	/// <summary>
	/// Converts an SDP candidate attribute to an ICE candidate.
	/// </summary>
	/// <param name="attribute">The source SDP candidate attribute.</param>
	/// <param name="component">The containing component.</param>
	/// <returns>An ICE candidate.</returns>
	public static ICECandidate fromSDPCandidateAttribute(SDPCandidateAttribute attribute, ICEComponent component)
	{
		ICECandidate candidate = null;
		// Each SDP type builds its own subclass. Any other type throws, so candidate is never null
		// when setPriority is called.
		if (Objects.equals(attribute.getCandidateType(), SDPCandidateType.getHost()))
		{
			candidate = new ICEHostCandidate(attribute.getConnectionAddress(), attribute.getPort(), component);
		}
		else if (Objects.equals(attribute.getCandidateType(), SDPCandidateType.getServerReflexive()))
		{
			// The related address and port become the base host candidate, which getFoundation and
			// toSDPCandidateAttribute later read back.
			candidate = new ICEServerReflexiveCandidate(attribute.getConnectionAddress(), attribute.getPort(), component, new ICEHostCandidate(attribute.getRelatedAddress(), attribute.getRelatedPort(), component), new TransportAddress("127.0.0.1", 3478));
		}
		else if (Objects.equals(attribute.getCandidateType(), SDPCandidateType.getPeerReflexive()))
		{
			candidate = new ICEPeerReflexiveCandidate(attribute.getConnectionAddress(), attribute.getPort(), component, new ICEHostCandidate(attribute.getRelatedAddress(), attribute.getRelatedPort(), component));
		}
		else if (Objects.equals(attribute.getCandidateType(), SDPCandidateType.getRelayed()))
		{
			// The related address is stored as the mapped address. This matches
			// toSDPCandidateAttribute, which writes the mapped address back out as the related
			// address.
			candidate = new ICERelayedCandidate(attribute.getConnectionAddress(), attribute.getPort(), component, null, new TransportAddress(attribute.getRelatedAddress(), attribute.getRelatedPort()), new TransportAddress("127.0.0.1", 3478), 0, null, null, null, null);
		}
		else
		{
			throw sneakyThrow(new Exception("Only host, server reflexive, peer reflexive, and relayed candidates are supported by ICE."));
		}

		// The priority is taken as advertised in the SDP, not recomputed from preferences.
		candidate.setPriority(attribute.getPriority());

		return candidate;
	}

	private ICECandidate _baseCandidate;

	/// <summary>
	/// Gets the base candidate.
	/// </summary>
	public ICECandidate getBaseCandidate() {
		return _baseCandidate;
	}

	private ICEComponent _component;

	/// <summary>
	/// Gets the containing component.
	/// </summary>
	public ICEComponent getComponent() {
		return _component;
	}

	/// <summary>
	/// Gets the ID used to compare candidates 
	/// for equality. 
	/// </summary>
	public String getFoundation() {
		TransportAddress serverAddress = getServerAddress();
		// The hex MD5 of "type|baseIP|server" is used, with "-" when there is no server.
		// Candidates with the same type, base IP and server share a foundation, and ports play no
		// part. The base candidate must be set, or this throws NullPointerException.
		return BitAssistant.getHexString(Crypto.getMd5Hash(StringExtensions.format("{0}|{1}|{2}", SDPCandidateType.getCandidateTypeForCandidate(this), getBaseCandidate().getIPAddress(), (serverAddress != null) ? serverAddress.toString() : "-")));
	}

	/// <summary>
	/// Gets the server address.
	/// </summary>
	public abstract TransportAddress getServerAddress();

	private ICECandidate _hostCandidate;

	/// <summary>
	/// Gets the host candidate.
	/// </summary>
	public ICECandidate getHostCandidate() {
		return _hostCandidate;
	}

	private long _priority;

	/// <summary>
	/// Gets the priority.
	/// </summary>
	public long getPriority() {
		return _priority;
	}
	/// <summary>
	/// Gets the redundancy key.
	/// </summary>
	public String getRedundancyKey() {
		// Combines this candidate's address and port with the base's string form, so the base
		// candidate must be set.
		return StringExtensions.format("{0}:{1} BASE {2}", super.getIPAddress(), IntegerExtensions.toString(super.getPort()), getBaseCandidate().toString());
	}

	/// <summary>
	/// Initializes a new instance of the <c>ICECandidate</c> class.
	/// </summary>
	/// <param name="address">The IP address of the candidate.</param>
	/// <param name="port">The port of the candidate.</param>
	/// <param name="component">The containing component.</param>
	public ICECandidate(String address, int port, ICEComponent component)
	{
		super(address, port);

		setComponent(component);
	}

	protected void setBaseCandidate(ICECandidate value) {
		this._baseCandidate = value;
	}

	private void setComponent(ICEComponent value) {
		this._component = value;
	}

	protected void setHostCandidate(ICECandidate value) {
		this._hostCandidate = value;
	}

	public void setPriority(long value) {
		this._priority = value;
	}

	/**
	 * Reads the component's ID, so the component must be set first; the constructor does this.
	 */
	public void setPriority(byte typePreference, int localPreference) { setPriority(calculatePriority(typePreference, localPreference, getComponent().getId())); }

	/// <summary>
	/// Converts this ICE candidate to a candidate.
	/// </summary>
	/// <returns>A candidate.</returns>
	public Candidate toCandidate()
	{
		Candidate candidate = new Candidate();
		candidate.setSdpMediaIndex(new NullableInteger(getComponent().getMediaStream().getIndex()));
		SDPCandidateAttribute sdpCandidate = toSDPCandidateAttribute();
		candidate.setSdpCandidateAttribute(sdpCandidate.toString());

		return candidate;
	}

	/// <summary>
	/// Converts an ICE candidate to an SDP candidate attribute.
	/// </summary>
	/// <param name="candidate">The ICE candidate.</param>
	/// <returns>An SDP candidate attribute.</returns>
	public static SDPCandidateAttribute toSDPCandidateAttribute(ICECandidate candidate)
	{
		String candidateType = SDPCandidateType.getCandidateTypeForCandidate(candidate);
		String relatedAddress = null;
		int relatedPort = 0;

		// Reflexive candidates report their base as the related address and relayed ones report
		// the mapped address. Host candidates leave the related address null and the port 0.
		if (Objects.equals(candidateType, SDPCandidateType.getServerReflexive()) || Objects.equals(candidateType, SDPCandidateType.getPeerReflexive()))
		{
			relatedAddress = candidate.getBaseCandidate().getIPAddress();
			relatedPort = candidate.getBaseCandidate().getPort();
		}
		else if (Objects.equals(candidateType, SDPCandidateType.getRelayed()))
		{
			// This cast assumes every candidate of relay type is an ICERelayedCandidate.
			ICERelayedCandidate relayedCandid = (ICERelayedCandidate) candidate;
			TransportAddress mappedAddress = relayedCandid.getMappedAddress();

			relatedAddress = mappedAddress.getIPAddress();
			relatedPort = mappedAddress.getPort();
		}

		SDPCandidateAttribute sdpCandidate = new SDPCandidateAttribute(candidate.getFoundation(), candidate.getComponent().getId(), candidate.getPriority(), candidate.getIPAddress(), candidate.getPort(), candidateType, relatedAddress, relatedPort);
		return sdpCandidate;
	}

	/// <summary>
	/// Converts this ICE candidate to an SDP candidate attribute.
	/// </summary>
	/// <returns>An SDP candidate attribute.</returns>
	public SDPCandidateAttribute toSDPCandidateAttribute()
	{
		return toSDPCandidateAttribute(this);
	}

	/// <summary>
	/// Returns the string representation of the ICE candidate.
	/// </summary>
	/// <returns>The string representation of the ICE candidate.</returns>
	@Override
	public String toString()
	{
		String candidateType;
		try
		{
			candidateType = SDPCandidateType.getCandidateTypeForCandidate(this);
			// Host maps to "private", relay is kept as it is, and every other type becomes
			// "public". Any exception gives "Unknown", so toString can be used freely in log
			// lines.
			if (Objects.equals(candidateType, "host")) candidateType = "private";
			else if (!Objects.equals(candidateType, "relay")) candidateType = "public";
		}
		catch (Exception ex)
		{
			candidateType = "Unknown";
		}
		
		return StringExtensions.format("{0}:{1} ({2})", super.getIPAddress(), IntegerExtensions.toString(super.getPort()), candidateType);
	}

	/// <summary>
	/// Throws a checked exception without declaring it.
	/// </summary>
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
