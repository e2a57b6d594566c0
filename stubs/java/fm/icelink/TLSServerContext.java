// Stand-in for the missing fm library class TLSServerContext: written from its callers in this repo.
package fm.icelink;

public class TLSServerContext extends TLSContext
{
	public TLSServerContext(TLSSecurityParameters securityParameters, Certificate certificate)
	{
		super(securityParameters, certificate);
	}

	public boolean isServer()
	{
		return true;
	}
}
