/*
 * Turns touches on a WebView into page-turn calls on an ae pager and keeps the vertical scroll
 * inside a band the pager defines. onTouchEvent records the down point and watches moves made near
 * the content's left or right end while the WebView is not scrolling. After enough fast horizontal
 * moves it forwards events to pager.e; on up it calls h1 or i1, or posts a TapTask for a
 * near-still touch. onScrollChanged and adjustScroll clamp the vertical offset. pager must be set
 * before any touch or scroll arrives.
 */
package app.reader;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.webkit.WebView;

import com.skytree.epub.PageTransition;
import com.skytree.epub.ae;

import java.util.Timer;

public class PagedWebView extends WebView implements View.OnTouchListener {
    public ActionMode actionMode;
    public ActionMode.Callback actionCallback;
    public Handler handler = null;
    /**
     * These are set on ACTION_DOWN and again after each move, so the swipe distance is measured
     * from the previous move event.
     */
    public int startX = 0;
    public int startY = 0;
    /**
     * Set only on ACTION_DOWN, so ACTION_UP measures total travel from the down point against
     * these.
     */
    public int lastX = 0;
    public int lastY = 0;
    public int lastTime = 0;
    public int currentTime = 0;
    public boolean lastRealMove = false;
    /**
     * Counts rejected moves since ACTION_DOWN; once it reaches 5, no later move in the gesture can
     * start a swipe.
     */
    public int falseMoveCount = 0;
    public boolean scrollLocked = false;
    public float scale;
    public int scrollX;
    public int scrollY;
    public int rangeWidth;
    public int rangeHeight;
    public int lastOffsetX;
    public int lastOffsetY;
    /**
     * Counts near-edge moves that have not yet started a swipe; it is reset on ACTION_UP, not on
     * ACTION_DOWN.
     */
    public int moveCount = 0;
    /**
     * True once a swipe has been handed to the pager; it blocks canMoveForward and canMoveBackward
     * and is cleared on down and up.
     */
    public boolean moving = false;
    /**
     * Records whether a synthetic ACTION_DOWN has already gone to pager.e for the current swipe;
     * it is cleared on ACTION_UP.
     */
    public boolean touchDown = false;
    public boolean enabled = true;
    public ae pager;
    public Timer timer = null;
    public Runnable scrollRunnable = new PendingScrollTask(this);
    /**
     * The Handler binds to the constructing thread's Looper and the Timer thread starts here, so
     * cancelTimer must run when the view is discarded.
     */
    public PagedWebView(Context context) {
        super(context);
        this.handler = new Handler();
        initTimer();
    }

    public static Handler getTouchHandler(PagedWebView view) {
        return view.handler;
    }

    public static void setActionMode(PagedWebView view, ActionMode actionMode) {
        view.actionMode = actionMode;
    }

    public static Runnable getScrollRunnable(PagedWebView view) {
        return view.scrollRunnable;
    }

    private void logDebug(String message) {
        Log.w(AppConfig.getLogTag(), message);
    }

    public int getHorizontalScrollOffset() {
        return this.computeHorizontalScrollOffset();
    }

    /**
     * Builds a one-pointer event whose down time and event time are both now; onTouchEvent uses it
     * to fake an ACTION_DOWN when a swipe starts.
     */
    public MotionEvent obtainMotionEvent(int x, int y, int action) {
        return MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                action,
                (float) x,
                (float) y,
                0
        );
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        super.dispatchTouchEvent(motionEvent);
        return true;
    }

    public void setScrollLocked(boolean x) {
        this.scrollLocked = x;
    }

    public int getContentHeight() {
        return getScrollRangeY();
    }

    /**
     * The position is in content units: scrollX 300 plus a touch x of 100 at scale 2.0 gives 200,
     * which must not exceed m + b.D * l0.
     */
    public boolean canMoveForward(int x, int speed) {
        this.scale = this.getScale();
        this.scrollX = this.computeHorizontalScrollOffset();
        this.scrollY = this.computeVerticalScrollOffset();
        return (int) ((float) (this.scrollX + x) / this.scale) <= this.pager.m + this.pager.b.D * this.pager.l0 && !this.moving;
    }

    public int getVerticalScrollOffset() {
        return this.computeVerticalScrollOffset();
    }

    /**
     * The limit is m plus b.D when y2() is true, or plus 2 * b.D otherwise, minus b.D * l0; the
     * position must reach it.
     */
    public boolean canMoveBackward(int x, int speed) {
        this.scale = this.getScale();
        this.scrollX = this.computeHorizontalScrollOffset();
        this.scrollY = this.computeVerticalScrollOffset();
        int offsetX = (int) ((float) (this.scrollX + x) / this.scale);
        return (float) offsetX >= this.pager.m + (this.pager.y2() ? this.pager.b.D : this.pager.b.D * 2) - this.pager.b.D * this.pager.l0 && !this.moving;
    }


    public boolean isPortrait() {
        return getHeight() > getWidth();
    }

    /**
     * Compares unscaled content height with twice L1: content of 2500 at scale 1.0 with L1 of 1000
     * gives 2500 > 2000, so true.
     */
    public boolean hasMultipleColumns() {
        double scale = this.getScale();
        return (int) ((double) this.getContentHeight() / scale) > (int) this.pager.L1 * 2;
    }

    public int computePageOffset() {
        return !this.hasMultipleColumns() ? 0 : (int) (this.pager.D1 * this.pager.L1);
    }

    private boolean isMoveBeyondEnd(int position) {
        int offset = (this.pager.m + this.pager.b.D) * 2 / 2;
        return position <= offset || !this.pager.k2();
    }

    /**
     * The first run comes after 20 ms, then one every 10 ms, on the Timer's own thread rather than
     * the UI thread.
     */
    private void initTimer() {
        this.timer = new Timer();
        RedrawTimerTask task = new RedrawTimerTask(this);
        this.timer.schedule(task, 20, 10);
    }

    public int getScrollRangeX() {
        return this.computeHorizontalScrollRange();
    }

    public int getScrollRangeY() {
        return this.computeVerticalScrollRange();
    }

    public int getHorizontalRange() {
        return this.getScrollRangeX();
    }

    /**
     * Centres on the midpoint of l and l + b.E: l 100, b.E 800, height 600 and scale 1.0 give (500
     * - 300) * 1 = 200. Uses the cached scale and scrollX.
     */
    public void alignPage() {
        double height = (double) this.getHeight();
        float scale = this.scale;
        int top = (int) (((this.pager.l * 2 + this.pager.b.E) / 2 - (int) ((double) height / scale) / 2) * scale);
        this.scrollTo(this.scrollX, top);
        this.pager.P1 = top;
    }

    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        this.scale = this.getScale();
        this.scrollX = this.computeHorizontalScrollOffset();
        this.scrollY = this.computeVerticalScrollOffset();
        this.rangeWidth = this.computeHorizontalScrollRange();
        this.rangeHeight = this.computeVerticalScrollRange();
        this.pager.f.c(null, this.getScale(), true);
        this.adjustScroll();
        this.pager.U0();
        // Stores the offset cached before adjustScroll ran, replacing any corrected value
        // adjustScroll wrote to P1; a ScrollSettleTask follows 10 ms later.
        this.pager.P1 = this.scrollY;
        new Handler().postDelayed(new ScrollSettleTask(this), 10);
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    public void cancelTimer() {
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
    }

    /**
     * Clamps the vertical offset, in content units, to the band from l + offset to l + b.E +
     * offset, and returns true only when no correction was needed. At scale 1.0 with l 100, b.E
     * 800, offset 0 and height 600: scrollY 50 moves to 100, scrollY 400 moves to 300, and scrollY
     * 200 is left alone.
     */
    public boolean adjustScroll() {
        int pageOffset = this.computePageOffset();
        double scale = this.getScale();
        int scrollX = this.computeHorizontalScrollOffset();
        int scrollY = (int) ((double) this.computeVerticalScrollOffset() / scale);
        int scrollBottom = (int) ((double) this.getHeight() / scale) + scrollY;
        int maxY = this.pager.l + this.pager.b.E + pageOffset;
        int viewHeight = (int) ((double) this.getHeight() / scale);
        int height = this.pager.l;
        int p = this.pager.b.E;
        int top = (int) (((height * 2 + p) / 2 - viewHeight / 2 + pageOffset) * scale);
        // A view taller than the band cannot fit inside it, so the band is centred instead and a
        // correction is reported.
        if (viewHeight > p) {
            this.scrollTo(scrollX, top);
            return false;
        }
        double target;
        if (scrollBottom >= maxY) {
            target = maxY - (int) ((double) this.getHeight() / scale);
        } else {
            // already inside the page bounds, nothing to correct
            if (scrollY > height + pageOffset) {
                return true;
            }
            target = height + pageOffset;
        }
        int newY = (int) (target * scale);
        this.scrollTo(scrollX, newY);
        this.pager.P1 = newY;
        return false;
    }

    /**
     * The WebView always receives the event first; the paging logic runs only when pager.j0 is
     * true and scrolling is not locked, otherwise false is returned.
     */
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        this.isPortrait();
        double width = this.pager.getRealWidth();
        if (!this.pager.j0) {
            return false;
        }
        if (this.scrollLocked) {
            return false;
        }

        this.currentTime = (int) System.currentTimeMillis();
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        this.scale = this.getScale();
        this.scrollX = this.computeHorizontalScrollOffset();
        this.scrollY = this.computeVerticalScrollOffset();
        this.rangeWidth = this.computeHorizontalScrollRange();
        this.rangeHeight = this.computeVerticalScrollRange();
        int remainingWidth = this.rangeWidth - this.scrollX;
        int position = (int) ((float) (this.scrollX + x) / this.scale);
        int pointerCount = event.getPointerCount();

        this.enabled = this.isMoveBeyondEnd(position);

        // Raw getAction values are compared (0 down, 2 move, 1 up); pointer actions carry extra
        // bits and fall through to the bookkeeping at the end.
        if (action != 0) {
            if (action != 2) {
                // handle ACTION_UP and others
                if (action == 1) {
                    Log.d("EPub", this.moving ? "ACTION_UP isMoving!!!!!" : "ACTION_UP");
                    this.moveCount = 0;

                    // With Curl, a still touch at or left of m + b.D * l0 calls h1 unless m2() is
                    // true, and one at or beyond m + 2 * b.D - b.D * l0 calls i1 unless o2() is
                    // true; any other up goes to pager.e.
                    if (this.pager.s0 == PageTransition.Curl) {
                        if ((float) position <= this.pager.m + this.pager.b.D * this.pager.l0 &&
                                !this.moving &&
                                !this.pager.m2()) {
                            this.pager.U0();
                            this.pager.h1();
                            this.moving = false;
                            this.lastTime = this.currentTime;
                            return false;
                        }

                        if ((float) position >= this.pager.m +
                                this.pager.b.D * 2 -
                                this.pager.b.D * this.pager.l0 &&
                                !this.moving &&
                                !this.pager.o2()) {
                            this.pager.U0();
                            this.pager.i1();
                            this.moving = false;
                            this.lastTime = this.currentTime;
                            return false;
                        }

                        com.skytree.epub.s_2 listener = this.pager.e;
                        if (listener != null) {
                            listener.o(event);
                        }
                    } else {
                        logDebug("isMoving " + this.moving + " lastX " + this.lastX + " x " + x);

                        // Without Curl, a leftward swipe calls i1 only when scrolled to the right
                        // end, and a rightward one calls h1 only at offset 0.
                        if (this.moving && this.lastX - x > 0) {
                            if (remainingWidth == width) {
                                this.pager.i1();
                                this.moving = false;
                                this.lastTime = this.currentTime;
                            }
                        } else if (this.moving && this.lastX - x < 0) {
                            if (this.scrollX == 0) {
                                this.pager.h1();
                                this.moving = false;
                                this.lastTime = this.currentTime;
                            }
                        }
                    }

                    // An up within 20 px of the down point on both axes, with no swipe and a
                    // non-null pager.D, posts TapTask after 200 ms.
                    if (!this.moving &&
                            this.pager.D != null &&
                            Math.abs(this.lastX - x) < 20 &&
                            Math.abs(this.lastY - y) < 20) {
                        new Handler().postDelayed(new TapTask(this), 200);
                    }

                    if (this.pager.s0 == PageTransition.Curl) {
                        this.pager.K3();
                    }

                    this.touchDown = false;
                    this.moving = false;
                }
            } else {
                // handle ACTION_MOVE
                this.pager.P3();

                // During Curl, while K0 exceeds T0 and U0 is set, moves are consumed with no
                // tracking at all.
                if (this.pager.s0 == PageTransition.Curl &&
                        this.pager.K0 > this.pager.T0 &&
                        this.pager.U0) {
                    return true;
                }

                // Detection runs only when the WebView did not scroll since the last move, one
                // finger is down and the content is within 15 px of either end.
                if (this.scrollX == this.lastOffsetX &&
                        this.scrollY == this.lastOffsetY &&
                        pointerCount == 1 &&
                        (this.scrollX < 15 || Math.abs(remainingWidth - this.getWidth()) < 15)) {

                    int timeDelta = this.currentTime - this.lastTime;
                    // The distance is scaled by view width over getRealWidth: 40 px in 8 ms at
                    // equal widths gives 40 and a speed of 5.0. A zero time delta yields an
                    // infinite or NaN speed instead of an exception.
                    double mPerPixel = ((double) this.getWidth() /
                            width) * Math.abs(this.startX - x);
                    double speed = (double) mPerPixel / (double) timeDelta;
                    boolean shouldMove = false;

                    // A move is real if it exceeds 5 and beats D0, or if the previous move was
                    // real, but only while fewer than 5 false moves have been counted.
                    if ((mPerPixel > 5.0 &&
                            speed > (double) this.pager.D0) ||
                            this.lastRealMove) {
                        if (this.falseMoveCount < 5) {
                            shouldMove = true;
                        } else {
                            this.falseMoveCount++;
                        }
                    } else {
                        this.falseMoveCount++;
                    }

                    // A mainly vertical move is always rejected, even after the checks above
                    // accepted it.
                    if (Math.abs(this.startX - x) < Math.abs(this.startY - y)) {
                        this.falseMoveCount++;
                        shouldMove = false;
                    }

                    this.lastRealMove = shouldMove;
                    int required = this.pager.x2() ? 1 : 2;

                    logDebug("moveCount " + this.moveCount
                            + " moveLimit " + required
                            + " falseMoveCount " + this.falseMoveCount
                            + " isRealMove " + shouldMove
                            + " delta " + mPerPixel
                            + " minDelta 5"
                            + " speed " + speed
                            + " swipeSpeedForPageTransition " + this.pager.D0);

                    if (this.moveCount >= required && shouldMove) {
                        logDebug("offsetX " + this.scrollX + " lastOffsetX " + this.lastOffsetX);
                        this.moving = true;
                        this.pager.U0();

                        int pointerCountCurrent = event.getPointerCount();
                        MotionEvent newEvent;
                        // The first accepted move of a swipe sends pager.e a synthetic
                        // ACTION_DOWN, after K0() for a one-finger Curl; later moves forward the
                        // real event.
                        if (!this.touchDown) {
                            if (pointerCountCurrent == 1 &&
                                    this.pager.s0 == PageTransition.Curl) {
                                this.pager.K0();
                            }
                            newEvent = this.obtainMotionEvent(x, y, 0);
                            com.skytree.epub.s_2 listener = this.pager.e;
                            if (listener != null) {
                                listener.o(newEvent);
                            }
                        } else {
                            com.skytree.epub.s_2 listener = this.pager.e;
                            if (listener != null) {
                                listener.o(event);
                            }
                        }

                        this.touchDown = true;
                        this.startX = x;
                        this.startY = y;
                        this.lastTime = this.currentTime;
                        return true;
                    } else {
                        this.moveCount++;
                    }
                }

                this.startX = x;
                this.startY = y;
                this.lastOffsetX = this.scrollX;
                this.lastOffsetY = this.scrollY;
            }

            // This is reached by ups that did not return early and by moves that started no swipe;
            // only a move that started a swipe keeps lastRealMove.
            this.lastTime = this.currentTime;
            this.lastRealMove = false;
            return true;
        } else {
            // handle ACTION_DOWN
            this.moving = false;
            this.startX = x;
            this.startY = y;
            this.lastX = x;
            this.lastY = y;
            this.falseMoveCount = 0;

            this.lastTime = this.currentTime;
            this.lastRealMove = false;
            return true;
        }
    }

    /**
     * Ignores the callback the system supplies and starts the mode on the parent with a
     * SelectionActionCallback; with no parent it returns null.
     */
    public ActionMode startActionMode(ActionMode.Callback callback) {
        ViewParent parent = this.getParent();
        if (parent == null) {
            return null;
        } else {
            this.actionCallback = new SelectionActionCallback(this, null);
            ActionMode actionMode = parent.startActionModeForChild(this, this.actionCallback);
            return actionMode;
        }
    }

    public boolean isPagingEnabled() {
        return this.enabled;
    }

    public boolean zoomIn() {
        this.getScale();
        return super.zoomIn();
    }

    public boolean zoomOut() {
        this.getScale();
        return super.zoomOut();
    }
}
