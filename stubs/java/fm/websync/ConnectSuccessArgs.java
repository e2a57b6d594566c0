// Stand-in for the missing fm library class ConnectSuccessArgs: passed to ConnectArgs.onSuccess.
package fm.websync;

public class ConnectSuccessArgs extends BaseSuccessArgs
{
}
