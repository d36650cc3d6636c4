/*
 * Stand-in for the device's media metadata reader, which Robolectric's MediaMetadataRetriever
 * lacks: getEmbeddedPicture() there always gives null. This shadow reads the picture of the file's
 * ID3v2 (2.3 or 2.4) APIC frame, the cover art of an MP3, and gives null for a file without one.
 * robolectric.properties on the test class path installs it.
 */
package com.android.providers.media;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@Implements(MediaMetadataRetriever.class)
public class EmbeddedPictureRetriever extends ShadowMediaMetadataRetriever {
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        this.path = path;
        super.setDataSource(path);
    }

    /**
     * Unlike the platform retriever, cover art in MP4, FLAC or other files without an ID3v2 tag
     * gives null here.
     */
    @Implementation
    protected byte[] getEmbeddedPicture() throws IOException {
        byte[] b = Files.readAllBytes(Paths.get(path));
        if (b.length < 10 || b[0] != 'I' || b[1] != 'D' || b[2] != '3') {
            return null;
        }
        int end = Math.min(b.length, 10 + syncsafe(b, 6));
        for (int i = 10; i + 10 <= end && b[i] != 0; ) {
            int size = b[3] >= 4 ? syncsafe(b, i + 4) : ByteBuffer.wrap(b, i + 4, 4).getInt();
            int start = i + 10;
            if (new String(b, i, 4, StandardCharsets.ISO_8859_1).equals("APIC")) {
                // Text encoding, MIME type, picture type, description, then the picture.
                int unit = b[start] == 1 || b[start] == 2 ? 2 : 1;
                int p = start + 1;
                while (b[p] != 0) {
                    p++;
                }
                p += 2;
                while (b[p] != 0 || (unit == 2 && b[p + 1] != 0)) {
                    p += unit;
                }
                return Arrays.copyOfRange(b, p + unit, start + size);
            }
            i = start + size;
        }
        return null;
    }

    private static int syncsafe(byte[] b, int at) {
        return (b[at] & 0x7f) << 21 | (b[at + 1] & 0x7f) << 14 | (b[at + 2] & 0x7f) << 7 | (b[at + 3] & 0x7f);
    }
}
