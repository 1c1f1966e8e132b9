/*
 * Stores annotated bean classes as SQLite rows as TableInfo describes them, with one instance per
 * database name. Each public call first lets checkTable create the bean's table. Writes turn a
 * bean into ContentValues through toValues and putValue. Reads go through query or rawQuery into
 * read, which builds one bean per row with readColumn, loads each @ManyToOne owner with findById
 * and puts a OneToManyLazyLoader into each @OneToMany field; those loaders are handed this
 * FinalDb.
 */
package com.dravilio.fastdevelop.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravilio.fastdevelop.afinal.db.sqlite.OneToManyLazyLoader;
import com.dravilio.fastdevelop.afinal.db.table.TableInfo;
import com.dravilio.fastdevelop.utils.FDDebug;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stores beans in an SQLite database as TableInfo maps them. A bean's table is created the first
 * time the class is used. Read beans get a OneToManyLazyLoader for each @OneToMany field and their
 * owner loaded into each @ManyToOne field. The where texts are SQL given by the callers.
 */
public class FinalDb {

	/**
	 * Guarded by synchronizing on the map itself.
	 */
	private static final Map<String, FinalDb> daoMap = new HashMap<String, FinalDb>();

	private final SQLiteDatabase db;
	private final boolean debug;
	/**
	 * Table names this instance has already created or found, so the CREATE statement runs once
	 * per table per instance.
	 */
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context context, String dbName, boolean debug) {
		this.db = context.getApplicationContext().openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
		this.debug = debug;
	}

	/**
	 * One FinalDb per database name.
	 */
	public static FinalDb create(Context context, String dbName, boolean debug) {
		synchronized (daoMap) {
			FinalDb finalDb = daoMap.get(dbName);
			// A closed database is replaced by a newly opened one. Otherwise the existing instance
			// is returned and this call's debug flag has no effect.
			if (finalDb == null || !finalDb.db.isOpen()) {
				finalDb = new FinalDb(context, dbName, debug);
				daoMap.put(dbName, finalDb);
			}
			return finalDb;
		}
	}

	/**
	 * The database, with the table of clazz created if it was missing.
	 */
	public SQLiteDatabase getDB(Class<?> clazz) {
		checkTable(TableInfo.get(clazz));
		return db;
	}

	/**
	 * Inserts the bean. A database-assigned key is written back into the bean.
	 */
	public void save(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		checkTable(table);
		ContentValues values = toValues(table, entity);
		Object id = table.getValue(entity, table.getIdField());
		// The database assigns the key only for an auto-increment table whose bean key is null or
		// 0. Any other key is inserted as given, and a duplicate key makes insertOrThrow throw.
		boolean assignId = table.isAutoIncrement() && (id == null || ((Number) id).longValue() == 0);
		if (!assignId) {
			putValue(values, table.getIdColumn(), id);
		}
		debug("insert into " + table.getTableName() + " " + values);
		long rowId = db.insertOrThrow(table.getTableName(), null, values);
		if (assignId) {
			Class<?> type = table.getIdField().getType();
			// Writes the row id back in the field's own type; for an int key it is cast, so row id
			// 7 becomes Integer 7.
			if (type == int.class || type == Integer.class) {
				table.setValue(entity, table.getIdField(), Integer.valueOf((int) rowId));
			} else {
				table.setValue(entity, table.getIdField(), Long.valueOf(rowId));
			}
		}
	}

	/**
	 * Updates the row with the bean's key.
	 */
	public void update(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		checkTable(table);
		ContentValues values = toValues(table, entity);
		debug("update " + table.getTableName() + " " + values);
		// toValues leaves out the key, so the row keeps its key; the key is compared as its
		// String.valueOf text.
		db.update(table.getTableName(), values, table.getIdColumn() + "=?",
				new String[] { String.valueOf(table.getValue(entity, table.getIdField())) });
	}

	/**
	 * Writes the bean's values (not its key) into every row that matches where.
	 */
	public void update(Object entity, String where) {
		TableInfo table = TableInfo.get(entity.getClass());
		checkTable(table);
		ContentValues values = toValues(table, entity);
		debug("update " + table.getTableName() + " " + values + " where " + where);
		// A null where updates every row of the table.
		db.update(table.getTableName(), values, where, null);
	}

	/**
	 * Deletes the row with the bean's key.
	 */
	public void delete(Object entity) {
		TableInfo table = TableInfo.get(entity.getClass());
		checkTable(table);
		debug("delete from " + table.getTableName() + " by id");
		db.delete(table.getTableName(), table.getIdColumn() + "=?",
				new String[] { String.valueOf(table.getValue(entity, table.getIdField())) });
	}

	public void deleteAll(Class<?> clazz) {
		deleteByWhere(clazz, null);
	}

	public void deleteByWhere(Class<?> clazz, String where) {
		TableInfo table = TableInfo.get(clazz);
		checkTable(table);
		debug("delete from " + table.getTableName() + " where " + where);
		// A null where, as deleteAll passes, deletes every row.
		db.delete(table.getTableName(), where, null);
	}

	/**
	 * The bean with this key, or null.
	 */
	public <T> T findById(Object id, Class<T> clazz) {
		TableInfo table = TableInfo.get(clazz);
		List<T> list = query(clazz, table.getIdColumn() + "=?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return query(clazz, null, null);
	}

	/**
	 * The beans whose rows match where; an empty list when none do.
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String where) {
		return query(clazz, where, null);
	}

	/**
	 * The beans read from the rows a whole select statement gives.
	 */
	public <T> List<T> findAllBySql(Class<T> clazz, String sql) {
		TableInfo table = TableInfo.get(clazz);
		checkTable(table);
		debug(sql);
		return read(clazz, table, db.rawQuery(sql, null));
	}

	/**
	 * The items of the owner's @OneToMany field whose loader holds items of itemClazz: the rows of
	 * the item table whose manyColumn holds the owner's key.
	 */
	public <M> List<M> loadOneToMany(Object owner, Class<?> ownerClazz, Class<M> itemClazz) {
		TableInfo ownerTable = TableInfo.get(ownerClazz);
		Object id = ownerTable.getValue(owner, ownerTable.getIdField());
		// Matches a field declared as, for example, OneToManyLazyLoader<Parent, Child> when
		// itemClazz is Child; the entry's value is that field's manyColumn. The first match in the
		// map's iteration order is used.
		for (Map.Entry<Field, String> entry : ownerTable.getOneToManys().entrySet()) {
			List<Class<?>> types = typeArguments(entry.getKey());
			if (types.size() == 2 && types.get(1) == itemClazz) {
				return query(itemClazz, entry.getValue() + "=?", new String[] { String.valueOf(id) });
			}
		}
		return new ArrayList<M>();
	}

	private <T> List<T> query(Class<T> clazz, String where, String[] args) {
		TableInfo table = TableInfo.get(clazz);
		checkTable(table);
		debug("select * from " + table.getTableName() + " where " + where);
		return read(clazz, table, db.query(table.getTableName(), null, where, args, null, null, null));
	}

	private <T> List<T> read(Class<T> clazz, TableInfo table, Cursor cursor) {
		List<T> list = new ArrayList<T>();
		Map<String, Object> owners = new HashMap<String, Object>();
		try {
			while (cursor.moveToNext()) {
				// Needs a no-argument constructor; a failure to create the bean becomes
				// IllegalStateException.
				T entity = clazz.newInstance();
				readColumn(table, entity, table.getIdField(), cursor, table.getIdColumn());
				for (Map.Entry<String, Field> entry : table.getColumns().entrySet()) {
					readColumn(table, entity, entry.getValue(), cursor, entry.getKey());
				}
				for (Map.Entry<String, Field> entry : table.getManyToOnes().entrySet()) {
					int index = cursor.getColumnIndex(entry.getKey());
					if (index < 0 || cursor.isNull(index)) {
						continue;
					}
					Class<?> ownerClazz = entry.getValue().getType();
					// Owners are remembered for this read by class name and key, so rows that
					// share an owner share one object and a single findById call. findById reads
					// the owner through this method, so the owner's own @ManyToOne fields are
					// filled too.
					String key = ownerClazz.getName() + ":" + cursor.getString(index);
					if (!owners.containsKey(key)) {
						owners.put(key, findById(cursor.getString(index), ownerClazz));
					}
					table.setValue(entity, entry.getValue(), owners.get(key));
				}
				// A field whose type does not have two class arguments is left unset.
				for (Field field : table.getOneToManys().keySet()) {
					List<Class<?>> types = typeArguments(field);
					if (types.size() == 2) {
						table.setValue(entity, field, newLoader(entity, clazz, types.get(1)));
					}
				}
				list.add(entity);
			}
		} catch (InstantiationException e) {
			throw new IllegalStateException(e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private <O, M> OneToManyLazyLoader<O, M> newLoader(O owner, Class<O> ownerClazz, Class<M> itemClazz) {
		return new OneToManyLazyLoader<O, M>(owner, ownerClazz, itemClazz, this);
	}

	/**
	 * A column missing from the cursor leaves the field untouched. NULL sets an object field to
	 * null and leaves a primitive field unchanged.
	 */
	private static void readColumn(TableInfo table, Object entity, Field field, Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		if (index < 0) {
			return;
		}
		Class<?> type = field.getType();
		if (cursor.isNull(index)) {
			if (!type.isPrimitive()) {
				table.setValue(entity, field, null);
			}
			return;
		}
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == float.class || type == Float.class) {
			value = cursor.getFloat(index);
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else if (type == boolean.class || type == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else {
			// Any other field type is read as a Date from milliseconds, matching how putValue
			// stores a Date.
			value = new Date(cursor.getLong(index));
		}
		table.setValue(entity, field, value);
	}

	/**
	 * The key is not included: save adds it itself, and update uses it only in its where.
	 */
	private static ContentValues toValues(TableInfo table, Object entity) {
		ContentValues values = new ContentValues();
		for (Map.Entry<String, Field> entry : table.getColumns().entrySet()) {
			putValue(values, entry.getKey(), table.getValue(entity, entry.getValue()));
		}
		for (Map.Entry<String, Field> entry : table.getManyToOnes().entrySet()) {
			Object owner = table.getValue(entity, entry.getValue());
			if (owner == null) {
				values.putNull(entry.getKey());
			} else {
				TableInfo ownerTable = TableInfo.get(owner.getClass());
				putValue(values, entry.getKey(), ownerTable.getValue(owner, ownerTable.getIdField()));
			}
		}
		return values;
	}

	/**
	 * Example: true is stored as 1, Short 3 as 3L, and a Date as its milliseconds. readColumn
	 * reads these back by field type.
	 */
	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Date) {
			values.put(column, ((Date) value).getTime());
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
			values.put(column, ((Number) value).longValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, value.toString());
		}
	}

	/**
	 * IF NOT EXISTS leaves an existing table as it is, so a column added to a bean later is not
	 * added to a stored table.
	 */
	private synchronized void checkTable(TableInfo table) {
		if (checkedTables.contains(table.getTableName())) {
			return;
		}
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table.getTableName())
				.append(" (").append(table.getIdColumn())
				.append(table.isAutoIncrement() ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " TEXT PRIMARY KEY");
		for (Map.Entry<String, Field> entry : table.getColumns().entrySet()) {
			sql.append(", ").append(entry.getKey()).append(" ").append(TableInfo.sqlType(entry.getValue().getType()));
		}
		// An owner column takes the type of the owner's key: INTEGER for an auto-increment owner,
		// TEXT otherwise.
		for (Map.Entry<String, Field> entry : table.getManyToOnes().entrySet()) {
			sql.append(", ").append(entry.getKey())
					.append(TableInfo.get(entry.getValue().getType()).isAutoIncrement() ? " INTEGER" : " TEXT");
		}
		sql.append(")");
		debug(sql.toString());
		db.execSQL(sql.toString());
		// The name is recorded only after execSQL succeeds, so a failed CREATE is tried again on
		// the next call.
		checkedTables.add(table.getTableName());
	}

	/**
	 * Only plain class arguments are kept; a wildcard or type variable is dropped, so such a field
	 * fails the size-2 checks.
	 */
	private static List<Class<?>> typeArguments(Field field) {
		List<Class<?>> result = new ArrayList<Class<?>>();
		if (field.getGenericType() instanceof ParameterizedType) {
			for (Type type : ((ParameterizedType) field.getGenericType()).getActualTypeArguments()) {
				if (type instanceof Class) {
					result.add((Class<?>) type);
				}
			}
		}
		return result;
	}

	private void debug(String sql) {
		if (debug) {
			FDDebug.d("FinalDb", sql);
		}
	}
}
