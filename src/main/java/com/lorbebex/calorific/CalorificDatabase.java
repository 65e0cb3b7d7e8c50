package com.lorbebex.calorific;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lorbebex.calorific.caloriebudget.UserProfileTable;
import com.lorbebex.calorific.pictures.PicturesTable;
import com.lorbebex.calorific.settings.CalorificSettings;
import com.lorbebex.common.sql.replication.ItemUploadStatusTable;
import com.lorbebex.common.sql.replication.ReplicationUtils;

import java.util.Calendar;
import java.util.UUID;

public class CalorificDatabase extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "foodDb3";

	/**
	 * Raising this triggers onUpgrade on existing installs. Every bump needs a matching step
	 * there, and onCreate must produce the same final schema.
	 */
	private static final int CURRENT_DB_VERSION = 12;
	
	private Context appContext;
	
	private CalorificDatabase(Context context){
		this(context, DATABASE_NAME);
	}
	
	private CalorificDatabase(Context context, String databaseName){
		super(context, databaseName, null, CURRENT_DB_VERSION);
		this.appContext = context;
	}
	
	/**
	 * @param context working context of the DB
	 * @param databaseName the name of the database you want to use
	 * @return a new instance of CalorificDatabase that points at the database you want to use.
	 */
	protected static CalorificDatabase createNamedDatabase(Context context, String databaseName){
		return new CalorificDatabase(context, databaseName);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		FoodEntriesTable.createDatabaseTable(db);
		UserProfileTable.createDatabaseTable(db);
		PicturesTable.createDatabaseTable(db);
		ItemUploadStatusTable.createDatabaseTable(db);
		MealNotesTable.createDatabaseTable(db);
		SettingsTable.createDatabaseTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
		
		// Versions 1 and 2 are exclusive. Version 1 creates UserProfile outright, with every
		// column, so only later versions get the waterGoal, changeReason and override columns added.
		if (oldversion == 1)
		{
			UserProfileTable.createDatabaseTable(db);
		}
		else if (oldversion == 2)
		{
			DatabaseUpgradeUtils.addWaterGoalColumnToUserProfileTable(db);
		}

		if (oldversion <= 3)
		{
			DatabaseUpgradeUtils.addTimeslotColumnToFoodEntriesTable(db);
		}

		if (oldversion <= 4)
		{
			PicturesTable.createDatabaseTable(db);
		}

		if (oldversion <= 5)
		{
			DatabaseUpgradeUtils.addReplicationToAllTables(db);
		}

		if (oldversion <= 6)
		{
			MealNotesTable.createDatabaseTable(db);
		}

		// The lower bound skips databases at version 5 or below. Those went through
		// addReplicationToAllTables above, which creates ItemUploadStatus itself.
		if (5 < oldversion && oldversion <= 7)
		{
			DatabaseUpgradeUtils.addObjectTypeColumnToItemUploadStatusTable(db);
		}

		if (1 < oldversion && oldversion <= 8)
		{
			DatabaseUpgradeUtils.addReasonColumnToUserProfilesTable(db);
		}

		if (oldversion <= 9)
		{
			DatabaseUpgradeUtils.addFoodCategoryCodeColumnToFoodEntriesTable(db);
		}

		if (1 < oldversion && oldversion <= 10)
		{
			DatabaseUpgradeUtils.addActivityLevelMultiplierOverrideToUserProfilesTable(db);
		}

		if (oldversion <= 11)
		{
			SettingsTable.createDatabaseTable(db);
		}
	}

	/**
	 * A convenience method that finds the last time Calorific recorded a food
	 * log entry. Only times up to the current time are considered. If no such
	 * food log items have been recorded, this method will return null.
	 */
	public static Calendar getMostRecentFoodLogTime(Context context) {
		CalorificDatabase database = CalorificDatabase.getInstance(context);

		FoodEntriesTable foodEntriesTable = new FoodEntriesTable(database);
		FoodEntriesStats foodEntriesStats = new FoodEntriesStats(foodEntriesTable);

		return foodEntriesStats.getTimeOfMostRecentEntry();
	}
	
	/**
	 * Convenience method for filling replication values into a ContentValues passed into this method. It uses 
	 * the replication generation persisted in the CalorificSettings file 
	 * @param contentValuesToFill ContentValues to be filled with replication values
	 * @param deviceIdentifier The deviceIdentifier to be used for replication updates.
	 * @param tableName The name of the table to update 
	 * @param idColumnAlreadyExists True if the row you want this method to update exists, false if you're inserting a new row
	 */
	public void fillReplicationColumnValues(ContentValues contentValuesToFill, UUID deviceIdentifier, String tableName, boolean idColumnAlreadyExists) {
		CalorificSettings calorificSettings = new CalorificSettings(appContext);
		long replicationGeneration = calorificSettings.getReplicationGeneration();
		// Opening the database here may run onCreate or onUpgrade first.
		SQLiteDatabase database = getReadableDatabase();

		ReplicationUtils.fillReplicationColumnValues(contentValuesToFill, replicationGeneration, deviceIdentifier, database, tableName, idColumnAlreadyExists);
	}
	
	/**
	 * Convenience method that provides a singleton object for Calorific to reuse
	 * @return Our one and only CalorificDatabase object
	 */
	public static synchronized CalorificDatabase getInstance(Context context){
		// The context from the first call is kept for the process lifetime; contexts passed later
		// are ignored.
		if(theDatabase == null){
			theDatabase = new CalorificDatabase(context);
		}
		return theDatabase;
	}
	
	private static CalorificDatabase theDatabase = null;
	
}
