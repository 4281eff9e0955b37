/*
 * Maps small int handles to objects in a list whose freed slots are reused, so each handle stays
 * stable until it is removed.
 */
package com.vellafen.tamagotchisp;

import java.util.ArrayList;

class HandleTable {

    final SampleGameActivity activity;
    private ArrayList handles;

    HandleTable(SampleGameActivity activity) {
        this.activity = activity;
        handles = new ArrayList();
    }

    /**
     * 空いているスロットがあれば再利用し、なければ末尾に追加してその番号を返す
     */
    public int addHandle(Object obj) {
        int i = 0;
        int size = handles.size();
        // First fit: with [A, null, C], adding D fills slot 1; with [A, B], the loop ends at i =
        // 2, which the append then uses.
        for (i = 0; i < size; i++) {
            if (handles.get(i) == null) {
                handles.set(i, obj);
                return i;
            }
        }
        handles.add(obj);
        return i;
    }

    public Object getObject(int i) {
        return handles.get(i);
    }

    /**
     * Frees the slot, so the next addHandle reuses it.
     */
    public void removeHandle(int i) {
        // The list never shrinks, so other handles keep their indices.
        handles.set(i, null);
    }
}
