// Stand-in for the missing fm library class TLSConstantsEx: written from its callers in this repo.
package fm.icelink;

public class TLSConstantsEx
{
	public static final int AlertDescription_InternalError = 80;
	public static final int AlertDescription_HandshakeFailure = 40;
	public static final int AlertDescription_ProtocolVersion = 70;
	public static final int AlertLevel_Warning = 1;
	public static final int AlertDescription_CloseNotify = 0;
	public static final int AlertLevel_Fatal = 2;
	public static final int AlertDescription_IllegalParameter = 47;
	public static final int AlertDescription_DecodeError = 50;
	public static final int AlertDescription_UnexpectedMessage = 10;
}
