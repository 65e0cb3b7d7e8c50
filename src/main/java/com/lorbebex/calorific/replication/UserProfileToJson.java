/*
 * Replicates user profile records by UUID. uuidToJsonObject writes every profile field to JSON,
 * and executeInsertUpdateFromJsonObject reads the same keys back into a new UserProfile before
 * inserting it. Unlike the meal converters, it stores one timestamp instead of the shared time,
 * date and slot fields, but it uses the same time pattern from ReplicationUtils.
 */
package com.lorbebex.calorific.replication;

import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.caloriebudget.UserProfile;
import com.lorbebex.calorific.caloriebudget.UserProfileTable;
import com.lorbebex.common.sql.replication.Replicator;
import com.lorbebex.common.upload.JsonUtils;

import java.text.ParseException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class UserProfileToJson implements Replicator.UuidToJsonObjectConverter {

    final UserProfileTable userProfileTable;

    UserProfileToJson(CalorificDatabase db) {
        userProfileTable = new UserProfileTable(db);
    }

    @Override
    public void prepareForDownloadedOperations() {

    }

    @Override
    public JSONObject uuidToJsonObject(UUID uuid) throws JSONException {

        UserProfile userProfile = userProfileTable.getUserProfile(uuid);
        if (userProfile == null) return null;

        JSONObject json = new JSONObject();

        // Formatted with the zone-offset pattern and parsed back with that same pattern on
        // download.
        json.put("timestamp", ReplicationUtils.getTimeFormat().format(userProfile.getTimestamp().getTime()));
        json.put("gender", userProfile.getGender().toString());
        json.put("activityLevel", userProfile.getActivityLevel().toString());
        json.put("activityLevelMultiplierOverride", userProfile.getActivityLevelMultiplierOverride());
        // Floats are written through JsonUtils.addFloat but read back with getDouble and narrowed
        // to float.
        JsonUtils.addFloat(json, "weightInKg", userProfile.getWeightInKg());
        JsonUtils.addFloat(json, "heightInCm", userProfile.getHeightInCm());
        JsonUtils.addFloat(json, "weightLossGoal", userProfile.getWeightLossGoal());
        json.put("ageInYears", userProfile.getAgeInYears());
        json.put("calorieBudget", userProfile.getCalorieBudget());
        json.put("waterGoal", userProfile.getWaterGoal());

        // changeReason is omitted when null. On download a missing key becomes PROFILE_CHANGE, so
        // a null reason never comes back as null.
        if (userProfile.getChangeReason() != null) {
            json.put("changeReason", userProfile.getChangeReason().toString());
        }

        return json;
    }

    @Override
    public void executeInsertUpdateFromJsonObject(JSONObject json, UUID uuid) {

        try {
            UserProfile userProfile = new UserProfile();

            userProfile.setUuid(uuid);
            userProfile.setTimestamp(ReplicationUtils.getTimeFormat().parse(json.getString("timestamp")));
            userProfile.setGender(UserProfile.Gender.valueOf(json.getString("gender")));
            userProfile.setActivityLevel(UserProfile.ActivityLevel.valueOf(json.getString("activityLevel")));

            // The multiplier override is read only when its key exists; otherwise the new profile
            // keeps whatever default UserProfile gives it.
            if (json.has("activityLevelMultiplierOverride")) {
                userProfile.setActivityLevelMultiplierOverride((float) json.getDouble("activityLevelMultiplierOverride"));
            }

            userProfile.setWeightInKg((float) json.getDouble("weightInKg"));
            userProfile.setHeightInCm((float) json.getDouble("heightInCm"));
            userProfile.setWeightLossGoal((float) json.getDouble("weightLossGoal"));
            // getInt throws JSONException when the key is missing or not numeric, which ends the
            // whole insert.
            userProfile.setAgeInYears(json.getInt("ageInYears"));
            userProfile.setCalorieBudget(json.getInt("calorieBudget"));
            userProfile.setWaterGoal(json.getInt("waterGoal"));

            UserProfile.ChangeReason changeReason = UserProfile.ChangeReason.PROFILE_CHANGE;

            if (json.has("changeReason")) {
                changeReason = UserProfile.ChangeReason.valueOf(json.getString("changeReason"));
            }

            userProfile.setChangeReason(changeReason);

            // Reached only after every required key has parsed. Any ParseException or
            // JSONException prints the trace and inserts nothing.
            userProfileTable.insertUserProfileFromReplication(userProfile);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
