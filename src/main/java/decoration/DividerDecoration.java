/*
 * Draws a divider over each attached child of a RecyclerView after the children have been drawn.
 * The drawable is fetched once in the constructor from the theme's listDivider attribute and is
 * reused, with its bounds reset for every child. Orientation 0 places it just inside the child's
 * right edge and any other value just inside the bottom edge, so the line overlaps the item
 * instead of adding space.
 */
package decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the theme's list divider (a grey line if it has none) along the bottom of each item, or along
 * the right of each item when orientation is 0 (horizontal).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable divider;
    private final int orientation;

    public DividerDecoration(Context context, int orientation) {
        // The TypedArray is recycled as soon as the drawable is read; the drawable stays usable
        // after that.
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        Drawable d = a.getDrawable(0);
        a.recycle();
        this.divider = d != null ? d : new ColorDrawable(Color.LTGRAY);
        this.orientation = orientation;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        // Only children currently attached are visited, so items scrolled off screen get no
        // divider.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == 0) {
                // At least 1 px, because a ColorDrawable reports no intrinsic size (-1); without
                // the max the grey fallback would get a zero or negative width.
                int width = Math.max(1, divider.getIntrinsicWidth());
                divider.setBounds(child.getRight() - width, child.getTop(), child.getRight(), child.getBottom());
            } else {
                int height = Math.max(1, divider.getIntrinsicHeight());
                divider.setBounds(child.getLeft(), child.getBottom() - height, child.getRight(), child.getBottom());
            }
            divider.draw(c);
        }
    }
}
