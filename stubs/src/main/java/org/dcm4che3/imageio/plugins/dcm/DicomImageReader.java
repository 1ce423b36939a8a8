// Stand-in for the outside DICOM library's DICOM ImageIO reader: reads the whole dataset from a
// DicomInputStream or an ImageInputStream, decompresses JPEG Baseline pixel data, and gives each frame.
package org.dcm4che3.imageio.plugins.dcm;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import org.dcm4che3.data.Attributes;
import org.dcm4che3.data.Tag;
import org.dcm4che3.imageio.codec.Decompressor;
import org.dcm4che3.imageio.codec.ImageDescriptor;
import org.dcm4che3.io.DicomInputStream;

public class DicomImageReader extends ImageReader {
    private Attributes dataset;
    private ImageDescriptor descriptor;

    public DicomImageReader(ImageReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        dataset = null;
    }

    private void readDataset() throws IOException {
        if (dataset != null) {
            return;
        }
        if (input == null) {
            throw new IllegalStateException("Input not set");
        }
        DicomInputStream dis = input instanceof DicomInputStream ? (DicomInputStream) input
                : new DicomInputStream(new InputStream() {
                    @Override
                    public int read() throws IOException {
                        return ((ImageInputStream) input).read();
                    }

                    @Override
                    public int read(byte[] b, int off, int len) throws IOException {
                        return ((ImageInputStream) input).read(b, off, len);
                    }
                });
        dis.readFileMetaInformation();
        String tsuid = dis.getTransferSyntax();
        Attributes ds = dis.readDataset(-1, -1);
        Decompressor.decompress(ds, tsuid);
        descriptor = new ImageDescriptor(ds);
        dataset = ds;
    }

    @Override
    public int getNumImages(boolean allowSearch) throws IOException {
        readDataset();
        return descriptor.getFrames();
    }

    @Override
    public int getWidth(int imageIndex) throws IOException {
        readDataset();
        return dataset.getInt(Tag.Columns, 0);
    }

    @Override
    public int getHeight(int imageIndex) throws IOException {
        readDataset();
        return dataset.getInt(Tag.Rows, 0);
    }

    @Override
    public Iterator<ImageTypeSpecifier> getImageTypes(int imageIndex) throws IOException {
        return List.of(new ImageTypeSpecifier(read(imageIndex, null))).iterator();
    }

    @Override
    public ImageReadParam getDefaultReadParam() {
        return new DicomImageReadParam();
    }

    /**
     * This stub gives null, whereas the library's reader returns the DICOM object's attributes as
     * its stream metadata.
     */
    @Override
    public IIOMetadata getStreamMetadata() {
        return null;
    }

    @Override
    public IIOMetadata getImageMetadata(int imageIndex) {
        return null;
    }

    /**
     * The param is ignored here and the raw stored sample values come back unchanged, whereas the
     * library's reader applies the modality and VOI LUTs that its read parameters select.
     */
    @Override
    public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException {
        readDataset();
        if (imageIndex < 0 || imageIndex >= descriptor.getFrames()) {
            throw new IndexOutOfBoundsException("No frame " + imageIndex);
        }
        return descriptor.toImage(dataset.getBytes(Tag.PixelData), imageIndex, dataset.bigEndian());
    }
}
