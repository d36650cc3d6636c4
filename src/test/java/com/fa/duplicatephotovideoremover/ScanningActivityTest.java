/*
 * Drives ScanningActivity the way a tab's duplicates button opens it, with a "frag" extra naming
 * the kind, over files put in the media provider with set contents and dates. The tests check the
 * counts and the Original/Duplicate rows a finished scan shows, the no-result view, cancelling on
 * stop or rotation, the exit dialog while scanning, and deleting checked copies, which also
 * shrinks the Images tab of a running MainActivity. finish waits first for the completion text and
 * then for every row to be laid out, before any row is read.
 */
package com.fa.duplicatephotovideoremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.providers.media.MediaProvider;
import com.fa.duplicatephotovideoremover.Activities.MainActivity;
import com.fa.duplicatephotovideoremover.Activities.ScanningActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

/** ScanningActivity as a tab's duplicates button opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        MediaProvider.install();
    }

    /**
     * Newest first: a group of three equal files, a pair, and two files that share a name only.
     * The group's bytes are cover, so that an MP3 group carries cover art.
     */
    private File[] files(String kind, Uri uri, String extension, byte[] cover) throws IOException {
        // x/same and y/same have the same file name in two folders but differ in their one byte,
        // so a scan by content must not pair them.
        String[] names = {"a1", "a2", "a3", "b1", "b2", "x/same", "y/same"};
        byte[][] bytes = {cover, cover, cover, {'B'}, {'B'}, {'X'}, {'Y'}};
        File[] files = new File[names.length];
        for (int i = 0; i < names.length; i++) {
            // dateAdded counts down from 10, so a1 is the newest (10) and y/same the oldest (4).
            files[i] = Device.media(folder.getRoot(), kind + "/" + names[i] + extension, bytes[i], uri, "*/*", 10 - i);
        }
        return files;
    }

    /**
     * Returns the controller unstarted, so each test picks how far the lifecycle goes: create
     * alone leaves the scan running, and setup resumes the activity.
     */
    private static ActivityController<ScanningActivity> open(String frag) {
        return Robolectric.buildActivity(ScanningActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class).putExtra("frag", frag));
    }

    private static String text(ScanningActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for the scan to complete and its rows to be laid out. */
    private static RecyclerView finish(ScanningActivity activity) {
        Device.idleUntil(() -> text(activity, R.id.tooltext).equals("Scanning completed"));
        RecyclerView rows = activity.findViewById(R.id.recyclerview);
        // The completion text can come before the rows are bound, so a second wait matches the
        // child count to the adapter's.
        Device.idleUntil(() -> rows.getChildCount() == rows.getAdapter().getItemCount());
        return rows;
    }

    @Test
    public void eachKindIsLoadedAndScannedForFilesOfEqualContent() throws IOException {
        String[] frags = {"pictures", "audio", "videos"};
        Uri[] uris = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
        String[] extensions = {".png", ".mp3", ".mp4"};
        String[] totals = {"Total Pictures: 7", "Total Audio: 7", "Total videos: 7"};
        String[] scanned = {"Scanned :7 Pictures", "Scanned :7 Audios", "Scanned :7 videos"};
        for (int kind = 0; kind < 3; kind++) {
            // For audio the three-file group is an MP3 with a cover picture; the other kinds use
            // the single byte 'A'.
            File[] files = files(frags[kind], uris[kind], extensions[kind], kind == 1 ? Device.mp3WithCover() : new byte[]{'A'});
            // The device's retriever fails on a corrupt file.
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(files[3].getPath()), new RuntimeException());
            ScanningActivity activity = open(frags[kind]).setup().get();
            RecyclerView rows = finish(activity);
            ProgressBar progress = activity.findViewById(R.id.progressBar);

            assertEquals(totals[kind], text(activity, R.id.finalvalue));
            // The progress bar's maximum is the file count, 7, and the bar reaches it when the
            // scan ends.
            assertEquals(7, progress.getMax());
            assertEquals(7, progress.getProgress());
            assertEquals(scanned[kind], text(activity, R.id.initial));
            String e = extensions[kind];
            // Each group lists its copies first and its newest file last: a1 has dateAdded 10, so
            // it is the Original and a2, a3 come before it; in the pair, b1 (7) is the Original
            // after b2 (6). x/same and y/same differ in content, so only 5 of the 7 files appear.
            assertEquals(Arrays.asList("a2" + e, "a3" + e, "a1" + e, "b2" + e, "b1" + e), Device.texts(rows, R.id.app_name));
            assertEquals(Arrays.asList("Duplicate", "Duplicate", "Original", "Duplicate", "Original"),
                    Device.texts(rows, R.id.status));
            // Once the scan is done, the no-result view stays hidden because there are rows, and
            // the stop button is gone.
            assertEquals(View.GONE, activity.findViewById(R.id.result).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.pauserresume).getVisibility());

            // Rows: audio shows its cover art, else (b1 too) audio_file_icon; the others load the file.
            for (int row = 0; row < 5; row++) {
                ImageView icon = rows.getChildAt(row).findViewById(R.id.app_image);
                // Rows 3 and 4 are b2 and b1, whose single byte holds no cover; b1's retriever
                // also throws.
                if (kind == 1 && row > 2) {
                    assertEquals(R.drawable.audio_file_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
                } else {
                    // The other rows' images load asynchronously, so the test waits for a bitmap
                    // that is not the audio icon.
                    Device.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                            && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.drawable.audio_file_icon);
                }
            }
        }
    }

    @Test
    public void noCopiesShowsTheNoResultView() throws IOException {
        for (String name : new String[]{"one.png", "two.png"}) {
            // The two files' bytes are their own names, so they differ and no group forms.
            Device.media(folder.getRoot(), name, name.getBytes(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png", 1);
        }
        ScanningActivity activity = open("pictures").setup().get();
        assertEquals(0, finish(activity).getChildCount());
        // With no group, the no-result view is made visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.result).getVisibility());
    }

    @Test
    public void stopOrRotationCancelsTheScan() throws Exception {
        files("pictures", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ".png", new byte[]{'A'});
        // Only created, so the stop button is still shown for a running scan.
        ScanningActivity activity = open("pictures").create().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pauserresume).getVisibility());
        activity.findViewById(R.id.pauserresume).performClick();
        // The pause gives the background work time to see the stop before the main looper runs
        // what it posts.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scanning Stop", text(activity, R.id.tooltext));
        assertEquals(View.GONE, activity.findViewById(R.id.pauserresume).getVisibility());

        // The scans wait behind a busy task, so the rotated screen's scan would run after it.
        CountDownLatch busy = new CountDownLatch(1);
        AsyncTask.execute(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // This activity's scan queues behind the busy task, so it has not run when recreate
        // destroys the activity.
        ActivityController<ScanningActivity> rotated = open("pictures").setup();
        ScanningActivity old = rotated.get();
        // Rotation destroys the first instance and builds a new one, whose own scan also queues.
        rotated.recreate();
        busy.countDown();
        // Only the new instance's scan produces rows (the 5 copies and originals); the old one's
        // progress stays 0, so its scan was cancelled before it counted any file.
        assertEquals(5, finish(rotated.get()).getChildCount());
        assertEquals(0, ((ProgressBar) old.findViewById(R.id.progressBar)).getProgress());
    }

    @Test
    public void leavingAsksWhileAScanRunsAndNotOnceItIsDone() throws IOException {
        files("pictures", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ".png", new byte[]{'A'});
        // Only created, so the scan is still running when Back is pressed.
        ScanningActivity scanning = open("pictures").create().get();
        scanning.onBackPressed();
        assertEquals("Scanning in process, are you sure want to exit.", Device.message(Device.dialog()));
        Device.answer(false);
        assertFalse(scanning.isFinishing());
        // The toolbar back view asks the same question; Yes ends the activity.
        scanning.findViewById(R.id.img_back).performClick();
        Device.answer(true);
        assertTrue(scanning.isFinishing());

        ScanningActivity done = open("pictures").setup().get();
        finish(done);
        // After completion, Back finishes at once with no dialog.
        done.onBackPressed();
        assertTrue(done.isFinishing());
    }

    @Test
    public void checkedCopiesAreDeletedOnYesAndLeaveTheTabs() throws IOException {
        File[] files = files("pictures", MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ".png", new byte[]{'A'});
        Device.grantStorage();
        // The scan is opened through the Images tab's duplicates button, so it gets the tab's own
        // intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView images = main.findViewById(R.id.recyclerview);
        // Waits until all 7 pictures are listed before the button is pressed.
        Device.idleUntil(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 7);
        main.findViewById(R.id.duplicatePictures).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class, opened).setup().get();
        RecyclerView rows = finish(activity);
        View delete = activity.findViewById(R.id.delete);

        // Nothing is checked, so only a toast appears and no dialog.
        delete.performClick();
        assertNull(Device.dialog());
        assertEquals("Please select any File to Delete", ShadowToast.getTextOfLatestToast());
        // Row 0 is a2, that is files[1].
        rows.getChildAt(0).findViewById(R.id.checkobox).performClick();
        delete.performClick();
        // One file gives the singular "this"; two give the plural "these".
        assertEquals("Are you sure want to delete ( 1) this File", Device.message(Device.dialog()));
        Device.answer(false);
        assertTrue(files[1].exists());
        // Row 1 is a3, files[2], so two copies are now checked.
        rows.getChildAt(1).findViewById(R.id.checkobox).performClick();
        delete.performClick();
        assertEquals("Are you sure want to delete ( 2) these File", Device.message(Device.dialog()));
        Device.answer(true);
        assertFalse(files[1].exists() || files[2].exists());
        // The list drops both deleted rows, leaving the original a1 and the b pair.
        Device.idleUntil(() -> rows.getChildCount() == 3);
        assertEquals(Arrays.asList("a1.png", "b2.png", "b1.png"), Device.texts(rows, R.id.app_name));
        // The deletion also reaches MainActivity's Images tab, which reloads to 5 pictures.
        Device.idleUntil(() -> images.getAdapter().getItemCount() == 5);
        // Clearing the toast record makes the next assertion see only the toast that this click
        // raises.
        ShadowToast.reset();
        // Deleting empties the selection, so the same toast returns.
        delete.performClick();
        assertEquals("Please select any File to Delete", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        rows.getChildAt(1).findViewById(R.id.checkobox).performClick();
        // Checking and then unchecking the same row leaves the selection empty again.
        rows.getChildAt(1).findViewById(R.id.checkobox).performClick();
        delete.performClick();
        assertEquals("Please select any File to Delete", ShadowToast.getTextOfLatestToast());
    }
}
