/*
 * Edits the user-data box inside an MP4 file's moov box and writes the changed moov back into the
 * same file in place. The constructor parses the file, makes sure a udta box exists, and records
 * moov's original size and byte position. Callers change the box obtained from getOrCreateUserData
 * and then call save. save absorbs size changes into a free box where it can, shifts chunk offsets
 * and the bytes after moov when the size still differs, and closes the parsed file before
 * rewriting it.
 */
package app.media.video;

import android.text.TextUtils;

import app.bridge.media.Mp4Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.List;

import org.mp4parser.Box;
import org.mp4parser.Container;
import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.ChunkOffsetBox;
import org.mp4parser.boxes.iso14496.part12.FreeBox;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.UserDataBox;
import org.mp4parser.tools.Path;

public class Mp4MetaDataEditor {

    public final File file;
    public final IsoFile isoFile;

    public final MovieBox movieBox;
    public UserDataBox userData;

    /**
     * True if the file is not fragmented and its moov box comes before mdat,
     * so chunk offsets must be shifted when the moov size changes.
     */
    public boolean needsOffsetCorrection;

    /**
     * moov's size as parsed; at save time it is compared with the current size to find how many
     * bytes moov grew or shrank.
     */
    public long originalMoovSize;

    /**
     * Byte position of moov in the file, computed as the summed sizes of the top-level boxes
     * before it.
     */
    public long moovOffset;

    public Mp4MetaDataEditor(String filePath) throws IOException {
        if (TextUtils.isEmpty(filePath)) {
            throw new FileNotFoundException("File " + filePath + " not exists");
        }
        file = new File(filePath);
        if (!file.exists()) {
            throw new FileNotFoundException("File " + filePath + " not exists");
        }
        if (!file.canWrite()) {
            throw new IllegalStateException("No write permissions to file " + filePath);
        }
        isoFile = new IsoFile(file);
        movieBox = isoFile.getMovieBox();
        if (movieBox == null) {
            isoFile.close();
            throw new RuntimeException("I need moov or mdat. Otherwise all this doesn't make sense");
        }
        originalMoovSize = movieBox.getSize();
        Box mvex = Path.getPath(isoFile, "moov[0]/mvex[0]");
        if (mvex != null) {
            needsOffsetCorrection = false;
        } else {
            boolean found = false;
            // Whichever of moov or mdat appears first among the top-level boxes decides: if moov
            // comes first, media data follows it and moves whenever moov resizes. A file with
            // neither box is rejected.
            for (Box box : isoFile.getBoxes()) {
                if ("moov".equals(box.getType())) {
                    needsOffsetCorrection = true;
                    found = true;
                    break;
                } else if ("mdat".equals(box.getType())) {
                    needsOffsetCorrection = false;
                    found = true;
                    break;
                }
            }
            if (!found)
                throw new RuntimeException("I need moov or mdat. Otherwise all this doesn't make sense");
        }
        // originalMoovSize was read before this point, so adding a missing udta box already counts
        // as growth that save must account for.
        if ((userData = Path.getPath(movieBox, "udta")) == null) {
            userData = new UserDataBox();
            movieBox.addBox(userData);
        }
        moovOffset = 0;
        for (Box box : isoFile.getBoxes()) {
            if ("moov".equals(box.getType())) {
                break;
            }
            moovOffset += box.getSize();
        }
    }

    /**
     * The constructor always sets userData, so this normally just returns it; a new box is created
     * only if the field was later set to null.
     */
    public final UserDataBox getOrCreateUserData() {
        if (userData == null) {
            userData = new UserDataBox();
            isoFile.getMovieBox().addBox(userData);
        }
        return userData;
    }

    public void save() throws IOException {
        // Only when the free box sits inside moov does shrinking its payload bring the recomputed
        // sizeDiff back to zero. For example, 40 bytes of growth with a 100-byte payload leaves a
        // 60-byte payload. A negative sizeDiff enlarges the payload instead.
        FreeBox freeBox = (FreeBox) Mp4Utils.findBox(isoFile, "free");
        long sizeDiff = movieBox.getSize() - originalMoovSize;
        if (freeBox != null && freeBox.getData() != null && freeBox.getData().limit() > sizeDiff) {
            freeBox.setData(ByteBuffer.allocate((int) (freeBox.getData().limit() - sizeDiff)));
            sizeDiff = movieBox.getSize() - originalMoovSize;
        }
        // Only stco tables are shifted, or co64 tables when no track has stco. Every offset moves
        // by sizeDiff because the media data after moov moves by that much.
        if (needsOffsetCorrection && (sizeDiff != 0)) {
            List<ChunkOffsetBox> offsetBoxes = Path.getPaths((Container) movieBox, "trak/mdia[0]/minf[0]/stbl[0]/stco[0]");
            if (offsetBoxes.isEmpty()) {
                offsetBoxes = Path.getPaths((Container) movieBox, "trak/mdia[0]/minf[0]/stbl[0]/co64[0]");
            }
            for (ChunkOffsetBox chunkOffsetBox : offsetBoxes) {
                long[] chunkOffsets = chunkOffsetBox.getChunkOffsets();
                for (int i = 0; i < chunkOffsets.length; i++) {
                    chunkOffsets[i] += sizeDiff;
                }
            }
        }

        // moov is serialized before the file is closed and rewritten. The buffer is used directly
        // without copying, so only its first size() bytes are valid.
        ExposedOutputStream exposedOutputStream = new ExposedOutputStream();
        movieBox.getBox(Channels.newChannel(exposedOutputStream));
        isoFile.close();
        FileChannel fileChannel;
        if (sizeDiff != 0) {
            // The moov box changed size: copy everything after the moov box
            // into a temporary file and write it back shifted by sizeDiff, so the
            // new moov box fits in front of it.
            long restAt = moovOffset + originalMoovSize;
            FileChannel rw = new RandomAccessFile(file, "r").getChannel();
            File tmpFile = File.createTempFile("ChangeMetaData", "splitFileAndInsert");
            FileChannel rwTmp = new RandomAccessFile(tmpFile, "rw").getChannel();
            rw.position(restAt);
            rwTmp.transferFrom(rw, 0, rw.size() - restAt);
            rw.close();

            fileChannel = new RandomAccessFile(file, "rw").getChannel();
            // Placing the copy sizeDiff bytes later leaves exactly the new moov's length at
            // moovOffset. For example, after a 1000-byte moov that grows to 1020 the rest starts
            // 20 bytes later.
            fileChannel.position(restAt + sizeDiff);
            long offset = 0;
            rwTmp.position(0);
            // transferTo may move fewer bytes than requested, so the loop repeats until the whole
            // temporary copy has been written.
            while ((offset += rwTmp.transferTo(offset, rwTmp.size() - offset, fileChannel)) != rwTmp.size()) {
                System.out.println(offset);
            }
            // Truncating drops the stale bytes left at the end when moov shrank.
            fileChannel.truncate(restAt + sizeDiff + rwTmp.size());
            rwTmp.close();
            tmpFile.delete();
        } else {
            fileChannel = new RandomAccessFile(file, "rw").getChannel();
        }
        fileChannel.position(moovOffset);
        fileChannel.write(ByteBuffer.wrap(exposedOutputStream.getBytes(), 0, exposedOutputStream.size()));
        fileChannel.close();
    }

    public static class ExposedOutputStream extends ByteArrayOutputStream {
        public byte[] getBytes() {
            return buf;
        }
    }
}
