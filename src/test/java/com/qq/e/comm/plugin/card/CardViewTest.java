/*
 * Robolectric tests that lay out InstallCardView and TextCardView in a 720x1280 RelativeLayout and
 * check where their views land, that a click on a card reaches the container, and how tags are
 * shown. setUp gives each test a fresh activity, container and click count. settle runs the main
 * looper's pending work. tagRow builds a text card and waits until its icon tags have been filled
 * in before the assertions read them.
 */
package com.qq.e.comm.plugin.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.glife.hxjy.mi.R;
import com.qq.e.comm.plugin.data.AdData;
import com.qq.e.comm.plugin.data.AdTag;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real text measuring, for the ellipsis
public class CardViewTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Activity activity;
    private RelativeLayout container;
    /**
     * Counts clicks on the container. It starts at zero in each test because JUnit creates a new
     * instance per test method.
     */
    private int clicks;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        // A click on a card is counted here only if the card hands it on to its container.
        container.setOnClickListener(v -> clicks++);
        activity.setContentView(container, new ViewGroup.LayoutParams(720, 1280));
    }

    private void settle() {
        // Advances the paused main looper clock by one second and runs every task that falls due
        // in that time, including delayed and posted layout work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void installCardPlacesButtonAndPassesClicks() {
        AdData data = new AdData(null, " Title ", "Description", null);
        InstallCardView large = new InstallCardView(activity, container, data, 0, true);
        settle();
        // The ids are used as they stand. If no view carries this id, findViewById returns null
        // and getHeight throws, so the test fails early.
        View button = large.findViewById(R.animator.fragment_open_enter);
        assertTrue(button.getHeight() > 0);
        // In the large card the button must end no lower than the top of the view with that id.
        assertTrue(button.getBottom() <= large.findViewById(2131755014).getTop());
        // performClick on the card must reach the container's listener exactly once.
        large.performClick();
        assertEquals(1, clicks);

        // Removes whatever the large card put into the container, so the small card is laid out on
        // its own.
        container.removeAllViews();
        InstallCardView small = new InstallCardView(activity, container, data, 0, false);
        settle();
        // In the small card the order is reversed: the button starts at or below the bottom of the
        // other view.
        assertTrue(small.findViewById(R.animator.fragment_open_enter).getTop()
                >= small.findViewById(R.animator.fragment_fade_enter).getBottom());
    }

    /**
     * If the card has more than one LinearLayout child, the loop keeps the last one. If it has
     * none, row stays null and hasEmptyTag throws.
     */
    private LinearLayout tagRow(AdTag... tags) throws InterruptedException {
        AdData data = new AdData(null, "Title", "Description", Arrays.asList(tags));
        TextCardView card = new TextCardView(activity, container, data,
                RelativeLayout.ALIGN_PARENT_BOTTOM, false);
        LinearLayout row = null;
        for (int i = 0; i < card.getChildCount(); i++) {
            if (card.getChildAt(i) instanceof LinearLayout) {
                row = (LinearLayout) card.getChildAt(i);
            }
        }
        // Icon tags stay empty until the background load answers on the main looper.
        for (int i = 0; i < 250 && hasEmptyTag(row); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // One more settle lets layout catch up with the new tag texts, so the decision to hide a
        // cut tag has been applied.
        settle();
        return row;
    }

    /**
     * Every child of the row is cast to TextView; any other kind of child throws
     * ClassCastException.
     */
    private static boolean hasEmptyTag(LinearLayout row) {
        for (int i = 0; i < row.getChildCount(); i++) {
            if (((TextView) row.getChildAt(i)).length() == 0) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void textCardShowsTextTagsAndHidesCutOne() throws Exception {
        // Points at a file that is never created, so the icon load fails; the tag must still show
        // its text.
        String missing = new File(tmp.getRoot(), "missing.png").toURI().toString();
        LinearLayout row = tagRow(new AdTag(null, "plain"), new AdTag(missing, "broken"),
                new AdTag(null, "x".repeat(2000)));
        assertEquals("plain", ((TextView) row.getChildAt(0)).getText().toString());
        assertEquals("broken", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals(View.VISIBLE, row.getChildAt(1).getVisibility());
        assertEquals(View.GONE, row.getChildAt(2).getVisibility());
    }

    @Test
    public void textCardShowsLoadedIconTag() throws Exception {
        // Writes a real 20x20 PNG so that the icon load succeeds.
        File png = tmp.newFile("icon.png");
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TextView tag = (TextView) tagRow(new AdTag(png.toURI().toString(), "icon")).getChildAt(0);
        // The single leading character carries the IconSpan, covering [0, 1), and the label
        // follows it.
        assertEquals(" icon", tag.getText().toString());
        Spanned text = (Spanned) tag.getText();
        TextCardView.IconSpan[] spans = text.getSpans(0, text.length(), TextCardView.IconSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
        assertEquals(1, text.getSpanEnd(spans[0]));
    }
}
