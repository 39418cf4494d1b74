/*
 * Keeps live script objects under string ids and answers lookups by id, by the object itself and
 * by class. register writes one RegistryEntry into three maps, by id, by object and by exact
 * runtime class, and remove clears it from all three; each entry fetches its ModuleObject lazily
 * through the shared InfoResolver.
 */
package com.dorrobex.operator.registry;

import com.dorrobex.script.ModuleObject;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OperatorRegistry {

    public OperatorRegistry(InfoResolver resolver) {
        this.resolver = resolver;
    }

    public final Object getInstance(String id) {
        // Asking for Object never fails the type check, so this returns null only for an unknown
        // id.
        return getObjectAs(id, Object.class);
    }

    public final String getTypeName(String id) {
        RegistryEntry entry = entriesById.get(id);
        return entry != null ? entry.getTypeName() : null;
    }

    public final ModuleObject getInfo(String id) {
        RegistryEntry entry = entriesById.get(id);
        return entry != null ? entry.getInfo() : null;
    }

    public final boolean contains(String id) {
        return entriesById.containsKey(id);
    }

    public final void remove(String id) {
        RegistryEntry entry = entriesById.remove(id);
        if (entry != null) {
            // entriesByObject is keyed through the object's own equals and hashCode.
            entriesByObject.remove(entry.getValue());
            removeFromClassIndex(entry);
        }
    }

    /**
     * value must be non-null, since its class is read for the class index.
     */
    public final void register(String key, Object value, String typeName) {
        RegistryEntry entry = new RegistryEntry(key, value, typeName, resolver);
        entriesById.put(key, entry);
        entriesByObject.put(value, entry);
        addToClassIndex(value.getClass(), entry);
    }

    public final ModuleObject getInfoByObject(Object object) {
        RegistryEntry entry =  entriesByObject.get(object);
        return entry != null ? entry.getInfo() : null;
    }

    public final List<RegistryEntry> getAllEntries() {
        // A fresh copy, so callers may change the list without affecting the registry; order
        // follows HashMap iteration and is unspecified.
        return new ArrayList<RegistryEntry>(entriesById.values());
    }

    public final <T> T getObjectAs(String id, Class<T> type) {
        RegistryEntry entry = entriesById.get(id);
        Object instance = null;

        if (entry != null) {
            instance = entry.getValue();
            // An id holding an object of another class throws with both simple class names, e.g.
            // asking for String when a View is stored.
            if (!type.isInstance(instance)) {
                throw new IllegalStateException(MessageFormat.format(
                        "Object is not an instance of {0}: {1}",
                        		type.getSimpleName(), instance.getClass().getSimpleName()));
            }
        }

        return (T) instance;
    }

    public final <T> List<T> getObjectsOfType(Class<T> type) {
        List<T> list = new ArrayList<T>();

        for (RegistryEntry entry : entriesById.values()) {
            Object instance = entry.getValue();
            // isAssignableFrom also matches subclasses and implementers; the scan covers every
            // entry.
            if (type.isAssignableFrom(instance.getClass())) {
                list.add((T) instance);
            }
        }

        return list;
    }

    private void addToClassIndex(Class<?> type, OperatorRegistry.RegistryEntry entry) {
        List<OperatorRegistry.RegistryEntry> entries = this.entriesByClass.get(type);
        if (entries == null) {
            entries = new ArrayList<OperatorRegistry.RegistryEntry>();
            this.entriesByClass.put(type, entries);
        }

        entries.add(entry);
    }

    private void removeFromClassIndex(RegistryEntry entry) {
        // Uses the exact runtime class, the same key addToClassIndex stored it under;
        // RegistryEntry keeps identity equality, so only this very entry is removed.
        Class<?> type = entry.getValue().getClass();
        List<OperatorRegistry.RegistryEntry> entries = entriesByClass.get(type);

        entries.remove(entry);

        // Empty lists are dropped so the map holds only classes that still have entries.
        if (entries.isEmpty()) {
            entriesByClass.remove(type);
        }
    }

    private final Map<Object, RegistryEntry> entriesByObject = new HashMap<Object, RegistryEntry>();
    private final Map<String, RegistryEntry> entriesById;
    private final Map<Class<?>, List<RegistryEntry>> entriesByClass;
    private InfoResolver resolver = null;

    {
        // Instance initializers run before the constructor body, so both maps exist before any
        // call.
        entriesByClass = new HashMap<Class<?>, List<RegistryEntry>>();
        entriesById = new HashMap<String, RegistryEntry>();
    }

    public interface InfoResolver {
        ModuleObject resolveInfo(String id);
    }

    public static class RegistryEntry {

        private RegistryEntry(String id, Object instance, String type, InfoResolver resolver) {
            this.key = id;
            this.value = instance;
            this.typeName = type;
            this.resolver = resolver;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }

        public String getTypeName() {
            return typeName;
        }

        public ModuleObject getInfo() {
            // Resolved on first use and cached; a null result is asked for again on the next call.
            if (this.info == null) {
                this.info = this.resolver.resolveInfo(key);
            }
            return info;
        }

        private final String key;
        private final Object value;
        private final String typeName;
        private final InfoResolver resolver;
        private ModuleObject info;
    }
}
