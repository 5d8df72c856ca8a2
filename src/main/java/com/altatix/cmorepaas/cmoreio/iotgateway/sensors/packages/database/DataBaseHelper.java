/*
 * Manages one SQLite table, data_table, whose rows hold a sensor id, a sensor name, a value and a
 * time. The constructor opens the database at once, so onCreate or onOpen runs then. Because
 * onOpen drops and recreates the table, rows do not survive a new helper instance opening the
 * file. The other methods insert, update, delete and query rows keyed by SENSOR_ID.
 */
package com.altatix.cmorepaas.cmoreio.iotgateway.sensors.packages.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBaseHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "data.db";
    public static final String TABLE_NAME = "data_table";
    public static final String COL_1 = "SENSOR_ID";
    public static final String COL_2 = "SENSOR_NAME";
    public static final String COL_3 = "SENSOR_VALUE";
    public static final String COL_4 = "TIME";

    // The table is recreated every time the database is opened
    public void onOpen(SQLiteDatabase _datebase)
    {
        super.onOpen( _datebase );
        // The drop must come first, because onCreate uses a plain Create Table, which fails if the
        // table already exists.
        _datebase.execSQL( "Drop Table If exists data_table" );
        onCreate( _datebase );
    }



    public DataBaseHelper(Context context) {
        super(context, DATABASE_NAME,null, 1);
        // Opens the database now so the table is reset during construction; the handle is not
        // kept, and later methods ask the helper again.
        SQLiteDatabase db = this.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SENSOR_ID has no key or unique constraint, so several rows may share an id.
        db.execSQL("Create Table data_table(SENSOR_ID INTEGER,SENSOR_NAME TEXT,SENSOR_VALUE TEXT,TIME TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        db.execSQL("Drop Table If exists data_table");
        onCreate(db);
    }

    public boolean insertData(String sensorId,String sensor_name,String sensor_value,String time){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,sensorId);
        contentValues.put(COL_2,sensor_name);
        contentValues.put(COL_3,sensor_value);
        contentValues.put(COL_4,time);
        long result = db.insert(TABLE_NAME,null,contentValues);
        System.out.println("OK1");
        // insert reports an error as -1, which becomes false here.
        if(result == -1)
            return false;
        else
            return true;
    }

    public Cursor getAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // The caller owns the returned cursor and must close it.
        Cursor res = db.rawQuery("select * from " + TABLE_NAME,null);
        return res;
    }

    public boolean updateData(String sensor_id,String sensor_name,String sensor_value,String time){
        SQLiteDatabase db=this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(COL_1,sensor_id);
        contentValues.put(COL_2,sensor_name);
        contentValues.put(COL_3,sensor_value);
        contentValues.put(COL_4,time);
        // Rewrites every row with this id and returns true even when no row matched.
        db.update(TABLE_NAME, contentValues,"SENSOR_ID = ?",new String[] {sensor_id});
        return true;
    }

    public Integer DeleteData(String id){
        SQLiteDatabase db=this.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has this id.
        return db.delete(TABLE_NAME,"SENSOR_ID = ?",new String[]{id});
    }

    public Cursor viewDataBase(String SENSOR_ID){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery("select * from "+TABLE_NAME + " where SENSOR_ID= ?",new String[]{String.valueOf(SENSOR_ID)});
        return res;
    }

}
