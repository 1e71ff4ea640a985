/*
 * Callback contract that receives the library's State value when it changes.
 */
package app.reader;

import com.skytree.epub.State;

public interface StateListener {
    void onStateChanged(State state);
}
