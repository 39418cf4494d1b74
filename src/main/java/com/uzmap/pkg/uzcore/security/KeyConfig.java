/*
 * Holds name/value settings read from an app's key.xml, with one instance per app id kept in a
 * static table. getInstance creates an instance on first request and fills it from the file under
 * the storage root. loadBytes can merge in further items from scrambled XML bytes, and both paths
 * feed parseItems, which copies item tags into the values table that getValue reads. Parse and I/O
 * errors are only logged, so a failed load leaves an instance with fewer or no values.
 */
package com.uzmap.pkg.uzcore.security;

import android.util.Xml;

import com.evdavex.util.StringUtils;
import com.uzmap.pkg.debug.ConsoleLogger;
import com.uzmap.pkg.uzcore.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Hashtable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class KeyConfig {
    /**
     * Registry keyed by app id. This code never removes entries, so later calls reuse the first
     * loaded instance.
     */
    private static Hashtable<String, KeyConfig> instances = new Hashtable();
    private Hashtable<String, String> values = new Hashtable();

    public static KeyConfig getInstance(String appId) {
        if (StringUtils.isEmpty((CharSequence) appId)) {
            // A null or empty id falls back to the "deft" key, so all such callers share one
            // instance.
            appId = "deft";
        }
        KeyConfig key = (KeyConfig) instances.get(appId);
        if (key == null) {
            key = new KeyConfig();
            // The instance is filled before it is published in the table.
            key.loadFromFile(appId);
            instances.put(appId, key);
        }
        return key;
    }

    private void loadStream(InputStream in) {
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            parseItems(parser);
        } catch (Exception e) {
            ConsoleLogger.warnDefault("loadValue: keyxml exception!");
        }
    }

    private void parseItems(XmlPullParser parser) {
        try {
            boolean r = true;
            while (r) {
                // Event codes follow the XmlPullParser constants: 1 is END_DOCUMENT and stops the
                // loop, and 2 is START_TAG. Text and end tags fall to default.
                int type = parser.next();
                switch (type) {
                    case 1:
                        r = false;
                        break;
                    case 2:
                        // Tag names are matched case-insensitively. The security tag itself is
                        // skipped, but its item children still arrive as separate start tags.
                        String tag = parser.getName().toLowerCase();
                        if (!"security".equals(tag)) {
                            if ("item".equals(tag)) {
                                String key = parser.getAttributeValue(null, "name");
                                String value = parser.getAttributeValue(null, "value");
                                if (!StringUtils.isEmpty((CharSequence) key)) {
                                    // A repeated name overwrites the earlier value. Hashtable
                                    // rejects null, so an item without a value attribute throws,
                                    // and the catch below ends parsing of the remaining items.
                                    this.values.put(key, value);
                                    break;
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            ConsoleLogger.warnDefault("loadProperty: keyxml exception!");
        }
    }

    private void loadFromFile(String appId) {
        try {
            // The root path and app id are joined without a separator, and res/key.xml is resolved
            // under that directory.
            String path = StorageManager.getInstance().getRootPath() + appId;
            File file = new File(path, "/res/key.xml");
            // A missing file is not treated as an error; the instance simply has no values.
            if (!file.exists()) {
                return;
            }
            InputStream inputStream = new FileInputStream(file);
            loadStream(inputStream);
            inputStream.close();
        } catch (Exception e) {
            ConsoleLogger.warnDefault("Delegate: keyxml exception!");
        }
    }

    public void loadBytes(byte[] bytes) {
        if (bytes != null && bytes.length != 0) {
            try {
                // The bytes are unscrambled with the same cipher used for resource files, then
                // turned into text with the platform default charset before parsing.
                byte[] decoded = ScrambleCipher.encryptBytes(bytes);
                XmlPullParser parser = Xml.newPullParser();
                parser.setInput(new StringReader(new String(decoded)));
                // Items are added to the existing values, so names already loaded from key.xml can
                // be overridden here.
                parseItems(parser);
            } catch (XmlPullParserException e) {
                ConsoleLogger.warnDefault("loadValue: keyxml exception!");
            }
        }
    }

    public String getValue(String key) {
        // Returns null for names that were never loaded.
        return (String) this.values.get(key);
    }
}
