package com.fa.duplicatephotovideoremover;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** What the tests do as the device and its user: files, permissions, waiting, dialogs. */
final class Device {
    private Device() {
    }

    /** Writes a file and puts it under the MediaStore stand-in. */
    static File media(File dir, String name, byte[] bytes, Uri uri, String mime, long dateAdded)
            throws IOException {
        File file = new File(dir, name);
        // Names may contain folders, such as "x/same", so parents are created before writing.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        MediaProvider.add(uri, file, mime, dateAdded);
        return file;
    }

    static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, as the app's AsyncTasks work on their own threads, until done holds. */
    static void idleUntil(BooleanSupplier done) {
        // A 20-second ceiling; once it passes the test fails rather than hanging.
        long end = System.currentTimeMillis() + 20000;
        do {
            // Idles before checking, so a condition met by work already posted passes without a
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        fail("timed out");
    }

    /** The text of view id in each row the list shows, in order. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only rows that have been laid out are children, so callers first wait until the
            // child count equals the adapter's item count.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses the latest dialog's Yes (BUTTON_POSITIVE) or No and lets the app react. */
    static void answer(boolean yes) {
        ((androidx.appcompat.app.AlertDialog) dialog())
                .getButton(yes ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
        // Runs whatever the click handler posted, so its effect is visible once this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An MP3 whose ID3v2.3 tag holds a PNG cover picture in an APIC frame. */
    static byte[] mp3WithCover() throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(new byte[]{0, 'i', 'm', 'a', 'g', 'e', '/', 'p', 'n', 'g', 0, 3, 0});
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", frame);
        // The tag size covers the APIC frame's 10-byte header plus its body.
        int size = frame.size() + 10;
        // Holds the 10-byte tag header, the tag body and 4 trailing bytes. The size is syncsafe
        // with 7 bits per byte: 200 becomes 0, 1, 72. The first byte is not masked, so this holds
        // only below 2^21.
        ByteBuffer tag = ByteBuffer.allocate(10 + size + 4)
                .put(new byte[]{'I', 'D', '3', 3, 0, 0, 0, (byte) (size >> 14), (byte) (size >> 7 & 0x7f), (byte) (size & 0x7f)})
                .put(new byte[]{'A', 'P', 'I', 'C'}).putInt(frame.size()).putShort((short) 0)
                .put(frame.toByteArray()).put(new byte[]{(byte) 0xff, (byte) 0xfb, (byte) 0x90, 0});
        return tag.array();
    }
}
