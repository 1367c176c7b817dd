// Stand-in for Google Analytics HitBuilders: a plain replacement written for this app. build()
// returns the hit's fields as a plain map (type, category, action, label).
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders {

	public static class EventBuilder {
		private final Map<String, String> mFields = new LinkedHashMap<String, String>();

		public EventBuilder() {
			mFields.put("type", "event");
		}

		public EventBuilder setCategory(String category) {
			mFields.put("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			mFields.put("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			mFields.put("label", label);
			return this;
		}

		public Map<String, String> build() {
			return new LinkedHashMap<String, String>(mFields);
		}
	}

	public static class AppViewBuilder {
		public Map<String, String> build() {
			Map<String, String> fields = new LinkedHashMap<String, String>();
			fields.put("type", "screenview");
			return fields;
		}
	}
}
