// Stand-in for the missing fm library class SocketOpenFailureArgs: written from its callers in this repo.
package fm.websync;

public class SocketOpenFailureArgs extends BaseFailureArgs
{

}
