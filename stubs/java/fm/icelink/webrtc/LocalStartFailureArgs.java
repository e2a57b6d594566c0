// Stand-in for the missing fm library class LocalStartFailureArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class LocalStartFailureArgs extends BaseMediaArgs
{
	private Exception _exception;

	public LocalStartFailureArgs()
	{
	}

	public void setException(Exception p0)
	{
		_exception = p0;
	}

	public Exception getException()
	{
		return _exception;
	}
}
