/*
 * Immutable drawer entry holding a title, icon resource id, group and the active and new flags the
 * adapter reads when drawing the row.
 */
package com.android.sectionlistview;

public class EntryItem implements Item {

	public final String title;
	public final int img_Normal;
    public final Group group;
    public final boolean isActive;
    public final boolean isNew;

    public EntryItem(String title, Group group, int resId, boolean isActive, boolean isNew) {
        
    	this.title = title;
        this.group = group;
        this.isActive = isActive;
        this.isNew = isNew;

        this.img_Normal = resId;
    }

    @Override
    public boolean isSection() {
        
    	return false;
    }
}
