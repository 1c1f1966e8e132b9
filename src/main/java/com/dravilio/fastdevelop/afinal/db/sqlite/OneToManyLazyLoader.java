package com.dravilio.fastdevelop.afinal.db.sqlite;

import com.dravilio.fastdevelop.afinal.FinalDb;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a @OneToMany field. They are read from the database on the first getList, unless
 * setList gave them; a loader without a database gives an empty list.
 */
public class OneToManyLazyLoader<O, M> {

	private final O ownerEntity;
	private final Class<O> ownerClazz;
	private final Class<M> listItemClazz;
	private final FinalDb db;
	private List<M> entities;

	public OneToManyLazyLoader(O ownerEntity, Class<O> ownerClazz, Class<M> listItemClazz, FinalDb db) {
		this.ownerEntity = ownerEntity;
		this.ownerClazz = ownerClazz;
		this.listItemClazz = listItemClazz;
		this.db = db;
	}

	public List<M> getList() {
		if (entities == null) {
			entities = db == null || ownerEntity == null ? new ArrayList<M>()
					: db.loadOneToMany(ownerEntity, ownerClazz, listItemClazz);
		}
		return entities;
	}

	public void setList(List<M> value) {
		entities = value;
	}
}
