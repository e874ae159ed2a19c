/*
 * Stores chat messages in one SQLite table, one row per message, holding two user ids, a numeric
 * direction code, the text, and company and employee objects saved as Gson JSON. insertMsg writes
 * a GCM_Message as a row. getAllMessages turns rows back into GCM_Message objects, optionally
 * filtered by user2 and cut to one row per user2. getUserJSONString returns one stored JSON column
 * for a user2, chosen by the app state. getInstance hands out one shared helper, and onUpgrade
 * rebuilds the table empty.
 */
package com.rennodex.bijouapp.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rennodex.bijouapp.model.DB_CompanyNew;
import com.rennodex.bijouapp.model.DB_EmployeeNew;
import com.rennodex.bijouapp.model.GCM_Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper{
    /**
     * Shared helper, created on the first getInstance call and reused afterwards.
     */
    private static DatabaseHelper instance;
    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "GCM_MESSAGES";

    // Messages table name
    private static final String TABLE_NAME = "messages";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Only the context given on the first call is used; later calls return the existing helper and
     * ignore their argument.
     */
    public static DatabaseHelper getInstance(Context context){
        if(instance == null){
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters because getAllMessages reads by position: id 0, user1 1, user2 2,
        // direction 3, message 4, companyObject 5, employeeObject 6, time 7.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME +
                "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user1 INTEGER, "
                + "user2 INTEGER, "
                + "direction INTEGER, "
                + " message TEXT, "
                + " companyObject TEXT, "
                + " employeeObject TEXT, "
                + "time DATETIME DEFAULT CURRENT_TIMESTAMP"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, so every stored message is lost before the empty
        // table is recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public void insertMsg(GCM_Message mMsg) {
        Gson gson = new Gson();
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("user1", mMsg.getUser1());
        cv.put("user2", mMsg.getUser2());
        // Stores the direction's numeric code (send 1, receive 2), not its ordinal;
        // enumDirection.getByInt maps it back when reading.
        cv.put("direction", mMsg.getDirection().getValue());
        cv.put("message", mMsg.getMessage());
        // Gson turns a null object into the text "null", which fromJson later reads back as null.
        cv.put("employeeObject", gson.toJson(mMsg.getEmployeeObject()));
        cv.put("companyObject", gson.toJson(mMsg.getCompanyObject()));
        cv.put("time", mMsg.getDatetime());

        db.insert(TABLE_NAME, null, cv);
        db.close();
    }

    /**
     * A user2 of -1 means no filter, and bGetThreads adds GROUP BY user2 so SQLite returns one row
     * per user2; for example user2 5 without threads builds "SELECT  * FROM messages WHERE user2 =
     * 5".
     */
    public ArrayList<GCM_Message> getAllMessages(int user2, boolean bGetThreads) {
        ArrayList<GCM_Message> msgList = new ArrayList<GCM_Message>();

        String cond = "";
        if(user2 != -1)
            cond = " WHERE user2 = " + user2;
        String group_by = "";
        if(bGetThreads)
            group_by = " GROUP BY user2";

        String selectQuery = "SELECT  * FROM " + TABLE_NAME + cond + group_by;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        GsonBuilder gsonb = new GsonBuilder();
        // The date format only affects Date fields inside the stored company and employee JSON.
        gsonb.setDateFormat("yyyy-MM-dd");
        Gson gson = gsonb.create();

        if (cursor.moveToFirst()) {
            do {
                GCM_Message item = new GCM_Message();
                // Each column is read as a string by its position from the CREATE TABLE order and
                // parsed to the setter's type.
                item.setId(Integer.parseInt(cursor.getString(0)));
                item.setUser1(Integer.parseInt(cursor.getString(1)));
                item.setUser2(Integer.parseInt(cursor.getString(2)));
                // Any stored code other than 1 decodes as receive.
                item.setDirection(Enums.enumDirection.getByInt(Integer.parseInt(cursor.getString(3))));
                item.setMessage(cursor.getString(4));
                item.setCompanyObject(gson.fromJson(cursor.getString(5), DB_CompanyNew.class));
                item.setEmployeeObject(gson.fromJson(cursor.getString(6), DB_EmployeeNew.class));
                item.setDatetime(cursor.getString(7));

                // Adding message to list
                msgList.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return msgList;
    }

    /**
     * Reads the first row for recID and returns employeeObject JSON (column 6) when the app state
     * is company, otherwise companyObject JSON (column 5); an empty string means no row matched.
     */
    public String getUserJSONString(int recID){
        String cond = " WHERE user2 = " + recID;
        String selectQuery = "SELECT  * FROM " + TABLE_NAME + cond;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if(cursor.moveToFirst()){
            String jsonStr = "";
            if(RennodexSharedPreferences.getAppState() == Enums.enumAppState.company.ordinal())
                jsonStr = cursor.getString(6);
            else
                jsonStr = cursor.getString(5);
            cursor.close();
            return jsonStr;
        }
        cursor.close();
        return "";
    }
}
