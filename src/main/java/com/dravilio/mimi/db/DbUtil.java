/*
 * Keeps one lazily created wrapper around a single FinalDb, opened under Constant.DB_NAME, and
 * passes saves, updates, deletes and queries straight through to it. Callers get the shared
 * instance from getDbUtil and may also reach the FinalDb itself through getFinalDb.
 */
package com.dravilio.mimi.db;

import android.content.Context;

import com.dravilio.fastdevelop.afinal.FinalDb;
import com.dravilio.mimi.constant.Constant;

import java.util.List;

/**
 * 本地数据库工具类，应用内所有表（聊天、离线包、轨迹点、心情等）都在同一个FinalDb中
 */
public class DbUtil {

	private static DbUtil dbUtil;

	private FinalDb finalDb;

	private DbUtil(Context context) {
		// The application context is used because the singleton outlives whichever Activity or
		// Service first asks for it, so it must not keep that caller alive.
		finalDb = FinalDb.create(context.getApplicationContext(), Constant.DB_NAME, true);
	}

	/**
	 * Synchronized so two threads arriving first at the same time cannot build two instances. Only
	 * the context of the very first call is ever used.
	 */
	public static synchronized DbUtil getDbUtil(Context context) {
		if (dbUtil == null) {
			dbUtil = new DbUtil(context);
		}
		return dbUtil;
	}

	public FinalDb getFinalDb() {
		return finalDb;
	}

	/**
	 * 保存一条记录
	 */
	public void add(Object entity) {
		finalDb.save(entity);
	}

	/**
	 * 按主键更新一条记录
	 */
	public void update(Object entity) {
		finalDb.update(entity);
	}

	/**
	 * 按主键id存在则更新，否则保存
	 */
	public void updateOrAdd(Object id, Object entity) {
		// The existence check uses the id argument, while update and save act on the entity
		// itself, so id should equal the entity's key. Otherwise an existing row can be missed and
		// saved a second time.
		if (finalDb.findById(id, entity.getClass()) != null) {
			finalDb.update(entity);
		} else {
			finalDb.save(entity);
		}
	}

	/**
	 * 主键id不存在时才保存
	 */
	public void addNotExist(String id, Object entity) {
		if (finalDb.findById(id, entity.getClass()) == null) {
			finalDb.save(entity);
		}
	}

	/**
	 * 按主键删除一条记录
	 */
	public void remove(Object entity) {
		finalDb.delete(entity);
	}

	/**
	 * 删除表中所有记录
	 */
	public void removeAll(Class<?> clazz) {
		finalDb.deleteAll(clazz);
	}

	/**
	 * 表中所有记录（调用方不知道具体类型，以Object列出）
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getAll(Class<?> clazz) {
		// The cast only changes the static type. Each element keeps the runtime class of clazz.
		return (List<Object>) finalDb.findAll(clazz);
	}

	/**
	 * @param where sql的where条件（不含where）
	 */
	public <T> List<T> getAll(Class<T> clazz, String where) {
		return finalDb.findAllByWhere(clazz, where);
	}
}
