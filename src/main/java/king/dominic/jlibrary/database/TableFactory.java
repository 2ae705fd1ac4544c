/*
 * A fluent builder that describes one table's columns, grouped by schema version, and turns them
 * into SQL when DatabaseFactory's helper calls create or upgrade. setVersionCode must come first;
 * it opens a new column group. The add methods put a name and type into that group and remember
 * the last column, so primaryKey and autoincrement can add modifiers to it. create joins every
 * group into one CREATE TABLE. upgrade issues ALTER TABLE ADD COLUMN only for groups above the
 * stored version. The nested Table class requires the version annotation on a bean class and makes
 * its fields accessible.
 */
package king.dominic.jlibrary.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.SparseArray;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * @script 数据库表工厂
 */

public class TableFactory {

	public static final String ID = "identity";

	public TableFactory(String table)
	{
		this.table = table;
	}

	public static class Table<Bean> {
		private final Class<Bean> clazz;

		public Table(Class<Bean> clazz)
		{
			// The fully qualified name is needed because this nested class shadows the
			// annotation's simple name Table.
			king.dominic.jlibrary.database.Table table = clazz.getAnnotation( king.dominic.jlibrary.database.Table.class );
			if (table == null) {
				throw new IllegalArgumentException( "Class unset annotation: @Table(version = int)" );
			}

			this.clazz = clazz;

			// The public list includes inherited public fields, so a public field declared here
			// appears twice in the combined list.
			List<Field> declaredList = new ArrayList<>( Arrays.asList( clazz.getDeclaredFields() ) );

			List<Field> publicList = Arrays.asList( clazz.getFields() );

			declaredList.addAll( publicList );

			for (Field field : declaredList) {
				field.setAccessible( true );

				field.getName();

				field.getAnnotations();

			}



		}
	}

	public TableFactory addAutoincrementPrimaryKey()
	{
		// This does not update mCurrentParameter, so a following primaryKey or autoincrement call
		// acts on the column added before it.
		exist( ID );
		/*
		 * is '_id' or 'identity'?
		 * */
		mCurrentParams.put( ID , "INTEGER PRIMARY KEY AUTOINCREMENT" );
		return this;
	}

	public TableFactory setVersionCode( int version )
	{
		if (version < 1) {
			throw new IllegalArgumentException( "Version must be >= 1, was " + version );
		}
		// The last call wins, not the highest: setVersionCode(3) then setVersionCode(2) leaves
		// mLastVersion at 2.
		mLastVersion = version;

		mCurrentParams = new HashMap<>();

		// SparseArray.append keeps keys sorted even when a lower version comes later. Reusing a
		// version replaces that group with a fresh, empty one.
		mVersionParams.append( version , mCurrentParams );

		return this;
	}

	public TableFactory primaryKey()
	{
		// The modifier applies to the last column added by addText, addFloat or addInteger in the
		// current group. A column from an earlier group is not in this map, so the call throws.
		String methodParam = mCurrentParameter;
		String param = mCurrentParams.get( methodParam );
		if (param == null) {
			throw new IllegalArgumentException();
		}
		mCurrentParams.put( methodParam , param + " PRIMARY KEY" );
		return this;
	}

	public TableFactory autoincrement()
	{
		String methodParam = mCurrentParameter;
		String param = mCurrentParams.get( methodParam );
		// The column must already be INTEGER and PRIMARY KEY. For example,
		// addInteger("n").primaryKey().autoincrement() yields "INTEGER PRIMARY KEY AUTOINCREMENT".
		if (param == null || !param.contains( "INTEGER" ) || !param.contains( "PRIMARY KEY" )) {
			throw new IllegalArgumentException();
		}
		mCurrentParams.put( methodParam , param + " AUTOINCREMENT" );
		return this;
	}

	public TableFactory addText( String param )
	{
		exist( param );
		mCurrentParams.put( param , "TEXT" );
		mCurrentParameter = param;
		return this;
	}

	public TableFactory addFloat( String param )
	{
		exist( param );
		mCurrentParams.put( param , "FLOAT" );
		mCurrentParameter = param;
		return this;
	}

	public TableFactory addInteger( String param )
	{
		exist( param );
		mCurrentParams.put( param , "INTEGER" );
		mCurrentParameter = param;
		return this;
	}


	void create( SQLiteDatabase db )
	{
		StringBuilder sql = new StringBuilder();
		sql.append( "CREATE TABLE " );
		sql.append( table );
		sql.append( "(" );

		// Groups come out in ascending version order. Within a group, column order follows HashMap
		// iteration, not the order of the add calls.
		int size = mVersionParams.size();
		for (int i = 0 ; i < size ; i++) {
			HashMap<String , String> params = mVersionParams.valueAt( i );
			for (String key : params.keySet()) {
				sql.append( key ).append( " " );
				sql.append( params.get( key ) ).append( "," );
			}
		}
		// This drops the trailing comma after the last column. With no columns at all, it drops
		// the opening parenthesis instead.
		sql.deleteCharAt( sql.length() - 1 );
		sql.append( ")" );
		db.execSQL( sql.toString() );

	}

	void upgrade( SQLiteDatabase db , int oldVersion , int newVersion )
	{
		// For example, when the stored version is 2 and mLastVersion is 2, nothing runs, even if
		// the database itself moves to 3 because of another factory.
		if (newVersion <= oldVersion || mLastVersion <= oldVersion) {
			return;
		}
		int size = mVersionParams.size();
		for (int i = 0 ; i < size ; i++) {

			int key = mVersionParams.keyAt( i );
			// Groups at or below oldVersion are already in the table. With groups 1, 2 and 3 and
			// oldVersion 1, only the columns of groups 2 and 3 are added.
			if (key <= oldVersion) {
				continue;
			}
			HashMap<String , String> params = mVersionParams.get( key );
			// SQLite adds one column per ALTER TABLE statement.
			for (String name : params.keySet()) {
				db.execSQL( "ALTER TABLE " + table + " ADD COLUMN " + name + " " + params.get( name ) );
			}

		}

	}

	private void exist( String methodParam )
	{
		// Any column call made before setVersionCode fails here. This also keeps mCurrentParams
		// from being null below.
		if (mLastVersion == 0) {
			throw new IllegalArgumentException( "Unset version!" );
		}
		// Duplicates are checked only within the current version group, so the same name may be
		// added again under another version.
		if (mCurrentParams.containsKey( methodParam )) {
			throw new IllegalArgumentException();
		}
	}

	private String table;
	private HashMap<String , String> mCurrentParams;
	private final SparseArray<HashMap<String , String>> mVersionParams = new SparseArray<>();
	private String mCurrentParameter;
	/**
	 * Package-visible so that DatabaseFactory can read it when it computes the database version.
	 * It stays 0 until setVersionCode is called.
	 */
	int mLastVersion = 0;
}
