// Stand-in for Minecraft's net.minecraft.nbt.NbtIo (the host cannot be had here): a compound tag written to and
// read from bytes (type id, name, value; 0 ends a compound), as the byte buffer sends item tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;

public final class NbtIo {

    private NbtIo() {
    }

    public static void write(CompoundTag tag, DataOutput out) throws IOException {
        // Writes no leading type byte for the root compound, which the host's writer puts first,
        // so its bytes differ from the host's.
        writeValue(tag, out);
    }

    public static CompoundTag read(DataInput in) throws IOException {
        // Expects that form: the root's entries come first, with no type byte ahead of them.
        return (CompoundTag) readValue(10, in);
    }

    private static void writeValue(Object value, DataOutput out) throws IOException {
        if (value instanceof Integer i) out.writeInt(i);
        else if (value instanceof Long l) out.writeLong(l);
        else if (value instanceof Double d) out.writeDouble(d);
        else if (value instanceof String s) out.writeUTF(s);
        else if (value instanceof ListTag list) {
            out.writeByte(list.elementType());
            out.writeInt(list.size());
            for (Tag t : list)
                writeValue(t, out);
        } else {
            for (Map.Entry<String, Object> e : ((CompoundTag) value).values.entrySet()) {
                out.writeByte(CompoundTag.typeOf(e.getValue()));
                out.writeUTF(e.getKey());
                writeValue(e.getValue(), out);
            }
            out.writeByte(0);
        }
    }

    private static Object readValue(int type, DataInput in) throws IOException {
        switch (type) {
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 9: {
                int elementType = in.readByte();
                ListTag list = new ListTag();
                for (int n = in.readInt(); n > 0; n--)
                    list.add((Tag) readValue(elementType, in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (int t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    tag.values.put(key, readValue(t, in));
                }
                return tag;
            }
            default: throw new IOException("unknown tag type " + type);
        }
    }
}
