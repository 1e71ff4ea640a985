/*
 * Runnable that calls the static cx.t on the stored view when run.
 */
package app.reader;

import com.skytree.epub.cx;

public class ReloadTask implements Runnable {
        public final cx view;

        public ReloadTask(cx view) {
            this.view = view;
        }

        @Override
        public void run() {
            cx.t(view);
        }
    }
