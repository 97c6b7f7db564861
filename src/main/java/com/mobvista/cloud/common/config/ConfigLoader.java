/*
 * Reads the bundled JSON array into a static list of AdPlatform, each with a HashMap from ad-type
 * key to PlatformConfig. Each construction reloads the list, and load uses CoreConfig's context,
 * so CoreConfig.init must run first. getPlatforms returns null until a ConfigLoader has been
 * constructed.
 */
package com.mobvista.cloud.common.config;

import android.content.Context;

import com.mobvista.cloud.core.CoreConfig;
import com.mobvista.cloud.model.AdPlatform;
import com.mobvista.cloud.model.PlatformConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// Loads the ad platforms' configuration that ships with the app (assets/mobvista_config.json):
// per platform its name, app id, key, extra config and, per ad type, priority and unit id
public class ConfigLoader
{
	public static final String CONFIG_ASSET = "mobvista_config.json";

	private static List platforms;

	public ConfigLoader()
	{
		platforms = load(CoreConfig.getContext());
	}

	public static List getPlatforms()
	{
		return platforms;
	}

	private static List load(Context context)
	{
		List result = new ArrayList();
		try
		{
			// Any failure, such as a missing asset, bad JSON, or a platform without "configs" or
			// "name", is printed and the platforms parsed before it are kept; the list returned is
			// never null.
			InputStream in = context.getAssets().open(CONFIG_ASSET);
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			// read returns -1 at the end of the stream, which stops the loop.
			while ((len = in.read(buf)) > 0)
			{
				text.write(buf, 0, len);
			}
			in.close();
			JSONArray array = new JSONArray(text.toString("UTF-8"));
			for (int i = 0; i < array.length(); i++)
			{
				JSONObject p = array.getJSONObject(i);
				HashMap configs = new HashMap();
				JSONObject types = p.getJSONObject("configs");
				for (Iterator it = types.keys(); it.hasNext();)
				{
					String type = (String) it.next();
					PlatformConfig config = new PlatformConfig();
					// Absent keys give priority 0 and an empty unit id:
					// {"name":"x","configs":{"banner":{"priority":2}}} yields platform x with
					// banner priority 2 and unitId "".
					config.priority = types.getJSONObject(type).optInt("priority");
					config.unitId = types.getJSONObject(type).optString("unit_id");
					configs.put(type, config);
				}
				result.add(new AdPlatform(p.getString("name"), p.optString("app_id"), p.optString("app_key"),
						p.optString("extra_config"), configs));
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}
}
