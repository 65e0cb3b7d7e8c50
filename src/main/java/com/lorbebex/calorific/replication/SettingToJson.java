/*
 * Replicates named settings as name and value string pairs keyed by UUID.
 */
package com.lorbebex.calorific.replication;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.Setting;
import com.lorbebex.calorific.SettingsTable;
import com.lorbebex.common.sql.replication.Replicator;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingToJson implements Replicator.UuidToJsonObjectConverter {

	final SettingsTable settingTable;

	SettingToJson(CalorificDatabase db) {
		settingTable = new SettingsTable(db);
	}

    @Override
    public void prepareForDownloadedOperations() {

    }

    @Override
    public JSONObject uuidToJsonObject(UUID uuid) throws JSONException {

		Setting setting = settingTable.getSetting(uuid);
		if (setting == null) return null;

		JSONObject json = new JSONObject();
        json.put("name", setting.name);
        json.put("value", setting.value);

		return json;
	}

	@Override
	public void executeInsertUpdateFromJsonObject(JSONObject json, UUID uuid) {

		try {
			String name = json.getString("name");
			// The name must match a Setting.SettingName constant. valueOf throws
			// IllegalArgumentException for any other name, and only JSONException is caught here.
			Setting.SettingName settingName = Setting.SettingName.valueOf(name);
			String settingValue = json.getString("value");

			Setting setting = new Setting(settingName, settingValue);
            // The uuid comes from the argument and is set after construction, because the
            // constructor takes only the name and value.
            setting.uuid = uuid;
			settingTable.insertSettingFromReplication(setting);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
