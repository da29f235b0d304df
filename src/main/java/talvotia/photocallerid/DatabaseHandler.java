/*
 * Keeps background and theme values as text in a SQLite table, and creates a second table for
 * toggle values from TblSaveToggle in the same database. onCreate builds both tables, and
 * onUpgrade drops both and rebuilds them, so a version bump discards every saved row. Rows are
 * added with an id that SQLite assigns, then read or rewritten by that id. getBGTheme and
 * getCustomizeRowCount use a database handle passed in by the caller instead of opening one
 * themselves.
 */
package talvotia.photocallerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper{

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs.
     */
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "loveCaller";

    // Background/theme table name
    private static final String TABLE_BGTHEME = "bgtheme";

    /**
     * Used only for the toggle table's CREATE statement and name.
     */
    private TblSaveToggle tblSaveToggle = new TblSaveToggle();

    //Table bgtheme column names
    private static final String KEY_ID = "id";
    private static final String KEY_BACKGROUND = "background";
    private static final String KEY_THEME = "theme";

    public DatabaseHandler(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // Because id is INTEGER PRIMARY KEY, it aliases the rowid, so an insert that leaves it out
        // gets the next id; the first row in an empty table gets 1.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_BGTHEME + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_BACKGROUND + " TEXT," + KEY_THEME + " TEXT" + ")" ;
        db.execSQL(CREATE_CONTACTS_TABLE);
        db.execSQL(tblSaveToggle.CreateTableToggle());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BGTHEME);
        db.execSQL("DROP TABLE IF EXISTS " + tblSaveToggle.TABLE_TOGGLE());
        // Recreates both tables empty after the drops.
        onCreate(db);
    }

    //Adding new contact
    public void addContacts(Contact contact){
        SQLiteDatabase db = this.getReadableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_BACKGROUND,contact.getBackground());
        values.put(KEY_THEME, contact.getThemes());
        // The id is left unset, so each call adds a new row (1, 2, 3, ...) rather than replacing
        // row 1.
        db.insert(TABLE_BGTHEME,null,values);
        db.close();
    }

    //Getting single contact
    Contact getContact(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        // Columns come back in the order id, background, theme, which the indexes 0, 1 and 2 below
        // depend on.
        Cursor cursor = db.query(TABLE_BGTHEME, new String[] {KEY_ID,KEY_BACKGROUND, KEY_THEME}, KEY_ID + "=?",
                new String[] {String.valueOf(id)}, null,null,null,null);
        if(cursor != null){
            cursor.moveToFirst();
        }
        Contact contact = new Contact(Integer.parseInt(cursor.getString(0)),cursor.getString(1), cursor.getString(2));
        cursor.close();
        //return contact
        return contact;
    }

    //Updating single contact
    public int updateContact(Contact contact, int id){
        // db.update returns how many rows changed, which is 0 when no row has that id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_BACKGROUND,contact.getBackground());
        values.put(KEY_THEME, contact.getThemes());

        //updating row
        return db.update(TABLE_BGTHEME,values,KEY_ID + " = ?", new String[]{String.valueOf(id)});
    }

    //Get one data based on ID
    public String[] getBGTheme(String id, SQLiteDatabase db){
        // These defaults are returned when no row matches, so the caller gets {"", ""} rather than
        // null.
        String background = "", theme = "";
        String selectQuery = " SELECT * FROM " + TABLE_BGTHEME + " WHERE " + KEY_ID + "=?";
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id + ""});
        if(cursor.getCount()>0){
            cursor.moveToFirst();
            background = cursor.getString(cursor.getColumnIndex(KEY_BACKGROUND));
            theme = cursor.getString(cursor.getColumnIndex(KEY_THEME));
        }
        String[] bgtheme = {background,theme};
        cursor.close();
        return bgtheme;
    }

    //Getting contacts count
    public int getCustomizeRowCount(SQLiteDatabase db) {
        int count = 0;
        // The count is the size of a cursor over every row.
        String countQuery = "SELECT  * FROM " + TABLE_BGTHEME;

        Cursor cursor = db.rawQuery(countQuery, null);

        count = cursor.getCount();
        cursor.close();
        return count;
    }

}
