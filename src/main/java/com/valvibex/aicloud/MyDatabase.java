/*
 * Creates, upgrades and downgrades the app's SQLite database through Android's SQLiteOpenHelper,
 * which picks onCreate, onUpgrade or onDowngrade when a connection is first opened, by comparing
 * the version stored in the file with DATABASE_VERSION. The shape of the seven tables appears
 * twice: in the SCHEMA_ strings the constructor builds for onCreate, and as literal DDL inside
 * each onUpgrade step, so the copies have to be kept equal by hand. onUpgrade moves the stored
 * version up one value at a time, either dropping and recreating a table or renaming it, creating
 * the new shape and copying chosen columns back. onDowngrade drops every table and rebuilds them
 * empty.
 */
package com.valvibex.aicloud;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * The helper opens nothing by itself; the framework runs the schema callbacks on the first
 * getWritableDatabase or getReadableDatabase call, each inside one transaction, and stores the new
 * version only when the callback returns without throwing. An uncaught exception in onUpgrade
 * therefore rolls every step of that run back and leaves the old version stored, so the next open
 * retries from the same oldVersion.
 */
public class MyDatabase extends SQLiteOpenHelper 
{
	/**
	 * Name of the database file handed to the base class, which places it in the app's private
	 * databases directory. Any other name would open a separate file with no version, so onCreate
	 * would run there and the existing data would stay in the old file.
	 */
	private static final String DATABASE_FILE = "aicloud";
	/**
	 * Raising this runs onUpgrade with the stored version as oldVersion, so a new step needs a
	 * case for the old value (for example, 212 needs a case 211). Lowering it below a stored
	 * version runs onDowngrade, which drops and recreates every table.
	 */
	private static final int DATABASE_VERSION = 211;
	
	/**
	 * Table names shared by the DDL strings, the DROP statements and the tmp_ names built during
	 * rebuilds; the tmp_ prefix is added at run time, so it follows any change here. Changing a
	 * name would also make the ALTER and DROP steps in onUpgrade look for the new name in files
	 * that still hold the old one.
	 */
	public static final String TBL_WEBDAV_SERVER = "webdav_server";
	public static final String TBL_REMOTE_SAMBA = "remote_samba";
	public static final String TBL_LOCAL_SAMBA = "local_samba";
	public static final String TBL_FAVORITES = "favorites";
	public static final String TBL_NOTIFY_LOGS = "notify_logs";
	public static final String TBL_DOWNLOADS = "downloads";
	public static final String TBL_WOLPROFILES = "wolprofiles";
	/**
	 * Current CREATE TABLE statements, assigned once in the constructor and executed only by
	 * onCreate. onUpgrade never reads them and repeats the DDL as literals, so a column added here
	 * must also go into the upgrade steps that rebuild that table, or upgraded and freshly created
	 * files end up with different columns.
	 */
	private final String SCHEMA_WEBDAV_SERVER;
	private final String SCHEMA_REMOTE_SAMBA;
	private final String SCHEMA_LOCAL_SAMBA;
	private final String SCHEMA_FAVORITES;
	private final String SCHEMA_NOTIFY_LOGS;
	private final String SCHEMA_DOWNLOADS;
	private final String SCHEMA_WOLPROFILES;
	/**
	 * Set from getClass().getSimpleName(), so a subclass would log under its own name. Only the
	 * entry logs of onUpgrade and onDowngrade use it; the catch blocks in onUpgrade log under the
	 * fixed tag AiCloud.
	 */
	private String LOG_TAG;
	private Context ctx;

	/**
	 * Builds the schema strings but does not touch the file. The version passed to super is the
	 * one the framework later compares with the stored version, and the null argument selects the
	 * default cursor factory.
	 */
	public MyDatabase(Context context) {
		super(context, DATABASE_FILE, null, DATABASE_VERSION);
		LOG_TAG = getClass().getSimpleName();
		// ID is AUTOINCREMENT, so SQLite keeps a high-water mark in sqlite_sequence and does not
		// hand out the ID of a deleted row again. The CONFIG columns default to 0, 80 and 8443,
		// and ENABLEREMOTECONNECTION and OAUTHSTATUS to 0, so an insert that omits them still
		// meets NOT NULL. HTTPTYPE, HTTPPORT and HTTPSPORT have no default and must always be
		// supplied.
		SCHEMA_WEBDAV_SERVER = "CREATE TABLE "
				+TBL_WEBDAV_SERVER+"("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "DDNSNAME TEXT NOT NULL,"
				+ "DEVADDRESS TEXT NOT NULL,"
				+ "MODELNAME TEXT,"
				+ "FWVERSION TEXT,"
				+ "FWEXTENDNO TEXT,"
				+ "AIVERSION TEXT,"
				+ "MAXSHARELINK TEXT,"
				+ "NICKNAME TEXT,"
				+ "HTTPTYPE INTEGER NOT NULL,"
				+ "HTTPPORT INTEGER NOT NULL,"
				+ "HTTPSPORT INTEGER NOT NULL,"
				+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
				+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
				+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
				+ "ACCOUNT TEXT,"
				+ "PASSWORD TEXT,"
				+ "PUSHIDEXPIRETIME TEXT,"
				+ "NATNLAAESUPPORT INTEGER,"
				+ "NATNLAAEENABLE INTEGER,"
				+ "NATNLDEVICEID TEXT,"
				+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
				+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
				+ "USEREMAIL TEXT,"
				+ "OAUTHTYPE TEXT,"
				+ "AWSIOTCLIENTID TEXT,"
				+ "AWSIOTENDPOINT TEXT);";
		
		// DDNSNAME, DEVADDRESS and MACADDRESS are all NOT NULL. ISAIDISK and UIFILTER are integers
		// with no default, so every insert must set them, while HOSTNAME and DISPLAYNAME may be
		// NULL.
		SCHEMA_REMOTE_SAMBA = "CREATE TABLE "
				+TBL_REMOTE_SAMBA+"("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "DDNSNAME TEXT NOT NULL,"
				+ "DEVADDRESS TEXT NOT NULL,"
				+ "MACADDRESS TEXT NOT NULL,"
				+ "DISPLAYNAME TEXT,"
				+ "HOSTNAME TEXT,"
				+ "ACCOUNT TEXT,"
				+ "PASSWORD TEXT,"
				+ "ISAIDISK INTEGER NOT NULL,"
				+ "UIFILTER INTEGER NOT NULL);";
				
		// Same shape as the remote table, except that AUTHBSSID takes the place of DDNSNAME and
		// DEVADDRESS. Case 8 of onUpgrade copies rows column by column and lists AUTHBSSID for
		// this table, not the two address columns.
		SCHEMA_LOCAL_SAMBA = "CREATE TABLE "
				+TBL_LOCAL_SAMBA+"("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "AUTHBSSID TEXT NOT NULL,"
				+ "MACADDRESS TEXT NOT NULL,"
				+ "DISPLAYNAME TEXT,"
				+ "HOSTNAME TEXT,"
				+ "ACCOUNT TEXT,"
				+ "PASSWORD TEXT,"
				+ "ISAIDISK INTEGER NOT NULL,"
				+ "UIFILTER INTEGER NOT NULL);";
		
		// HOSTNAME, TITLE and FULLPATH are NOT NULL with no default, so an insert with any of them
		// missing or null fails with a constraint error. In the share tables HOSTNAME may be NULL.
		SCHEMA_FAVORITES = "CREATE TABLE "
				+TBL_FAVORITES+"("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "DEVADDRESS TEXT NOT NULL,"
				+ "MACADDRESS TEXT NOT NULL,"
				+ "DISPLAYNAME TEXT,"
				+ "HOSTNAME TEXT NOT NULL,"
				+ "ISAIDISK INTEGER NOT NULL,"
				+ "ACCOUNT TEXT,"
				+ "PASSWORD TEXT,"
				+ "TITLE TEXT NOT NULL,"
				+ "FULLPATH TEXT NOT NULL);";
		
		// TIME is stored as TEXT, so ORDER BY TIME compares strings. That matches time order only
		// when every writer uses one fixed-width format.
		SCHEMA_NOTIFY_LOGS = "CREATE TABLE "
				+TBL_NOTIFY_LOGS+"("
				+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "DEVADDRESS TEXT NOT NULL,"
				+ "TIME TEXT NOT NULL,"
				+ "TITLE TEXT NOT NULL,"
				+ "CONTENT TEXT);";
		
		// ID is NOT NULL but not a key, so the table keeps whatever job numbers the writer
		// supplies, duplicates included; SQLite still gives each row its hidden rowid. Every
		// column except FILEIMAGE, PROGRESS and SIZE is NOT NULL with no default, so an insert
		// must supply all the others.
		SCHEMA_DOWNLOADS = "CREATE TABLE "
				+TBL_DOWNLOADS+"("
				+ "ID INTEGER NOT NULL,"				//JobId
				+ "TASKTYPE INTEGER NOT NULL,"
				+ "ACTION INTEGER NOT NULL,"			//DOWNLOAD ACTION
				+ "FILENAME TEXT NOT NULL,"				//file display name
				+ "FILEIMAGE INTEGER,"					//image type or image
				+ "CONTEXT TEXT NOT NULL,"				//operation description for notification
				+ "PROGRESS INTEGER,"					//percent or size
				+ "SIZE INTEGER,"						//total size
				+ "ISDIR INTEGER NOT NULL,"				//Is a folder
				+ "PARENTID INTEGER NOT NULL,"			//parent folder id
				+ "ADDEDTIME TEXT NOT NULL,"			//added time
				+ "STATUSBITS INTEGER NOT NULL,"		//downloader status flag
				+ "FROM_TYPE INTEGER NOT NULL,"
				+ "FROM_PATH TEXT NOT NULL,"
				+ "FROM_FILENAME TEXT NOT NULL,"
				+ "FROM_TEMPFILENAME TEXT NOT NULL,"
				+ "FROM_HOSTNAME TEXT NOT NULL,"
				+ "FROM_DISTPATH TEXT NOT NULL,"
				+ "FROM_ACCOUNT TEXT NOT NULL,"
				+ "FROM_PASSWD TEXT NOT NULL,"
				+ "FROM_MACADDRESS TEXT NOT NULL,"
				+ "FROM_AAEDEVICEID TEXT NOT NULL,"
				+ "TO_TYPE INTEGER NOT NULL,"
				+ "TO_PATH TEXT NOT NULL,"
				+ "TO_FILENAME TEXT NOT NULL,"
				+ "TO_TEMPFILENAME TEXT NOT NULL,"
				+ "TO_HOSTNAME TEXT NOT NULL,"
				+ "TO_DISTPATH TEXT NOT NULL,"
				+ "TO_ACCOUNT TEXT NOT NULL,"
				+ "TO_PASSWD TEXT NOT NULL,"
				+ "TO_MACADDRESS TEXT NOT NULL,"
				+ "TO_AAEDEVICEID TEXT NOT NULL);";
		
		// No ID or key column, so the same profile can be stored twice, and rows differ only by
		// the implicit rowid. PORT is TEXT, so a reader has to parse it before using it as a
		// number.
		SCHEMA_WOLPROFILES = "CREATE TABLE "
				+TBL_WOLPROFILES+"("
				+ "NAME TEXT NOT NULL,"
				+ "MACADDRESS TEXT NOT NULL,"
				+ "IP TEXT,"
				+ "PORT TEXT);";

		// Kept from the caller; no method in this class reads it.
		this.ctx = context;
	}

	/**
	 * Runs when the file has no stored version, meaning a new or empty file, and again from
	 * onDowngrade after every table has been dropped. It uses plain CREATE TABLE, so calling it
	 * while any of these tables exists would throw.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// None of the statements references another table, so their order carries no dependency.
		// Because the framework wraps the call in a transaction, a failure in any one leaves the
		// file with no tables and still at version 0.
		db.execSQL(SCHEMA_WEBDAV_SERVER);
		db.execSQL(SCHEMA_REMOTE_SAMBA);
		db.execSQL(SCHEMA_LOCAL_SAMBA);
		db.execSQL(SCHEMA_FAVORITES);
		db.execSQL(SCHEMA_NOTIFY_LOGS);
		db.execSQL(SCHEMA_DOWNLOADS);
		db.execSQL(SCHEMA_WOLPROFILES);
	}

	/**
	 * Replaces the base class behaviour, which throws on a downgrade. No schema is rolled back and
	 * no rows are kept, because every table is dropped and created again.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion,int newVersion)
	{
        // Logs the version pair before anything is dropped; a file at 212 opened by this code
        // would log oldVersion : 212 newVersion : 211.
        Log.i(LOG_TAG,"onDowngrade(oldVersion : "+Integer.toString(oldVersion)+" newVersion : "+Integer.toString(newVersion)+")");
        // IF EXISTS lets the reset go through when a table is missing from the newer file. A plain
        // DROP of a missing table would throw and roll the whole downgrade back.
        db.execSQL("DROP TABLE IF EXISTS "+TBL_WEBDAV_SERVER);
        db.execSQL("DROP TABLE IF EXISTS "+TBL_REMOTE_SAMBA);
        db.execSQL("DROP TABLE IF EXISTS "+TBL_LOCAL_SAMBA);
        db.execSQL("DROP TABLE IF EXISTS "+TBL_FAVORITES);
        db.execSQL("DROP TABLE IF EXISTS "+TBL_NOTIFY_LOGS);
        db.execSQL("DROP TABLE IF EXISTS "+TBL_DOWNLOADS);
        db.execSQL("DROP TABLE IF EXISTS "+TBL_WOLPROFILES);
        // Recreates all seven tables, empty, from the current SCHEMA_ strings. onCreate's plain
        // CREATE statements succeed only because every table was dropped just above.
        onCreate(db);
	}
	
	/**
	 * Moves the version forward one value per loop pass and runs the case for the value being
	 * left. With a stored 208 and DATABASE_VERSION 211 the loop runs cases 208, 209 and 210 and
	 * stops when oldVersion reaches 211. Cases 1 to 13 sit in the outer switch and 200 to 210 in
	 * the nested one under default. Values 14 to 199 match neither, so a file at 13 runs case 13,
	 * passes through 186 empty passes, and then runs 200 to 210.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
        // Logged before any step runs, so when a step throws, the last entry shows the version
        // range that was being attempted.
        Log.i(LOG_TAG,"onUpgrade(oldVersion : "+Integer.toString(oldVersion)+" newVersion : "+Integer.toString(newVersion)+")");
		// each case migrates from version oldVersion to oldVersion + 1
		for (; oldVersion < newVersion; oldVersion++)
		{
			// Because the loop variable is reused, a case sees only the version being left, never
			// the target, so each step must leave the tables in the shape the next case expects.
			// Cases run in ascending order, so a step can rely on every lower case having already
			// run in the same call when the file started below it.
			switch (oldVersion)
			{
				// Adds favorites with a plain CREATE, so it throws if the table already exists.
				// Case 2 drops and recreates favorites straight after, so in a run from version 1
				// the table made here lasts only until the next step.
				case 1:
					db.execSQL("CREATE TABLE "
							+TBL_FAVORITES+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT NOT NULL,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "TITLE TEXT NOT NULL,"
							+ "FULLPATH TEXT NOT NULL);");
					break;
				// Drops and recreates the server and favorites tables, so every row stored in them
				// is lost. The DDL has the same full shape as SCHEMA_WEBDAV_SERVER, so when a run
				// starts this low, the later steps that ALTER ... ADD server columns find them
				// already present and end in their catch blocks.
				case 2:
					db.execSQL("DROP TABLE IF EXISTS "+TBL_WEBDAV_SERVER);
					db.execSQL("CREATE TABLE "
							+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
					// Favorites is emptied and rebuilt in the same step, so no favorite stored at
					// version 2 survives.
					db.execSQL("DROP TABLE IF EXISTS "+TBL_FAVORITES);
					db.execSQL("CREATE TABLE "
								+TBL_FAVORITES+"("
								+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "DEVADDRESS TEXT NOT NULL,"
								+ "MACADDRESS TEXT NOT NULL,"
								+ "DISPLAYNAME TEXT,"
								+ "HOSTNAME TEXT NOT NULL,"
								+ "ISAIDISK INTEGER NOT NULL,"
								+ "ACCOUNT TEXT,"
								+ "PASSWORD TEXT,"
								+ "TITLE TEXT NOT NULL,"
								+ "FULLPATH TEXT NOT NULL);");
					break;
				// Repeats both rebuilds of case 2. A run from version 2 therefore recreates these
				// tables twice in a row, each time empty, while a run from 3 does it once.
				case 3:
					db.execSQL("DROP TABLE IF EXISTS "+TBL_WEBDAV_SERVER);
					db.execSQL("CREATE TABLE "
							+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
					db.execSQL("DROP TABLE IF EXISTS "+TBL_FAVORITES);
					db.execSQL("CREATE TABLE "
								+TBL_FAVORITES+"("
								+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
								+ "DEVADDRESS TEXT NOT NULL,"
								+ "MACADDRESS TEXT NOT NULL,"
								+ "DISPLAYNAME TEXT,"
								+ "HOSTNAME TEXT NOT NULL,"
								+ "ISAIDISK INTEGER NOT NULL,"
								+ "ACCOUNT TEXT,"
								+ "PASSWORD TEXT,"
								+ "TITLE TEXT NOT NULL,"
								+ "FULLPATH TEXT NOT NULL);");
					break;
				// Resets only the server table. Its rows are discarded, and favorites and both
				// share tables are left as they are.
				case 4:
					db.execSQL("DROP TABLE IF EXISTS "+TBL_WEBDAV_SERVER);
					db.execSQL("CREATE TABLE "
							+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
					break;
				// Resets three tables at once: the server list, remote shares and favorites. Local
				// shares are untouched until case 6.
				case 5:
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_WEBDAV_SERVER);
			   		db.execSQL("CREATE TABLE "
							+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_REMOTE_SAMBA);
			   		db.execSQL("CREATE TABLE "
			   				+TBL_REMOTE_SAMBA+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "UIFILTER INTEGER NOT NULL);");
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_FAVORITES);
			   		db.execSQL("CREATE TABLE "
							+TBL_FAVORITES+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT NOT NULL,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "TITLE TEXT NOT NULL,"
							+ "FULLPATH TEXT NOT NULL);");
			   		break;
				// Only local shares are reset here. In a run from version 6 the local share table
				// is recreated twice, here and again in case 7, each time empty.
				case 6:
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_LOCAL_SAMBA);
			   		db.execSQL("CREATE TABLE "
			   				+TBL_LOCAL_SAMBA+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "AUTHBSSID TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "UIFILTER INTEGER NOT NULL);");
			   		break;
				// All four device tables are dropped and recreated, so a file at 7 or lower
				// reaches case 8 with the server, remote share, local share and favorites tables
				// empty and in full shape. From case 8 on, the server and share tables are kept by
				// renaming and copying, though case 8 still empties favorites.
				case 7:
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_WEBDAV_SERVER);
			   		db.execSQL("CREATE TABLE "
							+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_REMOTE_SAMBA);
			   		db.execSQL("CREATE TABLE "
			   				+TBL_REMOTE_SAMBA+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "UIFILTER INTEGER NOT NULL);");
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_LOCAL_SAMBA);
			   		db.execSQL("CREATE TABLE "
			   				+TBL_LOCAL_SAMBA+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "AUTHBSSID TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "UIFILTER INTEGER NOT NULL);");
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_FAVORITES);
			   		db.execSQL("CREATE TABLE "
							+TBL_FAVORITES+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT NOT NULL,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "TITLE TEXT NOT NULL,"
							+ "FULLPATH TEXT NOT NULL);");
			   		break;
				// Rebuilds both share tables by rename, create, copy and drop, which keeps their
				// rows while replacing the table definition. The rename has to come first: a
				// CREATE with the original name would fail while the old table still holds it, and
				// the copy reads the old rows under the tmp_ name.
				case 8:
		   			db.execSQL("ALTER TABLE "+TBL_REMOTE_SAMBA+" RENAME TO tmp_"+TBL_REMOTE_SAMBA+";");
		   			db.execSQL("CREATE TABLE "
			   				+TBL_REMOTE_SAMBA+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "UIFILTER INTEGER NOT NULL);");
		   			// HOSTNAME is selected twice, so each copied row gets DISPLAYNAME equal to its
		   			// host name: a row with HOSTNAME nas1 comes out with DISPLAYNAME nas1,
		   			// whatever the old table held there. ID is not listed, so AUTOINCREMENT
		   			// numbers the copied rows afresh from 1. A listed column missing from the old
		   			// table makes the INSERT throw, and with no catch here the whole upgrade rolls
		   			// back.
		   			db.execSQL("INSERT INTO "+TBL_REMOTE_SAMBA
		   					+" (DDNSNAME,DEVADDRESS,MACADDRESS,DISPLAYNAME,HOSTNAME,ACCOUNT,PASSWORD,ISAIDISK,UIFILTER)"
		   					+" SELECT DDNSNAME,DEVADDRESS,MACADDRESS,HOSTNAME,HOSTNAME,ACCOUNT,PASSWORD,ISAIDISK,UIFILTER"
		   					+" FROM tmp_"+TBL_REMOTE_SAMBA+";");
		   			// The temporary table is dropped only after the copy has finished, so the old
		   			// rows exist until they are in the new table; dropping it earlier would lose
		   			// them.
		   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_REMOTE_SAMBA);
					// Same rename, create, copy and drop sequence for local shares, with AUTHBSSID
					// in place of the two address columns.
					db.execSQL("ALTER TABLE "+TBL_LOCAL_SAMBA+" RENAME TO tmp_"+TBL_LOCAL_SAMBA+";");
		   			db.execSQL("CREATE TABLE "
			   				+TBL_LOCAL_SAMBA+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "AUTHBSSID TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "UIFILTER INTEGER NOT NULL);");
		   			// As with remote shares, DISPLAYNAME takes the old HOSTNAME and IDs are
		   			// renumbered from 1 because ID is not in the column list.
		   			db.execSQL("INSERT INTO "+TBL_LOCAL_SAMBA
		   					+" (AUTHBSSID,MACADDRESS,DISPLAYNAME,HOSTNAME,ACCOUNT,PASSWORD,ISAIDISK,UIFILTER)"
		   					+" SELECT AUTHBSSID,MACADDRESS,HOSTNAME,HOSTNAME,ACCOUNT,PASSWORD,ISAIDISK,UIFILTER"
		   					+" FROM tmp_"+TBL_LOCAL_SAMBA+";");
		   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_LOCAL_SAMBA);
			   		// Favorites is not copied in this step but dropped and recreated, so favorites
			   		// stored at version 8 are lost.
			   		db.execSQL("DROP TABLE IF EXISTS "+TBL_FAVORITES);
			   		db.execSQL("CREATE TABLE "
							+TBL_FAVORITES+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT NOT NULL,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "TITLE TEXT NOT NULL,"
							+ "FULLPATH TEXT NOT NULL);");
			   		break;
				// Rebuilds the server table by rename and copy, so, unlike in cases 2 to 7, its
				// rows survive. ALTER TABLE RENAME carries the old sqlite_sequence entry to the
				// tmp_ name, so the new table's AUTOINCREMENT count starts over.
				case 9:
		   			db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
		   			db.execSQL("CREATE TABLE "
			   				+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
		   			// Only eight columns move across: DDNSNAME, DEVADDRESS, NICKNAME, the three
		   			// HTTP values, ACCOUNT and PASSWORD. Every other column comes out NULL or at
		   			// its default, for example CONFIGHTTPPORT 80, CONFIGHTTPSPORT 8443 and
		   			// ENABLEREMOTECONNECTION 0, whatever the old table held.
		   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
		   					+" (DDNSNAME,DEVADDRESS,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD)"
		   					+" SELECT DDNSNAME,DEVADDRESS,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD"
		   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
		   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
		   			break;
				// Rebuilds favorites keeping every column except ID, so only the numbering
				// changes. Two favorites stored with IDs 4 and 9 come out as 1 and 2, in the order
				// the SELECT returns them from tmp_favorites.
				case 10:
		   			db.execSQL("ALTER TABLE "+TBL_FAVORITES+" RENAME TO tmp_"+TBL_FAVORITES+";");
		   			db.execSQL("CREATE TABLE "
							+TBL_FAVORITES+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MACADDRESS TEXT NOT NULL,"
							+ "DISPLAYNAME TEXT,"
							+ "HOSTNAME TEXT NOT NULL,"
							+ "ISAIDISK INTEGER NOT NULL,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "TITLE TEXT NOT NULL,"
							+ "FULLPATH TEXT NOT NULL);");
		   			db.execSQL("INSERT INTO "+TBL_FAVORITES
		   					+" (DEVADDRESS,MACADDRESS,DISPLAYNAME,HOSTNAME,ISAIDISK,ACCOUNT,PASSWORD,TITLE,FULLPATH)"
		   					+" SELECT DEVADDRESS,MACADDRESS,DISPLAYNAME,HOSTNAME,ISAIDISK,ACCOUNT,PASSWORD,TITLE,FULLPATH"
		   					+" FROM tmp_"+TBL_FAVORITES+";");
		   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_FAVORITES);
		   			break;
				// Same server rebuild as case 9, with MODELNAME and FWVERSION added to the copied
				// columns, so those two survive from here on. FWEXTENDNO and the columns added
				// later are still reset.
				case 11:
		   			db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
		   			db.execSQL("CREATE TABLE "
			   				+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
		   			// MODELNAME and FWVERSION are read from the old table here, so a server table
		   			// without them makes this uncaught INSERT throw and roll back the entire
		   			// upgrade.
		   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
		   					+" (DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD)"
		   					+" SELECT DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD"
		   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
		   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
		   			break;
				// Adds PUSHIDEXPIRETIME to the copy list, so the server table being copied must
				// already have that column; otherwise the INSERT throws and nothing from this run
				// is kept.
				case 12:
		   			db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
		   			db.execSQL("CREATE TABLE "
			   				+TBL_WEBDAV_SERVER+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DDNSNAME TEXT NOT NULL,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "MODELNAME TEXT,"
							+ "FWVERSION TEXT,"
							+ "FWEXTENDNO TEXT,"
							+ "AIVERSION TEXT,"
							+ "MAXSHARELINK TEXT,"
							+ "NICKNAME TEXT,"
							+ "HTTPTYPE INTEGER NOT NULL,"
							+ "HTTPPORT INTEGER NOT NULL,"
							+ "HTTPSPORT INTEGER NOT NULL,"
							+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
							+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
							+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
							+ "ACCOUNT TEXT,"
							+ "PASSWORD TEXT,"
							+ "PUSHIDEXPIRETIME TEXT,"
							+ "NATNLAAESUPPORT INTEGER,"
							+ "NATNLAAEENABLE INTEGER,"
							+ "NATNLDEVICEID TEXT,"
							+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
							+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
							+ "USEREMAIL TEXT,"
							+ "OAUTHTYPE TEXT,"
							+ "AWSIOTCLIENTID TEXT,"
							+ "AWSIOTENDPOINT TEXT);");
		   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
		   					+" (DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME)"
		   					+" SELECT DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME"
		   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
		   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
		   			break;
				// Adds notify_logs with a plain CREATE, so a file that already has the table makes
				// this step throw. It is the last case of the first series; after it, values 14 to
				// 199 pass through the default branch without work.
				case 13:
					db.execSQL("CREATE TABLE "
							+TBL_NOTIFY_LOGS+"("
							+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "DEVADDRESS TEXT NOT NULL,"
							+ "TIME TEXT NOT NULL,"
							+ "TITLE TEXT NOT NULL,"
							+ "CONTENT TEXT);");
					break;
				// Handles the 200 series in a nested switch on the same oldVersion. A value with
				// no inner case, such as 14 or 150, runs nothing, and the loop moves on to the
				// next value.
				default:
					switch(oldVersion)
					{
						// Recreates downloads empty, then rebuilds the server table, this time
						// also copying FWEXTENDNO.
						case 200:
							// downloads is dropped rather than copied, so transfers stored before
							// this step are discarded. IF EXISTS lets it run whether or not the
							// table is present; no case below 200 creates downloads.
							db.execSQL("DROP TABLE IF EXISTS "+TBL_DOWNLOADS);
							db.execSQL("CREATE TABLE "
									+TBL_DOWNLOADS+"("
									+ "ID INTEGER NOT NULL,"				//JobId
									+ "TASKTYPE INTEGER NOT NULL,"
									+ "ACTION INTEGER NOT NULL,"			//DOWNLOAD ACTION
									+ "FILENAME TEXT NOT NULL,"				//file display name
									+ "FILEIMAGE INTEGER,"					//image type or image
									+ "CONTEXT TEXT NOT NULL,"				//operation description for notification
									+ "PROGRESS INTEGER,"					//percent or size
									+ "SIZE INTEGER,"						//total size
									+ "ISDIR INTEGER NOT NULL,"				//Is a folder
									+ "PARENTID INTEGER NOT NULL,"			//parent folder id
									+ "ADDEDTIME TEXT NOT NULL,"			//added time
									+ "STATUSBITS INTEGER NOT NULL,"		//downloader status flag
									+ "FROM_TYPE INTEGER NOT NULL,"
									+ "FROM_PATH TEXT NOT NULL,"
									+ "FROM_FILENAME TEXT NOT NULL,"
									+ "FROM_TEMPFILENAME TEXT NOT NULL,"
									+ "FROM_HOSTNAME TEXT NOT NULL,"
									+ "FROM_DISTPATH TEXT NOT NULL,"
									+ "FROM_ACCOUNT TEXT NOT NULL,"
									+ "FROM_PASSWD TEXT NOT NULL,"
									+ "FROM_MACADDRESS TEXT NOT NULL,"
									+ "FROM_AAEDEVICEID TEXT NOT NULL,"
									+ "TO_TYPE INTEGER NOT NULL,"
									+ "TO_PATH TEXT NOT NULL,"
									+ "TO_FILENAME TEXT NOT NULL,"
									+ "TO_TEMPFILENAME TEXT NOT NULL,"
									+ "TO_HOSTNAME TEXT NOT NULL,"
									+ "TO_DISTPATH TEXT NOT NULL,"
									+ "TO_ACCOUNT TEXT NOT NULL,"
									+ "TO_PASSWD TEXT NOT NULL,"
									+ "TO_MACADDRESS TEXT NOT NULL,"
									+ "TO_AAEDEVICEID TEXT NOT NULL);");
							// Same rename-first order as the earlier server rebuilds; the new
							// definition can take the name only after the old table has moved to
							// tmp_.
							db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("CREATE TABLE "
									+TBL_WEBDAV_SERVER+"("
									+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "DDNSNAME TEXT NOT NULL,"
									+ "DEVADDRESS TEXT NOT NULL,"
									+ "MODELNAME TEXT,"
									+ "FWVERSION TEXT,"
									+ "FWEXTENDNO TEXT,"
									+ "AIVERSION TEXT,"
									+ "MAXSHARELINK TEXT,"
									+ "NICKNAME TEXT,"
									+ "HTTPTYPE INTEGER NOT NULL,"
									+ "HTTPPORT INTEGER NOT NULL,"
									+ "HTTPSPORT INTEGER NOT NULL,"
									+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
									+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
									+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
									+ "ACCOUNT TEXT,"
									+ "PASSWORD TEXT,"
									+ "PUSHIDEXPIRETIME TEXT,"
									+ "NATNLAAESUPPORT INTEGER,"
									+ "NATNLAAEENABLE INTEGER,"
									+ "NATNLDEVICEID TEXT,"
									+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
									+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
									+ "USEREMAIL TEXT,"
									+ "OAUTHTYPE TEXT,"
									+ "AWSIOTCLIENTID TEXT,"
									+ "AWSIOTENDPOINT TEXT);");
				   			// FWEXTENDNO joins the copy list here. AIVERSION, MAXSHARELINK and the
				   			// later columns still come out NULL or at their defaults.
				   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
				   					+" (DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME)"
				   					+" SELECT DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME"
				   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
							break;
						// Creates wolprofiles empty, rebuilds the server table copying AIVERSION
						// as well, and then recreates downloads empty again. A run from 200
						// therefore empties downloads both in case 200 and here.
						case 201:
							db.execSQL("DROP TABLE IF EXISTS "+TBL_WOLPROFILES);
							db.execSQL("CREATE TABLE "
									+TBL_WOLPROFILES+"("
									+ "NAME TEXT NOT NULL,"
									+ "MACADDRESS TEXT NOT NULL,"
									+ "IP TEXT,"
									+ "PORT TEXT);");
							db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("CREATE TABLE "
									+TBL_WEBDAV_SERVER+"("
									+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "DDNSNAME TEXT NOT NULL,"
									+ "DEVADDRESS TEXT NOT NULL,"
									+ "MODELNAME TEXT,"
									+ "FWVERSION TEXT,"
									+ "FWEXTENDNO TEXT,"
									+ "AIVERSION TEXT,"
									+ "MAXSHARELINK TEXT,"
									+ "NICKNAME TEXT,"
									+ "HTTPTYPE INTEGER NOT NULL,"
									+ "HTTPPORT INTEGER NOT NULL,"
									+ "HTTPSPORT INTEGER NOT NULL,"
									+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
									+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
									+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
									+ "ACCOUNT TEXT,"
									+ "PASSWORD TEXT,"
									+ "PUSHIDEXPIRETIME TEXT,"
									+ "NATNLAAESUPPORT INTEGER,"
									+ "NATNLAAEENABLE INTEGER,"
									+ "NATNLDEVICEID TEXT,"
									+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
									+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
									+ "USEREMAIL TEXT,"
									+ "OAUTHTYPE TEXT,"
									+ "AWSIOTCLIENTID TEXT,"
									+ "AWSIOTENDPOINT TEXT);");
				   			// AIVERSION is now read from the old table, so it must exist there for
				   			// the uncaught INSERT to succeed.
				   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
				   					+" (DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME)"
				   					+" SELECT DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME"
				   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
				   			// downloads is dropped and rebuilt a second time, discarding anything
				   			// stored while the file was at version 201.
				   			db.execSQL("DROP TABLE IF EXISTS "+TBL_DOWNLOADS);
				   			db.execSQL("CREATE TABLE "
									+TBL_DOWNLOADS+"("
									+ "ID INTEGER NOT NULL,"				//JobId
									+ "TASKTYPE INTEGER NOT NULL,"
									+ "ACTION INTEGER NOT NULL,"			//DOWNLOAD ACTION
									+ "FILENAME TEXT NOT NULL,"				//file display name
									+ "FILEIMAGE INTEGER,"					//image type or image
									+ "CONTEXT TEXT NOT NULL,"				//operation description for notification
									+ "PROGRESS INTEGER,"					//percent or size
									+ "SIZE INTEGER,"						//total size
									+ "ISDIR INTEGER NOT NULL,"				//Is a folder
									+ "PARENTID INTEGER NOT NULL,"			//parent folder id
									+ "ADDEDTIME TEXT NOT NULL,"			//added time
									+ "STATUSBITS INTEGER NOT NULL,"		//downloader status flag
									+ "FROM_TYPE INTEGER NOT NULL,"
									+ "FROM_PATH TEXT NOT NULL,"
									+ "FROM_FILENAME TEXT NOT NULL,"
									+ "FROM_TEMPFILENAME TEXT NOT NULL,"
									+ "FROM_HOSTNAME TEXT NOT NULL,"
									+ "FROM_DISTPATH TEXT NOT NULL,"
									+ "FROM_ACCOUNT TEXT NOT NULL,"
									+ "FROM_PASSWD TEXT NOT NULL,"
									+ "FROM_MACADDRESS TEXT NOT NULL,"
									+ "FROM_AAEDEVICEID TEXT NOT NULL,"
									+ "TO_TYPE INTEGER NOT NULL,"
									+ "TO_PATH TEXT NOT NULL,"
									+ "TO_FILENAME TEXT NOT NULL,"
									+ "TO_TEMPFILENAME TEXT NOT NULL,"
									+ "TO_HOSTNAME TEXT NOT NULL,"
									+ "TO_DISTPATH TEXT NOT NULL,"
									+ "TO_ACCOUNT TEXT NOT NULL,"
									+ "TO_PASSWD TEXT NOT NULL,"
									+ "TO_MACADDRESS TEXT NOT NULL,"
									+ "TO_AAEDEVICEID TEXT NOT NULL);");
							break;
						// Server rebuild that adds MAXSHARELINK to the copy list; the rest of the
						// step matches case 201's server rebuild.
						case 202:
							db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("CREATE TABLE "
									+TBL_WEBDAV_SERVER+"("
									+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "DDNSNAME TEXT NOT NULL,"
									+ "DEVADDRESS TEXT NOT NULL,"
									+ "MODELNAME TEXT,"
									+ "FWVERSION TEXT,"
									+ "FWEXTENDNO TEXT,"
									+ "AIVERSION TEXT,"
									+ "MAXSHARELINK TEXT,"
									+ "NICKNAME TEXT,"
									+ "HTTPTYPE INTEGER NOT NULL,"
									+ "HTTPPORT INTEGER NOT NULL,"
									+ "HTTPSPORT INTEGER NOT NULL,"
									+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
									+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
									+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
									+ "ACCOUNT TEXT,"
									+ "PASSWORD TEXT,"
									+ "PUSHIDEXPIRETIME TEXT,"
									+ "NATNLAAESUPPORT INTEGER,"
									+ "NATNLAAEENABLE INTEGER,"
									+ "NATNLDEVICEID TEXT,"
									+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
									+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
									+ "USEREMAIL TEXT,"
									+ "OAUTHTYPE TEXT,"
									+ "AWSIOTCLIENTID TEXT,"
									+ "AWSIOTENDPOINT TEXT);");
				   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
				   					+" (DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,MAXSHARELINK,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME)"
				   					+" SELECT DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,MAXSHARELINK,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME"
				   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
							break;
						// Rebuilds downloads by rename and copy. Unlike the other copies, it lists
						// ID, which works here because ID is a plain NOT NULL column and not an
						// AUTOINCREMENT key, so job numbers come across unchanged, duplicates
						// included.
						case 203:
							/*Rebuild the downloads table*/
							db.execSQL("ALTER TABLE "+TBL_DOWNLOADS+" RENAME TO tmp_"+TBL_DOWNLOADS+";");
							db.execSQL("CREATE TABLE "
									+TBL_DOWNLOADS+"("
									+ "ID INTEGER NOT NULL,"				//JobId
									+ "TASKTYPE INTEGER NOT NULL,"
									+ "ACTION INTEGER NOT NULL,"			//DOWNLOAD ACTION
									+ "FILENAME TEXT NOT NULL,"				//file display name
									+ "FILEIMAGE INTEGER,"					//image type or image
									+ "CONTEXT TEXT NOT NULL,"				//operation description for notification
									+ "PROGRESS INTEGER,"					//percent or size
									+ "SIZE INTEGER,"						//total size
									+ "ISDIR INTEGER NOT NULL,"				//Is a folder
									+ "PARENTID INTEGER NOT NULL,"			//parent folder id
									+ "ADDEDTIME TEXT NOT NULL,"			//added time
									+ "STATUSBITS INTEGER NOT NULL,"		//downloader status flag
									+ "FROM_TYPE INTEGER NOT NULL,"
									+ "FROM_PATH TEXT NOT NULL,"
									+ "FROM_FILENAME TEXT NOT NULL,"
									+ "FROM_TEMPFILENAME TEXT NOT NULL,"
									+ "FROM_HOSTNAME TEXT NOT NULL,"
									+ "FROM_DISTPATH TEXT NOT NULL,"
									+ "FROM_ACCOUNT TEXT NOT NULL,"
									+ "FROM_PASSWD TEXT NOT NULL,"
									+ "FROM_MACADDRESS TEXT NOT NULL,"
									+ "FROM_AAEDEVICEID TEXT NOT NULL,"
									+ "TO_TYPE INTEGER NOT NULL,"
									+ "TO_PATH TEXT NOT NULL,"
									+ "TO_FILENAME TEXT NOT NULL,"
									+ "TO_TEMPFILENAME TEXT NOT NULL,"
									+ "TO_HOSTNAME TEXT NOT NULL,"
									+ "TO_DISTPATH TEXT NOT NULL,"
									+ "TO_ACCOUNT TEXT NOT NULL,"
									+ "TO_PASSWD TEXT NOT NULL,"
									+ "TO_MACADDRESS TEXT NOT NULL,"
									+ "TO_AAEDEVICEID TEXT NOT NULL);");
							/*Copy data from tmp_downloads to downloads*/
							try
							{
								// Copies all 32 columns by name. If the old table lacks any of
								// them, or a row holds NULL in a column that is NOT NULL here, the
								// INSERT throws and no row is copied, because a single INSERT ...
								// SELECT adds either every row or none.
								db.execSQL("INSERT INTO "+TBL_DOWNLOADS
		   							+" (ID,TASKTYPE,ACTION,FILENAME,FILEIMAGE,CONTEXT,PROGRESS,SIZE,ISDIR,PARENTID,ADDEDTIME,STATUSBITS,FROM_TYPE,FROM_PATH,FROM_FILENAME,FROM_TEMPFILENAME,FROM_HOSTNAME,FROM_DISTPATH,FROM_ACCOUNT,FROM_PASSWD,FROM_MACADDRESS,FROM_AAEDEVICEID,TO_TYPE,TO_PATH,TO_FILENAME,TO_TEMPFILENAME,TO_HOSTNAME,TO_DISTPATH,TO_ACCOUNT,TO_PASSWD,TO_MACADDRESS,TO_AAEDEVICEID)"
		   							+" SELECT ID,TASKTYPE,ACTION,FILENAME,FILEIMAGE,CONTEXT,PROGRESS,SIZE,ISDIR,PARENTID,ADDEDTIME,STATUSBITS,FROM_TYPE,FROM_PATH,FROM_FILENAME,FROM_TEMPFILENAME,FROM_HOSTNAME,FROM_DISTPATH,FROM_ACCOUNT,FROM_PASSWD,FROM_MACADDRESS,FROM_AAEDEVICEID,TO_TYPE,TO_PATH,TO_FILENAME,TO_TEMPFILENAME,TO_HOSTNAME,TO_DISTPATH,TO_ACCOUNT,TO_PASSWD,TO_MACADDRESS,TO_AAEDEVICEID"
		   							+" FROM tmp_"+TBL_DOWNLOADS+";");
							}
		    				catch (SQLiteException e) 
							{
		    					// The failure is only logged. tmp_downloads is still dropped just
		    					// below, so the new table starts empty and the upgrade carries on
		    					// instead of rolling back.
		    					Log.e("AiCloud", "TBL_DOWNLOADS: old rows not copied");
							}
		   					/*Drop old downloads*/
		   					db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_DOWNLOADS);
							break;
						// Server rebuild that now also copies NATNLAAEENABLE and NATNLDEVICEID.
						// NATNLAAESUPPORT is not in the list, so every copied row has NULL there.
						case 204:
							db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("CREATE TABLE "
									+TBL_WEBDAV_SERVER+"("
									+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "DDNSNAME TEXT NOT NULL,"
									+ "DEVADDRESS TEXT NOT NULL,"
									+ "MODELNAME TEXT,"
									+ "FWVERSION TEXT,"
									+ "FWEXTENDNO TEXT,"
									+ "AIVERSION TEXT,"
									+ "MAXSHARELINK TEXT,"
									+ "NICKNAME TEXT,"
									+ "HTTPTYPE INTEGER NOT NULL,"
									+ "HTTPPORT INTEGER NOT NULL,"
									+ "HTTPSPORT INTEGER NOT NULL,"
									+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
									+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
									+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
									+ "ACCOUNT TEXT,"
									+ "PASSWORD TEXT,"
									+ "PUSHIDEXPIRETIME TEXT,"
									+ "NATNLAAESUPPORT INTEGER,"
									+ "NATNLAAEENABLE INTEGER,"
									+ "NATNLDEVICEID TEXT,"
									+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
									+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
									+ "USEREMAIL TEXT,"
									+ "OAUTHTYPE TEXT,"
									+ "AWSIOTCLIENTID TEXT,"
									+ "AWSIOTENDPOINT TEXT);");
				   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
				   					+" (DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,MAXSHARELINK,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME,NATNLAAEENABLE,NATNLDEVICEID)"
				   					+" SELECT DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,MAXSHARELINK,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME,NATNLAAEENABLE,NATNLDEVICEID"
				   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
							break;
						// Adds CONFIGPROTOCOLTYPE, CONFIGHTTPPORT and CONFIGHTTPSPORT to the copy,
						// so stored values survive instead of falling back to 0, 80 and 8443. This
						// is the last rename-and-copy of the server table; later steps change it
						// only with ALTER TABLE ... ADD.
						case 205:
							db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" RENAME TO tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("CREATE TABLE "
									+TBL_WEBDAV_SERVER+"("
									+ "ID INTEGER PRIMARY KEY AUTOINCREMENT,"
									+ "DDNSNAME TEXT NOT NULL,"
									+ "DEVADDRESS TEXT NOT NULL,"
									+ "MODELNAME TEXT,"
									+ "FWVERSION TEXT,"
									+ "FWEXTENDNO TEXT,"
									+ "AIVERSION TEXT,"
									+ "MAXSHARELINK TEXT,"
									+ "NICKNAME TEXT,"
									+ "HTTPTYPE INTEGER NOT NULL,"
									+ "HTTPPORT INTEGER NOT NULL,"
									+ "HTTPSPORT INTEGER NOT NULL,"
									+ "CONFIGPROTOCOLTYPE INTEGER NOT NULL DEFAULT 0,"
									+ "CONFIGHTTPPORT INTEGER NOT NULL DEFAULT 80,"
									+ "CONFIGHTTPSPORT INTEGER NOT NULL DEFAULT 8443,"
									+ "ACCOUNT TEXT,"
									+ "PASSWORD TEXT,"
									+ "PUSHIDEXPIRETIME TEXT,"
									+ "NATNLAAESUPPORT INTEGER,"
									+ "NATNLAAEENABLE INTEGER,"
									+ "NATNLDEVICEID TEXT,"
									+ "ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 0,"
									+ "OAUTHSTATUS INTEGER NOT NULL DEFAULT 0,"
									+ "USEREMAIL TEXT,"
									+ "OAUTHTYPE TEXT,"
									+ "AWSIOTCLIENTID TEXT,"
									+ "AWSIOTENDPOINT TEXT);");
				   			// ENABLEREMOTECONNECTION, OAUTHSTATUS, USEREMAIL, OAUTHTYPE,
				   			// AWSIOTCLIENTID and AWSIOTENDPOINT are not copied. In every copied
				   			// row the two integers take their default of 0 and the text columns
				   			// are NULL.
				   			db.execSQL("INSERT INTO "+TBL_WEBDAV_SERVER
				   					+" (DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,MAXSHARELINK,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,CONFIGPROTOCOLTYPE,CONFIGHTTPPORT,CONFIGHTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME,NATNLAAEENABLE,NATNLDEVICEID)"
				   					+" SELECT DDNSNAME,DEVADDRESS,MODELNAME,FWVERSION,FWEXTENDNO,AIVERSION,MAXSHARELINK,NICKNAME,HTTPTYPE,HTTPPORT,HTTPSPORT,CONFIGPROTOCOLTYPE,CONFIGHTTPPORT,CONFIGHTTPSPORT,ACCOUNT,PASSWORD,PUSHIDEXPIRETIME,NATNLAAEENABLE,NATNLDEVICEID"
				   					+" FROM tmp_"+TBL_WEBDAV_SERVER+";");
				   			db.execSQL("DROP TABLE IF EXISTS tmp_"+TBL_WEBDAV_SERVER);
							break;
							
						// Each ALTER has its own try, so a failure on the first still lets the
						// second run. A caught SQLiteException is only logged, and the loop
						// continues to 207.
						case 206:
							/*Downloads table added DEVADDRESS and MACADDRESS*/
							try 
							{
								db.execSQL("ALTER TABLE "+TBL_DOWNLOADS+" ADD DEVADDRESS TEXT AFTER TASKTYPE");
							}
		    				catch (SQLiteException e) 
							{
		    					Log.e("AiCloud", "TBL_DOWNLOADS: DEVADDRESS already exists");
							}
							try 
							{
								db.execSQL("ALTER TABLE "+TBL_DOWNLOADS+" ADD MACADDRESS TEXT AFTER DEVADDRESS");
							}
		    				catch (SQLiteException e) 
							{
		    					Log.e("AiCloud", "TBL_DOWNLOADS: MACADDRESS already exists");
							}
							break;
							
							
						// Drops downloads and recreates it empty in the same shape as
						// SCHEMA_DOWNLOADS, so every stored transfer is discarded.
						case 207:
			   				db.execSQL("DROP TABLE IF EXISTS "+TBL_DOWNLOADS);
				   			db.execSQL("CREATE TABLE "
										+TBL_DOWNLOADS+"("
										+ "ID INTEGER NOT NULL,"				//JobId
										+ "TASKTYPE INTEGER NOT NULL,"
										+ "ACTION INTEGER NOT NULL,"			//DOWNLOAD ACTION
										+ "FILENAME TEXT NOT NULL,"				//file display name
										+ "FILEIMAGE INTEGER,"					//image type or image
										+ "CONTEXT TEXT NOT NULL,"				//operation description for notification
										+ "PROGRESS INTEGER,"					//percent or size
										+ "SIZE INTEGER,"						//total size
										+ "ISDIR INTEGER NOT NULL,"				//Is a folder
										+ "PARENTID INTEGER NOT NULL,"			//parent folder id
										+ "ADDEDTIME TEXT NOT NULL,"			//added time
										+ "STATUSBITS INTEGER NOT NULL,"		//downloader status flag
										+ "FROM_TYPE INTEGER NOT NULL,"
										+ "FROM_PATH TEXT NOT NULL,"
										+ "FROM_FILENAME TEXT NOT NULL,"
										+ "FROM_TEMPFILENAME TEXT NOT NULL,"
										+ "FROM_HOSTNAME TEXT NOT NULL,"
										+ "FROM_DISTPATH TEXT NOT NULL,"
										+ "FROM_ACCOUNT TEXT NOT NULL,"
										+ "FROM_PASSWD TEXT NOT NULL,"
										+ "FROM_MACADDRESS TEXT NOT NULL,"
										+ "FROM_AAEDEVICEID TEXT NOT NULL,"
										+ "TO_TYPE INTEGER NOT NULL,"
										+ "TO_PATH TEXT NOT NULL,"
										+ "TO_FILENAME TEXT NOT NULL,"
										+ "TO_TEMPFILENAME TEXT NOT NULL,"
										+ "TO_HOSTNAME TEXT NOT NULL,"
										+ "TO_DISTPATH TEXT NOT NULL,"
										+ "TO_ACCOUNT TEXT NOT NULL,"
										+ "TO_PASSWD TEXT NOT NULL,"
										+ "TO_MACADDRESS TEXT NOT NULL,"
										+ "TO_AAEDEVICEID TEXT NOT NULL);");
							break;
							
						// When the run passed through case 207, downloads already has ISDIR and
						// PARENTID from that definition, so these ALTERs cannot add anything; the
						// catch logs the SQLiteException and the step ends normally. Separate try
						// blocks keep a failure on ISDIR from skipping PARENTID.
						case 208:
							/*Download added isFolder and parentID*/
							try 
							{
								db.execSQL("ALTER TABLE "+TBL_DOWNLOADS+" ADD ISDIR INTEGER AFTER SIZE");
							}
		    				catch (SQLiteException e) 
							{
		    					Log.e("AiCloud", "TBL_DOWNLOADS: ISDIR already exists");
							}
							try 
							{
								db.execSQL("ALTER TABLE "+TBL_DOWNLOADS+" ADD PARENTID INTEGER AFTER ISDIR");
							}
		    				catch (SQLiteException e) 
							{
		    					Log.e("AiCloud", "TBL_DOWNLOADS: PARENTID already exists");
							}
							break;
							
						// A server table rebuilt in case 205 or earlier during the same run
						// already has this column, so the ALTER throws there and the only result
						// is the log line.
						case 209:
							/*TBL_WEBDAV_SERVER added ENABLEREMOTECONNECTION*/
							try 
							{
								// SQLite accepts a NOT NULL column in ALTER TABLE ADD only with a
								// non-NULL default, which DEFAULT 1 provides. When the column is
								// added here, rows already in the table read 1.
								db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" ADD ENABLEREMOTECONNECTION INTEGER NOT NULL DEFAULT 1");
							}
		    				catch (SQLiteException e) 
							{
		    					Log.e("AiCloud", "TBL_WEBDAV_SERVER: ENABLEREMOTECONNECTION already exists");
							}
							break;
							
						// A server table rebuilt in an earlier step of the same run already holds
						// all five columns, so there the first ALTER throws and nothing changes.
						case 210:
							/*TBL_WEBDAV_SERVER added OAuth and AWS IoT information*/
							try 
							{
								// All five ALTERs share one try, so the first that throws skips
								// the rest: if OAUTHSTATUS already exists, USEREMAIL and the
								// others are not attempted. OAUTHSTATUS can be added as NOT NULL
								// only because DEFAULT 0 gives existing rows a value.
								db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" ADD OAUTHSTATUS INTEGER NOT NULL DEFAULT 0");
								db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" ADD USEREMAIL TEXT");
								db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" ADD OAUTHTYPE TEXT");
								db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" ADD AWSIOTCLIENTID TEXT");
								db.execSQL("ALTER TABLE "+TBL_WEBDAV_SERVER+" ADD AWSIOTENDPOINT TEXT");
							}
		    				catch (SQLiteException e) 
							{
		    					Log.e("AiCloud", "TBL_WEBDAV_SERVER: OAUTHSTATUS, USEREMAIL, OAUTHTYPE, AWSIOTCLIENTID or AWSIOTENDPOINT already exists");
							}
							break;
							
					}
					// Ends the outer default branch once the nested switch has run or matched
					// nothing, and the for loop then moves to the next version.
					break;
			}
			
		}
	}
}
