package com.brivevex.chat;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start: the host's part. Launches the splash screen with the chat server stand-in
 * running, follows each activity that is started, prints what each screen shows and saves a PNG
 * of it under target/screens/. On the login screen it signs in as the first user of the
 * stand-in's data file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        show(activity);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int screen = 0; screen < 8; screen++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; ) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(100);
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            activity = controller.get();
            // the window gets focus, and its animations run
            controller.windowFocusChanged(true);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            waitFor(() -> true);
            show(activity);
            if (activity instanceof LoginActivity) {
                waitFor(() -> com.solberix.helpers.PreferenceHelper.get("JSON_PHP_DATA") != null);
                ((EditText) activity.findViewById(R.id.et_username)).setText("alice");
                ((EditText) activity.findViewById(R.id.et_password)).setText("alice123");
                activity.findViewById(R.id.btn_login).performClick();
            }
        }
    }

    private static void show(Activity activity) throws Exception {
        String name = activity.getClass().getSimpleName();
        System.out.println("== screen: " + name);
        print(activity.getWindow().getDecorView(), "  ");
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // the frame's time, as the window's own drawing sets it, places animated views
        ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png);
    }

    private static void print(View view, String indent) {
        // a hidden view is still drawn while an animation is attached to it
        if (view.getVisibility() != View.VISIBLE && view.getAnimation() == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String kind = view.getClass().getSimpleName();
            if (text.getText().length() > 0) {
                System.out.println(indent + kind + ": " + text.getText());
            } else if (text.getHint() != null) {
                System.out.println(indent + kind + " (hint): " + text.getHint());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
