/*
 * Tests PainterView's stroke history with synthetic touch events: each stroke is a down, move and
 * up along one horizontal line, undo moves the last stroke to the redo list, redo moves it back,
 * and a new stroke empties the redo list. A view that is not touchable consumes no touch and
 * records nothing.
 */
package com.ss.android.eyeu.edit.medialib.illustrator.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.MotionEvent;

import com.ss.android.eyeu.edit.medialib.illustrator.drawing.IllustrationState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PainterViewTest {

    /**
     * One stroke from x = 5 to x = 90 at height y; all three events carry time 0.
     */
    static void stroke(PainterView view, float y) {
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 90, y, 0));
    }

    @Test
    public void undoAndRedoMoveStrokesAndANewStrokeDropsTheRedos() {
        PainterView view = new PainterView(RuntimeEnvironment.getApplication());
        // Gives the view an empty IllustrationState to record its strokes in.
        view.setSketchData(new IllustrationState());
        view.setTouchable(true);
        view.setStrokeColor(0xffff0000);
        stroke(view, 10);
        stroke(view, 20);
        view.undo();
        view.undo();
        // The third undo finds no stroke left and changes nothing: 0 strokes and 2 redos.
        view.undo();
        assertEquals(0, view.getStrokeRecordCount());
        assertEquals(2, view.getRedoCount());
        view.redo();
        assertEquals(1, view.getStrokeRecordCount());
        // A redone stroke keeps the paint colour it was drawn with.
        assertEquals(0xffff0000, view.getStrokeRecordList().get(0).paint.getColor());
        stroke(view, 30);
        assertEquals(2, view.getStrokeRecordCount());
        // Drawing after the redo drops the one redo still waiting.
        assertEquals(0, view.getRedoCount());
    }

    @Test
    public void drawsNothingWhileNotTouchable() {
        PainterView view = new PainterView(RuntimeEnvironment.getApplication());
        view.setTouchable(false);
        // The down event is refused, so the view consumes nothing and starts no stroke.
        assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertEquals(0, view.getStrokeRecordCount());
    }
}
