/*
 * Binds a list of AppInfo entries to list rows. Each row shows the name, description, price, a new
 * or hot badge and an icon loaded through ImageLoader, and the install label and price are tinted
 * with the current app color. Rows are reused through convertView, so every field, including badge
 * visibility, is set on each call. getPackage gives the click handler the package of a row.
 */
package com.lantatia.utils.appgifts;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantatia.utils.appgifts.bean.AppInfo;

import java.util.List;

public class AppGiftsAdapter extends BaseAdapter {

    private Activity activity;
    private List<AppInfo> appinfos;
    private LayoutInflater inflater = null;
    public ImageLoader imageLoader;

    public AppGiftsAdapter(Activity a, List<AppInfo> data) {
        activity = a;
        appinfos = data;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the fragment can build an adapter even when loading
        // failed.
        return appinfos == null ? 0 : appinfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the AppInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public String getPackage(int position) {
        // Returns an empty string for an invalid position or list, and goPlayByPackage then
        // ignores it.
        String s = "";
        try {
            s = appinfos.get(position).getPackage();
        } catch (Exception e) {

        }
        return s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null)
            vi = inflater.inflate(R.layout.appgifts_listitem, null);

        AppInfo info = appinfos.get(position);

        ((TextView) vi.findViewById(R.id.appName)).setText(info.getName());
        ((TextView) vi.findViewById(R.id.appDescription)).setText(info.getDescription());


        String price = info.getPrice();
        // Only the exact value Free is replaced by the localized word; any other price is shown as
        // it is.
        if (!TextUtils.isEmpty(price) && price.equals("Free")) {
            price = activity.getString(R.string.appgifts_free);
        }
        ((TextView) vi.findViewById(R.id.appPrice)).setText(price);
        ((TextView) vi.findViewById(R.id.appName)).setText(info.getName());

        ImageView newIV = (ImageView) vi.findViewById(R.id.appNew);
        // An empty isNew hides the badge; "1", in any letter case, shows the new drawable, and any
        // other value shows the hot one. Visibility is set in both branches because the row may be
        // recycled.
        if (TextUtils.isEmpty(info.getIsNew())) {
            newIV.setVisibility(View.GONE);
        } else {
            newIV.setVisibility(View.VISIBLE);
            newIV.setImageResource(info.getIsNew().equalsIgnoreCase("1") ? R.drawable.appgifts_new : R.drawable.appgifts_hot);
        }


        ((TextView) vi.findViewById(R.id.appInstall)).setBackgroundColor(Utils.getCurrentAppColor());
        ((TextView) vi.findViewById(R.id.appPrice)).setTextColor(Utils.getCurrentAppColor());

        imageLoader.DisplayImage(info.getIcon(), (ImageView) vi.findViewById(R.id.appImage));
        return vi;
    }
}
