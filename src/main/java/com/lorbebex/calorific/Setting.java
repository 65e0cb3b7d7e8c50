/*
 * A plain holder for one setting's row id, uuid, name and string value; the two-argument
 * constructor leaves rowId at 0 and uuid null for a setting not yet stored.
 */
package com.lorbebex.calorific;

import java.util.UUID;

/**
 * One named setting as stored in the Settings table and replicated.
 */
public class Setting {

	/**
	 * Stored and replicated by name. No code refers to a constant yet; the one below stands for
	 * the unit setting the app already keeps.
	 */
	public enum SettingName {
		USE_METRIC_UNITS
	}

	public long rowId;
	public UUID uuid;
	public SettingName name;
	public String value;

	public Setting(SettingName name, String value) {
		this.name = name;
		this.value = value;
	}

	public Setting(long rowId, UUID uuid, SettingName name, String value) {
		this(name, value);
		this.rowId = rowId;
		this.uuid = uuid;
	}
}
