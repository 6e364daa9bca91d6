package stubs.server;

import android.app.Activity;

import com.fenlero.driver.activity.ActCloudSync;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: runs the app under Robolectric (its host here) with the backend replacement and the
 * MQTT broker on loopback, launches the manifest's launcher and lets the app's own navigation run,
 * then prints what the screen shows and saves it as target/start.png.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Backend.start();
        AppHost.installProviders();
        AppHost.grantPermissions();
        Activity screen = AppHost.follow(AppHost.start(ActCloudSync.class), 3000);
        System.out.println("== " + screen.getClass().getName());
        for (String text : AppHost.texts(screen)) {
            System.out.println("   " + text);
        }
        File png = AppHost.savePng(screen, new File("target/start.png"));
        System.out.println("== screen saved to " + png.getAbsolutePath());
    }
}
