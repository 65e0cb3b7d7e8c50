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

		Setting val = settingTable.getSetting(uuid);
		if (val == null) return null;

		JSONObject json = new JSONObject();
        json.put("name", val.name);
        json.put("value", val.value);

		return json;
	}

	@Override
	public void executeInsertUpdateFromJsonObject(JSONObject json, UUID uuid) {

		try {
			String setName = json.getString("name");
			Setting.SettingName settingName = Setting.SettingName.valueOf(setName);
			String settingValue = json.getString("value");

			Setting val = new Setting(settingName, settingValue);
            val.uuid = uuid;
			settingTable.insertSettingFromReplication(val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
