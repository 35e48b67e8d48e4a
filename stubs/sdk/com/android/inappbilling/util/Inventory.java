// Stand-in for the in-app billing helper's Inventory (no registry serves it; billing is not
// rebuilt): the stand-in store sells nothing, so the inventory holds no purchase.
package com.android.inappbilling.util;

public class Inventory {
	Inventory() {
	}

	public Purchase getPurchase(String sku) {
		return null;
	}
}
