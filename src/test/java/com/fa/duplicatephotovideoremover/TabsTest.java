/*
 * Starts MainActivity over files put in the media provider under each kind's URI, extension and
 * MIME type, then works the Images, Audio and Videos tabs through tab, which selects one and waits
 * until its list is loaded and laid out. The tests cover listing order, sizes and cover art, the
 * storage permission request, deleting checked files after the confirm dialog, the duplicates
 * button's intent, and reloading on the "start" broadcast. A last test checks the document list,
 * with its icons, without any activity.
 */
package com.fa.duplicatephotovideoremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.fa.duplicatephotovideoremover.Activities.MainActivity;
import com.fa.duplicatephotovideoremover.Activities.ScanningActivity;
import com.fa.duplicatephotovideoremover.Adapters.FilesListAdapter;
import com.fa.duplicatephotovideoremover.Helpers.ImagesAndFiles;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Images, Audio and Videos tabs as MainActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    /**
     * Indexed by tab (0 Images, 1 Audio, 2 Videos), as are EXTENSIONS and MIMES.
     */
    private static final Uri[] URIS = {MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI};
    private static final String[] EXTENSIONS = {".jpg", ".mp3", ".mp4"};
    private static final String[] MIMES = {"image/jpeg", "audio/mpeg", "video/mp4"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by start or by a test; tab reads the activity from it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        MediaProvider.install();
    }

    /** Puts name + the tab's extension under tab's MediaStore URI. */
    private File media(int tab, String name, byte[] bytes, long dateAdded) throws IOException {
        // name gets the tab's extension, so tests compare labels such as "new.jpg".
        return Device.media(folder.getRoot(), name + EXTENSIONS[tab], bytes, URIS[tab], MIMES[tab], dateAdded);
    }

    private void start() {
        // Granted before the activity is built, so the tabs load without asking.
        Device.grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Shows tab i and waits until its list is loaded and laid out. */
    private RecyclerView tab(int i) {
        ((TabLayout) controller.get().findViewById(R.id.tabLayout)).getTabAt(i).select();
        ViewPager pager = controller.get().findViewById(R.id.tabviewPager);
        Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        // The wait treats a visible duplicates button as the page's loaded state; the second wait
        // then matches laid-out rows to the adapter's count.
        Device.idleUntil(() -> page.getView() != null
                && page.getView().findViewById(R.id.duplicatePictures).getVisibility() == View.VISIBLE);
        RecyclerView list = page.getView().findViewById(R.id.recyclerview);
        Device.idleUntil(() -> list.getChildCount() == list.getAdapter().getItemCount());
        return list;
    }

    private static View view(RecyclerView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    private static View button(RecyclerView list, int id) {
        // The rows' list sits two levels below the view that holds the tab's delete and duplicates
        // buttons.
        return ((ViewGroup) list.getParent().getParent()).findViewById(id);
    }

    @Test
    public void eachTabListsItsExistingFilesNewestFirstInTwoColumns() throws IOException {
        for (int tab = 0; tab < 3; tab++) {
            // 500 × 1024 bytes, shown as 500 KB; dateAdded 1 makes it older than "new".
            File old = media(tab, "old", new byte[500 * 1024], 1);
            media(tab, "new", tab == 1 ? Device.mp3WithCover() : new byte[1], 3);
            // Added at dateAdded 2 and then deleted from disk, so the provider still lists it; the
            // tab shows only the two files that exist.
            media(tab, "gone", new byte[1], 2).delete();
            // The device's retriever fails on a corrupt file.
            ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(old.getPath()), new RuntimeException());
        }
        start();
        // The Videos tab formats the size without the word "Size:".
        String[] sizes = {" Size: 500 KB", " Size: 500 KB", " 500 KB"};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = tab(tab);
            assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
            assertEquals(Arrays.asList("new" + EXTENSIONS[tab], "old" + EXTENSIONS[tab]), Device.texts(list, R.id.app_name));
            // Row 1 is old, the 500 KB file.
            assertEquals(sizes[tab], Device.texts(list, R.id.app_size).get(1));
            // Untouched rows show the status "none".
            assertEquals(Arrays.asList("none", "none"), Device.texts(list, R.id.status));
        }
        RecyclerView audio = tab(1);
        ImageView cover = (ImageView) view(audio, 0, R.id.app_image);
        // The cover from new.mp3's ID3 tag decodes asynchronously into a bitmap.
        Device.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable);
        assertNotEquals(R.drawable.audio_file_icon, shadowOf(cover.getDrawable()).getCreatedFromResId());
        ImageView icon = (ImageView) view(audio, 1, R.id.app_image);
        // old.mp3 has no cover and its retriever throws, so it keeps the audio_file_icon resource.
        assertEquals(R.drawable.audio_file_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTabAsksForStoragePermissionAndLoadsOnceGranted() throws IOException {
        media(0, "photo", new byte[1], 1);
        // Built without granting storage, so the tabs must ask.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The two tabs shown first each ask; once denied, a tab does not ask again on resume.
        ShadowActivity.PermissionsRequest request = null;
        // Each pass denies the latest request and then pauses and resumes; the next pass expects a
        // different request object, from the other tab.
        for (int tab = 0; tab < 2; tab++) {
            assertNotSame(request, shadowOf(controller.get()).getLastRequestedPermission());
            request = shadowOf(controller.get()).getLastRequestedPermission();
            assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                    Arrays.asList(request.requestedPermissions));
            // Both permissions are denied, answered through the activity as the system would
            // answer.
            controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            assertEquals("Please Grant The Permission", ShadowToast.getTextOfLatestToast());
            controller.pause().resume();
        }
        // After both denials, the resume that ends the loop raised no new request.
        assertSame(request, shadowOf(controller.get()).getLastRequestedPermission());

        Device.grantStorage();
        // With the grant in place, resuming loads the tab's list.
        controller.pause().resume();
        assertEquals(Arrays.asList("photo.jpg"), Device.texts(tab(0), R.id.app_name));
    }

    @Test
    public void checkedFilesAreDeletedOnYesAndKeptOnNo() throws IOException {
        File[][] files = new File[3][];
        for (int tab = 0; tab < 3; tab++) {
            // a is newer (2) and lists first; b is older (1) and lists second.
            files[tab] = new File[]{media(tab, "a", new byte[1], 2), media(tab, "b", new byte[2], 1)};
        }
        start();
        String[] words = {"Picture", "Audio", "Video"};
        for (int tab = 0; tab < 3; tab++) {
            RecyclerView list = tab(tab);
            View delete = button(list, R.id.delete);
            view(list, 0, R.id.checkobox).performClick();
            view(list, 1, R.id.checkobox).performClick();
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            // Two files give the plural "these" and an "s" after the tab's word.
            assertEquals("Are you sure want to delete ( 2) these " + words[tab] + "s", Device.message(Device.dialog()));
            Device.answer(false);
            // No leaves both files and both rows.
            assertTrue(files[tab][0].exists() && files[tab][1].exists());
            assertEquals(2, list.getAdapter().getItemCount());

            // Unchecking b leaves only a checked.
            view(list, 1, R.id.checkobox).performClick();
            delete.performClick();
            assertEquals("Are you sure want to delete ( 1) this " + words[tab], Device.message(Device.dialog()));
            // Yes deletes a alone.
            Device.answer(true);
            assertFalse(files[tab][0].exists());
            assertTrue(files[tab][1].exists());
            // Waits for the list to reload down to b.
            Device.idleUntil(() -> list.getChildCount() == 1);
            assertEquals(Arrays.asList("b" + EXTENSIONS[tab]), Device.texts(list, R.id.app_name));

            // With every file deleted, no row is left to clear the selection.
            view(list, 0, R.id.checkobox).performClick();
            // Row 0 is now b; checking and deleting it empties the tab.
            delete.performClick();
            Device.answer(true);
            // With no row left, the delete button hides.
            assertEquals(View.GONE, delete.getVisibility());
            // A click on the hidden button still shows the nothing-selected toast.
            delete.performClick();
            assertEquals("Please select any " + words[tab] + " to Delete", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deleteWithNothingSelectedOnlyShowsTheToast() throws IOException {
        File photo = media(0, "photo", new byte[1], 1);
        start();
        button(tab(0), R.id.delete).performClick();
        assertEquals("Please select any Picture to Delete", ShadowToast.getTextOfLatestToast());
        // No row was checked, so the photo survives the click.
        assertTrue(photo.exists());
    }

    @Test
    public void duplicatesButtonOpensTheScanForTheTabsKind() throws IOException {
        String[] kinds = {"pictures", "audio", "videos"};
        for (int tab = 0; tab < 3; tab++) {
            media(tab, "file", new byte[1], 1);
        }
        start();
        for (int tab = 0; tab < 3; tab++) {
            button(tab(tab), R.id.duplicatePictures).performClick();
            // Reading the next started intent also removes it, so each pass sees its own tab's
            // intent.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(ScanningActivity.class.getName(), intent.getComponent().getClassName());
            // The frag extra names the kind: pictures, audio or videos.
            assertEquals(kinds[tab], intent.getStringExtra("frag"));
        }
    }

    @Test
    public void theStartBroadcastReloadsTheTabs() throws IOException {
        // photo is newer, so kept is the one row left after photo goes.
        File photo = media(0, "photo", new byte[1], 2);
        media(0, "kept", new byte[1], 1);
        File song = media(1, "song", new byte[1], 1);
        start();
        RecyclerView images = tab(0);
        RecyclerView audio = tab(1);
        // The files are deleted from disk only; the provider still holds their entries.
        assertTrue(photo.delete() && song.delete());
        // A broadcast with the action "start" makes the tabs reload.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("start"));
        // Images drops photo and Audio drops song, the files missing from disk.
        Device.idleUntil(() -> images.getAdapter().getItemCount() == 1 && audio.getAdapter().getItemCount() == 0);
        assertEquals(Arrays.asList("kept.jpg"), Device.texts(tab(0), R.id.app_name));
    }

    @Test
    public void documentsAreListedByMimeTypeWithTheirIconSizeAndLabel() throws IOException {
        String[][] documents = {{"notes.doc", "application/msword"}, {"report.pdf", "application/pdf"},
                {"sheet.xls", "application/vnd.ms-excel"}, {"readme.txt", "text/plain"},
                {"letter.docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"}};
        for (String[] document : documents) {
            // All five share dateAdded 1 and 1024 bytes, and differ only by MIME type under the
            // Files URI.
            Device.media(folder.getRoot(), document[0], new byte[1024], MediaStore.Files.getContentUri("external"), document[1], 1);
        }
        // Each selection callback's list is appended here, so the last entry is the current
        // selection.
        List<ArrayList<Integer>> selections = new ArrayList<>();
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(new FilesListAdapter(RuntimeEnvironment.getApplication(),
                ImagesAndFiles.getDocuments(RuntimeEnvironment.getApplication()), selections::add));
        // Measured and laid out at 1000 × 2000 by hand, so rows exist with no activity.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        // Labels drop the extension; with equal dates, this is the order that getDocuments
        // returns.
        assertEquals(Arrays.asList("readme", "report", "sheet", "letter", "notes"), Device.texts(list, R.id.app_name));
        // 1024 bytes show as 1 KB.
        assertEquals(Arrays.asList(" 1 KB", " 1 KB", " 1 KB", " 1 KB", " 1 KB"), Device.texts(list, R.id.app_size));
        assertEquals("none", Device.texts(list, R.id.status).get(0));
        // Matched by row: readme, report, sheet, letter (.docx), notes (.doc).
        int[] icons = {R.drawable.ic_txt_, R.drawable.ic_pdf, R.drawable.ic_xlsx_file_format_extension,
                R.drawable.ic_txt_file, R.drawable.ic_word};
        for (int row = 0; row < icons.length; row++) {
            ImageView icon = (ImageView) view(list, row, R.id.app_image);
            assertEquals(icons[row], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        view(list, 2, R.id.checkobox).performClick();
        // Checking row 2, sheet, reports the selection as the list of positions [2].
        assertEquals(Arrays.asList(2), selections.get(selections.size() - 1));
    }
}
