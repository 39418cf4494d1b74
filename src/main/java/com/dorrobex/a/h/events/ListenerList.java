/*
 * A list of listeners with lookup and removal by type. removeAllOfType matches the exact class
 * only, while findOne and contains also match subclasses.
 */
package com.dorrobex.a.h.events;

import java.util.ArrayList;

/**
 * 按类型管理的监听器列表
 *
 * @param <T>
 */
public class ListenerList<T> {
    private final ArrayList<T> items = new ArrayList<T>();

    /**
     * Returns the backing list itself rather than a copy, so changes made through it change this
     * ListenerList.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public void removeAllOfType(Class<? extends T> klass) {
        int n = items.size();

        // The loop walks backwards so that removals do not shift the indices still to be visited.
        // onRemoved runs for each entry before it is taken out.
        for(int i = n - 1; i >= 0; --i) {
            T e = items.get(i);
            if(e.getClass().equals(klass)) {
                onRemoved(e);
                items.remove(e);
            }
        }
    }

    protected void onRemoved(T e) {
    }

    public void add(T listener) {
        items.add(listener);
    }

    public boolean contains(Class<? extends T> klass) {
        return findOne(klass) != null;
    }

    /**
     * 同一类型的监听器只允许存在一个，找到两个匹配项时抛出异常
     *
     * @param klass
     * @return
     */
    public T findOne(Class<? extends T> klass) {
        int n = items.size();

        T last = null;
        for(int i = n - 1; i >= 0; --i) {
            T e = items.get(i);
            // isInstance also matches subclasses, so two entries of a subtype of klass throw. If
            // nothing matches, the result is null.
            if(klass.isInstance(e)) {
                if(last != null) {
                    throw new IllegalStateException("Found two matching listeners for " + klass);
                }
                last = e;
            }
        }

        return last;
    }

}
