package com.quanotec;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.norvalia.BeansLib.CommonSettingGeSe;
import com.quanotec.dashboard.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * Starts the app as its host would: the launcher activity in Robolectric, the stand-in server on
 * loopback with the service setting pointed at it, and the screen written to a PNG
 * (-Dscreen=target/screen.png). Run it with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().visible().get();
            CommonSettingGeSe.setURL(server.url());
            View screen = login.getWindow().getDecorView();
            screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(System.getProperty("screen", "target/screen.png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } finally {
            server.stop();
        }
    }
}
