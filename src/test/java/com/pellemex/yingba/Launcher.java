package com.pellemex.yingba;

import static com.pellemex.yingba.AppTests.next;
import static com.pellemex.yingba.AppTests.waitFor;

import android.app.Activity;
import com.pellemex.yingba.main.MainActivity;
import com.pellemex.yingba.main.activity.GuideActivity;
import com.pellemex.yingba.main.activity.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (mvn -B test -Dtest=Launcher): starts the backend stand-in, launches
 * the splash screen through the manifest's application, follows it to the main screen, opens the
 * jobs tab and prints the screen's class and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() {
        // server() runs first so its properties are set before the splash screen starts.
        AppTests.server();
        Activity splash = AppTests.launch(SplashActivity.class);
        // The splash screen leads either to the guide or straight to the main screen.
        Activity screen = next(splash);
        if (screen instanceof GuideActivity) {
            screen.findViewById(R.id.btnGuideStart).performClick();
            // After the guide, the next screen must be MainActivity or the cast below fails.
            screen = next(screen);
        }
        MainActivity main = (MainActivity) screen;
        main.findViewById(R.id.rbtnMainJob).performClick();
        AppTests.settle();
        // The first settle lets the tab switch run. The wait requires the content frame to be
        // shown, and the second settle lets the tab's requests fill in its texts.
        waitFor(() -> main.findViewById(R.id.frameLayout).isShown());
        AppTests.settle();
        System.out.println("Screen: " + main.getClass().getName());
        for (String text : AppTests.texts(main.getWindow().getDecorView())) System.out.println("  " + text);
    }
}
