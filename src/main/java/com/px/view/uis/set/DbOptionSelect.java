/*
 * Binds a yes/no OptionSelect to one boolean key in a DB. load shows the stored value, or
 * defaultValue when the key is unset; save writes the current choice back under the same key.
 */
package com.px.view.uis.set;

import com.chen.db.DB;
import com.chen.iui.UiBuilder;

public class DbOptionSelect extends OptionSelect {
	private static final String TAG ="DbOptionSelect";
	private final String key;
	private final String name;
	
	private final boolean defaultValue;

	public DbOptionSelect(UiBuilder ui, String name, String key, boolean defaultValue) {
		super(ui);
		this.key=key;
		this.name=name;
		this.defaultValue=defaultValue;
	}

	public String getName() {
		return name;
	}

	public void load(DB db){
	    super.setTrue(db.get(key, defaultValue));
	}
	public void save(DB db) {
		db.put(key, super.isTrue());
	}
	
}
