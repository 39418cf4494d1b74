package com.dorrobex.core.view.widget.text;

/**
 * A container laid out around its text, whose text-align is applied as the flex alignment of its
 * content.
 */
public interface AlignableTextView {
}
