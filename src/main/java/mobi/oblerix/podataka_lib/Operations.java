/*
 * Maps an annotated entity class onto one SQLite table by reflection, and runs inserts, updates,
 * deletes, counts and queries on it through the helper's database. The constructor scans the class
 * once. It fills index-aligned lists of fields and column names, builds the CREATE TABLE text, and
 * makes a nested Operations for each foreign-key field; every later call relies on that alignment.
 * Writes go through values(), which turns fields into column values, and key(), which binds the
 * primary key. Reads go through query(), which builds objects with the no-argument constructor and
 * read(), and loads each referenced entity with one extra query per row.
 */
package mobi.oblerix.podataka_lib;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oblerix.podataka_lib.annotations.Entity;
import mobi.oblerix.podataka_lib.annotations.ForeignKey;
import mobi.oblerix.podataka_lib.annotations.PrimaryKey;
import mobi.oblerix.podataka_lib.annotations.Transient;
import mobi.oblerix.podataka_lib.exception.IntrospectionException;
import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyFoundException;
import mobi.oblerix.podataka_lib.exception.NoPrimaryKeyValueFoundException;
import mobi.oblerix.podataka_lib.interfaces.IOperations;
import mobi.oblerix.podataka_lib.interfaces.ISQLHelper;

/**
 * Stores entities of T in the database of a {@link SQLiteOpenHelper}, in the table that T's
 * annotations describe.
 *
 * @param <T> entity type, annotated with {@link Entity}
 */
public class Operations<T extends Serializable> implements IOperations<T>, ISQLHelper<T> {

	/**
	 * Java types stored as SQLite INTEGER; booleans are among them, and read() turns them back
	 * into true for any nonzero value.
	 */
	private static final List<Class<?>> INTEGERS = Arrays.asList(int.class, Integer.class, long.class, Long.class,
			short.class, Short.class, byte.class, Byte.class, boolean.class, Boolean.class);
	private static final List<Class<?>> REALS = Arrays.asList(float.class, Float.class, double.class, Double.class);

	/**
	 * Package-private so that DatabaseHelper can read T's Entity annotation when deciding which
	 * tables to drop on upgrade.
	 */
	final Class<T> type;
	/** CREATE TABLE statement of T's table. */
	final String create;
	private final SQLiteOpenHelper helper;
	private final Constructor<T> constructor;
	private final String table;
	/**
	 * Index i here matches columns[i] and column i of every cursor from query(), since query()
	 * passes columns as the projection.
	 */
	private final List<Field> fields = new ArrayList<>();
	private final String[] columns;
	/**
	 * Maps each foreign-key field to the Operations of the referenced entity; values() stores that
	 * entity's primary key in the column and query() loads the entity back by it.
	 */
	private final Map<Field, Operations<?>> parents = new HashMap<>();
	/**
	 * Null when T has no PrimaryKey field; key() then throws, so update() and delete() fail while
	 * insert() and the queries still work.
	 */
	private Field primaryKey;
	private String keyColumn;
	/**
	 * When true, values() leaves the key column out so SQLite assigns it, and insert() returns
	 * that row id.
	 */
	private boolean autoIncrement;

	/**
	 * @param helper helper of the database that holds T's table
	 * @param type entity class
	 * @throws IntrospectionException if T is no {@link Entity}, has no constructor without arguments,
	 * or a field of a type that can't be stored
	 */
	public Operations(SQLiteOpenHelper helper, Class<T> type) throws IntrospectionException {
		Entity entity = type.getAnnotation(Entity.class);
		if (entity == null) {
			throw new IntrospectionException();
		}
		this.helper = helper;
		this.type = type;
		// An empty Entity name falls back to the simple class name, e.g. Pet gives table Pet.
		table = entity.name().isEmpty() ? type.getSimpleName() : entity.name();
		try {
			// A no-argument constructor is needed because query() creates each row's object with
			// it before setting fields; setAccessible allows non-public ones.
			constructor = type.getDeclaredConstructor();
		} catch (NoSuchMethodException e) {
			throw new IntrospectionException();
		}
		constructor.setAccessible(true);
		List<String> names = new ArrayList<>();
		List<String> definitions = new ArrayList<>();
		for (Field field : type.getDeclaredFields()) {
			// Static and Transient fields get no column, so they are neither written nor read.
			if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)) {
				continue;
			}
			field.setAccessible(true);
			String column = field.getName();
			String definition;
			PrimaryKey key = field.getAnnotation(PrimaryKey.class);
			ForeignKey foreignKey = field.getAnnotation(ForeignKey.class);
			if (key != null) {
				primaryKey = field;
				// The key column takes PrimaryKey's name rather than the field name.
				column = keyColumn = key.name();
				autoIncrement = key.autoIncrement();
				definition = sqlType(field.getType()) + (autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			} else if (foreignKey != null) {
				// The referenced class is scanned by its own Operations to learn its key field,
				// key column and table; without a PrimaryKey it has no value for this column to
				// hold, so it is rejected.
				Operations<?> parent = new Operations<>(helper, field.getType().asSubclass(Serializable.class));
				if (parent.primaryKey == null) {
					throw new IntrospectionException();
				}
				parents.put(field, parent);
				column = foreignKey.name().isEmpty() ? column : foreignKey.name();
				// For Pet's owner this yields owner_id with the SQL type of Owner's key,
				// REFERENCES owners(its key column), and NOT NULL because nullable is false.
				definition = sqlType(parent.primaryKey.getType()) + " REFERENCES " + parent.table + "(" + parent.keyColumn + ")"
						+ (foreignKey.nullable() ? "" : " NOT NULL");
			} else {
				definition = sqlType(field.getType());
			}
			fields.add(field);
			names.add(column);
			definitions.add(column + " " + definition);
		}
		// Names and fields were appended in the same iteration, so columns stays aligned with
		// fields.
		columns = names.toArray(new String[0]);
		create = "CREATE TABLE IF NOT EXISTS " + table + " (" + String.join(", ", definitions) + ")";
	}

	/**
	 * Throws for any other type, such as Date, which is how the constructor rejects fields it
	 * cannot store.
	 */
	private static String sqlType(Class<?> type) throws IntrospectionException {
		if (INTEGERS.contains(type)) {
			return "INTEGER";
		} else if (REALS.contains(type)) {
			return "REAL";
		} else if (type == String.class) {
			return "TEXT";
		} else if (type == byte[].class) {
			return "BLOB";
		}
		throw new IntrospectionException();
	}

	/**
	 * Wraps IllegalAccessException as unchecked; the constructor has already made every stored
	 * field accessible.
	 */
	private static Object get(Field field, Object object) {
		try {
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private ContentValues values(T child) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			// Autoincrement keys are left out so SQLite assigns them; a fixed key is written like
			// any other column.
			if (field == primaryKey && autoIncrement) {
				continue;
			}
			Object value = get(field, child);
			Operations<?> parent = parents.get(field);
			// A foreign key stores the referenced object's primary key value, not the object; a
			// null reference stays null, which a NOT NULL column rejects on insert.
			values.putObject(columns[i], parent != null && value != null ? get(parent.primaryKey, value) : value);
		}
		return values;
	}

	private String[] key(T child) throws NoPrimaryKeyFoundException, NoPrimaryKeyValueFoundException {
		if (primaryKey == null) {
			throw new NoPrimaryKeyFoundException();
		}
		Object value = get(primaryKey, child);
		// A numeric zero counts as no value, so an object whose long key was never set, as after
		// new Owner(), cannot be updated or deleted.
		if (value == null || value instanceof Number && ((Number) value).doubleValue() == 0) {
			throw new NoPrimaryKeyValueFoundException();
		}
		// Returned as a string array to bind the single ? in keyColumn = ?.
		return new String[]{String.valueOf(value)};
	}

	private static Object read(Cursor cursor, int i, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(i);
		} else if (type == byte[].class) {
			return cursor.getBlob(i);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(i) != 0;
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(i);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(i);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(i);
		} else if (type == byte.class || type == Byte.class) {
			return (byte) cursor.getInt(i);
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(i);
		}
		// Only double and Double reach here, since sqlType() rejects every type not listed above.
		return cursor.getDouble(i);
	}

	private List<T> query(String where, String[] whereArgs, String orderBy, String limit) {
		List<T> list = new ArrayList<>();
		// try-with-resources closes the cursor even when building an object throws.
		try (Cursor cursor = helper.getReadableDatabase().query(table, columns, where, whereArgs,
				null, null, orderBy, limit)) {
			while (cursor.moveToNext()) {
				T child = constructor.newInstance();
				for (int i = 0; i < fields.size(); i++) {
					// NULL columns are skipped, leaving the value set by the no-argument
					// constructor, e.g. null for an unset reference.
					if (cursor.isNull(i)) {
						continue;
					}
					Field field = fields.get(i);
					Operations<?> parent = parents.get(field);
					// A foreign-key column is resolved by a query on the parent's table by its key
					// column, so a key with no matching parent row gives null.
					field.set(child, parent == null ? read(cursor, i, field.getType())
							: parent.get(parent.keyColumn + " = ?", new String[]{cursor.getString(i)}));
				}
				list.add(child);
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures become unchecked, so readers see no checked exceptions.
			throw new IllegalStateException(e);
		}
		return list;
	}

	@Override
	public String table() {
		return table;
	}

	@Override
	public long insert(T child) {
		// insertOrThrow raises an SQLException on a constraint failure, such as a NULL owner_id,
		// instead of returning -1.
		return helper.getWritableDatabase().insertOrThrow(table, null, values(child));
	}

	@Override
	public void insert(List<T> children) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// All rows share one transaction: if any insert throws, setTransactionSuccessful is
		// skipped and endTransaction rolls back every row of the list.
		db.beginTransaction();
		try {
			for (T child : children) {
				insert(child);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	@Override
	public void update(T child) throws NoPrimaryKeyFoundException, NoPrimaryKeyValueFoundException {
		// Every non-autoincrement column is rewritten from child; key(child) is evaluated before
		// the update runs, so a missing key throws without touching the table.
		helper.getWritableDatabase().update(table, values(child), keyColumn + " = ?", key(child));
	}

	@Override
	public void delete(T child) throws NoPrimaryKeyFoundException, NoPrimaryKeyValueFoundException {
		helper.getWritableDatabase().delete(table, keyColumn + " = ?", key(child));
	}

	@Override
	public T get(String where, String[] whereArgs) {
		// Limit 1 means only the first matching row, in the database's order, is loaded.
		List<T> list = query(where, whereArgs, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	@Override
	public List<T> list(String where, String[] whereArgs, String orderBy) {
		return query(where, whereArgs, orderBy, null);
	}

	@Override
	public List<T> list(String orderBy) {
		return query(null, null, orderBy, null);
	}

	@Override
	public List<T> list(String where, String[] whereArgs, String orderBy, int limit) {
		return query(where, whereArgs, orderBy, String.valueOf(limit));
	}

	@Override
	public List<T> list(String where, String[] whereArgs) {
		return query(where, whereArgs, null, null);
	}

	@Override
	public List<T> list(int count) {
		return query(null, null, null, String.valueOf(count));
	}

	@Override
	public List<T> list() {
		return query(null, null, null, null);
	}

	@Override
	public int count(String where, String[] whereArgs) {
		// queryNumEntries returns a long, narrowed here to int.
		return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table, where, whereArgs);
	}

	@Override
	public void clean() {
		// A null WHERE deletes every row; the table itself stays.
		helper.getWritableDatabase().delete(table, null, null);
	}
}
