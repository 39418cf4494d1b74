/*
 * Provides the "rich-text" view type: createView builds a RichTextView from the page context and
 * ignores the options. Property access for any such view goes to one RichTextNodesHandler, created
 * together with the factory and shared by all its views.
 */
package com.dorrobex.core.view.widget.richtext;

import android.view.View;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.operator.registry.ClickListener;
import com.dorrobex.component.view.BaseViewComponent;

public class RichTextViewFactory extends BaseViewComponent {
	
	private final RichTextNodesHandler nodesHandler;

	public RichTextViewFactory(ModuleContext context) {
		super(context);
		nodesHandler = new RichTextNodesHandler(context);
	}

	@Override
	public View createView(JsonMap options) {
		return newView(options);
	}

	public ClickListener<RichTextView> getHandler(RichTextView view) {
		return nodesHandler;
	}

	@Override
	public ClickListener getPropertyAccessor(Object view) {
		// The cast means the view passed in must be a RichTextView.
		return getHandler((RichTextView) view);
	}

	@Override
	public String getType() {
		return "rich-text";
	}

	public RichTextView newView(JsonMap options) {
		return new RichTextView(getPageContext());
	}

}
