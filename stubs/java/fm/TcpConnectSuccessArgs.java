// Stand-in for the missing fm library class TcpConnectSuccessArgs: written from its callers in this repo.
package fm;

public class TcpConnectSuccessArgs extends Dynamic
{
}
