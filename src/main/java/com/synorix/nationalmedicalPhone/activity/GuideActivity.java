/*
 * Runs a three-image introduction pager and decides what happens when it ends. The images are
 * built once into pageViews, the adapter shows those same views, and only the last image responds
 * to taps. The "code" extra chooses the ending. A value of 0 marks the guide as seen and opens
 * MainActivity; any other value just closes the screen and returns to the caller.
 */
package com.synorix.nationalmedicalPhone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.synorix.nationalmedicalPhone.R;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import app.common.PreferenceHelper;

public class GuideActivity extends BaseActivity {

    public int[] pageResIds = new int[]{
            R.mipmap.tips1, R.mipmap.tips2, R.mipmap.tips3
    };
    public ArrayList<ImageView> pageViews = new ArrayList<ImageView>();
    /**
     * Defaults to 0 when the intent has no "code" extra, which selects the first-run path.
     */
    public int startCode = 0;
    public Context context;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        context = this;

        startCode = getIntent().getIntExtra("code", 0);
        initPages();
    }

    private void initPages() {

        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_guide);

        for (int id : pageResIds) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(id);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pageViews.add(imageView);
        }

        viewPager.setAdapter(new GuidePagerAdapter());
        // Only the last page reacts to taps; earlier pages are left by swiping.
        pageViews.get(pageViews.size() - 1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (startCode == 0) {
                    // Written only on the first-run path; a non-zero code leaves the stored
                    // guide_flag and guide_flag_version untouched.
                    PreferenceHelper.getInstance(context).put("guide_flag", Boolean.FALSE);
                    PreferenceHelper.getInstance(context).put("guide_flag_version", 2);

                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }

                finish();
            }
        });
    }


    /**
     * Serves the pre-built pageViews instead of creating new views. This works because each view
     * belongs to exactly one position: instantiateItem attaches it and destroyItem detaches it, so
     * a view is never attached twice.
     */
    public class GuidePagerAdapter extends PagerAdapter {
        // page count
        @Override
        public int getCount() {
            return pageViews.size();
        }

        // whether the page view belongs to the given key object
        @Override
        public boolean isViewFromObject(View v, Object arg1) {
            return v == arg1;
        }

        // adds the page at the given position and returns it as its key
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = pageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        // removes the page view from the container
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

    }
}
