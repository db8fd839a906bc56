/*
 * Robolectric test of how a delegate with a 100 by 100 touch area routes events to a 40 by 20
 * view.
 */
package app.touch;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpandedTouchDelegateTest {
    /**
     * The action, x and y of each event the view receives.
     */
    private final List<float[]> got = new ArrayList<>();

    private static MotionEvent ev(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test // press inside goes to the centre; move beyond slop goes outside; press outside is dropped
    public void routesByHitRect() {
        View v = new View(RuntimeEnvironment.getApplication());
        v.layout(0, 0, 40, 20);
        v.setOnTouchListener((view, e) -> got.add(new float[]{e.getAction(), e.getX(), e.getY()}));
        ExpandedTouchDelegate d = new ExpandedTouchDelegate(new Rect(0, 0, 100, 100), v);

        // (90, 90) is inside the area, so the view gets the down at its centre, (20, 10).
        assertTrue(d.onTouchEvent(ev(ACTION_DOWN, 90, 90)));
        assertArrayEquals(new float[]{ACTION_DOWN, 20, 10}, got.get(0), 0);
        // Past the area by more than touchSlop, the move still reaches the view, but at a point
        // left of and above it.
        assertTrue(d.onTouchEvent(ev(ACTION_MOVE, 100 + d.touchSlop + 5, 50)));
        assertEquals(ACTION_MOVE, got.get(1)[0], 0);
        assertTrue(got.get(1)[1] < 0 && got.get(1)[2] < 0);

        // A down outside the area isn't claimed, and neither is the move after it, so the view
        // still has only two events.
        assertFalse(d.onTouchEvent(ev(ACTION_DOWN, 150, 150)));
        assertFalse(d.onTouchEvent(ev(ACTION_MOVE, 50, 50)));
        assertEquals(2, got.size());
    }
}
