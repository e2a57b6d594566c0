// Stand-in for the missing fm library class BindFailureArgs: written from its callers in this repo.
package fm.websync;

public class BindFailureArgs extends BaseFailureArgs
{

}
