// Stand-in for the missing fm library class SocketOpenSuccessArgs: written from its callers in this repo.
package fm.websync;

public class SocketOpenSuccessArgs extends BaseSuccessArgs
{

}
