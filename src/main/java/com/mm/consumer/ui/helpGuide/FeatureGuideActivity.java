/*
 * Runs a six-slide introduction in a ViewPager, with a row of dots, Next and Skip buttons, and a
 * timer that moves to the next slide every seven seconds. The timer is a Runnable posted on a
 * Handler: it is first posted when slide 0 is built, posted again on every page change, and
 * removed in onDestroy. Running past the last slide, by Next, Skip or the timer, leaves the guide.
 * When opened with FromPage "FAQ" it just finishes; otherwise it records
 * "isFirstLaunchFeatureGuide" and opens HomeActivity.
 */
package com.mm.consumer.ui.helpGuide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.consumer.R;
import com.mm.consumer.ui.home.HomeActivity;
import com.mm.consumer.utils.StorageUtil;

/**
 * FeatureGuideActivity used to display to user when user use this app for first time.
 */
public class FeatureGuideActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button btnSkip, btnNext;
    /**
     * Sets the page count, the number of dots and the last-page check. It must match the six slide
     * cases in instantiateItem.
     */
    private int layoutsCount = 6;
    private StorageUtil mStore;
    /**
     * Defaults to an empty string so the equals("FAQ") checks work when the extra is missing.
     */
    private String FromPage = "";
    private Handler handler = new Handler();

    /**
     * method use to create view and bind variable based on hierarchy.
     *
     * @param savedInstanceState has type {@link Bundle}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStore = StorageUtil.getInstance(getApplicationContext());
        setContentView(R.layout.activity_guide);
        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btn_skip);
        btnNext = findViewById(R.id.btn_next);
        if ((getIntent() != null) && (getIntent().getExtras() != null) && getIntent().getExtras().containsKey("FromPage")) {
            FromPage = getIntent().getExtras().getString("FromPage");
        }
        // The page-change listener is added only after this, so the dots for the first page are
        // drawn here.
        addBottomDots(0);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FromPage.equals("FAQ")) {
                    finish();
                } else {
                    launchHomeScreen();
                }
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checking for last page if last page home screen will be launched
                int current = getItem(+1);
                // Example: on page 4, current is 5, which is less than 6, so the pager moves to
                // page 5. On page 5, current is 6, so the guide is left.
                if (current < layoutsCount) {
                    // move to next screen
                    viewPager.setCurrentItem(current);
                } else {
                    if (FromPage.equals("FAQ")) {
                        finish();
                    } else {
                        launchHomeScreen();
                    }
                }
            }
        });
    }

    /**
     * Rebuilds all dots on every call, then draws the one for currentPage in white. Example:
     * currentPage 2 makes the third of the six dots white. currentPage must be below layoutsCount.
     */
    private void addBottomDots(int currentPage) {
        TextView[] dots = new TextView[layoutsCount];
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(ContextCompat.getColor(this, R.color.tabcolor));
            dotsLayout.addView(dots[i]);
        }
        if (dots.length > 0) {
            dots[currentPage].setTextColor(ContextCompat.getColor(this, R.color.white));
        }
    }

    /**
     * Index offset from the page shown; getItem(+1) is the next page and may be one past the last.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    private void launchHomeScreen() {
        mStore.setBoolean("isFirstLaunchFeatureGuide", true);
        Intent intent = new Intent(FeatureGuideActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending runnable stops it from moving the pager or opening HomeActivity
        // after the activity is gone.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    // advances the slides automatically every 7 seconds
    private Runnable runnable = new Runnable() {
        public void run() {
            int nextSlideCount;
            // Works from the current page index: on page 2 the next index is 3, so the pager moves
            // and the runnable is posted again. On page 5 the next index is 6, which is not below
            // 6, so the guide is left instead.
            int noOfSlides = viewPager.getCurrentItem();
            if (noOfSlides >= 14) {
                nextSlideCount = 0;
            } else {
                nextSlideCount = noOfSlides + 1;
            }
            if (nextSlideCount < layoutsCount) {
                viewPager.setCurrentItem(nextSlideCount, true);
                handler.postDelayed(runnable, 7000);
            } else {
                if (FromPage.equals("FAQ")) {
                    finish();
                } else {
                    launchHomeScreen();
                }
            }
        }

    };

    /**
     * Builds each slide from one container layout and only sets a different background per
     * position.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.help_guide_slides_container, container, false);
            switch (position) {
                case 0:
                    view.setBackgroundResource(R.drawable.fguide1);
                    // Building slide 0 starts the automatic advance.
                    handler.postDelayed(runnable, 7000);
                    break;
                case 1:
                    view.setBackgroundResource(R.drawable.fguide2);
                    break;
                case 2:
                    view.setBackgroundResource(R.drawable.fguide3);
                    break;
                case 3:
                    view.setBackgroundResource(R.drawable.fguide4);
                    break;
                case 4:
                    view.setBackgroundResource(R.drawable.fguide5);
                    break;
                case 5:
                    view.setBackgroundResource(R.drawable.fguide6);
                    break;
            }
            // The view that is added is also the one returned, so the identity check in
            // isViewFromObject matches it.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layoutsCount;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this position.
            View view = (View) object;
            container.removeView(view);
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Resetting the pending runnable gives each newly shown page, including one reached by
            // swiping, a full seven seconds.
            if (handler != null) {
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 7000);
            }

            addBottomDots(position);
            // changing the next button text on the last page
            if (position == layoutsCount - 1) {
                // last page
                btnNext.setText(getString(R.string.start));
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left
                btnNext.setText(getString(R.string.next));
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
}
