// Stand-in for the Google Analytics SDK's HitBuilders (no registry serves that SDK): each builder
// collects the hit's fields by name ("hitType", "category", "action", "label", "sku", ...); fields
// set to null are left out.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
	static class HitBuilder {
		private final Map<String, String> mFields = new HashMap<String, String>();

		HitBuilder(String hitType) {
			// Keys are plain names here; the public builders use measurement-protocol keys such as
			// &t for the hit type and &ec, &ea, &el for an event's category, action and label.
			mFields.put("hitType", hitType);
		}

		void set(String name, String value) {
			if (value != null)
				mFields.put(name, value);
		}

		public Map<String, String> build() {
			return new HashMap<String, String>(mFields);
		}
	}

	public static class AppViewBuilder extends HitBuilder {
		public AppViewBuilder() {
			super("screenview");
		}
	}

	public static class EventBuilder extends HitBuilder {
		public EventBuilder() {
			super("event");
		}

		public EventBuilder setCategory(String category) {
			set("category", category);
			return this;
		}

		public EventBuilder setAction(String action) {
			set("action", action);
			return this;
		}

		public EventBuilder setLabel(String label) {
			set("label", label);
			return this;
		}
	}

	public static class ItemBuilder extends HitBuilder {
		public ItemBuilder() {
			super("item");
		}

		public ItemBuilder setTransactionId(String transactionId) {
			set("transactionId", transactionId);
			return this;
		}

		public ItemBuilder setName(String name) {
			set("name", name);
			return this;
		}

		public ItemBuilder setSku(String sku) {
			set("sku", sku);
			return this;
		}

		public ItemBuilder setCategory(String category) {
			set("category", category);
			return this;
		}

		public ItemBuilder setPrice(double price) {
			set("price", String.valueOf(price));
			return this;
		}

		public ItemBuilder setQuantity(long quantity) {
			set("quantity", String.valueOf(quantity));
			return this;
		}

		public ItemBuilder setCurrencyCode(String currencyCode) {
			set("currencyCode", currencyCode);
			return this;
		}
	}
}
