/*
 * Defines a fixed catalogue of permission groups and lookup helpers over it. Each group holds one
 * or more Android permission strings, a Chinese label and a short English name. Static
 * initializers run in textual order: the groups are built first, the static blocks add extra
 * permissions to the combined groups, and all groups are then registered in ALL_GROUPS. findByName
 * maps a short name to a group, and expandPermissions uses it to turn names into permission
 * strings. findByPermission maps a permission back to the first group that contains it, and
 * joinLabels and toLabels use it to build display text. getLabel returns either the label or the
 * name, depending on PermissionHelper.isChinese().
 */
package com.uzmap.pkg.permission;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import com.uzmap.pkg.permission2.PermissionHelper;
import com.uzmap.pkg.permission2.PermissionUtils;

/**
 * 全部的权限分组
 * 
 */
public class PermissionGroup {

    /**
     * Each group gets its first permission from the constructor, and the static block right after
     * it adds any further ones before ALL_GROUPS is filled.
     */
    public static final PermissionGroup calendarAll = new PermissionGroup("android.permission.READ_CALENDAR", "访问日历", "calendar");
    static {
        calendarAll.addPermission("android.permission.WRITE_CALENDAR");
    }
    public static final PermissionGroup calendarRead = new PermissionGroup("android.permission.READ_CALENDAR", "读取日历", "calendar-r");
    public static final PermissionGroup calendarWrite = new PermissionGroup("android.permission.WRITE_CALENDAR", "写入日历", "calendar-w");

    public static final PermissionGroup camera = new PermissionGroup("android.permission.CAMERA", "相机", "camera");

    public static final PermissionGroup contacts = new PermissionGroup(
            "android.permission.READ_CONTACTS", "联系人", "contacts");
    static {
        contacts.addPermission("android.permission.WRITE_CONTACTS");
    }
    public static final PermissionGroup contactsRead = new PermissionGroup(
            "android.permission.READ_CONTACTS", "读取联系人", "contacts-r");
    public static final PermissionGroup contactsWrite = new PermissionGroup(
            "android.permission.WRITE_CONTACTS", "写入/删除联系人", "contacts-w");
    public static final PermissionGroup accounts = new PermissionGroup(
            "android.permission.GET_ACCOUNTS", "系统帐户", "contacts-a");

    public static final PermissionGroup locationFine = new PermissionGroup(
            "android.permission.ACCESS_FINE_LOCATION", "位置信息", "location");
    /**
     * This group uses the same name, location, as locationFine, which is registered earlier, so
     * findByName("location") never returns this group.
     */
    public static final PermissionGroup locationCoarse = new PermissionGroup(
            "android.permission.ACCESS_COARSE_LOCATION", "位置信息", "location");
    /**
     * This group holds the same permission as locationFine, so findByPermission on
     * ACCESS_FINE_LOCATION returns locationFine instead.
     */
    public static final PermissionGroup locationAlways = new PermissionGroup(
            "android.permission.ACCESS_FINE_LOCATION", "位置信息", "locationAlways");

    public static final PermissionGroup microphone = new PermissionGroup(
            "android.permission.RECORD_AUDIO", "麦克风", "microphone");

    public static final PermissionGroup phone = new PermissionGroup(
            "android.permission.READ_PHONE_STATE", "获取手机信息/直接拨打电话", "phone");
    static {
        phone.addPermission("android.permission.CALL_PHONE");
    }
    public static final PermissionGroup phoneRead = new PermissionGroup(
            "android.permission.READ_PHONE_STATE", "获取手机信息", "phone-r");
    public static final PermissionGroup phoneCall = new PermissionGroup(
            "android.permission.CALL_PHONE", "直接拨打电话", "phone-call");
    public static final PermissionGroup phoneReadLog = new PermissionGroup(
            "android.permission.READ_CALL_LOG", "读取通话记录", "phone-r-log");
    public static final PermissionGroup phoneWriteLog = new PermissionGroup(
            "android.permission.WRITE_CALL_LOG", "写入通话记录", "phone-w-log");
    public static final PermissionGroup phoneSip = new PermissionGroup(
            "android.permission.USE_SIP", "SIP电话", "phone-sip");
    public static final PermissionGroup phoneOutgoingCall = new PermissionGroup(
            "android.permission.PROCESS_OUTGOING_CALLS", "电话", "phone-out-call");
    public static final PermissionGroup phoneVoicemail = new PermissionGroup(
            "com.android.voicemail.permission.ADD_VOICEMAIL", "电话", "phone-voice");

    public static final PermissionGroup bodySensors = new PermissionGroup(
            "android.permission.BODY_SENSORS", "身体传感器", "sensor");

    public static final PermissionGroup sms = new PermissionGroup(
            "android.permission.SEND_SMS", "读取/发送短信", "sms");
    public static final PermissionGroup smsSend = new PermissionGroup(
            "android.permission.SEND_SMS", "发送短信", "sms-s");
    public static final PermissionGroup smsRead = new PermissionGroup(
            "android.permission.READ_SMS", "读取短信", "sms-r");
    public static final PermissionGroup smsReceive = new PermissionGroup(
            "android.permission.RECEIVE_SMS", "接收短信", "sms-receive");
    public static final PermissionGroup smsReceiveWapPush = new PermissionGroup(
            "android.permission.RECEIVE_WAP_PUSH", "彩信", "sms-receive-wap");
    public static final PermissionGroup smsReceiveMms = new PermissionGroup(
            "android.permission.RECEIVE_MMS", "彩信", "sms-receive-mms");

    public static final PermissionGroup storage = new PermissionGroup(
            "android.permission.READ_EXTERNAL_STORAGE", "读写手机存储", "storage");
    static {
        storage.addPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }
    public static final PermissionGroup storageRead = new PermissionGroup(
            "android.permission.READ_EXTERNAL_STORAGE", "读手机存储", "storage-r");
    public static final PermissionGroup storageWrite = new PermissionGroup(
            "android.permission.WRITE_EXTERNAL_STORAGE", "写手机存储", "storage-w");

    public static final PermissionGroup photos = new PermissionGroup(
            "android.permission.READ_EXTERNAL_STORAGE", "读写手机存储", "photos");
    static {
        photos.addPermission("android.permission.WRITE_EXTERNAL_STORAGE");
    }
    public static final PermissionGroup photosWrite = new PermissionGroup(
            "android.permission.WRITE_EXTERNAL_STORAGE", "写手机存储", "photos-w");

    public static final PermissionGroup notification = new PermissionGroup("OP_POST_NOTIFICATION", "状态栏通知", "notification");

    /**
     * Permission strings are kept in insertion order, and addPermission does not filter out
     * duplicates.
     */
    private final List<String> permissions;
    /**
     * label holds the Chinese text, while name serves both as the key for findByName and as the
     * English label.
     */
    private final String label;
    private final String name;

    /**
     * Takes permission strings, not group names, and turns them into display text through
     * joinLabels.
     */
    public static String toLabels(String... permissions) {
        return joinLabels(PermissionUtils.listOf(permissions));
    }

    /**
     * Maps group names to their permission strings, dropping unknown names and keeping duplicates;
     * for example, [storage, storage-r] gives READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE,
     * READ_EXTERNAL_STORAGE.
     */
    public static String[] expandPermissions(List<String> permission) {
        List<String> expandPermissions = new ArrayList<>();
        PermissionGroup group;
        for (String p : permission) {
            group = findByName(p);
            if (group != null) {
                expandPermissions.addAll(group.getPermissions());
            }
        }
        return PermissionUtils.toArray(expandPermissions);
    }

    /**
     * Builds space-padded text from the label of the first matching group for each permission. A
     * label is skipped when it already appears as a substring of the text built so far. In
     * English, CAMERA, RECORD_AUDIO, CAMERA gives " camera  microphone ", and an empty list or a
     * list of only unknown permissions gives an empty string.
     */
    public static String joinLabels(List<String> permissions) {
        String labels = "";
        for (String p : permissions) {
            PermissionGroup group = findByPermission(p);
            if (group != null) {
                String l = group.getLabel();
                if (!labels.contains(l)) {
                    labels += " " + l + " ";
                }
            }
        }
        return labels;
    }

    /**
     * This list sets the lookup order, and the first matching group wins. Combined groups come
     * first, so findByPermission never returns calendarRead, calendarWrite, contactsRead,
     * contactsWrite, phoneRead, phoneCall, smsSend, storageRead, storageWrite, photos, photosWrite
     * or locationAlways.
     */
    private static final LinkedList<PermissionGroup> ALL_GROUPS = new LinkedList<>();

    static {
        // The list is declared after all the group fields, so each group is already constructed
        // when it is added here.
        ALL_GROUPS.add(calendarAll);
        ALL_GROUPS.add(calendarWrite);
        ALL_GROUPS.add(calendarRead);
        ALL_GROUPS.add(camera);
        ALL_GROUPS.add(contacts);
        ALL_GROUPS.add(contactsWrite);
        ALL_GROUPS.add(contactsRead);
        ALL_GROUPS.add(accounts);
        ALL_GROUPS.add(locationFine);
        ALL_GROUPS.add(locationCoarse);
        ALL_GROUPS.add(locationAlways);
        ALL_GROUPS.add(microphone);
        ALL_GROUPS.add(phone);
        ALL_GROUPS.add(phoneRead);
        ALL_GROUPS.add(phoneCall);
        ALL_GROUPS.add(phoneReadLog);
        ALL_GROUPS.add(phoneWriteLog);
        ALL_GROUPS.add(phoneSip);
        ALL_GROUPS.add(phoneOutgoingCall);
        ALL_GROUPS.add(phoneVoicemail);
        ALL_GROUPS.add(bodySensors);
        ALL_GROUPS.add(sms);
        ALL_GROUPS.add(smsSend);
        ALL_GROUPS.add(smsRead);
        ALL_GROUPS.add(smsReceive);
        ALL_GROUPS.add(smsReceiveWapPush);
        ALL_GROUPS.add(smsReceiveMms);
        ALL_GROUPS.add(storage);
        ALL_GROUPS.add(storageWrite);
        ALL_GROUPS.add(storageRead);
        ALL_GROUPS.add(photos);
        ALL_GROUPS.add(photosWrite);
        ALL_GROUPS.add(notification);
    }

    /**
     * Stores labelZh as label and labelEn as name, then adds the first permission; any further
     * ones come from addPermission.
     */
    public PermissionGroup(String p, String labelZh, String labelEn) {
        label = labelZh;
        name = labelEn;
        permissions = new ArrayList<String>();
        addPermission(p);
    }

    /**
     * Scans ALL_GROUPS in order and returns the first group that contains the permission; null or
     * an unlisted permission gives null.
     */
    public static PermissionGroup findByPermission(String permission) {
        if (permission == null) {
            return null;
        }
        for (PermissionGroup g : ALL_GROUPS) {
            if (g.hasPermission(permission)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Looks for an exact, case-sensitive match on name in ALL_GROUPS order; null or an unknown
     * name gives null.
     */
    public static PermissionGroup findByName(String name) {
        if (name == null) {
            return null;
        }
        for (PermissionGroup g : ALL_GROUPS) {
            if (g.matchesName(name)) {
                return g;
            }
        }
        return null;
    }

    /**
     * Returns the group's own list, not a copy, so changes made through it alter the shared static
     * group.
     */
    public List<String> getPermissions() {
        return permissions;
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public String getLabel() {
        // For example, camera gives 相机 when isChinese() is true and camera otherwise.
        return PermissionHelper.isChinese() ? label : name;
    }

    public boolean matchesName(String name) {
        return this.name.equals(name);
    }

    public boolean hasPermission(String permission) {
        for (String p : permissions) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Joins label, name and Object's default class-and-hash text with vertical bars.
        return label + "|" + name + "|" + super.toString();
    }
}
