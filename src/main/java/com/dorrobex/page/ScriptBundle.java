/*
 * Assembles the scripts a page needs, in load order, into a LinkedHashMap. The avm runtime comes
 * from the asset "dist/avm.min.js" and is cached statically. It is followed by the value
 * UniqueTextBuffer supplies under "$api.js", then the page's own script. Page scripts at http or
 * https addresses are fetched through Fetcher. Other page scripts are read from the path
 * ImageLoader.getCachedPath maps the URI to. If neither of the first two scripts is available,
 * getScripts() throws.
 */
package com.dorrobex.page;

import com.dorrobex.image.loader.ImageLoader;
import com.evdavex.state.UniqueTextBuffer;
import com.evdavex.util.IoUtils;
import com.evdavex.util.UrlUtils;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.LinkedHashMap;
import java.util.Map;

public class ScriptBundle {

    /**
     * Shared by all instances. A successful read is kept for the process lifetime; while it stays
     * null, every getScripts() call retries the read.
     */
    private static String avmScript;
    private String url;
    private static final String SLASH = File.separator;
    private boolean missingScripts = true;

    public ScriptBundle(String url) {
        this.url = url;
        // Only the first "contents:" occurrence is rewritten to "file:".
        this.url = url.replaceFirst("contents:", "file:");
    }

    /**
     * Any exception, from the fetch or the local read, becomes a null result.
     */
    private static String readSource(String url) {
        try {
            if (UrlUtils.isHttpOrHttps(url)) {
                return fetchRemote(url);
            } else {
                return readText(ImageLoader.getCachedPath(url));
            }
        } catch (Exception e) {
            return null;
        }
    }

    private static String readText(String uri) {
        return IoUtils.loadString(uri);
    }

    private static String fetchRemote(String url) {
        try {
            return Fetcher.fetchText(url);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
    private static void ensureAvmLoaded() {
        final String avmAssetUrl = "dist/avm.min.js";
        if (avmScript != null) {
            return;
        }
        avmScript = readText(toFileUri(avmAssetUrl));

    }

    private static String toFileUri(String url) {
        try {
            if (!UrlUtils.isParsableUri(url)) {
                url = "file:///android_asset/" + url;
            }
            return new URI(url).normalize().toString();
        } catch (URISyntaxException unexpected) {
            unexpected.printStackTrace();
            return null;
        }
    }

    /**
     * 异常不做处理
     *
     * @param sourcePath 源文件路径
     * @return 只保留最后一级目录和文件名的缩略路径
     */
    private String shortenPath(String sourcePath) {
        try {
            // split() takes the separator as a regex; for "file:/a/b/c.js" with "/" this keeps
            // "b/c.js", while "x/y" and "x" come back unchanged.
            String[] pieces = sourcePath.split(SLASH);
            if (pieces != null && pieces.length != 0) {
                if (pieces.length <= 2) {
                    return pieces[0] + ((2 == pieces.length) ? SLASH  + pieces[1] : "");
                }
                sourcePath = pieces[pieces.length - 2] + SLASH + pieces[pieces.length - 1];
            }

        } catch (Exception e) {}
        return sourcePath;
    }

    /**
     * 依次加载本地 dist/avm.min.js、$api.js 和页面脚本
     *
     * @return 加载后的脚本
     */
    public final Map<String, String> getScripts() {
        LinkedHashMap<String, String> scripts = new LinkedHashMap<>();
        ensureAvmLoaded();
        // Stays true only when both the avm script and the $api.js value are null.
        boolean checkHead = true;
        if (null != avmScript) {
            checkHead = false;
            scripts.put("avm.js", avmScript);
        }
        String apiJs = UniqueTextBuffer.getCurrentUrl();
        if (null != apiJs) {
            checkHead = false;
            scripts.put("$api.js", apiJs);
        }
        if (checkHead) {
            throw new RuntimeException("Could not load avm.js file from local!");
        }
        // The page script is keyed by its shortened path. A script that cannot be read is simply
        // left out of the map.
        if (null != url) {
            String urlJs = toFileUri(url);
            String code = readSource(urlJs);
            if (null != code) {
                scripts.put(shortenPath(urlJs), code);
            }
        }
        if (scripts.size() < 2) {
            missingScripts = true;
        }
        return scripts;
    }

    public String getUrl() {
        return url;
    }
}
