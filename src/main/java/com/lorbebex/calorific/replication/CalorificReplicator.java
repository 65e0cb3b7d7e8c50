/*
 * Connects the app's tables to the generic Replicator and sends it to the server. The constructor
 * pairs each table with its JSON converter, and the two sync methods pass an access code and a
 * full endpoint URL. The access code is resolved on first use and then persisted, so every later
 * upload and download uses the same one.
 */
package com.lorbebex.calorific.replication;

import android.content.Context;

import com.lorbebex.CardioTrainer.utils.RandomAccessCodeGenerator;
import com.lorbebex.calorific.CalorificDatabase;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.android.utils.AccessCodeSettings;
import com.lorbebex.common.android.utils.Flag;
import com.lorbebex.common.android.utils.TrackingUrlLoader;
import com.lorbebex.common.sql.replication.Replicator;
import com.lorbebex.common.sql.replication.SingleTableReplicator;

public class CalorificReplicator {

    private Context appContext;
    private final CalorificDatabase db;
    private final SingleTableReplicator[] tableReplicators;
    private Replicator replicator;

	/**
	 * Read on every sync call, so the endpoint paths below are appended to whatever value the flag
	 * holds at that moment.
	 */
	public static Flag<String> SERVER_BASE_URL = Flag.setValue("https://www.calorie-sync.example/servlets/HighScoreServer");
	private static final String CALORIFIC_UPLOAD_URL =  "/calorific/replication.htm";
	private static final String CALORIFIC_DOWNLOAD_URL =  "/calorific/download.htm";

    public CalorificReplicator(Context ctx) {
        appContext = ctx;
        db = CalorificDatabase.getInstance(appContext);
        // Each entry pairs an integer, two strings and the converter that turns that table's rows
        // to and from JSON. All converters share the single database instance obtained above.
        tableReplicators = new SingleTableReplicator[] {
                new SingleTableReplicator(1, "FoodEntries",
                        "foodEntry", new FoodEntryToJson(appContext, db)),
                new SingleTableReplicator(2, "UserProfile",
                        "userProfile", new UserProfileToJson(db)),
                new SingleTableReplicator(3, "Pictures",
                        "foodPicture", new MealPictureObjectToJson(db)),
                new SingleTableReplicator(4, "MealNotes",
                        "mealNote", new MealNoteObjectToJson(db)),
				new SingleTableReplicator(5, "Settings",
						"setting", new SettingToJson(db))
		};
        CalorificSettings settings = new CalorificSettings(appContext);
        replicator = new Replicator(tableReplicators, db, settings);
    }

	public void syncToServer() {
		// Upload the replication information
		replicator.uploadToServer(getAccessCode(), SERVER_BASE_URL.value() + CALORIFIC_UPLOAD_URL);
	}

	public void syncFromServer() {
		// Download the replication information
		replicator.downloadFromServer(getAccessCode(), SERVER_BASE_URL.value() + CALORIFIC_DOWNLOAD_URL);
	}

	private String getAccessCode() {

        //If no access code has been stored yet, take it from the tracking url, or else create a
        //random code, and store it.

        AccessCodeSettings accessCodeSettings = new AccessCodeSettings(appContext);
        String accessCode = accessCodeSettings.getAccessCode();

        if (accessCode == null)
        {
            accessCode = TrackingUrlLoader.getAccessCode(appContext);

            if (accessCode == null)
            {
                accessCode = RandomAccessCodeGenerator.generate(true, true, 8, true, null);
            }

            // Storing the code makes later calls take the first branch, so the tracking URL lookup
            // and random generation run at most once.
            accessCodeSettings.setSignedAccessCode(accessCode);
        }


        return accessCode;
    }

}
