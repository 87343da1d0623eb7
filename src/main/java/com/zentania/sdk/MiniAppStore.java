package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.util.ArrayList;

// Keeps the launched mini apps across restarts, one JSON record per app id.
class MiniAppStore {

	private final SharedPreferences entries;

	MiniAppStore(Context context) {
		entries = context.getSharedPreferences("ZentaniaMiniApps", Context.MODE_PRIVATE);
	}

	void save(NotificationEntry entry) {
		try {
			JSONObject o = new JSONObject();
			o.put("type", entry.app.type);
			o.put("intent", entry.app.intent.toUri(Intent.URI_INTENT_SCHEME));
			o.put("launchKey", entry.app.launchKey);
			o.put("badge", entry.app.notificationBadgeNumber);
			o.put("unfiltered", entry.app.unfiltered);
			if (entry.app.filter != null) {
				o.put("listType", entry.app.filter.listType);
				o.put("items", new JSONArray(entry.app.filter.items == null ? new ArrayList<String>() : entry.app.filter.items));
			}
			entries.edit().putString(String.valueOf(entry.appId), o.toString()).commit();
		} catch (JSONException e) {
			ZentaniaUtils.error("MiniAppStore", "save", e);
		}
	}

	void update(NotificationEntry entry) {
		save(entry);
	}

	void delete(long appId) {
		entries.edit().remove(String.valueOf(appId)).commit();
	}

	void setBadgeNumber(long appId, int number) {
		try {
			String saved = entries.getString(String.valueOf(appId), null);
			if (saved != null) {
				entries.edit().putString(String.valueOf(appId), new JSONObject(saved).put("badge", number).toString()).commit();
			}
		} catch (JSONException e) {
			ZentaniaUtils.error("MiniAppStore", "badge", e);
		}
	}

	ArrayList<NotificationEntry> loadEntries() {
		ArrayList<NotificationEntry> result = new ArrayList<NotificationEntry>();
		for (String key : entries.getAll().keySet()) {
			try {
				JSONObject o = new JSONObject(entries.getString(key, "{}"));
				ZentaniaMiniApp app = new ZentaniaMiniApp();
				app.appId = Long.parseLong(key);
				app.type = o.getInt("type");
				app.intent = Intent.parseUri(o.getString("intent"), Intent.URI_INTENT_SCHEME);
				app.launchKey = o.optString("launchKey");
				app.notificationBadgeNumber = o.optInt("badge");
				app.unfiltered = o.optBoolean("unfiltered", true);
				if (o.has("listType")) {
					app.filter = new BaseFilterList();
					app.filter.listType = o.getInt("listType");
					JSONArray items = o.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						app.filter.addFilter(items.getString(i));
					}
				}
				result.add(new NotificationEntry(null, app));
			} catch (JSONException e) {
				ZentaniaUtils.error("MiniAppStore", key, e);
			} catch (URISyntaxException e) {
				ZentaniaUtils.error("MiniAppStore", key, e);
			}
		}
		return result;
	}

	ArrayList<NotificationEntry> loadSavedEntries() {
		return loadEntries();
	}

	void clearSavedEntries() {
		entries.edit().clear().commit();
	}

	void clearAll() {
		clearSavedEntries();
	}
}
