/*
 * An OpenGL ES 1.x renderer that lays out one or two page rectangles in an orthographic view space
 * centred on the origin, with a height of 2 and a width of 2 times the aspect ratio. Surface
 * resizes, margin changes and mode changes all go through layoutPages, which reports the resulting
 * page size in pixels to the RendererCallback. Each frame may first swap in the viewport
 * projection, then asks the callback to redraw, clears to the background colour and draws each
 * registered GLObject in list order. Frame drawing and drawable list edits are synchronized on the
 * renderer, so edits do not land mid-frame.
 */
package app.reader;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import java.util.Vector;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PageRenderer implements GLSurfaceView.Renderer {
	/**
	 * Holds each GLObject at most once. addDrawable removes earlier copies before appending, so
	 * re-adding an object moves it to the end, where it is drawn last.
	 */
	public Vector drawables;
	public int viewWidth, viewHeight;
	
	/**
	 * These projection bounds are used only when needsReset is set, and they take effect on the
	 * next frame.
	 */
	public float viewportLeft, viewportTop, viewportRight, viewportBottom;
	/**
	 * Margins are fractions of the view width and height, not pixels, so a left margin of 0.1
	 * trims 10% of the width.
	 */
	public RectF margins = new RectF();
	public RectF viewRect = new RectF();
	// 1: single page, 2: two pages side by side
	public int pageMode = 1;
	public int backgroundColor;

	public RectF leftPage, rightPage;

	/**
	 * In single-page mode this pushes the left page ten page widths to the left instead of one.
	 */
	public boolean flipped = false;
	public boolean needsReset = false;

	public RendererCallback callback;

	public PageRenderer(RendererCallback callback) {
		this.callback = callback;
		this.drawables = new Vector();
		
		leftPage = new RectF();
		rightPage = new RectF();
	}	
	
	@Override
	public synchronized void onDrawFrame(GL10 gl) {
		try {
			// The projection swap happens inside the frame on the GL thread, because GL calls need
			// the current context.
			if (needsReset) {
				applyProjection(gl);
				needsReset = false;
			}

			// The callback runs before the clear, so it can update drawables for this frame.
			callback.onRedraw();
			gl.glClearColor(Color.red(backgroundColor)/255.0f, Color.green(backgroundColor)/255.0f, Color.blue(backgroundColor)/255.0f, Color.alpha(backgroundColor)/255.0f);
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			gl.glLoadIdentity();
			
			for (int i = 0; i < drawables.size(); ++i)
				((GLObject) drawables.get(i)).draw(gl);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
		this.viewWidth = width;
		this.viewHeight = height;
		// For example, 1200×800 gives a ratio of 1.5, so the view space spans x from −1.5 to 1.5
		// and y from −1 to 1. Because top is above bottom, viewRect.height() is −2, and
		// layoutPages relies on that sign.
		float ratio = (float) width / height;
		viewRect.top = 1;
		viewRect.bottom = -1;
		viewRect.left = -ratio;
		viewRect.right = ratio;
		layoutPages();
		
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, viewRect.left, viewRect.right, viewRect.bottom, viewRect.top);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glClearColor(0, 0, 0, 1);
		gl.glShadeModel(GL10.GL_SMOOTH);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glHint(GL10.GL_POLYGON_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glEnable(GL10.GL_LINE_SMOOTH);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_CULL_FACE);
		
		callback.onSurfaceReady();
	}

	public synchronized void setMargins(float left, float top, float right, float bottom) {
		this.margins.left = left;
		this.margins.top = top;
		this.margins.right = right;
		this.margins.bottom = bottom;
		layoutPages();
	}

	public synchronized void addDrawable(GLObject renderable) {
		removeDrawable(renderable);
		drawables.add(renderable);
	}

	public synchronized void removeDrawable(GLObject renderable) {
		// remove takes out only one match per call, so the loop runs until every duplicate is
		// gone.
		while (drawables.remove(renderable))
			;
	}

	/**
	 * Any other value is ignored, which keeps the current layout.
	 */
	public synchronized void setPageMode(int mode) {
		if (mode == 1 || mode == 2) {
			pageMode = mode;
			layoutPages();
		}
	}

	// 1: left page, 2: right page
	public RectF getPageRect(int page) {
		// Returns the live RectF rather than a copy, so later layouts change what the caller
		// holds. Any page number other than 1 or 2 gives null.
		if (page == 1) {
			return leftPage;
		} else if (page == 2) {
			return rightPage;
		}
		else return null;
	}
	
	/**
	 * Converts a screen pixel with a top-left origin into view space, in place. With a 1200×800
	 * view, pixel (600,200) maps to (0, 0.5): x = −1.5 + 3×600/1200, and y = 1 + (−2)×200/800.
	 */
	public void mapToView(PointF pt) {
		pt.x = viewRect.left + viewRect.width() * pt.x / viewWidth;
		pt.y = viewRect.top - -viewRect.height() * pt.y / viewHeight;
	}

	/**
	 * This method is not synchronized itself; onDrawFrame calls it under the lock.
	 */
	public void applyProjection(GL10 gl) {
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		GLU.gluOrtho2D(gl, viewportLeft, viewportRight, viewportBottom, viewportTop);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glLoadIdentity();
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}
	
	/**
	 * Does nothing until onSurfaceChanged gives viewRect a size. For example, one page at 1200×800
	 * with every margin at 0.1 gives a right page from x −1.2 to 1.2 and y 0.8 to −0.8, and the
	 * left page is the same rectangle moved left by 2.4.
	 */
	private void layoutPages() {
		if (viewRect.width() != 0 && viewRect.height() != 0) {
			if (pageMode == 1) {
				rightPage.set(viewRect);
				rightPage.left += viewRect.width() * margins.left;
				rightPage.right -= viewRect.width() * margins.right;
				rightPage.top += viewRect.height() * margins.top;
				rightPage.bottom -= viewRect.height() * margins.bottom;
	
				leftPage.set(rightPage);
				if (flipped) {
					leftPage.offset(-10 * rightPage.width(), 0);					
				} else {
					leftPage.offset(-rightPage.width(), 0);
				}
			} else if (pageMode == 2) {
				rightPage.set(viewRect);
				rightPage.left += viewRect.width() * margins.left;
				rightPage.right -= viewRect.width() * margins.right;
				rightPage.top += viewRect.height() * margins.top;
				rightPage.bottom -= viewRect.height() * margins.bottom;
	
				leftPage.set(rightPage);
				// The margin-trimmed area is split at its midpoint: the left page takes the left
				// half, and the right page starts where the left page ends.
				leftPage.right = (leftPage.right + leftPage.left) / 2;
				rightPage.left = leftPage.right;
			} else return;
			
			// One page's pixel size is the page extent times the pixel size over the view extent.
			// In the example, 2.4 × 1200 / 3 = 960, and the negative heights cancel: −1.6 × 800 /
			// −2 = 640.
			int viewWidth = (int) (rightPage.width() * this.viewWidth / viewRect.width());
			int viewHeight = (int) (rightPage.height() * this.viewHeight / viewRect.height());
			callback.onResize(viewWidth, viewHeight);
		}
	}
}
