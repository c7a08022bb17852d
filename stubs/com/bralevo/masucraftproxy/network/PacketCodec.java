// Stand-in for MasuCraft-Proxy's PacketCodec: message bodies are big-endian; strings are an
// unsigned short byte length and UTF-8, UUIDs two longs, booleans and bytes one byte. Reading
// past the end throws EOFException; a string that is not UTF-8 is an InvalidPacketException.
package com.bralevo.masucraftproxy.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PacketCodec {
    /** A body that is not a well-formed message. */
    public static class InvalidPacketException extends Exception {
        public InvalidPacketException(String message) {
            super(message);
        }
    }

    public static class Reader {
        private final ByteBuffer buffer;

        private Reader(byte[] body) {
            buffer = ByteBuffer.wrap(body);
        }

        public static Reader fromBytes(byte[] body) throws InvalidPacketException {
            if (body == null) {
                throw new InvalidPacketException("No message body");
            }
            return new Reader(body);
        }

        /** Bytes left to read. */
        public int available() {
            return buffer.remaining();
        }

        public UUID readUUID() throws IOException {
            need(16);
            return new UUID(buffer.getLong(), buffer.getLong());
        }

        public String readString() throws IOException, InvalidPacketException {
            int length = readShort();
            need(length);
            ByteBuffer bytes = buffer.slice(buffer.position(), length);
            buffer.position(buffer.position() + length);
            try {
                return StandardCharsets.UTF_8.newDecoder().decode(bytes).toString();
            } catch (CharacterCodingException e) {
                throw new InvalidPacketException("String is not UTF-8");
            }
        }

        /** An unsigned short (0 to 65535). */
        public int readShort() throws IOException {
            need(2);
            return Short.toUnsignedInt(buffer.getShort());
        }

        public int readInt() throws IOException {
            need(4);
            return buffer.getInt();
        }

        public float readFloat() throws IOException {
            need(4);
            return buffer.getFloat();
        }

        public byte readByte() throws IOException {
            need(1);
            return buffer.get();
        }

        public boolean readBoolean() throws IOException {
            return readByte() != 0;
        }

        private void need(int bytes) throws EOFException {
            if (buffer.remaining() < bytes) {
                throw new EOFException("Needed " + bytes + " more bytes, " + buffer.remaining() + " left");
            }
        }
    }

    /** Writes message bodies (the proxy's side; the host uses it). */
    public static class Writer {
        private final ByteBuf out = Unpooled.buffer();

        public Writer writeUUID(UUID uuid) {
            out.writeLong(uuid.getMostSignificantBits()).writeLong(uuid.getLeastSignificantBits());
            return this;
        }

        public Writer writeString(String text) {
            byte[] utf8 = text.getBytes(StandardCharsets.UTF_8);
            if (utf8.length > 0xFFFF) {
                throw new IllegalArgumentException("String too long: " + utf8.length + " bytes");
            }
            out.writeShort(utf8.length).writeBytes(utf8);
            return this;
        }

        public Writer writeShort(int value) {
            out.writeShort(value);
            return this;
        }

        public Writer writeInt(int value) {
            out.writeInt(value);
            return this;
        }

        public Writer writeFloat(float value) {
            out.writeFloat(value);
            return this;
        }

        public Writer writeByte(int value) {
            out.writeByte(value);
            return this;
        }

        public Writer writeBoolean(boolean value) {
            out.writeBoolean(value);
            return this;
        }

        public byte[] toBytes() {
            byte[] body = new byte[out.readableBytes()];
            out.getBytes(out.readerIndex(), body);
            return body;
        }
    }
}
