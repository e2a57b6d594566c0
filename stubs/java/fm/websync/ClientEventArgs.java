// Stand-in for the missing fm library class ClientEventArgs: written from its callers in this repo.
package fm.websync;

public class ClientEventArgs
{

}
