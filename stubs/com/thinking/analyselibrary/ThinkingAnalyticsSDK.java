// Stand-in for ThinkingData's analytics SDK, which no registry serves: it keeps and logs the
// login id, the tracked events and the user properties; it sends nothing.
package com.thinking.analyselibrary;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalyticsSDK {
    private static ThinkingAnalyticsSDK instance;
    public String loginId;
    public final List<String> events = new ArrayList<>();
    public final List<JSONObject> properties = new ArrayList<>();
    public final JSONObject user = new JSONObject();

    public static ThinkingAnalyticsSDK sharedInstance(Context context, String domain, String key) {
        // Each call ignores both strings and replaces the held instance, discarding its logged
        // events; the real SDK keeps one instance per app id and returns that one again.
        return instance = new ThinkingAnalyticsSDK();
    }

    public static ThinkingAnalyticsSDK sharedInstance(Context context) {
        return instance;
    }

    public void login(String id) {
        Log.d("ThinkingAnalytics", "login " + (loginId = id));
    }

    public synchronized void track(String event, JSONObject props) {
        Log.d("ThinkingAnalytics", event + " " + props);
        events.add(event);
        properties.add(props);
    }

    public void user_set(JSONObject props) throws JSONException {
        user("set", props);
    }

    public void user_setOnce(JSONObject props) throws JSONException {
        user("setOnce", props);
    }

    public void user_add(JSONObject props) throws JSONException {
        user("add", props);
    }

    private synchronized void user(String how, JSONObject props) throws JSONException {
        Log.d("ThinkingAnalytics", "user_" + how + " " + props);
        for (Iterator<String> keys = props.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (how.equals("add")) user.put(key, user.optDouble(key, 0) + props.getDouble(key));
            else if (how.equals("set") || !user.has(key)) user.put(key, props.get(key));
        }
    }
}
