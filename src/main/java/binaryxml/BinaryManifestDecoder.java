/*
 * Walks the chunks of a compiled XML document in file order and writes each start tag, end tag and
 * text node as one indented line. decode() checks the outer header, then steps from chunk to chunk
 * by each chunk's own size. The string pool chunk fills strings, and every name and value is
 * looked up there through string(). Namespace chunks record a URI-to-prefix mapping and queue an
 * xmlns attribute, which startElement() emits on the next element. value() turns attribute values
 * into text, and the result is both returned and stored in info.xml, but only once the whole walk
 * succeeds.
 */
package binaryxml;

import android.util.TypedValue;

import com.example.appmanager.ManifestInfo;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes Android's compiled (binary) XML, as found in the AndroidManifest.xml of an APK, into
 * XML-like text. Each element is written on its own line, indented two spaces per level, as
 * {@code <manifest xmlns:android="..." android:versionCode="7" package="a.b">}; each attribute
 * is written as {@code name="value"} with one space before it and none around the equals sign.
 * Enum and integer values such as installLocation are written in decimal ("0", "1", "2"),
 * booleans as true or false, references as @0x7f010001, and double quotes in values as &quot;.
 * All multi-byte fields are little-endian.
 */
public final class BinaryManifestDecoder {

	/**
	 * Chunk type codes, compared with the first u16 of each chunk header; any other type is
	 * skipped by its size.
	 */
	private static final int RES_STRING_POOL_TYPE = 0x0001;
	private static final int RES_XML_TYPE = 0x0003;
	private static final int RES_XML_START_NAMESPACE_TYPE = 0x0100;
	private static final int RES_XML_START_ELEMENT_TYPE = 0x0102;
	private static final int RES_XML_END_ELEMENT_TYPE = 0x0103;
	private static final int RES_XML_CDATA_TYPE = 0x0104;
	/**
	 * Bit in the string pool's flags word that selects UTF-8 strings over UTF-16.
	 */
	private static final int UTF8_FLAG = 1 << 8;

	/**
	 * Indexed by the low four bits of a dimension value; units 6 to 15 fall outside and print as
	 * unitN.
	 */
	private static final String[] DIMENSION_UNITS = { "px", "dip", "sp", "pt", "in", "mm" };
	/**
	 * Indexed by the two radix bits of a complex value; entry n is the number of fraction bits, so
	 * radix 1 divides the mantissa by 128.
	 */
	private static final int[] RADIX_SHIFTS = { 0, 7, 15, 23 };

	private final ManifestInfo info;
	/**
	 * data serves the byte-wise UTF-8 reads and the length checks, and buf views the same array
	 * for little-endian 16- and 32-bit reads.
	 */
	private byte[] data;
	private ByteBuffer buf;
	/**
	 * Empty until a string pool chunk is read, so any lookup before that yields an empty string; a
	 * later pool replaces it.
	 */
	private String[] strings = new String[0];
	// Namespace URI to prefix, and the xmlns declarations waiting for the next start tag.
	private final Map<String, String> prefixes = new HashMap<String, String>();
	private final StringBuilder pendingNamespaces = new StringBuilder();

	public BinaryManifestDecoder(ManifestInfo info) {
		this.info = info;
	}

	/**
	 * Decodes the whole document, stores the text in info.xml and returns it. Throws IOException
	 * when the bytes are not a binary XML document or a chunk runs past the end of the data.
	 */
	public String decode(byte[] bytes) throws IOException {
		data = bytes;
		buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
		StringBuilder out = new StringBuilder();
		try {
			// Eight bytes is the smallest chunk header, and a header size below 8 would start the
			// walk inside it.
			if (bytes.length < 8 || u16(0) != RES_XML_TYPE || u16(2) < 8) {
				throw new IOException("not a binary XML document");
			}
			// Some tools write a wrong total size; the data length bounds the walk either way.
			int end = Math.min(buf.getInt(4) < 8 ? bytes.length : buf.getInt(4), bytes.length);
			int depth = 0;
			// The walk starts right after the outer header, and fewer than eight bytes left before
			// end are ignored.
			for (int pos = u16(2); pos + 8 <= end;) {
				int type = u16(pos);
				int headerSize = u16(pos + 2);
				int size = buf.getInt(pos + 4);
				// Comparing with end - pos avoids int overflow in pos + size; because size is at
				// least headerSize, which is at least 8, pos always advances and the loop ends.
				if (headerSize < 8 || size < headerSize || size > end - pos) {
					throw new IOException("bad chunk 0x" + Integer.toHexString(type) + " at " + pos);
				}
				int ext = pos + headerSize;
				if (type == RES_STRING_POOL_TYPE) {
					readStringPool(pos, headerSize, size);
				} else if (type == RES_XML_START_NAMESPACE_TYPE) {
					String prefix = string(buf.getInt(ext));
					String uri = string(buf.getInt(ext + 4));
					// Keyed by URI because names refer to namespaces by the URI's string index; a
					// repeated URI keeps the later prefix.
					prefixes.put(uri, prefix);
					pendingNamespaces.append(" xmlns:").append(prefix).append("=\"")
							.append(escape(uri)).append('"');
				} else if (type == RES_XML_START_ELEMENT_TYPE) {
					// Indent at the current depth, then deepen: <manifest> gets no indent and
					// <application> inside it gets two spaces.
					indent(out, depth++);
					startElement(out, ext);
				} else if (type == RES_XML_END_ELEMENT_TYPE) {
					// Clamped so a stray end tag cannot make the depth negative; the closing tag
					// lines up with its start tag.
					depth = Math.max(depth - 1, 0);
					indent(out, depth);
					out.append("</").append(qualifiedName(buf.getInt(ext), buf.getInt(ext + 4)))
							.append(">\n");
				} else if (type == RES_XML_CDATA_TYPE) {
					indent(out, depth);
					out.append(escape(string(buf.getInt(ext)))).append('\n');
				}
				// The resource map, end-namespace and unknown chunks need nothing; prefixes stay mapped.
				pos += size;
			}
		} catch (RuntimeException e) {
			// Out-of-range offsets or lengths inside the chunks.
			throw new IOException("malformed binary XML", e);
		}
		// Assigned only after the walk, so a failed decode leaves info.xml as it was.
		info.xml = out.toString();
		return info.xml;
	}

	private void startElement(StringBuilder out, int ext) {
		out.append('<').append(qualifiedName(buf.getInt(ext), buf.getInt(ext + 4)));
		// Queued xmlns declarations go on this element only and are then cleared, so later
		// elements do not repeat them.
		out.append(pendingNamespaces);
		pendingNamespaces.setLength(0);
		// attributeStart counts from ext, and records are attributeSize bytes apart, so records
		// larger than the fields read here are still stepped over correctly.
		int attributeStart = u16(ext + 8);
		int attributeSize = u16(ext + 10);
		int attributeCount = u16(ext + 12);
		for (int i = 0; i < attributeCount; i++) {
			int at = ext + attributeStart + i * attributeSize;
			int nameIndex = buf.getInt(at + 4);
			int rawValue = buf.getInt(at + 8);
			// Res_value: size (2), res0 (1), dataType (1), data (4).
			int dataType = buf.get(at + 15) & 0xff;
			int value = buf.getInt(at + 16);
			out.append(' ').append(qualifiedName(buf.getInt(at), nameIndex))
					.append("=\"").append(escape(value(rawValue, dataType, value))).append('"');
		}
		out.append(">\n");
	}

	private void readStringPool(int pos, int headerSize, int size) {
		// Fields read: count at +8, flags at +16 and strings start at +20; the offset table
		// follows the header directly.
		int count = buf.getInt(pos + 8);
		int flags = buf.getInt(pos + 16);
		int stringsStart = buf.getInt(pos + 20);
		// Each string needs a four-byte offset inside the chunk, so a negative or oversized count
		// fails here before any array is allocated.
		if (count < 0 || count > (size - headerSize) / 4) {
			throw new IllegalArgumentException("bad string count " + count);
		}
		strings = new String[count];
		for (int i = 0; i < count; i++) {
			int at = pos + stringsStart + buf.getInt(pos + headerSize + i * 4);
			strings[i] = (flags & UTF8_FLAG) != 0 ? utf8String(at) : utf16String(at);
		}
	}

	private String utf16String(int at) {
		// A u16 with the high bit set carries the top 15 bits of a longer length: 0x8001 then
		// 0x0002 gives 65538 chars.
		int length = u16(at);
		at += 2;
		if ((length & 0x8000) != 0) {
			length = ((length & 0x7fff) << 16) | u16(at);
			at += 2;
		}
		// Checked before allocating, so a huge length cannot allocate an array for data that is
		// not there.
		if (length > (data.length - at) / 2) {
			throw new IllegalArgumentException("string past end of data");
		}
		char[] chars = new char[length];
		for (int i = 0; i < length; i++) {
			chars[i] = buf.getChar(at + i * 2);
		}
		return new String(chars);
	}

	private String utf8String(int at) {
		// The length in UTF-16 units comes first and is not needed; then the length in bytes.
		at += (data[at] & 0x80) != 0 ? 2 : 1;
		// A byte length with the high bit set continues in the next byte: 0x81 0x05 gives (1 << 8)
		// | 5 = 261.
		int length = data[at++] & 0xff;
		if ((length & 0x80) != 0) {
			length = ((length & 0x7f) << 8) | (data[at++] & 0xff);
		}
		// A length past the end throws IndexOutOfBoundsException, which decode() turns into an
		// IOException.
		return new String(data, at, length, StandardCharsets.UTF_8);
	}

	private String value(int rawValue, int type, int value) {
		switch (type) {
		case TypedValue.TYPE_NULL: return "";
		case TypedValue.TYPE_REFERENCE: case 0x07: return value == 0 ? "@null" : "@0x" + hex8(value); // (dynamic) reference
		case TypedValue.TYPE_ATTRIBUTE: case 0x08: return "?0x" + hex8(value); // (dynamic) attribute
		// Prefers rawValue as the string index, and uses the data word when rawValue is -1.
		case TypedValue.TYPE_STRING: return string(rawValue != -1 ? rawValue : value);
		case TypedValue.TYPE_FLOAT: return Float.toString(Float.intBitsToFloat(value));
		// Example: 0x00001001 has mantissa 16, radix 0 and unit 1, giving 16.0dip.
		case TypedValue.TYPE_DIMENSION: return complex(value) + (DIMENSION_UNITS.length > (value & TypedValue.COMPLEX_UNIT_MASK)
				? DIMENSION_UNITS[value & TypedValue.COMPLEX_UNIT_MASK] : "unit" + (value & TypedValue.COMPLEX_UNIT_MASK));
		// Example: 0x00004011 is 64/128 = 0.5 with unit 1, giving 50.0%p.
		case TypedValue.TYPE_FRACTION: return complex(value) * 100
				+ ((value & TypedValue.COMPLEX_UNIT_MASK) == TypedValue.COMPLEX_UNIT_FRACTION_PARENT ? "%p" : "%");
		// Enum attributes such as installLocation arrive as decimal ints, hence 0, 1 or 2.
		case TypedValue.TYPE_INT_DEC: return Integer.toString(value);
		// Not padded: 31 prints as 0x1f.
		case TypedValue.TYPE_INT_HEX: return "0x" + Integer.toHexString(value);
		case TypedValue.TYPE_INT_BOOLEAN: return value != 0 ? "true" : "false";
		default:
			// Example: 0xff00ff00 prints as #ff00ff00, because hex8 pads to eight lowercase
			// digits.
			if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) {
				return "#" + hex8(value); // colours, stored as AARRGGBB
			}
			// Keeps both numbers: type 0x20 with data 5 gives type0x20/0x00000005.
			return "type0x" + Integer.toHexString(type) + "/0x" + hex8(value);
		}
	}

	// Complex (dimension and fraction) values: a signed 24-bit mantissa and a radix.
	private static float complex(int value) {
		// The arithmetic shift keeps the mantissa's sign, so negative dimensions stay negative.
		return (value >> TypedValue.COMPLEX_MANTISSA_SHIFT)
				/ (float) (1 << RADIX_SHIFTS[(value >> TypedValue.COMPLEX_RADIX_SHIFT) & TypedValue.COMPLEX_RADIX_MASK]);
	}

	private String qualifiedName(int namespace, int nameIndex) {
		String name = string(nameIndex);
		// Namespace -1, a URI with no recorded prefix, or an empty prefix all leave the name bare,
		// as with package versus android:versionCode.
		String prefix = namespace == -1 ? null : prefixes.get(string(namespace));
		return prefix == null || prefix.length() == 0 ? name : prefix + ":" + name;
	}

	private String string(int index) {
		// Bad indices and null entries read as an empty string instead of throwing.
		return index >= 0 && index < strings.length && strings[index] != null ? strings[index] : "";
	}

	private int u16(int at) {
		return buf.getShort(at) & 0xffff;
	}

	private static String hex8(int value) {
		return String.format("%08x", value);
	}

	private static void indent(StringBuilder out, int depth) {
		for (int i = 0; i < depth; i++) {
			out.append("  ");
		}
	}

	private static String escape(String text) {
		// & goes first, because replacing it later would turn the &lt; and the other entities just
		// produced into &amp;lt;.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}
}
