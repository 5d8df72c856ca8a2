/*
 * Opens the app's SQLite database and, on first use, creates its seven tables. They hold video and
 * website entries, timing records, schedule info, dates and karaoke data. The constructor opens a
 * writable connection at once and keeps it in the public db field, so creating an instance runs
 * onCreate on a fresh install.
 */
package tw.com.lanlerel.bibby.cmoretv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLite extends SQLiteOpenHelper {
    /**
     * Opened once in the constructor and shared by callers. It is the connection this helper
     * manages, so closing the helper closes it.
     */
    public SQLiteDatabase db;
    private static final int VERSION=1;
    public MySQLite(Context context)
    {
        // Version 1 with no cursor factory. Raising VERSION makes the framework call onUpgrade on
        // existing installs instead of onCreate.
        super(context,"cmoretv20190522-1.db",null,VERSION);
        db=getWritableDatabase();
    }
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file does not exist yet. Unless an insert supplies values,
        // allvideo and allwebsite rows start with an empty type and zero favorite and viewcount.
        db.execSQL("create table allvideo (_id char(5),channel char(5),name varchar(150),playlistid varchar(50)" +
                ",smallimg varchar(100),bigimg varchar(100),videoid varchar(50),pubtime varchar(100),type text default ''," +
                "favorite integer default 0,viewcount integer default 0);");
        db.execSQL("create table allwebsite (_id char(5),channel char(5),name varchar(150)" +
                ",siteurl varchar(50),type text default '',favorite integer default 0,viewcount integer default 0);");
        db.execSQL("create table videoinfo (videoid char(50),mtime char(15));");
        db.execSQL("create table LTVVideoTime (channelnum integer default 0,videoid char(50),recorddate char(50),mtime char(15));");
        db.execSQL("CREATE TABLE IF NOT EXISTS LTVinfo(_id char(5),ChannelNum char(5),Channelname varchar(150),"+
                "ChannelDisplayTime varchar(5),Channelplaylistid varchar(500),"+
                "ChannelRandomType char(150),ChannelModeType char(200),"+
                "Channeldisplay char(5));");
        db.execSQL("CREATE TABLE IF NOT EXISTS LTVDate(_id char(5)" +
                ",date varchar(50),week integer default 0);");
        db.execSQL("CREATE TABLE IF NOT EXISTS KTVData(_id char(5),KTVId varchar(50),"+
                "KTVTitle varchar(50),KTVSingerName varchar(50),"+
                "KTVVideoURL varchar(100),KTVVideoType varchar(20),"+
                "KTVatt varchar(10),KTVsub varchar(10),KTVstyle varchar(10),"+
                "KTVLanguage varchar(10));");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db,int oldVersion,int newVersion)
    {
        // Only logs the two version numbers, so existing tables and rows stay as they are after a
        // version bump.
        Log.w(".......", oldVersion+","+newVersion);
    }
}
