/*
 * Keeps one object and one type per slot and, on recycleObjects, moves each non-null object into a
 * SparseArray keyed by its slot index, with one array per type when more than one type is set,
 * then trims each array. setObjectTypeCount must run first, because recycleObjects puts into the
 * pools it creates.
 */
package com.dorrobex.looppager;

import android.util.SparseArray;

class SparseArrayPool {
    private int poolCount;
    private SparseArray<Object>[] pools;
    private SparseArray<Object> currentPool;
    private Object[] objects = new Object[0];
    private int[] objectTypes = new int[0];

    private void trimPools() {
        final int objectsLength = objects.length;
        final int poolCount = this.poolCount;
        final SparseArray<Object>[] pools = this.pools;
        for (int i = 0; i < poolCount; i++) {
            final SparseArray<Object> pool = pools[i];
            final int poolLength = pool.size();
            // SparseArray keys are sorted, so removing from the last index drops the highest keys
            // until a pool holds at most objects.length entries; 5 entries with 3 slots lose 2,
            // and a negative count removes none.
            final int toRemove = poolLength - objectsLength;
            int poolIndex = poolLength - 1;
            for (int j = 0; j < toRemove; j++) {
                pool.remove(pool.keyAt(poolIndex));
                poolIndex--;
            }
        }
    }

    void recycleObjects() {
        final Object[] objects = this.objects;
        final int[] types = objectTypes;
        final boolean usePoolForType = poolCount > 1;
        SparseArray<Object> pool = currentPool;
        SparseArray<Object>[] pools = this.pools;
        int index = objects.length - 1;
        while (index >= 0) {
            final Object object = objects[index];
            if (object != null) {
                final int objectType = types[index];
                // The slot is emptied and its type set to -1, so a second call finds nothing
                // there; objects with a negative type are dropped.
                objects[index] = null;
                types[index] = -1;
                if (isValidType(objectType)) {
                    if (usePoolForType) {
                        // With a single type everything goes into currentPool; otherwise the type
                        // indexes pools and must be below the type count.
                        pool = pools[objectType];
                    }
                    pool.put(index, object);
                }
            }
            index--;
        }
        trimPools();
    }

    void setObjectTypeCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("Can't have a objectTypeCount < 1");
        }
        // Replaces every pool, discarding anything already pooled.
        SparseArray[] pools = new SparseArray[count];
        for (int i = 0; i < count; i++) {
            pools[i] = new SparseArray<Object>();
        }
        this.poolCount = count;
        this.currentPool = pools[0];
        this.pools = pools;
    }

    boolean isValidType(int objectType) {
        return objectType >= 0;
    }
}
