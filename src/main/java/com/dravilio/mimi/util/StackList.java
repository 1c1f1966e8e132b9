package com.dravilio.mimi.util;

import java.util.ArrayList;

/**
 * A list that keeps at most a fixed number of elements: adding to a full list drops the oldest one.
 */
public class StackList<E> extends ArrayList<E> {

	private int capacity;

	public StackList(int capacity) {
		super(capacity);
		this.capacity = capacity;
	}

	/**
	 * Appends the element at the end, first removing the oldest while the list is full.
	 */
	public void addLastSafe(E e) {
		while (size() >= capacity) {
			remove(0);
		}
		add(e);
	}

	/**
	 * The newest element, or null when the list is empty.
	 */
	public E getLast() {
		if (isEmpty()) {
			return null;
		}
		return get(size() - 1);
	}
}
