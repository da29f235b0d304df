/*
 * Builds and runs SQL for the customize table, which holds an incoming and an outgoing caller text
 * for each integer id. Each method works on a SQLiteDatabase passed in by the caller.
 * addValuesCustomize and updateCustomize close that database after writing, so it must be reopened
 * before it is used again, while the count and read methods leave it open.
 */
package talvotia.photocallerid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class TblSaveToggle {
	
	private static final String TABLE_TOGGLE = "customize";
	private static final String KEY_ID_TOGGLE = "id";
	private static final String KEY_CALLER_INCOMING = "caller_incoming";
	private static final String KEY_CALLER_OUTGOING = "caller_outgoing";
	

	/**
	 * No id is put, so the INTEGER PRIMARY KEY column gets the next rowid.
	 */
	public void addValuesCustomize(Getter o,SQLiteDatabase db){
		ContentValues values = new ContentValues();

		values.put(KEY_CALLER_INCOMING, o.getIncoming());
		values.put(KEY_CALLER_OUTGOING, o.getOutgoing());
	
		
		db.insert(TABLE_TOGGLE, null, values);
		db.close(); // Closing databases

	}
	public void updateCustomize(Getter o,int id, SQLiteDatabase db){
		ContentValues values = new ContentValues();

		values.put(KEY_CALLER_INCOMING, o.getIncoming());
		values.put(KEY_CALLER_OUTGOING, o.getOutgoing());

		// The id is bound as a parameter; if no row matches, nothing changes.
		db.update(TABLE_TOGGLE, values, KEY_ID_TOGGLE + " = ?",new String[] { String.valueOf(id) });
		db.close(); // Closing databases
		
	}
	
	public int getCustomizeRowCount(SQLiteDatabase db) {  
        String countQuery = "SELECT  * FROM " + TABLE_TOGGLE;  
        
        // Every row is fetched only so the cursor's rows can be counted.
        Cursor getCustomize = db.rawQuery(countQuery, null);  
        int count = getCustomize.getCount();  
        getCustomize.close();
        
     
        return count;  
    }  
	public String TABLE_TOGGLE(){
		return TABLE_TOGGLE;
	}

	public String[] getValuesToggle(String id,SQLiteDatabase db){
		String a ="";
		String b ="";
		String q = " SELECT * FROM "+TABLE_TOGGLE+
					" WHERE "+ KEY_ID_TOGGLE + "=?";
		Cursor cu = db.rawQuery(q, new String[] { 
					"" +id});
		// With no matching row both values stay "", so callers get {"", ""} rather than null.
		if(cu.getCount() > 0){
			
			cu.moveToFirst();
		
			 		a = cu.getString(cu.getColumnIndex(KEY_CALLER_INCOMING));
			 		b = cu.getString(cu.getColumnIndex(KEY_CALLER_OUTGOING));
		
		}
		String[] getString = {a,b};
		cu.close();
			
			return getString;
	}
	public String CreateTableToggle(){
		// Outgoing is declared before incoming, but reads look columns up by name, so the column
		// order does not matter.
		String CREATE_TABLE = "CREATE TABLE " + TABLE_TOGGLE + "("
				+ KEY_ID_TOGGLE + " INTEGER PRIMARY KEY," + KEY_CALLER_OUTGOING
				+ " TEXT," + KEY_CALLER_INCOMING + " TEXT)";
		return CREATE_TABLE;
			
		
	}
}
