/*
 * Opens whichever activity the manifest launches, found through the package manager's launch
 * intent rather than a fixed class, with rates served by RatesServer from the bundled rates.json
 * on a free port. After the first fetch it draws the decor view into an ARGB_8888 bitmap and
 * writes it as a PNG. GraphicsMode NATIVE is what makes that drawing produce real pixels.
 */
package com.melsatix.currencyandroid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.melsatix.currencyandroid.data.Rates;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;

import ratesserver.RatesServer;


/**
 * The README's start command: App starts, the manifest's launcher activity opens against the
 * stand-in rates server, and the screen is saved to target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        HttpServer server = RatesServer.start(0, Paths.get("src/main/res/raw/rates.json"));
        System.setProperty("currency.rates.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/latest");
        try {
            Intent launch = app().getPackageManager()
                    .getLaunchIntentForPackage(app().getPackageName());
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class),
                    launch).setup().get();
            // Waits for the first fetch so the picture shows served rates.
            idleUntil(() -> Rates.get().getLastFetchedRatesDate() != null);

            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot of " + activity.getLocalClassName()
                    + " saved to target/screenshot.png");
        } finally {
            // The server is stopped in finally so that a failure still releases the port.
            server.stop(0);
        }
    }
}
