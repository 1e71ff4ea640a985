/*
 * Contract notified when a view is attached and again when it is detached.
 */
package app.reader;

import android.view.View;

public interface ViewListener {
    void onViewAttached(View view);

    void onViewDetached();
}
