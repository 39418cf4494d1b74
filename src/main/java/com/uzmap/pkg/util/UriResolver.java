/*
 * Reads details behind content URIs through the application's ContentResolver. getFilePath asks
 * for the MediaStore DATA column, and getContactInfo collects a contact's display name and phone
 * number into a JsonResult under the keys status, name and phone.
 */
package com.uzmap.pkg.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;

import com.evdavex.AppContext;
import com.evdavex.util.StringUtils;
import com.uzmap.pkg.uzcore.external.AppUtils;
import com.uzmap.pkg.uzcore.external.JsonResult;

public final class UriResolver {
    /**
     * Uses the context from AppContext, not one from the caller. Only the first row is read; an
     * empty result or a missing column throws inside the try and leaves null.
     */
    public static String getFilePath(android.net.Uri data) {
        String filePath = null;
        android.content.Context ctx = AppContext.getInstance().getContext();
        String[] filePathColumn = { android.provider.MediaStore.Images.Media.DATA };
        android.database.Cursor cursor = ctx.getContentResolver().query(data, filePathColumn, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                cursor.moveToFirst();
                String mediaVal = cursor.getString(columnIndex);
                filePath = mediaVal;
                cursor.close();
            } catch (Exception ignored) {
            }
        }
        return filePath;
    }

    public static JsonResult getContactInfo(Uri uri) {
        final Context appCtx = AppContext.getInstance().getContext();

        // true when no uri was given, otherwise true only if both name and phone were found
        boolean status = uri == null;
        String displayName = "";
        String phoneNumber = "";

        if (!status) {
            if (uri != null) {
                ContentResolver cr = appCtx.getContentResolver();
                Cursor cursor = null;
                // Below API 11 every column is fetched. Otherwise the projection is limited to id,
                // name and number, and the row is selected by matching _ID against the URI's last
                // path segment.
                if (AppUtils.apiLevel < 11) {
                    cursor = cr.query(uri, null, null, null, null);
                } else {
                    String contactId = uri.getLastPathSegment();
                    cursor = cr.query(uri,
                            new String[] { Contacts._ID, Contacts.DISPLAY_NAME, CommonDataKinds.Phone.NUMBER },
                            Contacts._ID + "=?", new String[] { contactId }, null);
                }
                if (cursor != null && cursor.moveToFirst()) {
                    // nameIdx holds the _ID column, which is used below to look up phone numbers
                    // by contact id. Each value is read only when its column index is above 0.
                    int nameIdx = cursor.getColumnIndex(Contacts._ID);
                    int fieldIdx = cursor.getColumnIndex(Contacts.DISPLAY_NAME);
                    int phoneIdx = cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER);

                    if (fieldIdx > 0) {
                        displayName = cursor.getString(fieldIdx);
                    }

                    if (phoneIdx > 0) {
                        phoneNumber = cursor.getString(phoneIdx);
                    } else {
                        // Without a number column, numbers are queried from CommonDataKinds.Phone
                        // by contact_id, and the first row's number is used.
                        String id = cursor.getString(nameIdx);
                        final String PHONE = "contact_id=?";
                        Cursor c = cr.query(CommonDataKinds.Phone.CONTENT_URI, null, PHONE, new String[] { String.valueOf(id) }, null);
                        if (c != null && c.moveToFirst()) {
                            phoneNumber = c.getString(c.getColumnIndex(CommonDataKinds.Phone.NUMBER));
                        }
                        if (c != null) {
                            c.close();
                            c = null;
                        }
                    }

                }
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            status = !StringUtils.isEmpty(displayName) && !StringUtils.isEmpty(phoneNumber);
        }
        // The result always carries status, name and phone, with empty strings for whatever was
        // not found.
        JsonResult ret = new JsonResult();
        ret.put("status", status);
        ret.put("name", displayName);
        ret.put("phone", phoneNumber);
        return ret;
    }
}
