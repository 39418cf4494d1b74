/*
 * Restricts a canvas container to a single child that fills it. Each add forces the child's layout
 * params to match the parent. A child that is itself a container gets a 100% width style when none
 * is set.
 */
package com.dorrobex.a.h.a.body;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.BaseCanvasView;

public class BodyView extends BaseCanvasView {
  public BodyView(ModuleContext host) {
    super(host);
  }
  
  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    // A second add throws here, before any params are touched, so the first child stays the only
    // one.
    if (getChildCount() != 0) {
      throw new IllegalStateException("Body view only one child allowed.");
    }
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    
		try {
			LayoutParams layoutParam = (LayoutParams) params;

			if (child instanceof ViewGroup) {
				if (!getStyleData(child).isWidthSet()) {
					getStyleData(child).setWidthText("100%");
				}
			}

		} catch (Exception e) {
		}
    super.addView(child, index, params);
  }
  
  @Override
  public String toString() {
    return "[body]";
  }
}
