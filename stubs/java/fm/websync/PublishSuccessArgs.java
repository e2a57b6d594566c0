// Stand-in for the missing fm library class PublishSuccessArgs: passed to PublishArgs.onSuccess.
package fm.websync;

public class PublishSuccessArgs extends BaseSuccessArgs
{
}
