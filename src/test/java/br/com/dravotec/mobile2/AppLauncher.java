/*
 * Runs the app under Robolectric with native graphics against a StandinServer on the port from the
 * standin.porta property, or 8081. It waits until the login screen's version text has been filled,
 * prints the visible view tree, and renders the decor view to target/app-launch.png. The server is
 * stopped in a finally block, so it is stopped even when starting the activity or drawing throws.
 */
package br.com.dravotec.mobile2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.dravotec.standin.StandinServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app as a program under Robolectric (not a unit test: surefire's patterns skip this name).
 * Starts the company server's stand-in on -Dstandin.porta (8081), opens the launcher activity
 * (the login screen), prints the texts on screen and writes target/app-launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = br.com.dravotec.mobile2.beans.App.class)
public class AppLauncher {
    @Test public void launch() throws Exception {
        long t0 = System.nanoTime();
        StandinServer servidor = StandinServer.start(Integer.getInteger("standin.porta", 8081));
        // The loopback address and port are printed so they can be typed into the configuration
        // screen.
        System.out.println("Servidor stand-in em " + InetAddress.getLoopbackAddress().getHostAddress() + ":" + servidor.port()
                + " (na tela Configurações: IP " + InetAddress.getLoopbackAddress().getHostAddress() + ", PORTA " + servidor.port() + ")");
        try {
            Activity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the login screen fills its versions and companies from a background task
            TextView versao = a.findViewById(R.id.tv_main_versao);
            // Runs at most 200 rounds of idle plus a 25 ms sleep, about 5 s. When the text never
            // fills, or the view is missing, the loop just ends and the dump still runs, with no
            // failure.
            for (int i = 0; i < 200 && (versao == null || versao.getText().length() == 0); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // One more idle runs any work the background load posted after the text was set.
            shadowOf(Looper.getMainLooper()).idle();
            View root = a.getWindow().getDecorView();
            dump(root, "");
            Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File(System.getProperty("user.dir"), "target/app-launch.png");
            try (FileOutputStream fos = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, fos); }
            // Elapsed nanoseconds divided by 1_000_000 give milliseconds, so 2_500_000_000 ns
            // prints 2500 ms.
            System.out.printf("APP STARTED: %s in %d ms, screenshot %s%n", a.getClass().getSimpleName(), (System.nanoTime() - t0) / 1_000_000, out);
        } finally {
            servidor.stop();
        }
    }

    /**
     * A view that is not VISIBLE returns before the recursion, so its whole subtree is skipped. A
     * TextView, or a subclass such as a Button, prints its hint only when its text is empty. Other
     * views print only if they have a content description. Each level adds two spaces of
     * indentation.
     */
    private static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            System.out.println(ind + v.getClass().getSimpleName() + " \"" + tv.getText() + "\""
                    + (tv.getText().length() == 0 && tv.getHint() != null ? " (" + tv.getHint() + ")" : ""));
        } else if (v.getContentDescription() != null) {
            System.out.println(ind + v.getClass().getSimpleName() + " [" + v.getContentDescription() + "]");
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }
}
