package com.dorrobex.core.view.widget.canvas.path;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a canvas font: style keywords ("italic bold", "600"), families and size.
 */
public class FontSpec {
    private final List<String> families = new ArrayList<>();
    private boolean bold;
    private boolean italic;
    /**
     * Stays null until setSize is called.
     */
    private Integer size;

    /**
     * Bold for "bold", "bolder" or a weight of 600 or more; italic for "italic" or "oblique".
     */
    public void setStyle(String style) {
        // Both flags are reset first, so a second call does not keep the flags of the first.
        bold = false;
        italic = false;
        if (style == null) {
            return;
        }
        // An empty style splits to a single "" that matches nothing, leaving both flags false.
        for (String word : style.trim().split("\\s+")) {
            // The digit check keeps parseInt off words like "bold". "600" and "900" set bold;
            // "500" and "lighter" do not.
            if (word.equals("bold") || word.equals("bolder") || (word.matches("\\d+") && Integer.parseInt(word) >= 600)) {
                bold = true;
            } else if (word.equals("italic") || word.equals("oblique")) {
                italic = true;
            }
        }
    }

    /**
     * Takes one family or a comma separated list, without quotes.
     */
    public void addFamily(String family) {
        // Families accumulate across calls; this never clears the list.
        if (family == null) {
            return;
        }
        for (String name : family.split(",")) {
            // Strips at most one quote from each end: "'Open Sans'" becomes Open Sans.
            name = name.trim().replaceAll("^[\"']|[\"']$", "");
            if (!name.isEmpty()) {
                families.add(name);
            }
        }
    }

    public List<String> getFamilies() {
        return families;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }
}
