/*
 * Stores download tasks in one SQLite table, one row per task ID, inside a database file named
 * after the app package. loadAll turns every row into a DownloadTaskInfo, newest first. insert
 * writes every field plus the current time. update writes only the fields that look set.
 * resetActiveStates moves tasks in state 1 or 2 back to 0, and delete removes a row by ID. Each
 * operation catches any exception, prints it, and returns an empty or partial list, false or 0
 * instead of throwing.
 */
package cn.uc.android.library.easydownload.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 下载任务数据库操作辅助类
 */
public final class DownloadTaskDbHelper extends SQLiteOpenHelper {
    /**
     * 构造方法
     * 
     * @param context 需要传入一个Context用以获取项目包名
     */
    public DownloadTaskDbHelper(Context context) {
        // The file name embeds the app package name, so each app gets its own database file. The
        // schema version passed here is 1.
        super(context, "easydownload_db_" + context.getPackageName() + ".db", null, 1);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // loadAll reads columns by index 0 to 13 in exactly this order, so a new column must go at
        // the end or loadAll's indexes must change with it. UNIQUE (task_id) ON CONFLICT IGNORE
        // makes inserting an existing task_id skip the new row instead of raising a constraint
        // error.
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS download_task_info(" + "task_id TEXT DEFAULT '', " + // 下载任务ID
                        "title TEXT DEFAULT '', " + // 下载任务标题
                        "icon_url TEXT DEFAULT '', " + // 下载文件图标URL
                        "mime_type TEXT DEFAULT '', " + // 下载文件的MIME type
                        "url TEXT DEFAULT '', " + // 下载链接，可能包括多个链接，以\t分割
                        "tmp_output_file_path TEXT DEFAULT '', " + // 下载临时文件存放路径
                        "final_output_file_path TEXT DEFAULT '', " + // 下载最终文件存放路径
                        "state int DEFAULT 0, " + // 下载任务状态
                        "priority int DEFAULT 0, " + // 下载优先级
                        "downloaded_bytes INTEGER DEFAULT 0, " + // 已下载字节数
                        "file_length INTEGER DEFAULT 0, " + // 文件总长度
                        "custom_flags INTEGER DEFAULT 0, " + // 自定义标记
                        "extended_data TEXT DEFAULT '', " + // 扩展数据
                        "create_time INTEGER DEFAULT 0, " + // 下载任务创建时间
                        "UNIQUE (task_id) ON CONFLICT IGNORE" +
                        ")");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * @return 加载所有下载任务
     * @see DownloadTaskInfo
     */
    public final List<DownloadTaskInfo> loadAll() {
        final List<DownloadTaskInfo> downloadInfoList = new ArrayList<DownloadTaskInfo>();
        Cursor cursor = null;
        try {
            final SQLiteDatabase db = getWritableDatabase();
            // SELECT * yields columns in table-creation order, so getString(0) is task_id and
            // getLong(13) is create_time. Ordering by create_time DESC puts the most recently
            // inserted task first.
            cursor = db.rawQuery("SELECT * FROM download_task_info ORDER BY create_time DESC", null);
            while (cursor.moveToNext()) {
                final DownloadTaskInfo downloadTaskInfo = new DownloadTaskInfo();
                downloadTaskInfo.taskId = cursor.getString(0);
                downloadTaskInfo.title = cursor.getString(1);
                downloadTaskInfo.iconUrl = cursor.getString(2);
                downloadTaskInfo.mimeType = cursor.getString(3);
                final String urlsString = cursor.getString(4);
                downloadTaskInfo.urls.clear();
                if (urlsString != null && urlsString.length() > 0) {
                    // Splitting on tab reverses joinUrls, e.g. "a\tb" gives [a, b]. A null or
                    // empty column leaves urls empty.
                    downloadTaskInfo.urls.addAll(Arrays.asList(urlsString.split("\t")));
                }
                downloadTaskInfo.tmpOutputFilePath = cursor.getString(5);
                downloadTaskInfo.finalOutputFilePath = cursor.getString(6);
                downloadTaskInfo.state = cursor.getInt(7);
                downloadTaskInfo.priority = cursor.getInt(8);
                downloadTaskInfo.downloadedBytes = cursor.getLong(9);
                downloadTaskInfo.fileLength = cursor.getLong(10);
                downloadTaskInfo.customFlags = cursor.getLong(11);
                downloadTaskInfo.extendedData = cursor.getString(12);
                downloadTaskInfo.createTime = cursor.getLong(13);
                downloadInfoList.add(downloadTaskInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return downloadInfoList;
    }

    /**
     * @param downloadTaskInfo 下载任务
     * @return 是否成功插入数据
     * @see DownloadTaskInfo
     */
    public final boolean insert(final DownloadTaskInfo downloadTaskInfo) {
        boolean insertSuccess = false;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("task_id", downloadTaskInfo.taskId);
            contentValues.put("title", downloadTaskInfo.title);
            contentValues.put("icon_url", downloadTaskInfo.iconUrl);
            contentValues.put("mime_type", downloadTaskInfo.mimeType);
            // joinUrls reads urls.get(size - 1), so an empty urls list throws here. The catch
            // below turns that into a false return with no row written.
            contentValues.put("url", downloadTaskInfo.joinUrls());
            contentValues.put("tmp_output_file_path", downloadTaskInfo.tmpOutputFilePath);
            contentValues.put("final_output_file_path", downloadTaskInfo.finalOutputFilePath);
            contentValues.put("state", downloadTaskInfo.state);
            contentValues.put("priority", downloadTaskInfo.priority);
            contentValues.put("downloaded_bytes", downloadTaskInfo.downloadedBytes);
            contentValues.put("file_length", downloadTaskInfo.fileLength);
            contentValues.put("custom_flags", downloadTaskInfo.customFlags);
            contentValues.put("extended_data", downloadTaskInfo.extendedData);
            // create_time always comes from the clock in milliseconds, not from the object's
            // createTime. loadAll's newest-first ordering depends on this value.
            contentValues.put("create_time", System.currentTimeMillis());
            final long rowID = getWritableDatabase().insert("download_task_info", null, contentValues);
            // SQLiteDatabase.insert returns -1 on error, so any other row ID counts as success.
            if (rowID != -1) {
                insertSuccess = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return insertSuccess;
    }

    /**
     * @param downloadTaskInfo 下载任务
     * @return 数据库更新操作涉及的行数
     * @see DownloadTaskInfo
     */
    public final int update(final DownloadTaskInfo downloadTaskInfo) {
        int updatedRows = 0;
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("task_id", downloadTaskInfo.taskId);
            // Only non-empty text fields are written, so update cannot clear a column to ''. url,
            // tmp_output_file_path, priority, custom_flags and create_time are never changed here.
            if (!TextUtils.isEmpty(downloadTaskInfo.title)) {
                contentValues.put("title", downloadTaskInfo.title);
            }
            if (!TextUtils.isEmpty(downloadTaskInfo.iconUrl)) {
                contentValues.put("icon_url", downloadTaskInfo.iconUrl);
            }
            if (!TextUtils.isEmpty(downloadTaskInfo.mimeType)) {
                contentValues.put("mime_type", downloadTaskInfo.mimeType);
            }
            if (!TextUtils.isEmpty(downloadTaskInfo.finalOutputFilePath)) {
                contentValues.put("final_output_file_path", downloadTaskInfo.finalOutputFilePath);
            }
            // A fresh DownloadTaskInfo has state -1, meaning unset. Any value of 0 or above is
            // written.
            if (downloadTaskInfo.state >= 0) {
                contentValues.put("state", downloadTaskInfo.state);
            }
            // Zero counts as unset for both byte fields, so downloaded_bytes or file_length can
            // only be moved to a positive value here, never back to 0.
            if (downloadTaskInfo.downloadedBytes > 0) {
                contentValues.put("downloaded_bytes", downloadTaskInfo.downloadedBytes);
            }
            if (downloadTaskInfo.fileLength > 0) {
                contentValues.put("file_length", downloadTaskInfo.fileLength);
            }
            if (!TextUtils.isEmpty(downloadTaskInfo.extendedData)) {
                contentValues.put("extended_data", downloadTaskInfo.extendedData);
            }
            // Returns the number of rows matched. task_id is unique, so this is 1 for a known ID
            // and 0 otherwise.
            updatedRows = getWritableDatabase().update("download_task_info", contentValues, "task_id=?", new String[]{downloadTaskInfo.taskId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updatedRows;
    }

    /**
     * @return 数据库更新操作涉及的行数
     */
    public final long resetActiveStates() {
        long updatedRows = 0;
        try {
            final ContentValues contentValues = new ContentValues();
            // 将状态为1或2的任务重置为0
            contentValues.put("state", 0);
            // A row in state 1 or 2 becomes 0, while rows in any other state are untouched. The
            // return value is how many rows changed.
            updatedRows = getWritableDatabase().update("download_task_info", contentValues, "state=? OR state=?",
                    new String[]{"1", "2"});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return updatedRows;
    }

    /**
     * @param taskId 下载任务ID
     * @return 数据库删除操作涉及的行数
     */
    public final long delete(final String taskId) {
        long deletedRows = 0;
        try {
            // task_id is unique, so at most one row is deleted, and an unknown ID returns 0.
            deletedRows = getWritableDatabase().delete("download_task_info", "task_id=?", new String[]{taskId});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return deletedRows;
    }
}
