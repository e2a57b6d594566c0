// Stand-in for the missing fm library class SDPOrigin: written from its callers in this repo.
package fm.icelink;

import fm.LockedRandomizer;

// o=username session-id session-version IN IP4 address
public class SDPOrigin
{
	private String _username = "-";
	private String _sessionId;
	private String _sessionVersion = "0";
	private String _unicastAddress;

	// A new session with a random id.
	public SDPOrigin(String p0)
	{
		_unicastAddress = p0;
		_sessionId = Long.toString(LockedRandomizer.next(1, Integer.MAX_VALUE));
	}

	static SDPOrigin parse(String value)
	{
		String[] parts = value.trim().split("\\s+");
		SDPOrigin origin = new SDPOrigin(parts[5]);
		origin._username = parts[0];
		origin._sessionId = parts[1];
		origin._sessionVersion = parts[2];
		return origin;
	}

	@Override
	public String toString()
	{
		return "o=" + _username + " " + _sessionId + " " + _sessionVersion + " " + SDPConnectionData.toText(_unicastAddress);
	}
}
