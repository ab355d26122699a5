/*
 * Hosts a two-tab pager whose CHAPTER and TOPIC pages are TabChapterFragment and TabTopicFragment,
 * each built with this fragment's own arguments. The tab strip and the pager are held in static
 * fields, so setCurrentTab and any other outside caller act on the most recently created instance.
 * The tabs are bound to the pager only after the view is posted.
 */
package com.mm.consumer.ui.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mm.consumer.R;

public class TabMainFragment extends Fragment {
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    private Bundle bundle = null;
    /**
     * Page count returned by getCount. getItem and getPageTitle only handle positions 0 and 1, so
     * a value above 2 would produce null pages.
     */
    public static int int_items = 2;
    public String nextFragment = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.tab_layout, null);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        /**
         *Set an Apater for the View Pager
         */

        bundle = getArguments();
        // Uses the child fragment manager, so the pages are managed by this fragment rather than
        // by the activity.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        /**
         * The tabs are bound to the pager once the layout has been posted.
         */

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // Runs from the view's message queue, so the binding happens after onCreateView
                // has returned the view.
                tabLayout.setupWithViewPager(viewPager);
                // ViewPager clamps an index past the end to the last page, so with two pages this
                // opens TOPIC.
                viewPager.setCurrentItem(2);
            }
        });

        return view;
    }

    public void setCurrentTab(int i)
    {
        // Works on the static pager, so it reaches the most recently created instance's pages.
        viewPager.setCurrentItem(i);
    }
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Return fragment with respect to Position .
         */

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    TabChapterFragment chapterFragment = new TabChapterFragment();
                    // Both pages get the same Bundle instance, which carries the topicName and
                    // topicId they read.
                    chapterFragment.setArguments(bundle);
                    return chapterFragment;
                case 1:
                    TabTopicFragment topicFragment = new TabTopicFragment();
                    topicFragment.setArguments(bundle);
                    return topicFragment;
            }
            return null;
        }

        @Override
        public int getCount() {

            return int_items;
        }

        /**
         * This method returns the title of the tab according to the position.
         */

        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "CHAPTER";
                case 1:
                    return "TOPIC";
            }
            return null;
        }
    }
}
