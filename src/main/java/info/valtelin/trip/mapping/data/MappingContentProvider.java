/*
 * Serves the trip and spot tables of a local SQLite database to content resolvers under one
 * authority. Each table has a collection path (trip, spot) and a single-row path ending in a
 * numeric id. onCreate opens one writable database and keeps it in a field that every operation
 * then shares. Each query, insert, update and delete first runs the caller check, then resolves
 * the table from the URI, and for single-row URIs puts an _id condition and its argument in front
 * of the caller's selection. Writes notify observers of the affected URI, and query cursors
 * register for notifications on theirs.
 */
package info.valtelin.trip.mapping.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Binder;
import android.provider.BaseColumns;

import java.util.List;

import info.valtelin.common.logging.Logger;

public class MappingContentProvider extends ContentProvider {

    /**
     * Codes 5 and 7 mark whole-table paths, and 6 and 8 mark single rows by id; getTableName and
     * getType both switch on these same codes, so a new path needs a case in each.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private MappingDatabaseHelper dbHelper;
    /**
     * Opened once in onCreate and not closed here; every CRUD method uses it directly.
     */
    private SQLiteDatabase database;

    static {
        uriMatcher.addURI("info.valtelin.trip.mapping.provider.mapping", "trip", 5);
        uriMatcher.addURI("info.valtelin.trip.mapping.provider.mapping", "trip/#", 6);
        uriMatcher.addURI("info.valtelin.trip.mapping.provider.mapping", "spot", 7);
        uriMatcher.addURI("info.valtelin.trip.mapping.provider.mapping", "spot/#", 8);
    }

    /**
     * URIに対応するテーブル名を取得します。
     */
    private String getTableName(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 5:
            case 6:
                return "trip";
            case 7:
            case 8:
                return "spot";
            default:
                throw new IllegalArgumentException("unknown uri: " + uri);
        }
    }

    /**
     * URIのIdを元に正しいSelection句を生成します。
     */
    private String buildSelection(Uri uri, String selection) {
        // One segment means a collection URI such as trip, where the caller's selection is used
        // unchanged, even if it is null.
        if (uri.getPathSegments().size() == 1) {
            return selection;
        }

        // Example: for spot/4 with selection "trip_id = ?" this yields "_id = ?  AND (trip_id =
        // ?)"; the parentheses keep an OR inside the caller's clause from widening the id match.
        return BaseColumns._ID + " = ? " + (selection == null ? "" : " AND (" + selection + ")");
    }

    /**
     * URIのIdを元に正しいSelectionArgs句を生成します。
     */
    private String[] buildSelectionArgs(Uri uri, String[] selectionArgs) {
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() == 1) {
            return selectionArgs;
        }

        if (selectionArgs == null || selectionArgs.length == 0) {
            // The id placeholder comes first in the built selection, so the id from the path must
            // be argument zero; for spot/4 with args {"2"} the result is {"4", "2"}.
            return new String[] { pathSegments.get(1) };
        } else {
            String[] newSelectionArgs = new String[selectionArgs.length + 1];
            newSelectionArgs[0] = pathSegments.get(1);
            System.arraycopy(selectionArgs, 0, newSelectionArgs, 1, selectionArgs.length);
            return newSelectionArgs;
        }
    }

    /**
     * ContentProviderへのアクセス許可があるかチェックします。
     */
    private boolean isCallerAllowed() {
        //自分のアプリケーションであればチェック無し
        final int pid = android.os.Process.myPid();
        // Calls from this app's own process skip the signature comparison.
        if (pid == Binder.getCallingPid()) {
            return true;
        }

        //署名あわない場合はアクセス拒否
        if(getContext() == null){
            return false;
        }

        Logger.logWarning("署名情報が一致しているか確認します");
        PackageManager packageManager = getContext().getPackageManager();
        String packageName = getContext().getPackageName();

        // Other callers pass only when their package has the same signing certificate as this app;
        // any other result denies access.
        if (packageManager.checkSignatures(packageName, getCallingPackage()) != PackageManager.SIGNATURE_MATCH) {
            return false;
        }

        return true;
    }

    /**
     * URIを指定することでテーブルのレコードを削除します。
     * 最終的な絞り込み条件はURIと合わせて指定したSELECTION、SELECTION_ARGによって決まります。
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!this.isCallerAllowed()) {
            throw new SecurityException();
        }

        String tableName = this.getTableName(uri);
        int rowCount = this.database.delete(tableName, this.buildSelection(uri, selection), this.buildSelectionArgs(uri, selectionArgs));
        this.getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }

    /**
     * URIを指定することでContentProviderに該当するMIMEタイプを取得します。
     */
    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 5:
                //一覧（旅行情報）取得用のURI
                return "vnd.android.cursor.dir/vnd.tiworktrip";
            case 6:
                //詳細（旅行情報詳細）取得用のURI
                return "vnd.android.cursor.item/vnd.tiworktrip";
            case 7:
                //一覧（スポット情報）取得用のURI
                return "vnd.android.cursor.dir/vnd.tiworkspot";
            case 8:
                //詳細（スポット情報）取得用のURI
                return "vnd.android.cursor.item/vnd.tiworkspot";
            default:
                throw new IllegalArgumentException("unknown uri: " + uri);
        }
    }

    /**
     * URIを指定することで必要なテーブルにレコードを追加します。
     * 追加したレコードのURIを返却します。
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!this.isCallerAllowed()) {
            throw new SecurityException();
        }

        String tableName = this.getTableName(uri);

        // insertOrThrow raises SQLException on a constraint failure, such as a missing NOT NULL
        // column, instead of returning -1.
        long id = this.database.insertOrThrow(tableName, null, values);
        // For the trip URI and a new row id of 12, the returned and notified URI is trip/12.
        Uri created = ContentUris.withAppendedId(uri, id);
        this.getContext().getContentResolver().notifyChange(created, null);
        return created;
    }

    /**
     * 本ContentProviderが作成された時に呼び出されます。
     * データベースのオープンを行います。
     */
    @Override
    public boolean onCreate() {
        this.dbHelper = new MappingDatabaseHelper(this.getContext());
        this.database = this.dbHelper.getWritableDatabase();
        // The schema is created or opened here, before any request is served; false is returned
        // only if no database comes back.
        return this.database != null;
    }

    /**
     * URIを指定することで必要なテーブルからレコードを取得します。
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (!this.isCallerAllowed()) {
            throw new SecurityException();
        }

        // The limit query parameter is passed through as the LIMIT clause; if it is absent, no
        // limit applies.
        String limitQuery = uri.getQueryParameter("limit");
        String tableName = this.getTableName(uri);
        String distinct = uri.getQueryParameter("distinct");
        // Only "true", in any letter case, turns on SELECT DISTINCT.
        boolean isDistinct = "true".equalsIgnoreCase(distinct);

        Cursor cursor = this.database.query(isDistinct, tableName, projection, this.buildSelection(uri, selection),
                this.buildSelectionArgs(uri, selectionArgs), null, null, sortOrder, limitQuery);
        // Lets the returned cursor hear the change notifications that insert, update and delete
        // send for this URI.
        cursor.setNotificationUri(this.getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * URIを指定することで必要なテーブルのレコードを更新します。
     * 最終的な絞り込み条件はURIと合わせて指定したSELECTION、SELECTION_ARGによって決まります。
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (!this.isCallerAllowed()) {
            throw new SecurityException();
        }

        String tableName = this.getTableName(uri);
        int rowCount = this.database.update(tableName, values, this.buildSelection(uri, selection),
                this.buildSelectionArgs(uri, selectionArgs));
        this.getContext().getContentResolver().notifyChange(uri, null);
        return rowCount;
    }
}
