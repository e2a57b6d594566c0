// Stand-in for the missing fm library class TcpConnectFailureArgs: written from its callers in this repo.
package fm;

public class TcpConnectFailureArgs extends Dynamic
{
	private Exception _exception;

	public Exception getException()
	{
		return _exception;
	}

	void setException(Exception value)
	{
		_exception = value;
	}
}
