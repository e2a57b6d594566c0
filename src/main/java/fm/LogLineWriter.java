/*
 * Appends one line and a newline to the provider's text view, then queues a scroll to the bottom.
 */
package fm;

class LogLineWriter implements Runnable
{
    LogLineWriter(TextViewLogProvider provider, String line)
    {
        this.provider = provider;
        this.line = line;
    }

    final TextViewLogProvider provider;
    final String line;

    public void run()
    {
        provider.textView.setText(provider.textView.getText() + line + "\n");
        // Queues the scroll to run later on the view's thread instead of running it here.
        provider.textView.post(new ScrollToBottom(this));
    }
}
