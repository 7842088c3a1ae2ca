/*
 * Serializes values into a growable ByteBuffer in a tagged binary layout. Each field starts with a
 * head that packs a field tag and a type code, followed by a payload whose form depends on that
 * code. The generic write dispatches on runtime type to the typed writers, and integer writers
 * narrow to the smallest width that fits. Containers write a count and then recurse for each
 * element, and every writer reserves room through ensureCapacity before putting bytes.
 */
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 基本类序列化的类
 * 
 */
public class JceOutputStream {
	/**
	 * Its position is the count of bytes written. ensureCapacity may replace it with a larger
	 * buffer, so a reference taken from getBuffer stops seeing later writes.
	 */
	private ByteBuffer os;
	/** 字符集 */
	protected String sServerEncoding = "GBK";

	/**
	 * 基本构造函数-指定容量
	 * 
	 * @param capacity
	 *            分配字节缓冲区的新容量(以字节为单位)
	 */
	public JceOutputStream(int capacity) {
		os = ByteBuffer.allocate(capacity);
	}

	/**
	 * 构造函数-默认128大小
	 */
	public JceOutputStream() {
		this(128);
	}

	/**
	 * 获得输出缓存
	 */
	public ByteBuffer getBuffer() {
		return os;
	}

	/**
	 * 转化为byte数组
	 */
	public byte[] toByteArray() {
		byte[] bs = new byte[os.position()];
		System.arraycopy(os.array(), 0, bs, 0, os.position());
		return bs;
	}

	/**
	 * 确保输出流中的容量足够
	 * 
	 * @param len
	 *            需要的剩余字节数
	 */
	public void ensureCapacity(int len) {
		if (os.remaining() < len) {
			// Grows to twice the old capacity plus the request: a 128-byte buffer at position 126
			// asked for 6 bytes becomes 268 bytes, with only the written prefix copied over.
			int capacity = (os.capacity() + len) * 2;
			ByteBuffer newoe = ByteBuffer.allocate(capacity);
			newoe.put(os.array(), 0, os.position());
			os = newoe;
		}
	}

	/**
	 * 往流中写入TLV头字段
	 * 
	 * @param type
	 *            类型
	 * @param tag
	 *            域ID
	 */
	public void writeHead(byte type, int tag) {
		// Tags 0 to 14 share one byte with the type, so tag 3 with type 2 gives 0x32. Tags 15 to
		// 255 put 0xF in the high nibble and the tag in a second byte, so tag 20 with type 6 gives
		// 0xF6 0x14. Callers must reserve these up to two bytes first, since this method does not
		// call ensureCapacity.
		if (tag < 15) {
			byte b = (byte) (tag << 4 | type);
			os.put(b);
		} else if (tag < 256) {
			byte b = (byte) (0xF0 | type);
			os.put(b);
			os.put((byte) tag);
		} else {
			throw new JceEncodeException("tag is too large: " + tag);
		}
	}

	/**
	 * 写入对象
	 * 
	 * @param v
	 *            基本的包装类型
	 * @param tag
	 *            域ID
	 */
	public void write(Object v, int tag) {
		// Order matters: primitive arrays are matched before the generic array branch, whose cast
		// only fits arrays of objects. List is matched before the last Collection branch, which
		// takes other collections such as sets.
		if (v instanceof java.lang.Byte)
			writeByte(((Byte) v).byteValue(), tag);
		else if (v instanceof java.lang.Boolean)
			writeBoolean(((Boolean) v).booleanValue(), tag);
		else if (v instanceof java.lang.Short)
			writeShort(((Short) v).shortValue(), tag);
		else if (v instanceof java.lang.Integer)
			writeInt(((Integer) v).intValue(), tag);
		else if (v instanceof java.lang.Long)
			writeLong(((Long) v).longValue(), tag);
		else if (v instanceof java.lang.Float)
			writeFloat(((Float) v).floatValue(), tag);
		else if (v instanceof java.lang.Double)
			writeDouble(((Double) v).doubleValue(), tag);
		else if (v instanceof java.lang.String)
			writeString((String) v, tag);
		else if (v instanceof java.util.Map)
			writeMap((Map<?, ?>) v, tag);
		else if (v instanceof java.util.List)
			writeCollection((List<?>) v, tag);
		else if (v instanceof JceStruct)
			writeStruct((JceStruct) v, tag);
		else if (v instanceof byte[])
			writeByteArray((byte[]) v, tag);
		else if (v instanceof boolean[])
			writeBooleanArray((boolean[]) v, tag);
		else if (v instanceof short[])
			writeShortArray((short[]) v, tag);
		else if (v instanceof int[])
			writeIntArray((int[]) v, tag);
		else if (v instanceof long[])
			writeLongArray((long[]) v, tag);
		else if (v instanceof float[])
			writeFloatArray((float[]) v, tag);
		else if (v instanceof double[])
			writeDoubleArray((double[]) v, tag);
		else if (v.getClass().isArray()) // 内部做了强制类型转化
			writeObjectArray((Object[]) v, tag);
		else if (v instanceof java.util.Collection)
			writeCollection((Collection<?>) v, tag);
		else
			// 其他类型不支持
			throw new JceEncodeException("write object error: unsupport type. " + v.getClass());
	}

	public <K, V> void writeMap(Map<K, V> m, int tag) {
		ensureCapacity(8);
		// Type 8: the entry count goes as an int at tag 0, then each key at tag 0 and its value at
		// tag 1. A null map writes a count of 0 and nothing more.
		writeHead((byte) 8, tag);
		writeInt(m == null ? 0 : m.size(), 0);

		if (m != null) {
			for (Map.Entry<K, V> entry : m.entrySet()) {
				write(entry.getKey(), 0);
				write(entry.getValue(), 1);
			}
		}
	}

	public <T> void writeCollection(Collection<T> l, int tag) {
		ensureCapacity(8);
		// Type 9, shared with the array writers: count at tag 0, then each element at tag 0; null
		// acts as empty.
		writeHead((byte) 9, tag);
		writeInt(l == null ? 0 : l.size(), 0);

		if (l != null) {
			for (T o : l) {
				write(o, 0);
			}
		}
	}

	/**
	 * 写入Boolean
	 */
	public void writeBoolean(boolean v, int tag) {
		// false becomes byte 0 and is therefore stored as the payload-free type 12.
		byte b = v ? (byte) 1 : (byte) 0;
		writeByte(b, tag);
	}

	/**
	 * 写入Byte
	 * 
	 * @param v
	 *            待写入的对象，byte基本类型，java中用Byte包装
	 * @param tag
	 *            域ID
	 */
	public void writeByte(byte v, int tag) {
		// Three bytes cover a two-byte head plus one payload byte; zero gets type 12 and no
		// payload at all.
		ensureCapacity(3);
		if (v == 0) {
			writeHead((byte) 12, tag);
		} else {
			writeHead((byte) 0, tag);
			os.put(v);
		}
	}

	/**
	 * 写入short
	 * 
	 * @param v
	 *            待写入的对象，short基本类型，java中用Short包装
	 * @param tag
	 *            域ID
	 */
	public void writeShort(short v, int tag) {
		ensureCapacity(4);
		if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
			writeByte((byte) v, tag);
		} else {
			writeHead((byte) 1, tag);
			os.putShort(v);
		}
	}

	/**
	 * 写入int
	 * 
	 * @param v
	 *            待写入的对象
	 * @param tag
	 *            域ID
	 */
	public void writeInt(int v, int tag) {
		ensureCapacity(6);
		// writeInt(70000, 1) writes head 0x12 and four big-endian bytes, while writeInt(5, 0)
		// falls through writeShort to writeByte and writes 0x00 0x05.
		if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
			writeShort((short) v, tag);
		} else {
			writeHead((byte) 2, tag);
			os.putInt(v);
		}
	}

	/**
	 * 写入长整型
	 * 
	 * @param v
	 *            待写入的对象
	 * @param tag
	 *            域ID
	 */
	public void writeLong(long v, int tag) {
		ensureCapacity(10);
		if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
			writeInt((int) v, tag);
		} else {
			writeHead((byte) 3, tag);
			os.putLong(v);
		}
	}

	/**
	 * 写入浮点
	 * 
	 * @param v
	 *            待写入的对象
	 * @param tag
	 *            域ID
	 */
	public void writeFloat(float v, int tag) {
		ensureCapacity(6);
		// Floats and doubles are never narrowed or zero-compressed; they always carry a 4- or
		// 8-byte payload.
		writeHead((byte) 4, tag);

		os.putFloat(v);
	}

	/**
	 * 写入双精度浮点
	 * 
	 * @param v
	 *            待写入的对象
	 * @param tag
	 *            域ID
	 */
	public void writeDouble(double v, int tag) {
		ensureCapacity(10);
		writeHead((byte) 5, tag);
		os.putDouble(v);
	}

	/**
	 * 写入String
	 * 
	 * @param v
	 *            待写入的对象
	 * @param tag
	 *            域ID
	 */
	public void writeString(String v, int tag) {
		byte[] bs;
		try {
			// Length is counted in encoded bytes, not characters. An unknown charset name falls
			// back to the platform default charset.
			bs = v.getBytes(sServerEncoding);
		} catch (UnsupportedEncodingException e) {
			bs = v.getBytes();
		}
		ensureCapacity(10 + bs.length);
		// Up to 255 bytes use type 6 with a one-byte length (255 is stored as 0xFF); longer
		// strings use type 7 with a four-byte length.
		if (bs.length > 255) {
			writeHead((byte) 7, tag);
			os.putInt(bs.length);
			os.put(bs);
		} else {
			writeHead((byte) 6, tag);
			os.put((byte) bs.length);
			os.put(bs);
		}
	}

	/**
	 * 写入JceStruct对象
	 * 
	 * @param v
	 *            待写入的对象
	 * @param tag
	 *            域ID
	 */
	public void writeStruct(JceStruct v, int tag) {
		ensureCapacity(2);
		writeHead((byte) 10, tag);
		// The struct writes its own fields between the type 10 opener and the type 11 closer,
		// which always uses tag 0. The second ensureCapacity is needed because writeTo may have
		// filled the buffer.
		v.writeTo(this);
		ensureCapacity(2);
		writeHead((byte) 11, 0);
	}

	/**
	 * 写入boolean[]数组
	 */
	public void writeBooleanArray(boolean[] v, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(v.length, 0);
		for (boolean obj : v) {
			writeBoolean(obj, 0);
		}
	}

	/**
	 * 写入short[]数组
	 */
	public void writeShortArray(short[] v, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(v.length, 0);
		for (short obj : v) {
			writeShort(obj, 0);
		}
	}

	/**
	 * 写入int[]数组
	 */
	public void writeIntArray(int[] v, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(v.length, 0);
		for (int obj : v) {
			writeInt(obj, 0);
		}
	}

	/**
	 * 写入long[]数组
	 */
	public void writeLongArray(long[] v, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(v.length, 0);
		for (long obj : v) {
			writeLong(obj, 0);
		}
	}

	/**
	 * 写入float[]数组
	 */
	public void writeFloatArray(float[] v, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(v.length, 0);
		for (float obj : v) {
			writeFloat(obj, 0);
		}
	}

	/**
	 * 写入double[]数组
	 */
	public void writeDoubleArray(double[] v, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(v.length, 0);
		for (double obj : v) {
			writeDouble(obj, 0);
		}
	}

	/**
	 * 写入Object[]数组
	 */
	private void writeObjectArray(Object[] v, int tag) {
		ensureCapacity(8);
		writeHead((byte) 9, tag);
		writeInt(v.length, 0);
		for (Object obj : v) {
			write(obj, 0);
		}
	}

	/**
	 * 写入byte[]数组
	 */
	public void writeByteArray(byte[] v, int tag) {
		ensureCapacity(8 + v.length);
		// Type 13, then a bare 0x00 head marking byte elements, the length at tag 0, and the raw
		// bytes with no per-element heads.
		writeHead((byte) 13, tag);
		writeHead((byte) 0, 0);
		writeInt(v.length, 0);
		os.put(v);
	}

	/**
	 * Affects only later writeString calls; always returns 0.
	 */
	public int setCharsetName(String name) {
		this.sServerEncoding = name;
		return 0;
	}
}
