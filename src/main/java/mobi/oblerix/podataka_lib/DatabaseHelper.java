package mobi.oblerix.podataka_lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import mobi.oblerix.podataka_lib.annotations.Entity;
import mobi.oblerix.podataka_lib.exception.IntrospectionException;

/**
 * {@link SQLiteOpenHelper} that creates the tables of the given entities. When the database version
 * is incremented, the tables of entities whose {@link Entity#dropOnVersionUpdate()} is true are dropped
 * and created anew; the other tables keep their rows.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private final List<Operations<?>> entities = new ArrayList<>();

	/**
	 * @param context context of the app
	 * @param name name of the database file, or null for a database in memory
	 * @param version version of the database
	 * @param entities classes annotated with {@link Entity} whose tables the database holds
	 * @throws IntrospectionException if one of the classes can't be stored
	 */
	@SafeVarargs
	public DatabaseHelper(Context context, String name, int version, Class<? extends Serializable>... entities)
			throws IntrospectionException {
		super(context, name, null, version);
		for (Class<? extends Serializable> entity : entities) {
			this.entities.add(new Operations<>(this, entity));
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Operations<?> entity : entities) {
			db.execSQL(entity.create);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Operations<?> entity : entities) {
			if (entity.type.getAnnotation(Entity.class).dropOnVersionUpdate()) {
				db.execSQL("DROP TABLE IF EXISTS " + entity.table());
			}
		}
		onCreate(db);
	}
}
