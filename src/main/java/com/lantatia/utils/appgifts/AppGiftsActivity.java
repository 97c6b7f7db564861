/*
 * Shows a tabbed catalogue of apps loaded from remote JSON, with one tab per category. When there
 * is no network, creation exits with an error toast; otherwise it rotates the theme color and
 * quote, shows a cancellable spinner and fetches data on a worker thread. The worker fills
 * mAppLists and then posts prepareUI to the UI thread, which wires a ViewPager and tab strip to an
 * adapter over that list. Each tab's fragment receives only its position and reads its rows back
 * through getAppInfoList.
 */
package com.lantatia.utils.appgifts;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lantatia.utils.appgifts.bean.AppGift;
import com.lantatia.utils.appgifts.bean.AppInfo;
import com.lantatia.utils.appgifts.bean.AppTabInfo;
import com.lantatia.utils.appgifts.json.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class AppGiftsActivity extends FragmentActivity {
    /**
     * Written by the worker thread in getData and read on the UI thread; the pager adapter over it
     * is created only after getData posts prepareUI.
     */
    List<AppTabInfo> mAppLists = new ArrayList<AppTabInfo>();
    ProgressDialog mProgressDialog;
    Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // finish is called before the toast, and the early return skips setContentView, so the
        // activity closes without building any views.
        if (!Utils.isOpenNetwork(AppGiftsActivity.this)) {
            finish();
            AppGiftsUtils.showError(AppGiftsActivity.this);
            return;
        }
        setColor();
        setContentView(R.layout.appgifts_main);
        findViewById(R.id.appgifts_main_parent).setBackgroundColor(Utils.getCurrentAppColor());
        findViewById(R.id.line).setBackgroundColor(Utils.getCurrentAppColor());
        setQuotes();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.appgifts_loading));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Cancelling the dialog finishes the activity; the worker still runs to the end, and the
        // isFinishing check in getData then skips prepareUI.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        mProgressDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
            }
        }).start();
        this.savedInstanceState = savedInstanceState;

    }

    // Picks the next color of the palette on each launch
    private void setColor() {
        int[] colors = new int[]{0xffEF5350, 0xff42A5F5, 0xff4DD0E1, 0xff13B5B1, 0xff546E7A,
                0xffFFA000, 0xffF19EC2, 0xffEC6941, 0xffFF1744, 0xff64B5F6,
                0xff26C6DA, 0xffBCAAA4, 0xffFFCA28, 0xff009944, 0xff80C269,
                0xff32B16C, 0xffF06292, 0xff448AFF, 0xff00ACC1, 0xffA1887F,
                0xffFB8C00, 0xffACD598, 0xff13B5B1, 0xff00B7EE, 0xffBA68C8,
                0xff29B6F6, 0xff1DE9B6, 0xff8D6E63, 0xffF57C00, 0xff89C997,
                0xff448ACA, 0xff556FB5, 0xffAB47BC, 0xff536DFE, 0xff00BFA5,
                0xff78909C, 0xffEF6C00, 0xff84CCC9, 0xff5F52A0, 0xffAE5DA1,
                0xffFF7043, 0xff2196F3, 0xff81C784, 0xff455A64, 0xffFFAB91,
                0xff88ABDA, 0xffEA68A2, 0xffEB6877, 0xffE64A19, 0xff03A9F4,
                0xff00E676, 0xff757575, 0xffFF8A65, 0xffAA89BD, 0xffEB6100,
                0xff8FC31F, 0xffFF3D00, 0xff7986CB, 0xffB28850, 0xff00C853,
                0xffFF7043, 0xff22AC38, 0xff009E96, 0xff00A0E9, 0xffFF6F00,
                0xffBA68C8, 0xff90A4AE, 0xff7CB342, 0xff920783, 0xffE4007F,
                0xffA84200, 0xff0075A9, 0xff005752, 0xff005982, 0xffA6937C,
                0xffB28850, 0xffEF9A9A, 0xff536DFE, 0xff8C9EFF, 0xff00B8D4};
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The stored index starts at -1, so the first launch uses color 0; after the last of the
        // 80 colors, index 79, it wraps back to 0.
        int index = sp.getInt("AppGiftIndex", -1);
        index++;
        if (index >= colors.length)
            index = 0;
        Utils.setCurrentAppColor(colors[index]);
        sp.edit().putInt("AppGiftIndex", index).commit();
    }

    private void setQuotes() {
        String[] s = getResources().getStringArray(R.array.convert_motto);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Same rotation as setColor, applied to the motto array under its own key, so quotes and
        // colors advance independently.
        int index = sp.getInt("AppQuotesIndex", -1);
        index++;
        if (index >= s.length)
            index = 0;
        ((TextView) findViewById(R.id.text_quotes)).setText(s[index]);
        sp.edit().putInt("AppQuotesIndex", index).commit();
    }

    private void getData() {
        // A null gift list leaves mAppLists empty, which prepareUI reports as an error.
        List<AppGift> appgifts = JsonParser.getAppGifts();
        if (appgifts != null) {
            // Maps known category names from the feed to localized titles; unknown names are shown
            // as they arrive.
            ArrayMap<String, Integer> appGiftTitles = new ArrayMap<String, Integer>();
            appGiftTitles.put("Games", R.string.appgifts_game);
            appGiftTitles.put("Highlight", R.string.appgifts_highlight);
            appGiftTitles.put("Apps", R.string.appgifts_app);
            appGiftTitles.put("New", R.string.appgifts_new);
            appGiftTitles.put("Recommends", R.string.appgifts_recommend);

            for (AppGift appGift : appgifts) {
                List<AppInfo> appinfos = JsonParser.getAppInfos(appGift.getUrl());
                // A category whose own list fails to load is dropped, so there can be fewer tabs
                // than gifts.
                if (appinfos != null) {
                    String appGiftTitle = appGift.getName();
                    if (appGiftTitles.containsKey(appGiftTitle)) {
                        appGiftTitle = getString(appGiftTitles.get(appGiftTitle));
                    }
                    mAppLists.add(new AppTabInfo(appinfos, appGiftTitle));
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // nothing to show once the loading dialog was cancelled and the activity finished
                if (!isFinishing())
                    prepareUI();
            }
        });
    }

    private MyPagerAdapter adapter;

    private void prepareUI() {
        // Dismissed first, so the spinner is gone whether the result is an error or the tabs.
        mProgressDialog.dismiss();
        if (mAppLists.size() == 0) {
            AppGiftsUtils.showError(AppGiftsActivity.this);
            finish();
        } else {
            tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
            pager = (ViewPager) findViewById(R.id.pager);
            adapter = new MyPagerAdapter(getSupportFragmentManager());
            pager.setAdapter(adapter);
            tabs.setViewPager(pager);
        }
    }

    private PagerSlidingTabStrip tabs;
    private ViewPager pager;

    /**
     * Creates one page per AppTabInfo; each fragment gets only its index, so the data stays in the
     * activity.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAppLists.get(position).getTabName();
        }

        @Override
        public int getCount() {
            return mAppLists.size();
        }

        @Override
        public Fragment getItem(int position) {
            return AppGiftsFragment.newInstance(position);
        }
    }

    public List<AppInfo> getAppInfoList(int pos) {
        List<AppInfo> list = null;
        // An out-of-range position is caught and returns null, which AppGiftsFragment treats as a
        // load error.
        try {
            list = mAppLists.get(pos).getInfo();
        } catch (Exception e) {

        }

        return list;
    }
}
