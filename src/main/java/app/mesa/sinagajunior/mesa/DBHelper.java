/*
 * SQLiteOpenHelper for the database file messa.db, which holds two tables, one for commands and
 * one for logins. onCreate builds both tables the first time the file is opened. When the version
 * number goes up, onUpgrade drops both tables and calls onCreate again, so all stored rows are
 * lost. The column-name constants here are also the names DBDataSource uses in its queries and
 * inserts.
 */
package app.mesa.sinagajunior.mesa;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {
    public static final String TABLE_NAME="messa_command" ;
    public static final String LOGIN_TABLE="login_table" ;
    private static final String db_name="messa.db" ;
    /**
     * Raising this number makes the next open run onUpgrade, which deletes every row in both
     * tables.
     */
    private static final int db_version=1;
    /**
     * Autoincrement primary key for command rows; the insert, update and delete calls in
     * DBDataSource filter on it.
     */
    public static final String COLUMN_ID="_id" ;
    public static final String COLUMN_COMMAND="command" ;
    public static final String COLUMN_ANSWER="answer" ;
    public static final String COLUMN_COMMAND_TYPE="command_type" ;
    public static final String COLUMN_COM_DATE="com_date" ;
    public static final String COLUMN_COM_ACTION="com_action" ;

    // Login table
    public static final String USER_ID="user_id" ;
    public static final String USER_NAME="user_name" ;
    public static final String USER_PASSWORD="user_password" ;
    public static final String USER_EMAIL="user_email" ;

    // create table
    private static final String db_create = "create table "
            +TABLE_NAME + " "
            +" (" + COLUMN_ID +" integer primary key autoincrement, "
            + COLUMN_COMMAND +" text not null , "
            +COLUMN_ANSWER +" text not null, "
            +COLUMN_COMMAND_TYPE+" text  not null, "
            +COLUMN_COM_DATE+" text null, "
            +COLUMN_COM_ACTION+" text not null ); " ;

    // login table
    private static final String login_db_create = "create table "
            +LOGIN_TABLE + " "
            +" (" + USER_ID +" integer primary key autoincrement, "
            + USER_NAME +" text not null , "
            +USER_PASSWORD +" text not null, "
            +USER_EMAIL+" text not null ); " ;

    public DBHelper(Context context){
        super(context,db_name,null,db_version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not exist yet; both tables are created in the
        // same call.
        db.execSQL(db_create) ;
        db.execSQL(login_db_create) ;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DBHelper.class.getName(),"Upgrading database from version "+newVersion +" will destroy all data") ;
        // Both tables are dropped before onCreate recreates them, because CREATE TABLE fails when
        // the table already exists.
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME) ;
        db.execSQL("DROP TABLE IF EXISTS "+LOGIN_TABLE) ;
        onCreate(db);
    }
}
