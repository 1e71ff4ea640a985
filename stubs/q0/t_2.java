// Stand-in for the support library's PagerAdapter under its renamed name:
// e = getCount, k = isViewFromObject, j = instantiateItem, b = destroyItem.
package q0;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class t_2 extends PagerAdapter {
    public abstract int e();

    public abstract boolean k(View view, Object object);

    public abstract Object j(ViewGroup container, int position);

    public abstract void b(ViewGroup container, int position, Object object);

    @Override
    public int getCount() {
        return e();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return k(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return j(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        b(container, position, object);
    }
}
