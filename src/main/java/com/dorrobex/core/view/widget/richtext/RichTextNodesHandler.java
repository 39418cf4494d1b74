/*
 * Applies options to a RichTextView: when the "nodes" key holds a non-empty string, that string
 * becomes the view's rich text. Other keys are ignored.
 */
package com.dorrobex.core.view.widget.richtext;

import com.dorrobex.core.JsonMap;
import com.dorrobex.core.ModuleContext;
import com.dorrobex.component.view.ViewComponent;
import com.evdavex.util.StringUtils;

public class RichTextNodesHandler extends ViewComponent<RichTextView> {

	public RichTextNodesHandler(ModuleContext context) {
		super(context);
	}
	
	private void applyNodes(RichTextView view, JsonMap options) {
		String nodes = options.getString("nodes");
		if (StringUtils.isEmpty(nodes)) {
			return;
		}
		view.setRichText(nodes);
	}
	
	@Override
	public void applyOptions(RichTextView view, JsonMap options) {
		for (String key : options.keys()) {
			switch (key) {
			case "nodes":
				applyNodes(view, options);
				// Returning here ends the loop, so keys that come after "nodes" are never visited.
				return;
			}
		}
	}

}
