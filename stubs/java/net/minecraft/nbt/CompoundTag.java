// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag (the host cannot be had here): named values kept with
// their type ids (int 3, long 4, double 6, string 8, list 9, compound 10); getters give defaults on a miss.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {

    /**
     * Keeps insertion order, unlike the host's hash map, and holds ints, longs, doubles and
     * strings as boxed values, not tags.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    static byte typeOf(Object value) {
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Double) return 6;
        if (value instanceof String) return 8;
        return ((Tag) value).getId();
    }

    static Object copyOf(Object value) {
        return value instanceof Tag tag ? tag.copy() : value;
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, copyOf(v)));
        return copy;
    }

    public void m_128405_(String key, int value) {
        values.put(key, value);
    }

    public void m_128356_(String key, long value) {
        values.put(key, value);
    }

    public void m_128347_(String key, double value) {
        values.put(key, value);
    }

    public void m_128359_(String key, String value) {
        values.put(key, value);
    }

    public Tag m_128365_(String key, Tag value) {
        // A replaced int, long, double or string gives null here, where the host returns the old
        // tag.
        return values.put(key, value) instanceof Tag old ? old : null;
    }

    public boolean m_128441_(String key) {
        return values.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        Object value = values.get(key);
        if (value == null) return false;
        return type == 99 ? value instanceof Number : typeOf(value) == type;
    }

    public int m_128451_(String key) {
        return values.get(key) instanceof Number n ? n.intValue() : 0;
    }

    public long m_128454_(String key) {
        return values.get(key) instanceof Number n ? n.longValue() : 0L;
    }

    public double m_128459_(String key) {
        return values.get(key) instanceof Number n ? n.doubleValue() : 0.0;
    }

    public String m_128461_(String key) {
        return values.get(key) instanceof String s ? s : "";
    }

    public CompoundTag m_128469_(String key) {
        return values.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.elementType() == elementType))
            return list;
        return new ListTag();
    }

    public void m_128473_(String key) {
        values.remove(key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.values.equals(values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        // Prints as a Java map, not the host's SNBT text.
        return values.toString();
    }
}
