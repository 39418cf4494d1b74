/*
 * Records elapsed-realtime timestamps in two parallel lists, each paired with a mark object. The
 * constructor calls setName, which calls reset, so both lists exist before mark can run.
 * getInstance lazily creates one shared instance named "startup".
 */
package com.evdavex.log;

import android.os.SystemClock;

import java.util.ArrayList;

public class Stopwatch {

	static Stopwatch instance;

	protected String name;

	ArrayList<Long> timestamps;

	ArrayList<Object> marks;

	public static Stopwatch getInstance() {
		if (instance != null) {
			return instance;
		}
		instance = new Stopwatch("startup");
		return instance;
	}

	public void reset() {
		if (timestamps == null) {
			timestamps = new ArrayList<Long>();
			marks = new ArrayList<Object>();
		} else {
			timestamps.clear();
			marks.clear();
		}
		// Each reset starts with a null mark, so later marks can be timed from it.
		mark(null);
	}

	public void mark(Object mark) {
		final long now = SystemClock.elapsedRealtime();
		// Both lists grow together, so index i of timestamps belongs to index i of marks.
		timestamps.add(now);
		marks.add(mark);
	}

	public Stopwatch(String name) {
		setName(name);
	}

	public void setName(String name) {
		this.name = name;
		reset();
	}
	
	public void stop(){
		
	}

}
