// Stand-in for the missing fm library class GetMediaFailureArgs: written from its callers in this repo.
package fm.icelink.webrtc;

public class GetMediaFailureArgs
{
	private Exception _exception;

	public Exception getException()
	{
		return _exception;
	}

	public void setException(Exception value)
	{
		_exception = value;
	}
}
