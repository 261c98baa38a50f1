/*
 * Stores contact profiles (names, address, email, phone, fax, birth date, notes) as rows of one
 * SQLite table and maps them to and from ProfileDataClass objects. SQLiteOpenHelper opens the
 * database lazily on the first getWritableDatabase or getReadableDatabase call. It runs onCreate
 * on a fresh file and onUpgrade when the stored version is lower than DATABASE_VERSION.
 * addDataItem inserts a row and yields its id; the list readers hand that id back as a string,
 * which updateAction and getListperson use to address the same row. Each reader walks a cursor row
 * by row and fills one new object per row.
 */
package com.quaranor.pdfeditor;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper 
{
	private SQLiteDatabase db;
	/**
	 * The helper opens the file with this name, so changing it makes it open a different, empty
	 * database.
	 */
	private static final String Database_name = "PDFeditordb.db";
	private static final String Table_name = "PDFeditor_Table";

	Context mContext;

	/**
	 * These names build both the table schema and every query and cursor read. An installed
	 * database keeps its old columns until DATABASE_VERSION rises and onUpgrade rebuilds the
	 * table.
	 */
	String KEY_ROW_ID = "ID";
	String KEY_fullname = "fullname";
	String KEY_firstname = "firstname";
	String KEY_middlename = "middlename";
	String KEY_lastname = "lastname";
	String KEY_street1 = "street1";
	String KEY_street2 = "street2";
	String KEY_city = "city";
	String KEY_state = "state";
	String KEY_zipcode = "zipcode";
	String KEY_country= "country";
	String KEY_email = "email";
	String KEY_phoneno= "phoneno";
	String KEY_faxno= "faxno";
	String KEY_birthddate= "birthddate";
	String KEY_othernotes = "othernotes";


	/**
	 * Each reader reassigns one of these per row, so after a call the field refers to the object
	 * for the last row read. Calls on the same helper share these fields.
	 */
	ProfileDataClass profileDataClass,profileDataClasspersong,profileDataClassonly;

	String Qr;
	String word;

	/**
	 * Raising this makes onUpgrade run on existing installs, which drops every stored row.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Every column except ID is TEXT, zip code and birth date included, so values are stored and
	 * compared as strings. AUTOINCREMENT keeps ids of deleted rows from being handed out again.
	 */
	String CREATE_EVENT_TABLE = "create table " + Table_name + " (" + KEY_ROW_ID
			+ " integer primary key autoincrement, "

			+ KEY_fullname + " TEXT, " 
			+ KEY_firstname + " TEXT, " 
			+ KEY_middlename + " TEXT, " 
			+ KEY_lastname + " TEXT, " 

			+ KEY_street1 + " TEXT, " 
			+ KEY_street2 + " TEXT, " 
			+ KEY_city + " TEXT, " 
			+ KEY_state + " TEXT, "

			+ KEY_zipcode + " TEXT, " 
			+ KEY_country + " TEXT, " 
			+ KEY_email+ " TEXT, " 
			+ KEY_phoneno + " TEXT, "

			+ KEY_faxno + " TEXT, " 
			+ KEY_birthddate + " TEXT, " 
			+ KEY_othernotes+ " TEXT);";


	public DBHelper(Context context) 
	{
		super(context, Database_name, null, DATABASE_VERSION);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// Runs only when the database file is first created; later schema changes reach existing
		// installs only through a version bump and onUpgrade.
		db.execSQL(CREATE_EVENT_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{

		// Nothing is migrated: the table and all its rows are dropped, then rebuilt from
		// CREATE_EVENT_TABLE. For example, moving from version 1 to 2 leaves an empty profile
		// table.
		db.execSQL("DROP TABLE IF EXISTS " + Table_name);
		onCreate(db);
	}

	/**
	 * Inserts one profile with all fifteen text fields; a null argument is stored as SQL NULL.
	 */
	public int addDataItem(String fullname, String firstname, String middlename, String lastname, String street1,
										String street2,String city,String state,String zipcode,String country,String email,
										String phoneno,String faxno,String birthddate,String othernotes)

	{
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues cv = new ContentValues();

		cv.put(KEY_fullname, fullname);

		cv.put(KEY_firstname, firstname);

		cv.put(KEY_middlename, middlename);

		cv.put(KEY_lastname, lastname);

		cv.put(KEY_street1, street1);

		cv.put(KEY_street2, street2);

		cv.put(KEY_city, city);

		cv.put(KEY_state, state);

		cv.put(KEY_zipcode, zipcode);

		cv.put(KEY_country, country);

		cv.put(KEY_email, email);
		
		cv.put(KEY_phoneno, phoneno);

		cv.put(KEY_faxno, faxno);

		cv.put(KEY_birthddate, birthddate);

		cv.put(KEY_othernotes, othernotes);


		// insert returns the new row id as a long, or -1 if the insert fails; the cast narrows it
		// to int.
		return (int) db.insert(Table_name, null, cv);
	}

	/**
	 * Overwrites all fifteen fields of the row whose ID equals row_id. If no row matches, nothing
	 * changes and no error is raised.
	 */
	public void updateAction(String row_id, String fullname, String firstname, String middlename, String lastname, String street1,
										String street2,String city,String state,String zipcode,String country,String email,
										String phoneno,String faxno,String birthddate,String othernotes)
	{
		// Concatenating with an empty string turns a null row_id into the text "null". The WHERE
		// clause then compares ID with NULL and matches no row.
		String i =""+row_id;

		final SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		
		values.put(KEY_fullname, fullname);

		values.put(KEY_firstname, firstname);

		values.put(KEY_middlename, middlename);
		
		values.put(KEY_lastname, lastname);

		values.put(KEY_street1, street1);

		values.put(KEY_street2, street2);

		values.put(KEY_city, city);

		values.put(KEY_state, state);

		values.put(KEY_zipcode, zipcode);

		values.put(KEY_country, country);

		values.put(KEY_email, email);
		
		values.put(KEY_phoneno, phoneno);

		values.put(KEY_faxno, faxno);

		values.put(KEY_birthddate, birthddate);

		values.put(KEY_othernotes, othernotes);


		// row_id is placed directly into the WHERE text, so it must hold a numeric row id. Every
		// column is overwritten, so a null argument clears that field.
		db.update(Table_name, values, KEY_ROW_ID + "=" + i, null);
	}
	
	public void DeleteDataItem(int rowId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // A rowId with no matching row deletes nothing.
        db.delete(Table_name, KEY_ROW_ID + "=" + rowId, null);
    }
	
	public void deleteAllData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table but keeps it. With AUTOINCREMENT, the next id continues past the
        // highest one ever used: after deleting ids 1 to 3, the next insert gets 4.
        db.execSQL("delete from "+ Table_name);
    }

	/**
	 * Returns every row as a ProfileDataClass in a raw List. There is no ORDER BY, so the order is
	 * whatever SQLite returns.
	 */
	public List getList() 
	{

		ArrayList<ProfileDataClass> DataList = new ArrayList<ProfileDataClass>();

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM "+Table_name ;
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null)
		{
			// An empty table skips the loop, so the caller gets an empty list, never null.
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) 
				{   
					do
					{
						profileDataClass = new ProfileDataClass();

						// ID is read as an int and turned to text, for example 7 becomes "7", the
						// form updateAction and getListperson take back.
						profileDataClass.row_id = String.valueOf(cursor.getInt (cursor.getColumnIndex(KEY_ROW_ID)));

						profileDataClass.fullname = cursor.getString(cursor.getColumnIndex(KEY_fullname));

						profileDataClass.firstname = cursor.getString(cursor.getColumnIndex (KEY_firstname));

						profileDataClass.middlename = cursor.getString(cursor.getColumnIndex(KEY_middlename));
						
						profileDataClass.lastname = cursor.getString(cursor.getColumnIndex(KEY_lastname));

						profileDataClass.street1 = cursor.getString(cursor.getColumnIndex(KEY_street1));

						profileDataClass.street2 =  cursor.getString(cursor.getColumnIndex  (KEY_street2));

						profileDataClass.city =cursor.getString(cursor.getColumnIndex(KEY_city));

						profileDataClass.state = cursor.getString(cursor.getColumnIndex(KEY_state));

						profileDataClass.zipcode = cursor.getString(cursor.getColumnIndex(KEY_zipcode));

						profileDataClass.country=cursor.getString(cursor.getColumnIndex (KEY_country));

						profileDataClass.email=cursor.getString(cursor.getColumnIndex (KEY_email));

						profileDataClass.phoneno=cursor.getString(cursor.getColumnIndex (KEY_phoneno));

						profileDataClass.faxno=cursor.getString(cursor.getColumnIndex (KEY_faxno));

						profileDataClass.birthddate=cursor.getString(cursor.getColumnIndex (KEY_birthddate));

						profileDataClass.othernotes=cursor.getString(cursor.getColumnIndex (KEY_othernotes));


						DataList.add(profileDataClass);

					} while (cursor.moveToNext());
				}
			}
			// The cursor is closed once the loop ends, whether or not any rows were read.
			cursor.close();
		}
		return DataList;
	}
	
	/**
	 * Runs the same query with the same field mapping as getList, so it returns an equal list,
	 * storing each row in profileDataClassonly.
	 */
	public List getListonly() 
	{

		ArrayList<ProfileDataClass> DataList = new ArrayList<ProfileDataClass>();

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT * FROM " +Table_name ;
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) 
				{
					do {
						profileDataClassonly = new ProfileDataClass();

						profileDataClassonly.row_id = String.valueOf(cursor.getInt (cursor.getColumnIndex(KEY_ROW_ID)));

						profileDataClassonly.fullname = cursor.getString(cursor.getColumnIndex(KEY_fullname));

						profileDataClassonly.firstname = cursor.getString(cursor.getColumnIndex (KEY_firstname));

						profileDataClassonly.middlename = cursor.getString(cursor.getColumnIndex(KEY_middlename));
						
						profileDataClassonly.lastname=cursor.getString(cursor.getColumnIndex (KEY_lastname));

						profileDataClassonly.street1 = cursor.getString(cursor.getColumnIndex(KEY_street1));

						profileDataClassonly.street2 =  cursor.getString(cursor.getColumnIndex  (KEY_street2));

						profileDataClassonly.city =cursor.getString(cursor.getColumnIndex(KEY_city));

						profileDataClassonly.state = cursor.getString(cursor.getColumnIndex(KEY_state));

						profileDataClassonly.zipcode = cursor.getString(cursor.getColumnIndex(KEY_zipcode));

						profileDataClassonly.country=cursor.getString(cursor.getColumnIndex (KEY_country));

						profileDataClassonly.email=cursor.getString(cursor.getColumnIndex (KEY_email));

						profileDataClassonly.phoneno=cursor.getString(cursor.getColumnIndex (KEY_phoneno));

						profileDataClassonly.faxno=cursor.getString(cursor.getColumnIndex (KEY_faxno));

						profileDataClassonly.birthddate=cursor.getString(cursor.getColumnIndex (KEY_birthddate));

						profileDataClassonly.othernotes=cursor.getString(cursor.getColumnIndex (KEY_othernotes));


						DataList.add(profileDataClassonly);

					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}
		return DataList;
	}

	public List getListperson(String id) 
	{
		// id must be decimal integer text; anything else makes parseInt throw
		// NumberFormatException before any query runs. Only the parsed number reaches the SQL
		// text.
		int passedRowInMainAdpater = Integer.parseInt(id);

		ArrayList<ProfileDataClass> DataList = new ArrayList<ProfileDataClass>();

		SQLiteDatabase db = this.getReadableDatabase();

		// For id "5" this gives "SELECT * FROM PDFeditor_Table WHERE ID=5". Because ID is the
		// primary key, the list holds at most one profile.
		String selectQuery = "SELECT * FROM " +Table_name+" WHERE "+ KEY_ROW_ID+"="+passedRowInMainAdpater;
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor != null)
		{
			if (cursor.getCount() > 0)
			{
				if (cursor.moveToFirst()) 
				{
					do {
						profileDataClasspersong = new ProfileDataClass();

						profileDataClasspersong.row_id = String.valueOf(cursor.getInt (cursor.getColumnIndex(KEY_ROW_ID)));

						profileDataClasspersong.fullname = cursor.getString(cursor.getColumnIndex(KEY_fullname));
						
						profileDataClasspersong.firstname = cursor.getString(cursor.getColumnIndex (KEY_firstname));
						
						profileDataClasspersong.middlename = cursor.getString(cursor.getColumnIndex(KEY_middlename));
						
						profileDataClasspersong.lastname=cursor.getString(cursor.getColumnIndex (KEY_lastname));
						

						profileDataClasspersong.street1 = cursor.getString(cursor.getColumnIndex(KEY_street1));

						profileDataClasspersong.street2 =  cursor.getString(cursor.getColumnIndex  (KEY_street2));

						profileDataClasspersong.city =cursor.getString(cursor.getColumnIndex(KEY_city));

						profileDataClasspersong.state = cursor.getString(cursor.getColumnIndex(KEY_state));

						profileDataClasspersong.zipcode = cursor.getString(cursor.getColumnIndex(KEY_zipcode));

						profileDataClasspersong.country=cursor.getString(cursor.getColumnIndex (KEY_country));

						profileDataClasspersong.email=cursor.getString(cursor.getColumnIndex (KEY_email));

						profileDataClasspersong.phoneno=cursor.getString(cursor.getColumnIndex (KEY_phoneno));

						profileDataClasspersong.faxno=cursor.getString(cursor.getColumnIndex (KEY_faxno));

						profileDataClasspersong.birthddate=cursor.getString(cursor.getColumnIndex (KEY_birthddate));

						profileDataClasspersong.othernotes=cursor.getString(cursor.getColumnIndex (KEY_othernotes));


						DataList.add(profileDataClasspersong);

					} while (cursor.moveToNext());
				}
			}
			else
			{
				// Reached when no row has that id; the list is returned empty.
				Log.e("Cursor ::", "Cursor null...");
			}
			cursor.close();
		}
		return DataList;
	}


	/**
	 * Returns true when at least one row's fullname equals a exactly. SQLite's default text
	 * comparison is case-sensitive, so "Ann" does not match "ann".
	 */
	public boolean CheckWordExist(String a) 
	{
		SQLiteDatabase db = this.getReadableDatabase();

		// The name is bound as an argument so quotes in it cannot break the query
		String selectQuery = "SELECT * FROM " +Table_name+" WHERE "+ KEY_fullname+"=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{a});

		if (cursor == null || cursor.getCount() == 0) 
		{
			// The cursor is closed on the false path as well as the true one.
			if (cursor != null) cursor.close();
			return false;
		} 
		else 
		{
			cursor.close();
			return true;
		}
	}

}
