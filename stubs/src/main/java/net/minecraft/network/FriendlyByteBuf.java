// Stand-in for Minecraft 1.20.1: net.minecraft.network.FriendlyByteBuf (a growable big-endian byte buffer with a read index).
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    private void put(long v, int n) {
        if (writerIndex + n > bytes.length) bytes = Arrays.copyOf(bytes, Math.max(bytes.length * 2, writerIndex + n));
        for (int i = n - 1; i >= 0; i--) bytes[writerIndex++] = (byte) (v >>> (i * 8));
    }

    private long get(int n) {
        if (readerIndex + n > writerIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
        long v = 0;
        for (int i = 0; i < n; i++) v = v << 8 | bytes[readerIndex++] & 0xFF;
        return v;
    }

    /** Bytes written and not yet read. */
    public int readableBytes() { return writerIndex - readerIndex; }

    public FriendlyByteBuf writeByte(int v) { put(v, 1); return this; }
    public FriendlyByteBuf writeBoolean(boolean v) { put(v ? 1 : 0, 1); return this; }
    public FriendlyByteBuf writeShort(int v) { put(v, 2); return this; }
    public FriendlyByteBuf writeFloat(float v) { put(Float.floatToIntBits(v), 4); return this; }
    public FriendlyByteBuf writeDouble(double v) { put(Double.doubleToLongBits(v), 8); return this; }

    public byte readByte() { return (byte) get(1); }
    public boolean readBoolean() { return get(1) != 0; }
    public short readShort() { return (short) get(2); }
    public float readFloat() { return Float.intBitsToFloat((int) get(4)); }
    public double readDouble() { return Double.longBitsToDouble(get(8)); }

    /** writeVarInt: 7 bits a byte, high bit = more follow */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) {
            put(v & 0x7F | 0x80, 1);
            v >>>= 7;
        }
        put(v, 1);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int v = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            int b = (int) get(1);
            v |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return v;
        }
    }

    /** writeUtf, at most 32767 chars */
    public FriendlyByteBuf m_130070_(String s) { return m_130072_(s, 32767); }

    /** writeUtf with a length limit: UTF-8 byte count as a VarInt, then the bytes */
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        // Too long a string throws IllegalArgumentException in this stub, where Minecraft throws
        // Netty's EncoderException.
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (" + s.length() + " > " + maxLength + ")");
        byte[] utf = s.getBytes(StandardCharsets.UTF_8);
        m_130130_(utf.length);
        for (byte b : utf) put(b, 1);
        return this;
    }

    /** readUtf, at most 32767 chars */
    public String m_130277_() { return m_130136_(32767); }

    /** readUtf with a length limit */
    public String m_130136_(int maxLength) {
        int n = m_130242_();
        // A bad length, or a decoded string over the limit below, throws IllegalStateException in
        // this stub, where Minecraft throws Netty's DecoderException.
        if (n > maxLength * 3 || n > readableBytes()) throw new IllegalStateException("Bad string length " + n);
        String s = new String(bytes, readerIndex, n, StandardCharsets.UTF_8);
        readerIndex += n;
        if (s.length() > maxLength) throw new IllegalStateException("String too long (" + s.length() + " > " + maxLength + ")");
        return s;
    }
}
