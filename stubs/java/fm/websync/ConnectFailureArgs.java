// Stand-in for the missing fm library class ConnectFailureArgs: passed to ConnectArgs.onFailure.
package fm.websync;

public class ConnectFailureArgs extends BaseFailureArgs
{
}
