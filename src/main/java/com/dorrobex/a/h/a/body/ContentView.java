/*
 * Builds the body view for a content component the first time createView runs. It makes a
 * clickable, full-size body, adds it to the host's container and makes that container focusable in
 * touch mode; later calls return the same body and ignore their parameters.
 */
package com.dorrobex.a.h.a.body;

import android.view.View;
import android.view.ViewGroup;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.component.widget.container.ComponentView;

public class ContentView extends ComponentView {

  private BodyView body;
  private ModuleContext context;

  public ContentView(ModuleContext host) {
    super(host);
    context = host;
  }

  @Override
  public View createView(JsonMap parameters) {
    // The body is created once and reused, so the host container receives it only on the first
    // call.
    if (body == null) {
      body = new BodyView(context);
      body.setClickable(true);
      ViewGroup.LayoutParams relative = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      body.setLayoutParams(relative);
      ViewGroup contentView = context.getContainer();
      contentView.addView(body);
      contentView.setFocusableInTouchMode(true);
    }
    return body;
  }

  @Override
  public String getType() {
    return "content-view";
  }
}
