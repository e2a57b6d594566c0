// Stand-in for the missing fm library class SDPAttribute: written from its callers in this repo.
package fm.icelink;

// An SDP attribute line, "a=name:value" (or "a=name" for a flag); each subclass gives its value.
public abstract class SDPAttribute
{
	public SDPAttribute()
	{
	}

	abstract String getValue();

	// The attribute name of each attribute class.
	static String getName(SDPAttribute attribute)
	{
		if (attribute instanceof SDPCandidateAttribute) return "candidate";
		if (attribute instanceof SDPCryptoAttribute) return "crypto";
		if (attribute instanceof SDPFingerprintAttribute) return "fingerprint";
		if (attribute instanceof SDPIceUfragAttribute) return "ice-ufrag";
		if (attribute instanceof SDPIcePasswordAttribute) return "ice-pwd";
		if (attribute instanceof SDPRtcpAttribute) return "rtcp";
		if (attribute instanceof SDPRtcpMuxAttribute) return "rtcp-mux";
		if (attribute instanceof SDPRtpMapAttribute) return "rtpmap";
		if (attribute instanceof SDPSSRCAttribute) return "ssrc";
		if (attribute instanceof SDPSetupAttribute) return "setup";
		if (attribute instanceof SDPSendReceiveAttribute) return "sendrecv";
		if (attribute instanceof SDPSendOnlyAttribute) return "sendonly";
		if (attribute instanceof SDPSdpLanguageAttribute) return "sdplang";
		if (attribute instanceof SDPToolAttribute) return "tool";
		return null;
	}

	// Parses "a=name:value" or "name:value"; null for an attribute not known here.
	public static SDPAttribute parse(String p0)
	{
		String line = p0.trim();
		if (line.startsWith("a="))
		{
			line = line.substring(2);
		}
		int colon = line.indexOf(':');
		String name = colon < 0 ? line : line.substring(0, colon);
		String value = colon < 0 ? null : line.substring(colon + 1);
		if (name.equals("candidate")) return SDPCandidateAttribute.parseValue(value);
		if (name.equals("crypto")) return SDPCryptoAttribute.parseValue(value);
		if (name.equals("fingerprint")) return SDPFingerprintAttribute.parseValue(value);
		if (name.equals("ice-ufrag")) return new SDPIceUfragAttribute(value);
		if (name.equals("ice-pwd")) return new SDPIcePasswordAttribute(value);
		if (name.equals("rtcp")) return SDPRtcpAttribute.parseValue(value);
		if (name.equals("rtcp-mux")) return new SDPRtcpMuxAttribute();
		if (name.equals("rtpmap")) return SDPRtpMapAttribute.parseValue(value);
		if (name.equals("ssrc")) return SDPSSRCAttribute.parseValue(value);
		if (name.equals("setup")) return new SDPSetupAttribute(value);
		if (name.equals("sendrecv")) return new SDPSendReceiveAttribute();
		if (name.equals("sendonly")) return new SDPSendOnlyAttribute();
		if (name.equals("sdplang")) return new SDPSdpLanguageAttribute(value);
		if (name.equals("tool")) return new SDPToolAttribute(value);
		return null;
	}

	@Override
	public String toString()
	{
		String value = getValue();
		return "a=" + getName(this) + (value == null ? "" : ":" + value);
	}
}
