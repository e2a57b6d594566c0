// Stand-in for the missing fm library class SocketStreamFailureArgs: written from its callers in this repo.
package fm.websync;

public class SocketStreamFailureArgs extends BaseFailureArgs
{
	public SocketStreamFailureArgs()
	{
	}
}
