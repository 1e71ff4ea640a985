/*
 * Checks the camera and the QR scanner as they answer a WebViewFragment page hosted on the
 * logged-in main screen. portal adds that fragment. The camera test opens the page's file chooser
 * and takes a picture. The scan tests launch CaptureActivity2 with sn MsgScanResult and give it a
 * QR bitmap built by qr, either as a preview frame or as a gallery picture. A result reaches the
 * page as a javascript:Elf.AppCallWeb URL recorded by BookStoreTest.RecordingWebView, and every
 * path must end back on the main screen.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synorix.nationalmedicalPhone.AppDriver;
import com.synorix.nationalmedicalPhone.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import app.fragment.WebViewFragment;

/** The camera and the QR scanner of the other version, each answering the web page of WebViewFragment. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookStoreTest.RecordingWebView.class)
public class CameraScanTest {

    private final AppDriver app = new AppDriver();

    /** The portal page fragment, which no screen of the build hosts, on the logged-in main screen. */
    private WebViewFragment portal(MainActivity main) {
        WebViewFragment portal = new WebViewFragment();
        // Added over the whole content area. executePendingTransactions runs the commit now, so
        // the fragment's webView exists when the caller reads it.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, portal).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        return portal;
    }

    private static View withText(View view, String text) {
        // Depth-first search for the first TextView whose text equals the given text exactly;
        // returns null when none matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Bitmap qr(String text) throws Exception {
        // Encodes the text as a 240×240 matrix and copies it pixel by pixel, set bits black and
        // the rest white, so the scanner gets an opaque picture.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap frame = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                frame.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return frame;
    }

    @Test
    public void aPictureTakenForThePagesFileInputReachesThePage() {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        WebViewFragment portal = portal(main);
        WebView web = (WebView) portal.webView.getChildAt(0);
        // A one-element array, because the lambda may only capture effectively final locals and
        // must still store the URIs it is given.
        Uri[][] chosen = new Uri[1][];
        // Calls the page's file chooser as the WebView would, with null parameters; the app
        // answers with a chooser dialog.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        // The take-photo entry is found by its text, 拍照.
        withText(chooser.getWindow().getDecorView(), "拍照").performClick();

        app.waitForScreen(CameraActivity.class);
        app.click(R.id.button);
        // Taking the picture must both return to the main screen and hand the callback a URI,
        // which must point to a non-empty .jpg file.
        assertTrue(app.waitFor(() -> app.current() == main && chosen[0] != null));
        File photo = new File(chosen[0][0].getPath());
        assertTrue(photo.getPath(), photo.getName().endsWith(".jpg") && photo.length() > 0);
    }

    @Test
    public void aScannedQrCodeReachesThePageUnderTheEventItWasAskedFor() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        portal(main);
        CaptureActivity2 scan = (CaptureActivity2) app.launch(new Intent(main, CaptureActivity2.class).putExtra("sn", "MsgScanResult"));
        String text = "https://bookstore.example/book/10003";
        // The frame is given to the scanner view as if the camera had shown it.
        scan.zxingView.setPreviewFrame(qr(text));

        // The text must arrive quoted the way JSONObject.quote writes it, under MsgScanResult and
        // with an empty sid.
        String script = "javascript:Elf.AppCallWeb(\"MsgScanResult\"," + JSONObject.quote(text) + ",\"\")";
        assertTrue(app.waitFor(() -> app.current() == main && BookStoreTest.RecordingWebView.loaded.contains(script)));
    }

    @Test
    public void aCodeInAPictureFromTheGalleryIsReadAndAPictureWithoutOneSendsNothing() throws Exception {
        MainActivity main = StartTest.logIn(app, "test", "123456");
        portal(main);
        File picture = new File(main.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            qr("ISBN 10003").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureActivity2 scan = (CaptureActivity2) app.launch(new Intent(main, CaptureActivity2.class).putExtra("sn", "MsgScanResult"));
        scan.photoButton.performClick();
        // The photo button asks for a picture with ACTION_PICK; the test then answers that request
        // itself through onActivityResult with request code 100.
        assertEquals(Intent.ACTION_PICK, shadowOf(scan).getNextStartedActivityForResult().intent.getAction());
        scan.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(app.waitFor(() -> app.current() == main
                && BookStoreTest.RecordingWebView.loaded.contains("javascript:Elf.AppCallWeb(\"MsgScanResult\",\"ISBN 10003\",\"\")")));

        // The record's size before the second scan, so that only messages sent after it are
        // checked.
        int sent = BookStoreTest.RecordingWebView.loaded.size();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A blank 240×240 picture that holds no code.
            Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scan = (CaptureActivity2) app.launch(new Intent(main, CaptureActivity2.class).putExtra("sn", "MsgScanResult"));
        scan.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Even without a code the scanner closes and returns to the main screen, and nothing under
        // MsgScanResult may have been sent.
        assertTrue(app.waitFor(() -> app.current() == main));
        assertTrue(BookStoreTest.RecordingWebView.loaded.subList(sent, BookStoreTest.RecordingWebView.loaded.size()).stream()
                .noneMatch(u -> u.contains("MsgScanResult")));
    }
}
