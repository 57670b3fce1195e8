/*
 * Data-access layer over the SQLite database built by DBHelper: it inserts, reads, searches,
 * updates and deletes command rows and login rows. open must be called before any other method,
 * because each one uses the database handle that open sets. Rows become MessaCommand and MesaLogin
 * objects through two cursor converters that read columns by position. Login passwords pass
 * through hashPassword before they are stored, so the table holds only salt:hash strings.
 */
package app.mesa.sinagajunior.mesa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class DBDataSource {

    /**
     * Null until open runs; close releases it through the helper.
     */
    private SQLiteDatabase database ;
    private DBHelper dbHelper ;
    /**
     * The order here fixes the column indexes that cursorToMessaLogin reads: 0 id, 1 name, 2
     * password, 3 email.
     */
    private String [] allMesaLoginColumns  ={  DBHelper.USER_ID  ,DBHelper.USER_NAME  ,DBHelper.USER_PASSWORD  ,DBHelper.USER_EMAIL } ;
    /**
     * The order here fixes the indexes that cursorToMessaCommand reads: 0 id, 1 answer, 2 action,
     * 3 date, 4 command, 5 type.
     */
    private String [] allColumns  ={  DBHelper.COLUMN_ID  ,DBHelper.COLUMN_ANSWER  ,DBHelper.COLUMN_COM_ACTION , DBHelper.COLUMN_COM_DATE ,DBHelper.COLUMN_COMMAND ,DBHelper.COLUMN_COMMAND_TYPE } ;
    // Constructror
    public DBDataSource(Context context) {
        dbHelper = new DBHelper(context);

    }

    // open Connection
    public void open() throws  SQLException {
        database = dbHelper.getWritableDatabase();
    }

    //close connection
    public void close() {
        dbHelper.close();
    }

    //create database command
    public MessaCommand CreateMessaCommand(String command,String answer,
                                    String command_type,String com_date,String com_action
                                    ){
        ContentValues values = new ContentValues();
        values.put(DBHelper.COLUMN_COMMAND_TYPE,command_type);
        values.put(DBHelper.COLUMN_COMMAND,command);
        values.put(DBHelper.COLUMN_ANSWER,answer);
        values.put(DBHelper.COLUMN_COM_ACTION,com_action);
        values.put(DBHelper.COLUMN_COM_DATE,com_date);

        // insert returns the new row id, which the query uses to read the complete row back,
        // including the autoincrement _id.
        long insertId = database.insert(DBHelper.TABLE_NAME,null , values) ;
        Cursor cursor = database.query(DBHelper.TABLE_NAME ,allColumns , DBHelper.COLUMN_ID+"="+insertId, null, null, null, null) ;
        cursor.moveToFirst();
        MessaCommand newMessaCommand = cursorToMessaCommand(cursor);
        cursor.close();
        return newMessaCommand;
    }

    //crate databa ses mesa login

    public MesaLogin CreateMessaLogin(String user_name, String user_password, String user_email) {
        ContentValues values = new ContentValues();
        values.put(DBHelper.USER_NAME, user_name);
        // The plain password is never stored; the column gets the salt:hash string from
        // hashPassword, with a fresh salt for each user.
        values.put(DBHelper.USER_PASSWORD, hashPassword(user_password, null));
        values.put(DBHelper.USER_EMAIL, user_email);
        long insertId = database.insert(DBHelper.LOGIN_TABLE, null, values);
        Cursor cursor = database.query(DBHelper.LOGIN_TABLE, allMesaLoginColumns, DBHelper.USER_ID + "=" + insertId, null, null, null
                , null);
        cursor.moveToFirst();
        MesaLogin newMesaLogin = cursorToMessaLogin(cursor);
        cursor.close();
        return newMesaLogin;
    }


    //salted hash of a password, stored as salt:hash; the salt of a stored hash is reused, else a new one is made
    public static String hashPassword(String password, String stored) {
        byte[] salt = new byte[16];
        if (stored == null) {
            new SecureRandom().nextBytes(salt);
        } else {
            // Takes the Base64 text before the colon of "salt:hash" and decodes it back to the
            // original 16 salt bytes.
            salt = Base64.decode(stored.split(":")[0], Base64.NO_WRAP);
        }
        try {
            // PBKDF2 with HMAC-SHA1, 10000 iterations and a 256-bit key yields 32 hash bytes. In
            // Base64 the 16-byte salt is 24 characters and the hash is 44, so the stored string is
            // 69 characters with the colon.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing algorithm becomes an unchecked exception, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    //convert cursor to MessaCommand
    private MessaCommand cursorToMessaCommand(Cursor cursor){
        MessaCommand messaCommand = new MessaCommand() ;
        messaCommand.setId(cursor.getLong(0));
        messaCommand.setAnswer(cursor.getString(1));
        messaCommand.setCom_action(cursor.getString(2));
        messaCommand.setCom_date(cursor.getString(3));
        messaCommand.setCommand(cursor.getString(4));
        messaCommand.setCommand_type(cursor.getString(5));
        return messaCommand ;
    }

    //get result set from cursor to messalogin
    private MesaLogin  cursorToMessaLogin(Cursor cursor) {
        MesaLogin messaLogin = new MesaLogin() ;
        messaLogin.setUser_id(cursor.getLong(0));
        messaLogin.setUser_name(cursor.getString(1));
        messaLogin.setUser_password(cursor.getString(2));
        messaLogin.setUser_email(cursor.getString(3));
        return  messaLogin ;
    }

    //get all messacommadn
    public ArrayList<MessaCommand> getAllMessaCommad (){
        ArrayList<MessaCommand> listMessaCommand = new ArrayList<MessaCommand>() ;

        Cursor cursor = database.query(DBHelper.TABLE_NAME,allColumns,null , null, null, null, null) ;
        cursor.moveToFirst();
        while(!cursor.isAfterLast()){
            MessaCommand messaCommand = cursorToMessaCommand(cursor);
            listMessaCommand.add(messaCommand) ;
            cursor.moveToNext() ;
        }
        cursor.close();
        return listMessaCommand ;
    }

    //get all mesa login

    public ArrayList<MesaLogin> getAllMessaLogin() {
        ArrayList<MesaLogin> listMessaLogin = new ArrayList<MesaLogin>();
// Any exception during the query or the walk is caught and dropped, so callers get whatever rows
// were read before it, possibly none.
try{
        Cursor cursor = database.query(DBHelper.LOGIN_TABLE, allMesaLoginColumns, null, null, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            MesaLogin messaLogin = cursorToMessaLogin(cursor);
            listMessaLogin.add(messaLogin);
            cursor.moveToNext();
        }
        cursor.close();}
catch (Exception e){

}
        return listMessaLogin;
    }


    //get messa comand single
    public MessaCommand getMessaCommand(long id){
        Cursor cursor = database.query(DBHelper.TABLE_NAME,allColumns,DBHelper.COLUMN_ID+"="+id, null, null, null, null) ;
        cursor.moveToFirst();
        MessaCommand messaCommand = cursorToMessaCommand(cursor);
        cursor.close();
        return messaCommand ;
    }

    //get mesa login single
    public MesaLogin getMesaLogin(long id){
        Cursor cursor = database.query(DBHelper.LOGIN_TABLE,allMesaLoginColumns,DBHelper.USER_ID+"="+id, null, null, null, null) ;
        cursor.moveToFirst();
        MesaLogin messaLogin = cursorToMessaLogin(cursor) ;
        cursor.close();
        return messaLogin ;

    }

    //get Messalogin seach Information
    public MesaLogin getMessaLoginSearch(String search){
        MesaLogin messalogin = new MesaLogin() ;
        try {
            Cursor cursor = database.query(DBHelper.LOGIN_TABLE, allMesaLoginColumns, " " + DBHelper.USER_NAME + " = ?", new String[]{search}, null, null, null);
            if (cursor.moveToFirst()) {
                messalogin = cursorToMessaLogin(cursor);
            }
            cursor.close();
        }catch(Exception e){}
        return messalogin ;
    }

    //get mesa command seach Information
    public MessaCommand getMessaCommandSearch (String search){
        MessaCommand messa_command  = new MessaCommand() ;
        Cursor cursor = database.query(DBHelper.TABLE_NAME,allColumns," "+DBHelper.COLUMN_COMMAND+" = ?", new String[]{search}, null, null, null) ;
        if (cursor.moveToFirst()) {
            messa_command = cursorToMessaCommand(cursor) ;
        }
        cursor.close();
        return messa_command ;
    }
    //update messacommand
    public void updateMessaCommand(MessaCommand m){
        // Overwrites all five data columns of the row whose _id equals the object's id; fields
        // left null are written as null.
        String strfileter = DBHelper.COLUMN_ID+"="+m.getId() ;
        ContentValues args  = new ContentValues() ;
        args.put(DBHelper.COLUMN_COM_DATE,m.getCom_date());
        args.put(DBHelper.COLUMN_COM_ACTION,m.getCom_action());
        args.put(DBHelper.COLUMN_ANSWER,m.getAnswer());
        args.put(DBHelper.COLUMN_COMMAND,m.getCommand());
        args.put(DBHelper.COLUMN_COMMAND_TYPE,m.getCommand_type());
        database.update(DBHelper.TABLE_NAME, args,strfileter,null) ;
    }

    //delete messacommand
    public void deleteMessaCommand(long id){
        // Removes at most one row, because _id is the primary key; an unknown id deletes nothing.
        String str_filter  = DBHelper.COLUMN_ID + "="+id ;
        database.delete(DBHelper.TABLE_NAME,str_filter,null) ;
    }
    //delete messalogin
    public void deleteMessalogin(long id){
        String str_filter = DBHelper.USER_ID+"="+id ;
        database.delete(DBHelper.LOGIN_TABLE,str_filter,null) ;


    }

}
