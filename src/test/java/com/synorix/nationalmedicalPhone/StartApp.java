/*
 * Drives the app from its launcher screen through one or two screens and leaves a record of each.
 * run starts the app, and show waits until the activity in front differs from the one in front
 * when it was called, lets it settle, prints its class name and texts, then draws its decor view
 * into a PNG. With a login property, run fills in the two login fields and taps the login button
 * between the two show calls, so the second picture is the screen the login opens.
 */
package com.synorix.nationalmedicalPhone;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start in its host (not part of the test suite): starts the stand-in server and the launcher
 * activity, follows the screens it opens, prints each screen's class and texts and writes a PNG of it
 * under target/screens. With -Dlogin=account:password it also logs in and shows the main screen.
 * Run: mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dlogin=test:123456]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws IOException {
        AppDriver app = new AppDriver();
        app.start();
        show(app, 1);
        // The value is split at the first colon, so "test:123456" gives account test and password
        // 123456, and a password that holds colons keeps them; without a colon no login is tried.
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            app.type(R.id.et_login_phone_email_input, login.substring(0, login.indexOf(':')));
            app.type(R.id.et_login_password_input, login.substring(login.indexOf(':') + 1));
            app.click(R.id.tv_login);
            show(app, 2);
        }
    }

    private static void show(AppDriver app, int step) throws IOException {
        Activity before = app.current();
        // before is taken first, so the wait ends only once a different activity is in front.
        app.waitFor(() -> app.current() != before);
        app.settle();
        Activity screen = app.current();
        View root = screen.getWindow().getDecorView();
        System.out.println("== screen " + step + ": " + screen.getClass().getName());
        System.out.println(AppDriver.texts(root));
        // createBitmap refuses a zero size, so a view not yet laid out still gets a 1×1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The step number leads the name, so pictures sort in the order the screens appeared, e.g.
        // step 2 gives a name starting 2-.
        File png = new File("target/screens/" + step + "-" + screen.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(picture: " + png + ")");
    }
}
