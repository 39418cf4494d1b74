/*
 * Collects the per-permission outcomes of one request, identified by the public code field, along
 * with a rationale flag. Each entry pairs a permission with its granted flag and a name. addEntry
 * appends entries in call order. getDeniedPermissions reads them back as raw permission strings,
 * and toJsonArray reads them back as name/granted objects.
 */
package com.uzmap.pkg.permission;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PermissionResult {

    static class PermissionEntry {

        final String permission;
        boolean granted;
        final String name;

        PermissionEntry(String permission, boolean granted, String name) {
            this.permission = permission;
            this.granted = granted;
            this.name = name;
        }
    }

    public int code;
    private boolean rationale = false;
    private List<PermissionEntry> entries = new ArrayList<>();

    /**
     * The permissions argument is never read, and the output follows entry order; for example, one
     * granted entry named camera gives [{"name":"camera","granted":true}].
     */
    public JSONArray toJsonArray(List<String> permissions) {
        JSONArray result = new JSONArray();

        JSONObject object;

        for (PermissionEntry entry : entries) {
            object = new JSONObject();

            try {
                object.put("name", entry.name);
                object.put("granted", entry.granted);
            } catch (JSONException ignored) {

            }

            result.put(object);
        }

        return result;
    }

    public void addEntry(String permission, boolean granted, String name) {
        entries.add(new PermissionEntry(permission, granted, name));
    }

    public void setRationale(boolean rationale) {
        this.rationale = rationale;
    }

    public boolean getRationale() {
        return rationale;
    }

    public List<PermissionEntry> getEntries() {
        return entries;
    }

    /**
     * Collects the permission strings, not the names, of entries whose granted flag is false, in
     * entry order; the list is empty when every entry is granted or none was added.
     */
    public List<String> getDeniedPermissions() {
        List<String> result = new ArrayList<>();
        for (PermissionEntry entry : entries) {
            if (!entry.granted) {
                result.add(entry.permission);
            }
        }
        return result;
    }
}
