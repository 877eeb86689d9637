// Stand-in for Minecraft's net.minecraft.network.FriendlyByteBuf (the host cannot be had here): a growable byte
// buffer written at its end and read from its front (big-endian, var ints of 7-bit groups, strings as a var int
// byte length then UTF-8, item stacks as present flag, item id, count byte and NBT); reading past the end throws.
package net.minecraft.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private byte[] bytes;
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf() {
        this(new byte[0]);
    }

    /** A buffer holding these bytes, ready to be read. */
    public FriendlyByteBuf(byte[] bytes) {
        this.bytes = bytes.clone();
        this.writerIndex = bytes.length;
    }

    /** The bytes not read yet. */
    public byte[] toByteArray() {
        return Arrays.copyOfRange(bytes, readerIndex, writerIndex);
    }

    public int readableBytes() {
        return writerIndex - readerIndex;
    }

    private FriendlyByteBuf put(long value, int count) {
        if (writerIndex + count > bytes.length) {
            bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + count + 16));
        }
        for (int i = count - 1; i >= 0; i--) {
            bytes[writerIndex++] = (byte) (value >>> (8 * i));
        }
        return this;
    }

    private long take(int count) {
        if (count > readableBytes()) {
            throw new IndexOutOfBoundsException("Reading " + count + " bytes with " + readableBytes() + " left");
        }
        long value = 0;
        for (int i = 0; i < count; i++) {
            value = value << 8 | bytes[readerIndex++] & 0xFF;
        }
        return value;
    }

    private FriendlyByteBuf writeBytes(byte[] data) {
        for (byte b : data) put(b, 1);
        return this;
    }

    private byte[] readBytes(int count) {
        if (count > readableBytes()) {
            throw new IndexOutOfBoundsException("Reading " + count + " bytes with " + readableBytes() + " left");
        }
        byte[] data = Arrays.copyOfRange(bytes, readerIndex, readerIndex + count);
        readerIndex += count;
        return data;
    }

    public FriendlyByteBuf writeByte(int value) {
        return put(value, 1);
    }

    public byte readByte() {
        return (byte) take(1);
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        return put(value ? 1 : 0, 1);
    }

    public boolean readBoolean() {
        return take(1) != 0;
    }

    public FriendlyByteBuf writeMedium(int value) {
        return put(value, 3);
    }

    public int readUnsignedMedium() {
        return (int) take(3);
    }

    public FriendlyByteBuf writeLong(long value) {
        return put(value, 8);
    }

    public long readLong() {
        return take(8);
    }

    public FriendlyByteBuf writeDouble(double value) {
        return put(Double.doubleToLongBits(value), 8);
    }

    public double readDouble() {
        return Double.longBitsToDouble(take(8));
    }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            put(value & 0x7F | 0x80, 1);
            value >>>= 7;
        }
        return put(value, 1);
    }

    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            int b = (int) take(1);
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /**
     * Checks only the char count; Minecraft's writeUtf throws EncoderException both for too many
     * chars and when the UTF-8 bytes exceed three times maxLength.
     */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) {
            throw new IllegalArgumentException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        return m_130130_(utf.length).writeBytes(utf);
    }

    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Throws IllegalStateException here, for a bad byte length or too many chars, where
        // Minecraft's readUtf throws Netty's DecoderException.
        if (length < 0 || length > maxLength * 3) {
            throw new IllegalStateException("Encoded string length " + length + " over " + maxLength * 3);
        }
        String s = new String(readBytes(length), StandardCharsets.UTF_8);
        if (s.length() > maxLength) {
            throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            return writeBoolean(false);
        }
        writeBoolean(true);
        // Writes the item's registry name as a string, where Minecraft writes the item's numeric
        // registry id as a var int.
        m_130072_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(), 32767);
        writeByte(stack.m_41613_());
        CompoundTag tag = stack.m_41783_();
        // Writes a present flag, then a var int length and the NbtIo bytes; Minecraft's writeNbt
        // writes the tag inline, with an end tag byte when there is none.
        writeBoolean(tag != null);
        if (tag != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                NbtIo.write(tag, new DataOutputStream(out));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            m_130130_(out.size()).writeBytes(out.toByteArray());
        }
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) {
            return ItemStack.f_41583_;
        }
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(m_130136_(32767)));
        int count = readByte();
        CompoundTag tag = null;
        if (readBoolean()) {
            try {
                tag = NbtIo.read(new DataInputStream(new ByteArrayInputStream(readBytes(m_130242_()))));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        if (item == null) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = new ItemStack(item, count);
        stack.setTag(tag);
        return stack;
    }
}
