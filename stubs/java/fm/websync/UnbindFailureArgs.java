// Stand-in for the missing fm library class UnbindFailureArgs: written from its callers in this repo.
package fm.websync;

public class UnbindFailureArgs extends BaseFailureArgs
{

}
