/*
 * Tests the activity's wiring under Robolectric, with a fresh activity for each test. It checks
 * what onCreate placed in GL2JNILib's statics and drives the renderer callbacks, touches, the text
 * box, game-services updates and pause and resume. The engine calls print lines to System.out, and
 * engineLines captures them so a test can compare the exact sequence. GLSurfaceView's renderer
 * never runs here, so the tests call onSurfaceCreated, onSurfaceChanged and onDrawFrame
 * themselves.
 */
package com.velnonex.makai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import com.velnonex.gamelib.GL2JNILib;
import com.velnonex.gamelib.SoundEng;

@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest {
    private ActivityController<GL2JNIActivity> controller;
    private GL2JNIActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
        activity = controller.get();
    }

    /** What the engine stand-in prints while the action runs. */
    private static String engineLines(Runnable action) {
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        // The real stream is saved and restored in finally, so a failing action can't leave later
        // tests printing into the buffer.
        PrintStream out = System.out;
        // Autoflush is on so each println reaches the buffer at once.
        System.setOut(new PrintStream(lines, true));
        try {
            action.run();
        } finally {
            System.setOut(out);
        }
        return lines.toString();
    }

    @Test
    public void startJoinsTheLibraryAndTheRendererDrivesTheEngine() {
        // The library's static field holds the same SoundEng object as the activity.
        assertSame(activity.mSoundEng, ReflectionHelpers.getStaticField(GL2JNILib.class, "mSoundEng"));
        assertSame(activity, ((ActivityCallback) GL2JNILib.mVipCallBack).mContext);
        assertEquals(View.GONE, GL2JNILib.mainEditBox.getVisibility());

        // The flag is cleared first so the later assert proves that onSurfaceCreated set it.
        GL2JNILib.mbReCreateFontTexture = false;
        String lines = engineLines(() -> {
            activity.onSurfaceCreated(null, null);
            activity.onSurfaceChanged(null, 640, 360);
            activity.onDrawFrame(null);
        });
        assertTrue(GL2JNILib.mbReCreateFontTexture);
        // Login is allowed (1) because the client's canSignIn returns true; the first step reports
        // frame 1 at the size from onSurfaceChanged.
        assertEquals("engine: init 640x360\nengine: allow login 1\nengine: step frame 1 (640x360)\n", lines);
    }

    @Test
    public void touchesReachTheEngineWithTheFingersStillDown() {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // PointerProperties ids default to 0, so the second finger is given id 1.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = 10;
        at[0].y = 20;
        at[1].x = 30;
        at[1].y = 40;
        String lines = engineLines(() -> {
            // First finger down gives count 1. Second finger down reports both fingers with count
            // 2. A finger lifting reports both with count 1. The last lift sends only the
            // remaining finger, at 30,40, as index 0 with count 0.
            activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // The pointer index is packed into the action's upper bits with
            // ACTION_POINTER_INDEX_SHIFT; getActionMasked in onTouch strips them.
            activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            // No index bits means pointer 0 is lifting; onTouch only lowers the count and never
            // checks which finger lifted.
            activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_UP, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            activity.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, new MotionEvent.PointerProperties[] {ids[1]}, new MotionEvent.PointerCoords[] {at[1]}, 0, 0, 1, 1, 0, 0, 0, 0));
        });
        assertEquals("engine: touch 10,20 count 1 index 0\n"
                + "engine: touch 10,20 count 2 index 0\nengine: touch 30,40 count 2 index 1\n"
                + "engine: touch 10,20 count 1 index 0\nengine: touch 30,40 count 1 index 1\n"
                + "engine: touch 30,40 count 0 index 0\n", lines);
    }

    @Test
    public void theEnginesTextRequestShowsTheBoxAndDoneSendsTheText() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The engine's request shows the box with its starting text and opens the soft keyboard.
        new GL2JNILib().GetInputString("Arthur", InputType.TYPE_CLASS_TEXT);
        assertEquals(View.VISIBLE, GL2JNILib.mainEditBox.getVisibility());
        assertEquals("Arthur", GL2JNILib.mainEditBox.getText().toString());
        assertTrue(shadowOf(imm).isSoftInputVisible());

        GL2JNILib.mainEditBox.setText("Lancelot");
        // onEditorAction on the EditText reaches the listener that onCreate set, which prints the
        // text, stores it, hides the box and closes the keyboard.
        String lines = engineLines(() -> GL2JNILib.mainEditBox.onEditorAction(EditorInfo.IME_ACTION_DONE));
        assertEquals("engine: input \"Lancelot\"\n", lines);
        assertEquals("Lancelot", GL2JNILib.gInputString);
        assertEquals(View.GONE, GL2JNILib.mainEditBox.getVisibility());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void theEnginesGameServicesUpdateReachesTheClient() {
        // A fresh library instance still reaches this activity's client, and the ints are stored
        // in the order type, id, param.
        new GL2JNILib().UpdateGameServices(3, 7, 11);
        assertEquals(1, activity.mGameServices.updates.size());
        assertEquals(7, activity.mGameServices.updates.get(0)[1]);
    }

    @Test
    public void pauseAndResumeReachTheMusic() {
        // The media player reports each track as 1000 ms long, the same as in SoundEngTest.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // With one effect and one music entry, id 1 is the music track.
        activity.mSoundEng.Init_Eng(new String[] {"DATA/SYSTEM_SE/0.wav", "DATA/SYSTEM_SE/1.wav"}, 1, 1);
        activity.mSoundEng.playSound(1);
        MediaPlayer music = ReflectionHelpers.getStaticField(SoundEng.class, "mBGMPlayer");
        // controller.pause runs onPause, which pauses the music through SoundEng; resume restarts
        // it.
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());

        // Music that was stopped before the pause stays stopped
        activity.mSoundEng.stopSound(1);
        controller.pause().resume();
        assertFalse(music.isPlaying());
    }
}
