/*
 * Stores and reads song entries in the local SQLite table KTVData through the database held by
 * MySQLite. Rows are read back by column position and written through a parameterized insert; the
 * table can also be emptied in one statement.
 */
package tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

import tw.com.lanlerel.bibby.cmoretv.CmoreTV.CmoreKTV.Model.CmoreKTV;
import tw.com.lanlerel.bibby.cmoretv.db.MySQLite;

public class KTVRecord {
    MySQLite dbHelper;
    public KTVRecord(Context context){
        dbHelper = new MySQLite(context);
    }
    /**
     * Returns every row as a new CmoreKTV, in the order SQLite returns them, or an empty list when
     * the table has no rows.
     */
    public ArrayList<CmoreKTV> getKTVRecord(){
        ArrayList<CmoreKTV> customerArrayList = new ArrayList<>();
        Cursor cursor = dbHelper.db.rawQuery("select * from KTVData",
                null);
        // Checked first because the do-while reads a row before testing moveToNext.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                CmoreKTV device = new CmoreKTV();
                // Column 0 is not read; fields come from positions 1 to 9.
                device.setKTVId(cursor.getString(1));
                device.setKTVTitle(cursor.getString(2));
                device.setKTVSingerName(cursor.getString(3));
                device.setKTVVideoURL(cursor.getString(4));
                device.setKTVVideoType(cursor.getString(5));
                device.setKTVAtt(cursor.getString(6));
                device.setKTVSub(cursor.getString(7));
                device.setKTVStyle(cursor.getString(8));
                device.setKTVLanguage(cursor.getString(9));
                customerArrayList.add(device);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customerArrayList;
    }

    public void setKTVRecord(CmoreKTV ktv){
        Cursor cursor = dbHelper.db.rawQuery("select * from KTVData",
                null);

        String SELECT_SQL = "insert into KTVData " +
                " (KTVId,KTVTitle,KTVSingerName,KTVVideoURL,KTVVideoType,KTVsub,KTVstyle,KTVatt,KTVLanguage) values (?,?,?,?,?,?,?,?,?)";

        // String.valueOf stores a null field as the text "null" rather than SQL NULL.
        dbHelper.db.execSQL(SELECT_SQL, new Object[]{
                String.valueOf(ktv.getKTVId()), String.valueOf(ktv.getKTVTitle()), String.valueOf(ktv.getKTVSingerName()),
                String.valueOf(ktv.getKTVVideoURL()), String.valueOf(ktv.getKTVVideoType()), String.valueOf(ktv.getKTVAtt()),
                String.valueOf(ktv.getKTVSub()), String.valueOf(ktv.getKTVStyle()), String.valueOf(ktv.getKTVLanguage())});
        cursor.close();
    }

    public void delKTVRecordData(){
        // Removes all rows; the table itself remains.
        dbHelper.db.execSQL(
                "DELETE FROM KTVData");
    }
}
