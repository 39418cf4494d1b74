package com.dorrobex.core.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Walks a view and all its descendants, depth first, handing each one of the wanted class to a
 * visitor.
 */
public final class ViewTraverser {

    /**
     * The class is held explicitly because the generic type is erased at run time; it drives the
     * instance check.
     */
    public abstract static class Visitor<T extends View> {
        private final Class<T> type;

        public Visitor(Class<T> type) {
            this.type = type;
        }

        public abstract void visit(T view);
    }

    public static <T extends View> void traverse(View root, Visitor<T> visitor) {
        if (root == null) {
            return;
        }
        // A view is visited before its children, so a matching parent comes before matching
        // descendants.
        if (visitor.type.isInstance(root)) {
            visitor.visit(visitor.type.cast(root));
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // getChildCount is read again on each pass, so children that visit adds or removes
            // change the walk.
            for (int i = 0; i < group.getChildCount(); i++) {
                traverse(group.getChildAt(i), visitor);
            }
        }
    }
}
