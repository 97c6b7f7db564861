/*
 * Displays one tab's apps as a styled list and opens the store page of a tapped app. Its position
 * is kept in the arguments bundle, read in onAttach, and used in onActivityCreated to fetch the
 * list from the host activity, which must be an AppGiftsActivity.
 */
package com.lantatia.utils.appgifts;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.lantatia.utils.appgifts.bean.AppInfo;

import java.util.List;

public class AppGiftsFragment extends ListFragment {
    public static final String ARG_POSITION = "position";

    /**
     * The position travels in arguments rather than in constructor fields, because the fragment
     * framework recreates fragments from that bundle.
     */
    public static AppGiftsFragment newInstance(int pos) {
        AppGiftsFragment f = new AppGiftsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, pos);
        f.setArguments(b);
        return f;
    }

    private int position;
    private AppGiftsActivity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AppGiftsActivity) activity;
        position = getArguments().getInt(ARG_POSITION);
    }

    private AppGiftsAdapter adapter = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<AppInfo> appinfos = mActivity.getAppInfoList(position);
        // On a null list the activity is finished and an error is shown, yet setup continues with
        // an empty adapter, since AppGiftsAdapter counts null as zero rows.
        if (appinfos == null) {
            mActivity.finish();
            AppGiftsUtils.showError(mActivity);
        }
        adapter = new AppGiftsAdapter(mActivity, appinfos);
        setListAdapter(adapter);
        getListView().setCacheColorHint(0);
        getListView().setBackgroundColor(getResources().getColor(R.color.appgifts_bg_color));
        getListView().setDivider(new ColorDrawable(Utils.getCurrentAppColor()));

        // One dimension sets both the divider height and the list padding, so the gaps between
        // rows and around them match.
        int size = getResources().getDimensionPixelSize(R.dimen.appgifts_list_dividerheight);
        getListView().setDividerHeight(size);
        getListView().setPadding(size, size, size, size);
    }

    @Override
    public void onListItemClick(ListView listview, View view, int position, long id) {
        try {
            AppGiftsUtils.goPlayByPackage(mActivity, adapter.getPackage(position));
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        setListAdapter(null);
        super.onDestroy();
    }

}
