// Stand-in for the missing fm library class TcpConnectFailureArgs: written from its callers in this repo.
package fm;

public class TcpConnectFailureArgs extends Dynamic
{
}
