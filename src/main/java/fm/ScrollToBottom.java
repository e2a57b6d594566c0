/*
 * Scrolls the log text view so its last line sits at the bottom edge, or to the top when all the
 * text fits.
 */
package fm;

import android.text.Layout;

class ScrollToBottom implements Runnable
{
    ScrollToBottom(LogLineWriter writer)
    {
        this.writer = writer;
    }

    final LogLineWriter writer;

    public void run()
    {
        Layout layout = this.writer.provider.textView.getLayout();
        if (layout != null)
        {
            // With a text bottom of 900 px in a 600 px view, y = 300. A text bottom of 500 px
            // gives a negative y, so the view scrolls to 0.
            int y = layout.getLineTop(this.writer.provider.textView.getLineCount()) - this.writer.provider.textView.getHeight();
            if (y > 0)
            {
                this.writer.provider.textView.scrollTo(0, y);
            }
            else
            {
                this.writer.provider.textView.scrollTo(0, 0);
            }
        }
    }
}
