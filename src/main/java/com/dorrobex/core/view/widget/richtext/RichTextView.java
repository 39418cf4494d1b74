/*
 * A TextView that shows rich text through a TextBinder, with links made clickable by
 * LinkMovementMethod. Each layout request and each text change also asks the parent, which must be
 * a BaseCanvasView, to lay out this child. Only the ModuleContext constructor creates the binder,
 * so setRichText needs a view built that way.
 */
package com.dorrobex.core.view.widget.richtext;

import android.content.Context;
import android.os.Build;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.dorrobex.core.ModuleContext;
import com.dorrobex.core.style.TextStyles;
import com.dorrobex.core.component.widget.container.BaseCanvasView;
import com.dorrobex.a.h.a.u.text.TextBinder;

public class RichTextView extends TextView {
	
	private TextBinder richHelper;

	public RichTextView(Context context) {
		super(context);
		TextStyles.resetTextStyle(this);
		enableNestedScrolling(true);
		setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	public RichTextView(ModuleContext context) {
		this(context.getContext());
		richHelper = new TextBinder(context);
	}
	
	private final void enableNestedScrolling(boolean enableScrolling) {
		// Nested scrolling is turned on only on Lollipop and later, because
		// setNestedScrollingEnabled does not exist before API 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			super.setNestedScrollingEnabled(true);
	}

	public final void setRichText(String nodes) {
		richHelper.setSource(nodes);
        // The source has to be set before bind applies it to this view.
        richHelper.bind(this);
	}

	@Override
	public void requestLayout() {
		if (getParent() != null) {
			((BaseCanvasView)getParent()).requestChildLayout(this);
		}
		super.requestLayout();
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// After new text is set, the parent and this view are both asked for layout, so the new
		// content size takes effect.
		if (getParent() != null) {
			((BaseCanvasView)getParent()).requestChildLayout(this);
		}
		super.requestLayout();
	}
	
	@Override
    public String toString() {
    	return "[rich-text]";
    }
}
