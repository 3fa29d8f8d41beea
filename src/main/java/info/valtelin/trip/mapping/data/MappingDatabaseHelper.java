/*
 * Creates and versions the SQLite file mapping.db, at schema version 1, for the content provider.
 * onCreate builds the trip and spot tables from concatenated SQL and logs each statement before
 * executing it. onUpgrade drops both tables and calls onCreate again, so any increase of the
 * version number discards all stored rows.
 */
package info.valtelin.trip.mapping.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import info.valtelin.common.logging.Logger;

public class MappingDatabaseHelper extends SQLiteOpenHelper {

    /**
     * コンストラクタ
     */
    public MappingDatabaseHelper(Context context) {
        // The null factory selects the default cursor; raising the version number here triggers
        // onUpgrade.
        super(context, "mapping.db", null, 1);
    }

    /**
     * データベース作成時に呼び出されます。
     * 必要なテーブルを作成します。
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //旅行情報テーブルを作成
        StringBuilder sbTrip = new StringBuilder();
        sbTrip.append("CREATE TABLE trip (");
        sbTrip.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbTrip.append("trip_name VARCHAR(255),");
        sbTrip.append("trip_note VARCHAR(255),");
        sbTrip.append("trip_thumbnail VARCHAR(255),");
        sbTrip.append("term_from VARCHAR(10),");
        sbTrip.append("term_to VARCHAR(10),");
        // NOT NULL with no default, so every insert must supply this column or insertOrThrow in
        // the provider fails.
        sbTrip.append("selected_trip_activity INTEGER NOT NULL,");
        // The default stores the local date-time only when a row is inserted without this column;
        // updates leave it unchanged.
        sbTrip.append("updated_time TIMESTAMP DEFAULT (DATETIME('now', 'localtime')) ");
        sbTrip.append(");");
        Logger.logInfo(sbTrip.toString());
        db.execSQL(sbTrip.toString());

        //スポット情報テーブルを作成
        StringBuilder sbSpot = new StringBuilder();
        sbSpot.append("CREATE TABLE spot (");
        sbSpot.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        // Holds a trip row's _id as a plain integer with no REFERENCES constraint, so deleting a
        // trip leaves its spots in place.
        sbSpot.append("trip_id INTEGER NOT NULL,");
        sbSpot.append("item_name VARCHAR(255),");
        sbSpot.append("notification_status INTEGER NOT NULL,");
        sbSpot.append("sub_notification_status INTEGER NOT NULL,");
        sbSpot.append("range INTEGER NOT NULL,");
        sbSpot.append("sub_range INTEGER NOT NULL,");
        // Both coordinates are required floating-point values.
        sbSpot.append("latitude REAL NOT NULL, ");
        sbSpot.append("longitude REAL NOT NULL, ");
        sbSpot.append("postcode VARCHAR(10),");
        sbSpot.append("address VARCHAR(255),");
        sbSpot.append("tel VARCHAR(15),");
        sbSpot.append("url VARCHAR(255),");
        sbSpot.append("memo VARCHAR(255),");
        sbSpot.append("thumbnail VARCHAR(255),");
        sbSpot.append("sort_order INTEGER NOT NULL,");
        sbSpot.append("updated_time TIMESTAMP DEFAULT (DATETIME('now', 'localtime')) ");
        sbSpot.append(");");
        Logger.logInfo(sbSpot.toString());
        db.execSQL(sbSpot.toString());
    }

    /**
     * データベースのバージョンアップ時に呼び出されます。
     * テーブルを削除して再作成します。
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS trip");
        db.execSQL("DROP TABLE IF EXISTS spot");
        // Recreating the tables after the drops gives the same empty schema as a fresh install.
        this.onCreate(db);
    }
}
