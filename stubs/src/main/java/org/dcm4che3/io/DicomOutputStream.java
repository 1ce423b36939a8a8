// Stand-in for the outside DICOM library's DicomOutputStream: writes a dataset in implicit VR little
// endian, explicit VR little endian or explicit VR big endian, swapping binary values whose byte order
// differs from the dataset's. With file meta information it writes the preamble, "DICM" and group 0002
// first and then uses the transfer syntax named there. Sequences, items and encapsulated pixel data are
// written with undefined length.
package org.dcm4che3.io;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Fragments;
import org.dcm4che3.data.Tag;
import org.dcm4che3.data.UID;
import org.dcm4che3.data.VR;

public class DicomOutputStream extends FilterOutputStream {
    private static final int UNDEFINED = -1;

    private String tsuid;
    private boolean explicitVR;
    private boolean bigEndian;

    public DicomOutputStream(File file) throws IOException {
        this(new BufferedOutputStream(new FileOutputStream(file)), UID.ExplicitVRLittleEndian);
    }

    public DicomOutputStream(OutputStream out, String tsuid) {
        super(out);
        this.tsuid = tsuid;
    }

    /**
     * Options passed here are ignored in this stub, so every dataset is written with
     * undefined-length sequences and items and no group lengths apart from group 0002; dcm4che
     * keeps the options and uses them when it encodes.
     */
    public void setEncodingOptions(DicomEncodingOptions encodingOptions) {
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
    }

    public void writeDataset(Attributes fmi, Attributes dataset) throws IOException {
        if (fmi != null) {
            out.write(new byte[128]);
            out.write("DICM".getBytes(StandardCharsets.US_ASCII));
            ByteArrayOutputStream group = new ByteArrayOutputStream();
            encode(UID.ExplicitVRLittleEndian, () -> {
                writeElements(fmi, group, true);
                writeHeader(out, Tag.FileMetaInformationGroupLength, VR.UL, 4);
                out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(group.size()).array());
            });
            group.writeTo(out);
            tsuid = fmi.getString(Tag.TransferSyntaxUID);
        }
        encode(tsuid, () -> writeElements(dataset, out, false));
    }

    private interface Body {
        void write() throws IOException;
    }

    private void encode(String tsuid, Body body) throws IOException {
        // Any transfer syntax other than implicit VR little endian or explicit VR big endian is
        // written here as plain explicit VR little endian. For the deflated syntax this stub does
        // not deflate the dataset, unlike dcm4che, which compresses it.
        explicitVR = !UID.ImplicitVRLittleEndian.equals(tsuid);
        bigEndian = UID.ExplicitVRBigEndian.equals(tsuid);
        body.write();
    }

    private void writeElements(Attributes ds, OutputStream os, boolean fileMeta) throws IOException {
        for (int tag : ds.tags()) {
            if (((tag >>> 16) == 2) != fileMeta || tag == Tag.FileMetaInformationGroupLength) {
                continue;
            }
            VR vr = ds.getVR(tag);
            Object value = ds.getValue(tag);
            if (value instanceof Fragments) {
                writeHeader(os, tag, vr, UNDEFINED);
                for (byte[] fragment : (Fragments) value) {
                    writeHeader(os, Tag.Item, null, fragment.length + fragment.length % 2);
                    os.write(fragment);
                    if (fragment.length % 2 != 0) {
                        os.write(0);
                    }
                }
                writeHeader(os, Tag.SequenceDelimitationItem, null, 0);
            } else if (value instanceof List) {
                writeHeader(os, tag, VR.SQ, UNDEFINED);
                for (Object item : (List<?>) value) {
                    writeHeader(os, Tag.Item, null, UNDEFINED);
                    writeElements((Attributes) item, os, fileMeta);
                    writeHeader(os, Tag.ItemDelimitationItem, null, 0);
                }
                writeHeader(os, Tag.SequenceDelimitationItem, null, 0);
            } else {
                byte[] bytes = (byte[]) value;
                int padded = bytes.length + bytes.length % 2;
                writeHeader(os, tag, vr, padded);
                if (ds.bigEndian() != bigEndian && vr.swapUnit() > 1) {
                    bytes = swap(bytes, vr.swapUnit());
                }
                os.write(bytes);
                if (padded > bytes.length) {
                    os.write(vr.paddingByte());
                }
            }
        }
    }

    private void writeHeader(OutputStream os, int tag, VR vr, int length) throws IOException {
        ByteBuffer buf = ByteBuffer.allocate(12).order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) (tag >>> 16)).putShort((short) tag);
        if (vr != null && explicitVR) {
            buf.put(vr.name().getBytes(StandardCharsets.US_ASCII));
            if (vr.headerLength12()) {
                buf.putShort((short) 0).putInt(length);
            } else {
                buf.putShort((short) length);
            }
        } else {
            buf.putInt(length);
        }
        os.write(buf.array(), 0, buf.position());
    }

    private static byte[] swap(byte[] bytes, int unit) {
        byte[] swapped = new byte[bytes.length];
        for (int i = 0; i + unit <= bytes.length; i += unit) {
            for (int j = 0; j < unit; j++) {
                swapped[i + j] = bytes[i + unit - 1 - j];
            }
        }
        return swapped;
    }
}
