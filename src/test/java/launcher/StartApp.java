package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerel.documentscanner.scanpdf.Activities.AppIntro;
import com.rallerel.documentscanner.scanpdf.Activities.PrivacyActivity;
import com.rallerel.documentscanner.scanpdf.AppHost;
import com.rallerel.documentscanner.scanpdf.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as Android does (`mvn -B -ntp test -Pstart`): the stand-in server up, the launcher
 * activity of the manifest with the real Application, then every screen the app opens (tapping the
 * forward button of a screen that waits for a person), printed
 * with its texts (and saved as target/screens/*.png where Robolectric's NATIVE graphics exists). It runs the
 * app twice: a first launch and a second one.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost.server();
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("=== launch " + launch);
            Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            int screen = 0;
            while (intent != null && screen < 6) {
                Activity activity = AppHost.launch(intent);
                AppHost.runUntil(() -> activity.isFinishing() || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
                View root = activity.getWindow().getDecorView();
                System.out.println("screen " + activity.getClass().getSimpleName() + ": " + AppHost.texts(root));
                save(root, "launch" + launch + "-" + (++screen) + "-" + activity.getClass().getSimpleName());
                intent = AppHost.nextStarted();
                // A screen that waits for a person: tap its forward button (Privacy's "Fast Download", the intro's Next).
                View forward = activity.findViewById(activity instanceof PrivacyActivity ? R.id.fastDownload : R.id.button);
                for (int tap = 0; intent == null && activity instanceof AppCompatActivity && forward != null && tap < 4; tap++) {
                    if (activity instanceof AppIntro) ((AppIntro) activity).viewPager.computeScroll();
                    System.out.println("  tap " + (forward instanceof TextView ? ((TextView) forward).getText() : "forward"));
                    forward.performClick();
                    AppHost.runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000);
                    intent = AppHost.nextStarted();
                }
            }
        }
    }

    private static void save(View root, String name) throws Exception {
        if (GraphicsMode.Mode.NATIVE != org.robolectric.config.ConfigurationRegistry.get(GraphicsMode.Mode.class)
                || root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved target/screens/" + name + ".png");
    }
}
