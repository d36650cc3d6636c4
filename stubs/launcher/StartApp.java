/*
 * The start here, where Robolectric stands in for the device (see README): it puts the files of
 * -Dmedia=DIR, or a few made in a temporary folder, under the MediaStore stand-in, launches
 * MainActivity, grants its storage permission request as a user would, then prints what each
 * tab lists and saves a screenshot of it in target/screens/.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.fa.duplicatephotovideoremover.Activities.MainActivity;
import com.fa.duplicatephotovideoremover.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MediaProvider.install();
        String media = System.getProperty("media");
        File dir = media != null ? new File(media) : sampleFiles();
        long added = 0;
        for (File file : dir.listFiles()) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase());
            String kind = mime == null ? "" : mime.substring(0, mime.indexOf('/'));
            Uri uri = kind.equals("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    : kind.equals("audio") ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : kind.equals("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Files.getContentUri("external");
            MediaProvider.add(uri, file, mime, file.lastModified() / 1000 + added++);
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("The app asks for " + String.join(", ", request.requestedPermissions) + ": granted.");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        controller.pause().resume();

        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.tabviewPager);
        new File("target/screens").mkdirs();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabs.getTabAt(i).select();
            idle(1500);
            RecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()
                    .findViewById(R.id.recyclerview);
            String title = tabs.getTabAt(i).getText().toString();
            System.out.println("\n" + title + " tab: " + list.getAdapter().getItemCount() + " files");
            for (int row = 0; row < list.getChildCount(); row++) {
                System.out.println("  " + text(list.getChildAt(row), R.id.app_name) + " |"
                        + text(list.getChildAt(row), R.id.app_size) + " | " + text(list.getChildAt(row), R.id.status));
            }
            View screen = activity.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/screens/" + title.toLowerCase() + ".png");
            try (OutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screenshot: " + png.getPath());
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Runs the main looper while the app's background loads finish. */
    private static void idle(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Two equal pictures and one other, two audio files, a video and a PDF. */
    private static File sampleFiles() throws IOException {
        File dir = Files.createTempDirectory("media").toFile();
        int[] colors = {Color.RED, Color.RED, Color.BLUE};
        String[] names = {"red.png", "red copy.png", "blue.png"};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            try (OutputStream out = new FileOutputStream(new File(dir, names[i]))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        Files.write(new File(dir, "song.mp3").toPath(), new byte[300 * 1024]);
        Files.write(new File(dir, "voice note.mp3").toPath(), new byte[20 * 1024]);
        Files.write(new File(dir, "clip.mp4").toPath(), new byte[2 * 1024 * 1024]);
        Files.write(new File(dir, "report.pdf").toPath(), new byte[1024]);
        return dir;
    }
}
