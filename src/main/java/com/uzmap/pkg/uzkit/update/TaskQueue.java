package com.uzmap.pkg.uzkit.update;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds widgets waiting to be processed in the order they were added, and every method locks on
 * the queue.
 */
public final class TaskQueue {

	private List<Widget> tasks = new ArrayList<Widget>();

	/**
	 * Takes the oldest widget. On an empty queue, ArrayList throws IndexOutOfBoundsException, so
	 * check hasTasks first.
	 */
	public synchronized Widget poll() {
		return tasks.remove(0);
	}

	/**
	 * A null list is ignored.
	 */
	public synchronized void addTasks(List<Widget> allTasks) {
		if (allTasks == null) {
			return;
		}
		tasks.addAll(allTasks);
	}

	/**
	 * Returns the internal list itself, so changes made through it bypass the lock.
	 */
	public synchronized List<Widget> getTasks() {
		return tasks;
	}

	public synchronized boolean hasTasks() {
		return size() > 0;
	}

	public synchronized int size() {
		return tasks.size();
	}

	public synchronized void clear() {
		tasks.clear();
	}
}
