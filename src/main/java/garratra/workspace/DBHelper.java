/*
 * Keeps the reader's bookmark as one page number in a single-row SQLite table. getBookmarkPage
 * reads the stored page and inserts a default row if the table is empty, and NextPageNumber and
 * PrePageNumber build on it by reading, stepping and writing the number back. Each method works on
 * a database handle passed in by the caller rather than one it opens itself.
 */
package garratra.workspace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "bookmark.db";
	private static final String BookMark_Create_DDL = "create table bookmark( id integer primary key,pagenumber integer);";
	private static final String BookMark_Drop_DDL = "drop table if exists bookmark;";
	private static final String Init_SQL = "insert into bookmark( id,pagenumber) values(47,1);";
	private SQLiteDatabase db;
	private DBHelper source;
	private Context m_context;
	/**
	 * Upper bound for NextPageNumber: stepping forward from this value wraps back to 1.
	 */
	private int maxPageNumber =89;// 总共页数
	
	public DBHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.m_context = context;
	}
	
	public int getMaxPage()
	{
		return maxPageNumber;
	}
	
	public void UpdateFirstPage(SQLiteDatabase db)
	{
		ContentValues cv =new ContentValues();
		cv.put("pagenumber", 1);
		// A null where clause makes the update set pagenumber to 1 in every row of the table.
		if(db.update("bookmark", cv, null, null)>0)
		{
			
		}

	}
	
	
	public int getBookmarkPage(SQLiteDatabase db)
	{
		int pagenumber;
		Cursor cursor = db.rawQuery("select * from bookmark", null);
		// Column 1 is pagenumber, because the DDL declares id first; on an empty table the default
		// row is inserted and page 1 is reported instead.
		cursor.moveToFirst();
		if (cursor.getCount() == 0)
		{
			db.execSQL(Init_SQL);
			pagenumber = 1;
		} 
		else
		{
			pagenumber = cursor.getInt(1);
		}
		cursor.close();
		return pagenumber;
	}
	
	public void NextPageNumber(SQLiteDatabase db)
	{
		int pagenumber = getBookmarkPage(db);
		// Wraps forward, so page 89 becomes 1 and page 5 becomes 6.
		if(pagenumber==maxPageNumber)
		{
			pagenumber = 1;
		}
		else{
			pagenumber++;
		}
		
		ContentValues cv =new ContentValues();
		cv.put("pagenumber", pagenumber);
		if(db.update("bookmark", cv, null, null)>0)
		{
			
		}
	}
	
	public void PrePageNumber(SQLiteDatabase db)
	{
		int pagenumber = getBookmarkPage(db);
		// Clamps backward, so page 1 stays 1 and page 5 becomes 4.
		if(pagenumber==1)
		{
			pagenumber = 1;
		}
		else
		{
			pagenumber--;
		}
		
		ContentValues cv =new ContentValues();
		cv.put("pagenumber", pagenumber);
		if(db.update("bookmark", cv, null, null)>0)
		{
			
		}
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL(BookMark_Create_DDL);//创建数据库
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Dropping and recreating the table loses the saved bookmark on any version change.
		db.execSQL(BookMark_Drop_DDL);
		db.execSQL(BookMark_Create_DDL);
	}

}
