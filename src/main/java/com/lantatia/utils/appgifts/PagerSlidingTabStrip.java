/*
 * Builds one TextView tab per adapter page inside a single LinearLayout, the scroll view's only
 * child. A tap on a tab sets the pager's item, and the pager's page-change callback calls select,
 * so taps and swipes go through the same path. select makes the chosen tab bold and the rest
 * normal, then scrolls the chosen tab's left edge to the start. setViewPager needs a pager that
 * already has its adapter.
 */
package com.lantatia.utils.appgifts;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

// A tab per page of a ViewPager, titled by its adapter; a tap selects the page, and the strip follows the pager
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer);
    }

    /**
     * Clears earlier tabs, so it can be called again for a new adapter; it also replaces any
     * page-change listener the pager had.
     */
    public void setViewPager(final ViewPager pager) {
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 16, 24, 16);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Styles the tabs for the page already showing, since onPageSelected only fires on a later
        // change.
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
        // Before layout a tab's getLeft is 0, so the first call may not scroll; position must be a
        // tab index, and with no pages getChildAt gives null here.
        smoothScrollTo(tabsContainer.getChildAt(position).getLeft(), 0);
    }
}
