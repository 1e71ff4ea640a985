/*
 * Posted step that resets, flushes and then releases the holder's renderer, in that order.
 */
package app.reader;

public class ResetRunnable implements Runnable {
    public final ResetHolder holder;

    public ResetRunnable(ResetHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.renderer.reset();
        holder.renderer.flush();
        holder.renderer.release();
    }
}
