// Stand-in for Tencent X5's TbsReaderView (com.tencent.smtt.sdk): shows a PDF's pages, drawn with
// android.graphics.pdf.PdfRenderer, in a list of ImageViews.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ListView pages;
    private ParcelFileDescriptor file;
    private PdfRenderer renderer;

    /**
     * The callback is never called here, not even when a file fails to open, while X5's reader
     * reports its actions through it.
     */
    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        pages = new ListView(context);
        addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Opens the file named by the bundle's "filePath". */
    public void openFile(Bundle bundle) {
        onStop();
        // Only "filePath" is read, so a "tempPath" folder put in the bundle for X5's reader has no
        // effect here.
        String path = bundle.getString("filePath");
        try {
            file = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(file);
        } catch (IOException | RuntimeException | LinkageError e) {
            // LinkageError: a runtime without android's PDF renderer (a JVM host)
            Log.w("TbsReaderView", "cannot open " + path, e);
            onStop();
            return;
        }
        pages.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return renderer == null ? 0 : renderer.getPageCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
                image.setAdjustViewBounds(true);
                image.setImageBitmap(renderPage(position, parent.getWidth()));
                return image;
            }
        });
    }

    private Bitmap renderPage(int index, int width) {
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        PdfRenderer.Page page = renderer.openPage(index);
        int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        return bitmap;
    }

    /** Closes the open file. */
    public void onStop() {
        pages.setAdapter(null);
        if (renderer != null) {
            renderer.close();
            renderer = null;
        }
        if (file != null) {
            try {
                file.close();
            } catch (IOException ignored) {
            }
            file = null;
        }
    }
}
