/*
 * Fetches JSON arrays over HTTP and turns them into lists. getAppGifts reads the catalog from
 * AppGiftsUtils.getAppGiftsURL(), and getAppInfos reads one list of apps from the URL it is given.
 * Both rely on read, which returns null on any failure, so callers get null instead of an
 * exception.
 */
package com.lantatia.utils.appgifts.json;

import com.lantatia.utils.appgifts.AppGiftsUtils;
import com.lantatia.utils.appgifts.bean.AppGift;
import com.lantatia.utils.appgifts.bean.AppInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// Reads the gifts catalog, a JSON list of lists [{"name", "url"}], and each list of apps
// [{"package", "name", "description", "price", "isNew", "icon"}]; null when nothing can be read
public class JsonParser {

    public static List<AppGift> getAppGifts() {
        JSONArray array = read(AppGiftsUtils.getAppGiftsURL());
        // A null from read means the fetch or the parse failed; an empty array gives an empty list
        // instead.
        if (array == null) {
            return null;
        }
        List<AppGift> gifts = new ArrayList<AppGift>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // optString returns an empty string for a missing key, so an entry without "url" still
            // becomes a gift.
            gifts.add(new AppGift(o.optString("name"), o.optString("url")));
        }
        return gifts;
    }

    public static List<AppInfo> getAppInfos(String url) {
        JSONArray array = read(url);
        if (array == null) {
            return null;
        }
        List<AppInfo> infos = new ArrayList<AppInfo>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Every field, including "isNew" and "price", is passed as a string, in the order
            // package, name, description, price, isNew, icon.
            infos.add(new AppInfo(o.optString("package"), o.optString("name"), o.optString("description"),
                    o.optString("price"), o.optString("isNew"), o.optString("icon")));
        }
        return infos;
    }

    // the JVM's proxy settings apply to this connection
    private static JSONArray read(String url) {
        InputStream in = null;
        try {
            in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int len;
            // The whole body is gathered before parsing, because JSONArray needs the complete
            // text; read returns -1 at the end of the stream, which ends the loop.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // The bytes are decoded as UTF-8; text that is not a JSON array throws and lands in
            // the catch, which returns null.
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The stream is closed on every path, including after a failed parse; an error on
            // close is only printed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
