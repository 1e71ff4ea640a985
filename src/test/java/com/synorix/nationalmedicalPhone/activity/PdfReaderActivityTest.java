/*
 * Installs the encrypted package 10003.pdf.enc and opens it from the local shelf. It then checks
 * that PdfReaderActivity received a file starting with the "%PDF-" header, so it is a plain PDF,
 * and that the reader view sits in the screen's container.
 */
package com.synorix.nationalmedicalPhone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.synorix.nationalmedicalPhone.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PdfReaderActivityTest {

    private final AppDriver app = new AppDriver();

    @Test
    public void aPdfBookOpensInThePdfScreen() throws Exception {
        ReadActivityTest.installAndShowShelf(app, "10003.pdf.enc");
        ReadActivityTest.tapFirstBook(app);
        PdfReaderActivity pdf = app.waitForScreen(PdfReaderActivity.class);
        byte[] head = Arrays.copyOf(Files.readAllBytes(new File(pdf.filePath).toPath()), 5);
        assertEquals("%PDF-", new String(head, StandardCharsets.US_ASCII));
        assertTrue(pdf.readerView.getParent() == pdf.container);
    }
}
