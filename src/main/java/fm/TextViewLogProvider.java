package fm;

import android.app.Activity;
import android.widget.TextView;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TextViewLogProvider extends LogProvider
{
    private Activity activity;
    TextView textView;

    /**
     * Initializes a new LogProvider instance.
     * @param activity The hosting Activity, so activity.runOnUiThread may be 
     * called, to access the TextView.
     * @param textView The hosted TextView.
     */
    public TextViewLogProvider(Activity activity, TextView textView)
    {
        // The level defaults to Warn.
        this(activity, textView, LogLevel.Warn);
    }

    /**
     * Initializes a new LogProvider instance.
     * @param activity The hosting Activity, so activity.runOnUiThread may be 
     * called, to access the TextView.
     * @param textView The hosted TextView.
     * @param level The LogLevel, which defaults to Warn.
     */
    public TextViewLogProvider(Activity activity, TextView textView, LogLevel level)
    {
        this.activity = activity;
        this.textView = textView;
        setLevel(level);
    }

    /**
     * Appends the specified line to the textView on the UI thread, then
     * scrolls the textView to the bottom.
     */
    @Override
    public void writeLine(String line)
    {
        // A TextView may only be touched on the UI thread, so the write is posted there. This
        // method may be called from any thread.
        activity.runOnUiThread(new LogLineWriter(this, line));
    }

    @Override
    protected void log(LogLevel level, String message)
    {
        // The level prefix comes first, then a space, then the message.
        writeLine(String.format("%s %s", getPrefix(level, true), message));
    }

    @Override
    protected void log(LogLevel level, String message, Exception exception)
    {
        StringWriter writer = new StringWriter();
        // The exception must not be null. Its stack trace follows the message after a newline, so
        // one call can add many lines.
        exception.printStackTrace(new PrintWriter(writer));
        log(level, String.format("%s\n%s", message, writer.toString()));
    }
}
