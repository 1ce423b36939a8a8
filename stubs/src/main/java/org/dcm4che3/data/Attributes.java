// Stand-in for the outside DICOM library's Attributes: a dataset of elements sorted by tag. Binary
// values stay in the byte order of the dataset they came from (see bigEndian()); sequences are lists
// of Attributes and encapsulated pixel data is Fragments. Strings are read and written as ASCII.
package org.dcm4che3.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class Attributes {
    private static final String IMPLEMENTATION_CLASS_UID = "2.25.229834718390412835316946120517398764455";

    private final Map<Long, VR> vrs = new TreeMap<>();
    private final Map<Long, Object> values = new TreeMap<>();
    private final boolean bigEndian;

    public Attributes() {
        this(false);
    }

    public Attributes(boolean bigEndian) {
        this.bigEndian = bigEndian;
    }

    public boolean bigEndian() {
        return bigEndian;
    }

    /** The tags in ascending unsigned order. */
    public int[] tags() {
        return values.keySet().stream().mapToInt(Long::intValue).toArray();
    }

    public boolean contains(int tag) {
        return values.containsKey(key(tag));
    }

    public VR getVR(int tag) {
        return vrs.get(key(tag));
    }

    public Object getValue(int tag) {
        return values.get(key(tag));
    }

    public byte[] getBytes(int tag) {
        Object value = getValue(tag);
        return value instanceof byte[] ? (byte[]) value : null;
    }

    public byte[] getSafeBytes(int tag) {
        byte[] bytes = getBytes(tag);
        return bytes != null ? bytes : new byte[0];
    }

    public String getString(int tag) {
        return getString(tag, null);
    }

    /** The first value as text; binary numbers are formatted, and defVal stands in for a missing value. */
    public String getString(int tag, String defVal) {
        byte[] bytes = getBytes(tag);
        VR vr = getVR(tag);
        if (bytes == null || bytes.length == 0 || vr == VR.SQ) {
            return defVal;
        }
        if (vr.text || vr == VR.UN) {
            String s = new String(bytes, StandardCharsets.US_ASCII);
            int end = s.indexOf('\\');
            return (end < 0 ? s : s.substring(0, end)).replaceAll("[\\s\\x00]+$", "").replaceAll("^\\s+", "");
        }
        ByteBuffer buf = ByteBuffer.wrap(bytes).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        switch (vr) {
            case US: case OW: return Integer.toString(buf.getShort() & 0xFFFF);
            case SS: return Short.toString(buf.getShort());
            case UL: case OL: return Integer.toUnsignedString(buf.getInt());
            case SL: return Integer.toString(buf.getInt());
            case FL: case OF: return Float.toString(buf.getFloat());
            case FD: case OD: return Double.toString(buf.getDouble());
            case SV: return Long.toString(buf.getLong());
            case UV: case OV: return Long.toUnsignedString(buf.getLong());
            case AT: return String.format("%04X%04X", buf.getShort(), buf.getShort());
            default: return Integer.toString(bytes[0] & 0xFF);
        }
    }

    /** A private element: tag's group and low byte, in the block that privateCreator reserved. */
    public String getString(String privateCreator, int tag) {
        int group = tag & 0xFFFF0000;
        for (int block = 0x10; block <= 0xFF; block++) {
            if (privateCreator.equals(getString(group | block))) {
                return getString(group | block << 8 | tag & 0xFF);
            }
        }
        return null;
    }

    public int getInt(int tag, int defVal) {
        String s = getString(tag);
        return s == null ? defVal : (int) Double.parseDouble(s);
    }

    /** Text VRs take the string padded to even length; number VRs take it encoded in this dataset's byte order. */
    public void setString(int tag, VR vr, String value) {
        byte[] bytes;
        if (vr.text) {
            bytes = value.getBytes(StandardCharsets.US_ASCII);
            if (bytes.length % 2 != 0) {
                bytes = java.util.Arrays.copyOf(bytes, bytes.length + 1);
                bytes[bytes.length - 1] = vr.paddingByte();
            }
        } else {
            ByteBuffer buf = ByteBuffer.allocate(8).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
            switch (vr) {
                case US: case SS: case OW: buf.putShort((short) Integer.parseInt(value)); break;
                case UL: case SL: case OL: buf.putInt((int) Long.parseLong(value)); break;
                case FL: case OF: buf.putFloat(Float.parseFloat(value)); break;
                case FD: case OD: buf.putDouble(Double.parseDouble(value)); break;
                case SV: case UV: case OV: buf.putLong(Long.parseLong(value)); break;
                default: throw new IllegalArgumentException("No string value for VR " + vr);
            }
            bytes = java.util.Arrays.copyOf(buf.array(), buf.position());
        }
        setValue(tag, vr, bytes);
    }

    public void setInt(int tag, VR vr, int value) {
        setString(tag, vr, Integer.toString(value));
    }

    public void setBytes(int tag, VR vr, byte[] value) {
        setValue(tag, vr, value);
    }

    /** value is a byte[] in this dataset's byte order, a List of item Attributes, or Fragments. */
    public void setValue(int tag, VR vr, Object value) {
        vrs.put(key(tag), vr);
        values.put(key(tag), value);
    }

    public Attributes createFileMetaInformation(String tsuid) {
        return createFileMetaInformation(getString(Tag.SOPInstanceUID), getString(Tag.SOPClassUID), tsuid);
    }

    public static Attributes createFileMetaInformation(String iuid, String cuid, String tsuid) {
        Attributes fmi = new Attributes();
        fmi.setBytes(Tag.FileMetaInformationVersion, VR.OB, new byte[] {0, 1});
        if (cuid != null) {
            fmi.setString(Tag.MediaStorageSOPClassUID, VR.UI, cuid);
        }
        if (iuid != null) {
            fmi.setString(Tag.MediaStorageSOPInstanceUID, VR.UI, iuid);
        }
        fmi.setString(Tag.TransferSyntaxUID, VR.UI, tsuid);
        fmi.setString(Tag.ImplementationClassUID, VR.UI, IMPLEMENTATION_CLASS_UID);
        return fmi;
    }

    /** A new UID under the 2.25 root, made from a random UUID. */
    public static String createUID() {
        UUID uuid = UUID.randomUUID();
        return "2.25." + new java.math.BigInteger(1, ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array());
    }

    private static long key(int tag) {
        return tag & 0xFFFFFFFFL;
    }
}
