/*
 * Starts MainActivity with media access granted and checks, tab by tab, that selecting a tab shows
 * the matching fragment class as the pager's current, resumed page. It then checks that the FAQ
 * dialog behind about_img stays open on Back and closes only from its close view.
 */
package com.fa.duplicatephotovideoremover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.providers.media.MediaProvider;
import com.fa.duplicatephotovideoremover.Activities.MainActivity;
import com.fa.duplicatephotovideoremover.Fragments.AudioFragment;
import com.fa.duplicatephotovideoremover.Fragments.PhotoFragment;
import com.fa.duplicatephotovideoremover.Fragments.VideoFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithThreeTabsAndAnFaqThatOnlyCloseDismisses() {
        // Installed before the activity is built, so the tabs' first loads query it.
        MediaProvider.install();
        Device.grantStorage();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.tabviewPager);
        String[] titles = {"Images", "Audio", "Videos"};
        Class<?>[] pages = {PhotoFragment.class, AudioFragment.class, VideoFragment.class};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            tabs.getTabAt(i).select();
            // A condition that is already true makes idleUntil run the main looper once, which
            // lets the page switch settle.
            Device.idleUntil(() -> true);
            Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertSame(pages[i], page.getClass());
            assertEquals(i, pager.getCurrentItem());
            // The page counts as shown only when it is resumed and its view sits directly in the
            // pager.
            assertTrue(page.isResumed() && page.getView().getParent() == pager);
        }

        activity.findViewById(R.id.about_img).performClick();
        AlertDialog faq = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(faq.isShowing());
        faq.onBackPressed();
        // Back leaves the dialog open, so it is not cancelable.
        assertTrue(faq.isShowing());
        faq.findViewById(R.id.close).performClick();
        assertFalse(faq.isShowing());
    }
}
