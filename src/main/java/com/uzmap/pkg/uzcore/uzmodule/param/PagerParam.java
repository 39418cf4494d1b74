package com.uzmap.pkg.uzcore.uzmodule.param;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The pages of a pager, the one shown first (index) and how many pages beside the shown one are
 * kept loaded (preload; 0 loads each page when it is first shown).
 */
public class PagerParam extends PageParam {
    public final List<PageParam> pages = new ArrayList<>();
    public int preloadCount;
    public int index;

    public PagerParam(JSONObject json) {
        super(json);
        // Defaults to 1 when preload is absent, so one page beside the shown one stays loaded.
        preloadCount = json.optInt("preload", 1);
        // An absent index gives 0, the first page.
        index = json.optInt("index");
    }
}
