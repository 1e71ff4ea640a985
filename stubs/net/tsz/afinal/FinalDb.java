// Stand-in for afinal's FinalDb (net.tsz.afinal): a small reflection ORM over android.database.sqlite.
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;
import net.tsz.afinal.exception.DbException;

public class FinalDb {
	private static final String TAG = "FinalDb";
	private static final HashMap<String, FinalDb> daoMap = new HashMap<String, FinalDb>();
	private static final Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> checkedTables = Collections.synchronizedSet(new HashSet<String>());

	public interface DbUpdateListener {
		void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	}

	private FinalDb(SQLiteDatabase db, boolean debug) {
		this.db = db;
		this.debug = debug;
	}

	/** Opens (or creates) the database of that name in the app's databases folder; one instance per name. */
	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			final DbUpdateListener dbUpdateListener) {
		FinalDb dao = daoMap.get(dbName);
		// a database file deleted (and maybe copied in again) since it was opened is opened afresh
		if (dao != null && dao.db.isOpen() && context.getDatabasePath(dbName).exists()) {
			return dao;
		}
		if (dao != null) {
			dao.db.close();
		}
		SQLiteOpenHelper helper = new SQLiteOpenHelper(context, dbName, null, dbVersion) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// With no listener an upgrade leaves the tables as they are, while afinal then
				// drops every table.
				if (dbUpdateListener != null) {
					dbUpdateListener.onUpgrade(db, oldVersion, newVersion);
				}
			}

			// An empty override, so opening with a lower version goes ahead, where
			// SQLiteOpenHelper's own default throws.
			@Override
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		dao = new FinalDb(helper.getWritableDatabase(), isDebug);
		daoMap.put(dbName, dao);
		return dao;
	}

	public void save(Object entity) {
		TableInfo t = checkTable(entity.getClass());
		ContentValues values = toValues(t, entity);
		Object idValue = t.id.get(entity);
		if (!t.id.isAutoIncrement() && idValue != null) {
			putValue(values, t.id.column, idValue);
		}
		debugSql("INSERT INTO " + t.name + " " + values);
		try {
			long rowId = db.insertOrThrow(t.name, t.id.column, values);
			// The new row id is written back into the entity, while afinal's save leaves it unset
			// and only saveBindId fills it in.
			if (t.id.isAutoIncrement()) {
				t.id.setNumber(entity, rowId);
			}
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	/** Writes every non-null column of the entity to the row with its id. */
	public void update(Object entity) {
		TableInfo t = checkTable(entity.getClass());
		Object idValue = t.id.get(entity);
		if (idValue == null) {
			throw new DbException("this entity[" + entity.getClass() + "]'s id value is null");
		}
		update(t, entity, t.id.column + "=?", new String[] { String.valueOf(idValue) });
	}

	public void update(Object entity, String strWhere) {
		update(checkTable(entity.getClass()), entity, TextUtils.isEmpty(strWhere) ? null : strWhere, null);
	}

	private void update(TableInfo t, Object entity, String where, String[] args) {
		ContentValues values = toValues(t, entity);
		if (values.size() == 0) {
			return;
		}
		debugSql("UPDATE " + t.name + " SET " + values + " WHERE " + where);
		try {
			db.update(t.name, values, where, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	public void delete(Object entity) {
		TableInfo t = checkTable(entity.getClass());
		Object idValue = t.id.get(entity);
		if (idValue == null) {
			exec("DELETE FROM " + t.name + " WHERE " + t.id.column + " IS NULL");
		} else {
			debugSql("DELETE FROM " + t.name + " WHERE " + t.id.column + "=" + idValue);
			try {
				db.delete(t.name, t.id.column + "=?", new String[] { String.valueOf(idValue) });
			} catch (SQLException e) {
				throw new DbException(e);
			}
		}
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		TableInfo t = checkTable(clazz);
		exec("DELETE FROM " + t.name + (TextUtils.isEmpty(strWhere) ? "" : " WHERE " + strWhere));
	}

	public void deleteAll(Class<?> clazz) {
		exec("DELETE FROM " + checkTable(clazz).name);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		TableInfo t = checkTable(clazz);
		String sql = "SELECT * FROM " + t.name + (TextUtils.isEmpty(strWhere) ? "" : " WHERE " + strWhere)
				+ (TextUtils.isEmpty(orderBy) ? "" : " ORDER BY " + orderBy);
		debugSql(sql);
		Cursor cursor;
		try {
			cursor = db.rawQuery(sql, null);
		} catch (SQLException e) {
			throw new DbException(e);
		}
		try {
			List<T> list = new ArrayList<T>();
			while (cursor.moveToNext()) {
				T entity = clazz.getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Column c = t.byName.get(cursor.getColumnName(i).toLowerCase(Locale.US));
					if (c != null) {
						c.read(cursor, i, entity);
					}
				}
				list.add(entity);
			}
			return list;
		} catch (Exception e) {
			Log.e(TAG, "findAll " + clazz.getName(), e);
			return null;
		} finally {
			cursor.close();
		}
	}

	private void exec(String sql) {
		debugSql(sql);
		try {
			db.execSQL(sql);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void debugSql(String sql) {
		if (debug) {
			Log.d("Debug SQL", ">>>>>>  " + sql);
		}
	}

	/** Creates the table when it is missing and adds any column the class has gained. */
	private TableInfo checkTable(Class<?> clazz) {
		TableInfo t = TableInfo.get(clazz);
		if (checkedTables.contains(t.name)) {
			return t;
		}
		Set<String> existing = new HashSet<String>();
		Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + t.name + "\")", null);
		try {
			while (cursor.moveToNext()) {
				existing.add(cursor.getString(cursor.getColumnIndex("name")).toLowerCase(Locale.US));
			}
		} finally {
			cursor.close();
		}
		if (existing.isEmpty()) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(t.name).append("\" (\"")
					.append(t.id.column).append(t.id.isAutoIncrement() ? "\" INTEGER PRIMARY KEY AUTOINCREMENT" : "\" TEXT PRIMARY KEY");
			for (Column c : t.columns) {
				sql.append(", \"").append(c.column).append('"');
			}
			exec(sql.append(')').toString());
		} else {
			// Columns the class has gained are added here, while afinal only creates a missing
			// table and never alters an existing one.
			for (Column c : t.byName.values()) {
				if (!existing.contains(c.column.toLowerCase(Locale.US))) {
					exec("ALTER TABLE \"" + t.name + "\" ADD COLUMN \"" + c.column + "\"");
				}
			}
		}
		checkedTables.add(t.name);
		return t;
	}

	private static ContentValues toValues(TableInfo t, Object entity) {
		ContentValues values = new ContentValues();
		for (Column c : t.columns) {
			Object v = c.get(entity);
			if (v != null) {
				putValue(values, c.column, v);
			}
		}
		return values;
	}

	private static void putValue(ContentValues values, String key, Object v) {
		if (v instanceof Boolean) {
			values.put(key, ((Boolean) v) ? 1 : 0);
		} else if (v instanceof Float || v instanceof Double) {
			values.put(key, ((Number) v).doubleValue());
		} else if (v instanceof Number) {
			values.put(key, ((Number) v).longValue());
		} else if (v instanceof Date) {
			values.put(key, ((Date) v).getTime());
		} else {
			values.put(key, String.valueOf(v));
		}
	}

	private static final class TableInfo {
		String name;
		Column id;
		final List<Column> columns = new ArrayList<Column>();
		final Map<String, Column> byName = new LinkedHashMap<String, Column>();

		static TableInfo get(Class<?> clazz) {
			synchronized (tableInfos) {
				TableInfo t = tableInfos.get(clazz);
				if (t != null) {
					return t;
				}
				t = new TableInfo();
				Table table = clazz.getAnnotation(Table.class);
				t.name = table != null && table.name().length() > 0 ? table.name() : clazz.getName().replace('.', '_');
				Field[] fields = clazz.getDeclaredFields();
				Field idField = null;
				for (Field f : fields) {
					if (f.getAnnotation(Id.class) != null) {
						idField = f;
						break;
					}
				}
				for (Field f : fields) {
					if (idField == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						idField = f;
					}
				}
				if (idField == null) {
					throw new DbException("the class[" + clazz + "]'s idField is not exist");
				}
				Id id = idField.getAnnotation(Id.class);
				t.id = new Column(idField, id != null && id.column().length() > 0 ? id.column() : idField.getName());
				t.byName.put(t.id.column.toLowerCase(Locale.US), t.id);
				for (Field f : fields) {
					if (f != idField && !Modifier.isStatic(f.getModifiers()) && f.getAnnotation(Transient.class) == null
							&& Column.isSimple(f.getType())) {
						Column c = new Column(f, f.getName());
						t.columns.add(c);
						t.byName.put(c.column.toLowerCase(Locale.US), c);
					}
				}
				tableInfos.put(clazz, t);
				return t;
			}
		}
	}

	private static final class Column {
		final Field field;
		final String column;
		final Class<?> type;

		Column(Field field, String column) {
			this.field = field;
			this.column = column;
			this.type = field.getType();
			field.setAccessible(true);
		}

		static boolean isSimple(Class<?> c) {
			return c.isPrimitive() || c == String.class || c == Integer.class || c == Long.class || c == Short.class
					|| c == Byte.class || c == Float.class || c == Double.class || c == Boolean.class
					|| c == Character.class || Date.class.isAssignableFrom(c);
		}

		boolean isAutoIncrement() {
			return type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}

		Object get(Object entity) {
			try {
				return field.get(entity);
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void setNumber(Object entity, long value) {
			try {
				if (type == int.class || type == Integer.class) {
					field.set(entity, (int) value);
				} else {
					field.set(entity, value);
				}
			} catch (IllegalAccessException e) {
				throw new DbException(e);
			}
		}

		void read(Cursor cursor, int i, Object entity) throws Exception {
			if (cursor.isNull(i)) {
				if (!type.isPrimitive()) {
					field.set(entity, null);
				}
				return;
			}
			String s = cursor.getType(i) == Cursor.FIELD_TYPE_BLOB ? new String(cursor.getBlob(i), "UTF-8")
					: cursor.getString(i);
			Object v;
			if (type == String.class) {
				v = s;
			} else if (type == int.class || type == Integer.class) {
				v = cursor.getInt(i);
			} else if (type == long.class || type == Long.class) {
				v = cursor.getLong(i);
			} else if (type == short.class || type == Short.class) {
				v = cursor.getShort(i);
			} else if (type == byte.class || type == Byte.class) {
				v = (byte) cursor.getInt(i);
			} else if (type == float.class || type == Float.class) {
				v = cursor.getFloat(i);
			} else if (type == double.class || type == Double.class) {
				v = cursor.getDouble(i);
			} else if (type == boolean.class || type == Boolean.class) {
				v = "1".equals(s) || "true".equalsIgnoreCase(s);
			} else if (type == char.class || type == Character.class) {
				if (s.length() == 0) {
					return;
				}
				v = s.charAt(0);
			} else {
				long time = cursor.getType(i) == Cursor.FIELD_TYPE_INTEGER ? cursor.getLong(i)
						: new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(s).getTime();
				v = type == java.sql.Date.class ? new java.sql.Date(time) : new Date(time);
			}
			field.set(entity, v);
		}
	}
}
