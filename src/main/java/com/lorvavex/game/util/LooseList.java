package com.lorvavex.game.util;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.function.Consumer;

/**
 * A list base on an array that contains null placeholders.
 *
 * Has collection helper methods and provides a dense iterator.
 *
 * The backing array may be compacted when an iterator is requested.
 *
 */
public final class LooseList<E> implements Iterable<E> {
	/**
	 * Entries live in items[0, last). Removed entries leave null slots, and size counts only
	 * non-null entries.
	 */
	private Object[] items;
	private int size;
	private int last;

	/**
	 * Constructor
	 *
	 * @param capacity
	 */
	public LooseList(int capacity) {
		items = new Object[capacity];
		size = 0;
		last = 0;
	}


	/**
	 * Constructor
	 */
	public LooseList() {
		this(16);
	}


	public void add(E entry) {
		if (last >= items.length) expand();
		// Always appends at last; null slots are reused only after shrink compacts the array.
		items[last++] = entry;
		size++;
	}


	@SuppressWarnings("unchecked")
	public void remove(E entry) {
		// Matches by identity, not equals(), and clears every occurrence, decrementing size once
		// per slot.
		for (int i = 0; i < items.length; i++) {
			if (items[i] == entry) {
				items[i] = null;
				size--;
			}
		}
	}


	/**
	 * Remove all entries
	 */
	public void clear() {
		Arrays.fill(items, null);
		size = 0;
	}


	@SuppressWarnings("unchecked")
	public E get(int index) {
		// Indexes the raw array, so it can return null, and positions change after an iterator()
		// call compacts the array.
		return (E) items[index];
	}


	private void shrink() {
		// Moves non-null entries to the front in order, with capacity twice the size and at least
		// 16; for example, 10 entries in 128 slots move into 20.
		int n = Math.max(size * 2, 16);
		Object[] result = new Object[n];
		int i = 0;
		for (Object e : items) {
			if (e == null) continue;
			result[i++] = e;
		}
		items = result;
		last = i;
	}


	private void expand() {
		Object[] result = new Object[items.length * 2];
		System.arraycopy(items, 0, result, 0, items.length);
		items = result;
	}


	@Override
	public Iterator<E> iterator() {
		// Compacts only when under a quarter full and above 16 slots, e.g. 7 entries in 32 slots.
		if (size * 4 < items.length && items.length > 16) {
			Logger.debug("#: size: %d, size used: %d: shrink", size, items.length);
			shrink();
		}
		return new LooseListIterator();
	}


	/**
	 * @return the actual used size of items (nulls count, too)
	 */
	public int actualSize() {
		return last;
	}


	/**
	 * @return the number of non-null entries
	 */
	public int size() {
		return size;
	}


	@Override
	public void forEach(Consumer<? super E> action) {
		for (E e : this) action.accept(e);
	}

	@Override
	public Spliterator<E> spliterator() {
		return Spliterators.spliteratorUnknownSize(iterator(), 0);
	}

	class LooseListIterator implements Iterator<E> {
		int current;
		boolean hasNext;
		// the entry found by lookAhead, kept so that a slot cleared since then is not returned
		E nextItem;

		LooseListIterator() {
			current = 0;
			// Skips leading null slots; current always rests on the next non-null entry.
			hasNext = lookAhead();
		}

		@Override
		@SuppressWarnings("unchecked")
		public E next() {
			if (!hasNext()) throw new NoSuchElementException();
			E result = nextItem;
			current++;
			hasNext = lookAhead();
			return result;
		}

		@SuppressWarnings("unchecked")
		boolean lookAhead() {
			for (int i = current; i < last; i++) {
				Object item = items[i];
				if (item != null) {
					current = i;
					nextItem = (E) item;
					return true;
				}
			}
			return false;
		}

		@Override
		public boolean hasNext() {
			return hasNext;
		}

	}

}
