package com.uzmap.pkg.uzcore.uzmodule.attrs;

import com.uzmap.pkg.uzcore.uzmodule.param.PageParam;
import com.uzmap.pkg.uzcore.uzmodule.param.PagerParam;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A frame group's options: its frames (each a frame's options), the one shown (index), how many
 * are preloaded and whether the user may swipe between them.
 */
public class FrameGroupAttrs extends PagerParam {
    public boolean scrollEnabled;

    public FrameGroupAttrs(JSONObject json) {
        super(json);
        // Swiping is on unless it is set false.
        scrollEnabled = json.optBoolean("scrollEnabled", true);
        JSONArray frames = json.optJSONArray("frames");
        for (int i = 0; frames != null && i < frames.length(); i++) {
            // Frames are added in array order.
            pages.add(new FrameAttrs(frames.optJSONObject(i)));
        }
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        // The group's own base is set first, then the same base is passed to each frame.
        super.setBaseUrl(baseUrl);
        for (PageParam page : pages) {
            page.setBaseUrl(baseUrl);
        }
    }
}
