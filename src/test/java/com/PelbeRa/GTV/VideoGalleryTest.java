/*
 * Checks the galleries of the gallery traveller's order 102 on three screens: the com.PelbeRa.GTV
 * grid and staggered grid, and the com.pelbera grid. checkGallery expects each screen to show the
 * photo total from the backend model and to start PlayAndShare in highlight and full mode with
 * order 102's video files. It also checks that each menu item starts exactly one screen. The
 * second test pages through the photos and pulls to refresh by calling the SwipeRefreshLayout
 * listener directly, expecting a new adapter restarted from page 1.
 */
package com.PelbeRa.GTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.PelbeRa.GTV.activities.PlayAndShareActivity;
import com.PelbeRa.GTV.activities.StaggeredVideoGalleryActivity;
import com.PelbeRa.GTV.activities.VideoGalleryActivity;

import org.junit.Test;
import org.robolectric.Shadows;

import backend.BackendServer;

/** Job 15: the video galleries of a "photo_gallery" order (old grid, old staggered grid, new grid). */
public class VideoGalleryTest extends AppTestCase {

    @Test
    public void galleriesShowTheTotalAndOpenTheVideosInPlayAndShare() {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        // %02d pads to two digits: 7 photos give "Total Photos: 07" and 25 give "Total Photos:
        // 25". The count comes from the backend model, so the expected text follows whatever the
        // backend serves.
        String total = String.format("Total Photos: %02d", BackendServer.model().photoCount(102));

        checkGallery(open(VideoGalleryActivity.class), total, PlayAndShareActivity.class);
        checkGallery(open(StaggeredVideoGalleryActivity.class), total, PlayAndShareActivity.class);
        checkGallery(open(com.pelbera.activities.VideoGalleryActivity.class), total,
                com.pelbera.activities.PlayAndShareActivity.class);
    }

    @Test
    public void pullToRefreshReloadsPageOne() throws Exception {
        logIn(GALLERY_TRAVELLER, GALLERY_PASSWORD);
        VideoGalleryActivity gallery = open(VideoGalleryActivity.class);
        GridView grid = gallery.findViewById(R.id.gvUploadedPictures);
        // The first page must hold exactly 20 photos before any scroll.
        waitUntil("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 20);
        // Selecting the last item and giving the grid a real 720 by 1280 size and layout lets it
        // report a scroll to the end, after which the adapter must grow to 25.
        grid.setSelection(19);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        waitUntil("page 2 on scroll", () -> grid.getAdapter().getCount() == 25);
        // A refresh starts a new grid from page 1 (scrolling may then add page 2), each photo once.
        Object before = grid.getAdapter();
        refresh(gallery);
        waitUntil("page 1 again", () -> grid.getAdapter() != before && grid.getAdapter().getCount() >= 20
                && grid.getAdapter().getCount() <= BackendServer.model().photoCount(102));

        StaggeredVideoGalleryActivity staggered = open(StaggeredVideoGalleryActivity.class);
        RecyclerView list = staggered.findViewById(R.id.gvUploadedPictures);
        // This grid goes on with page 2 by itself.
        waitUntil("both pages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);
        Object shown = list.getAdapter();
        refresh(staggered);
        waitUntil("page 1 again", () -> list.getAdapter() != shown && list.getAdapter().getItemCount() >= 20
                && list.getAdapter().getItemCount() <= BackendServer.model().photoCount(102));
    }

    /**
     * Reads SwipeRefreshLayout's private mListener by reflection and calls its onRefresh, as a
     * finished pull gesture would, without simulating touches; the lookup throws
     * NoSuchFieldException if the field is ever renamed.
     */
    private static void refresh(Activity gallery) throws Exception {
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(gallery.findViewById(R.id.swipe_container))).onRefresh();
    }

    private void checkGallery(Activity gallery, String total, Class<? extends Activity> playAndShare) {
        TextView count = gallery.findViewById(R.id.tvTotalCount);
        // contentEquals compares the expected string with the TextView's CharSequence, whatever
        // its type.
        waitUntil("the gallery's total", () -> total.contentEquals(count.getText()));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.btnHighlightedVideo).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.btnFullVideoStreaming).getVisibility());

        click(gallery, R.id.btnHighlightedVideo);
        Intent highlight = nextStarted("play and share, highlight");
        assertEquals(playAndShare.getName(), highlight.getComponent().getClassName());
        assertEquals("highlight", highlight.getStringExtra("VIDEO_MODE"));
        assertEquals("102_highlight.mp4", highlight.getStringExtra("VIDEO_URL").replaceAll(".*/", ""));

        click(gallery, R.id.btnFullVideoStreaming);
        Intent full = nextStarted("play and share, full");
        assertEquals("full", full.getStringExtra("VIDEO_MODE"));
        assertEquals("102_full.mp4", full.getStringExtra("VIDEO_URL").replaceAll(".*/", ""));

        // FAQ and Home each start one screen.
        for (int item : new int[]{R.id.action_faq, R.id.action_home}) {
            // Exactly one started activity per menu item: the first poll must return one and the
            // second must find none.
            Shadows.shadowOf(gallery).clickMenuItem(item);
            assertNotNull(Shadows.shadowOf(app()).getNextStartedActivity());
            assertNull(Shadows.shadowOf(app()).getNextStartedActivity());
        }
    }
}
