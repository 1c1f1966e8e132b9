package com.dravilio.fastdevelop.afinal.db.table;

import com.dravilio.fastdevelop.afinal.annotation.sqlite.Id;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.ManyToOne;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.OneToMany;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Table;
import com.dravilio.fastdevelop.afinal.annotation.sqlite.Transient;
import com.dravilio.fastdevelop.afinal.db.sqlite.OneToManyLazyLoader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a bean class maps to a table: the table is @Table's name, the key is the @Id field stored in
 * the @Id column, every other String, number, boolean or Date field is a column named like the
 * field, a @ManyToOne field stores its owner's id in its column, and @OneToMany and @Transient
 * fields are no columns. Values are read and written through the bean's getters and setters where
 * it has them.
 */
public class TableInfo {

	private static final Map<Class<?>, TableInfo> tableInfoMap = new HashMap<Class<?>, TableInfo>();

	private final String tableName;
	private Field idField;
	private String idColumn;
	private final Map<String, Field> columns = new LinkedHashMap<String, Field>();
	private final Map<String, Field> manyToOnes = new LinkedHashMap<String, Field>();
	private final Map<Field, String> oneToManys = new LinkedHashMap<Field, String>();
	private final Map<Field, Method> getters = new HashMap<Field, Method>();
	private final Map<Field, Method> setters = new HashMap<Field, Method>();

	private TableInfo(Class<?> clazz) {
		tableName = clazz.getAnnotation(Table.class).name();
		for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers())
						|| field.isSynthetic() || field.isAnnotationPresent(Transient.class)) {
					continue;
				}
				field.setAccessible(true);
				addAccessors(clazz, field);
				if (field.isAnnotationPresent(Id.class)) {
					idField = field;
					idColumn = field.getAnnotation(Id.class).column();
				} else if (field.isAnnotationPresent(ManyToOne.class)) {
					manyToOnes.put(field.getAnnotation(ManyToOne.class).column(), field);
				} else if (field.isAnnotationPresent(OneToMany.class)) {
					if (field.getType() == OneToManyLazyLoader.class) {
						oneToManys.put(field, field.getAnnotation(OneToMany.class).manyColumn());
					}
				} else if (isColumnType(field.getType())) {
					columns.put(field.getName(), field);
				}
			}
		}
	}

	public static TableInfo get(Class<?> clazz) {
		synchronized (tableInfoMap) {
			TableInfo tableInfo = tableInfoMap.get(clazz);
			if (tableInfo == null) {
				tableInfo = new TableInfo(clazz);
				tableInfoMap.put(clazz, tableInfo);
			}
			return tableInfo;
		}
	}

	public String getTableName() {
		return tableName;
	}

	public String getIdColumn() {
		return idColumn;
	}

	public Field getIdField() {
		return idField;
	}

	/**
	 * True when the key is an int or long that the database assigns.
	 */
	public boolean isAutoIncrement() {
		Class<?> type = idField.getType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	/**
	 * The plain columns (without the key), by column name.
	 */
	public Map<String, Field> getColumns() {
		return columns;
	}

	/**
	 * The @ManyToOne fields, by column name.
	 */
	public Map<String, Field> getManyToOnes() {
		return manyToOnes;
	}

	/**
	 * The @OneToMany loader fields, with their manyColumn.
	 */
	public Map<Field, String> getOneToManys() {
		return oneToManys;
	}

	/**
	 * The SQL type of a column field.
	 */
	public static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return "INTEGER";
	}

	private static boolean isColumnType(Class<?> type) {
		return type == String.class || type == int.class || type == Integer.class || type == long.class
				|| type == Long.class || type == short.class || type == Short.class || type == float.class
				|| type == Float.class || type == double.class || type == Double.class
				|| type == boolean.class || type == Boolean.class || type == Date.class;
	}

	/**
	 * Reads a field through its getter, or directly when there is none.
	 */
	public Object getValue(Object entity, Field field) {
		try {
			Method getter = getters.get(field);
			return getter != null ? getter.invoke(entity) : field.get(entity);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Writes a field through its setter, or directly when there is none.
	 */
	public void setValue(Object entity, Field field, Object value) {
		try {
			Method setter = setters.get(field);
			if (setter != null) {
				setter.invoke(entity, value);
			} else {
				field.set(entity, value);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void addAccessors(Class<?> clazz, Field field) {
		String name = Character.toUpperCase(field.getName().charAt(0)) + field.getName().substring(1);
		try {
			Method getter = clazz.getMethod((field.getType() == boolean.class ? "is" : "get") + name);
			if (getter.getReturnType() == field.getType()) {
				getters.put(field, getter);
			}
		} catch (NoSuchMethodException e) {
			// read the field directly
		}
		try {
			setters.put(field, clazz.getMethod("set" + name, field.getType()));
		} catch (NoSuchMethodException e) {
			// write the field directly
		}
	}
}
