/*
 * Tests GL2JNILib's Java side under Robolectric. It calls the library's private methods by
 * reflection after a full activity setup, whose onCreate runs InitLib. CheckStringTexture returns
 * one array for a string of n characters: n cache slot indices, then n values, then a flag that is
 * 1 when the texture changed. The tests detect drawing by hashing the pixels of the texture that
 * GetFrontTextrue returns. They also check LoadTexture's fallback bitmap and the storage helpers.
 */
package com.velnonex.gamelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Environment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import com.velnonex.makai.GL2JNIActivity;

/** Calls the library the way the engine does, private methods included, after the game's start. */
@RunWith(RobolectricTestRunner.class)
public class GL2JNILibTest {
    private GL2JNIActivity activity;
    /**
     * A plain instance is enough, because the state these tests reach is set up by the activity's
     * start.
     */
    private final GL2JNILib lib = new GL2JNILib();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GL2JNIActivity.class).setup().get();
    }

    private <T> T call(String method, String argument) {
        // ClassParameter.from fixes the parameter type as String, so reflection finds the
        // one-String overload; the result is cast unchecked to the caller's T.
        return ReflectionHelpers.callInstanceMethod(lib, method, ClassParameter.from(String.class, argument));
    }

    private int texturePixels() {
        Bitmap texture = ReflectionHelpers.callInstanceMethod(lib, "GetFrontTextrue");
        int[] pixels = new int[texture.getWidth() * texture.getHeight()];
        texture.getPixels(pixels, 0, texture.getWidth(), 0, 0, texture.getWidth(), texture.getHeight());
        // The hash of the full ARGB array serves as a fingerprint, so a changed hash means
        // something was drawn.
        return Arrays.hashCode(pixels);
    }

    @Test
    public void newCharactersAreDrawnAndKnownOnesKeepTheirIndex() {
        int blank = texturePixels();
        // For "Ab": A takes slot 0 and b slot 1, both values are above 10, and the final flag is 1
        // because new glyphs were drawn.
        int[] first = call("CheckStringTexture", "Ab");
        assertEquals(0, first[0]);
        assertEquals(1, first[1]);
        assertTrue(first[2] > 10 && first[3] > 10);
        assertEquals(1, first[4]);
        int drawn = texturePixels();
        assertNotEquals(blank, drawn);

        // Swapping the order to "bA" swaps both the slots and the values; nothing new is drawn, so
        // the flag is 0 and the hash is unchanged.
        assertArrayEquals(new int[] {1, 0, first[3], first[2], 0}, call("CheckStringTexture", "bA"));
        assertEquals(drawn, texturePixels());

        // A new start gives a new, blank texture, into which the characters are drawn again
        Robolectric.buildActivity(GL2JNIActivity.class).setup();
        // InitLib runs again with the new activity, which gives a blank texture, and A is again
        // given slot 0.
        blank = texturePixels();
        assertEquals(0, ((int[]) call("CheckStringTexture", "A"))[0]);
        assertNotEquals(blank, texturePixels());
    }

    @Test
    public void aFullCacheStartsAgainAndEveryGlyphLandsInTheTexture() {
        int previous = texturePixels();
        // Starting at U+0100 and skipping non-letters, each call adds one uncached glyph.
        int codePoint = 0x100;
        int count = 0;
        int[] result;
        do {
            while (!Character.isLetter(codePoint)) {
                codePoint++;
            }
            // The post-increment makes the next pass search from the code point after this one.
            result = call("CheckStringTexture", new String(Character.toChars(codePoint++)));
            int now = texturePixels();
            assertNotEquals("glyph " + result[0] + " is drawn into the texture", previous, now);
            previous = now;
            count++;
        } while (count == 1 || result[0] != 0);
        // For a single character, index 2 is the flag, so restarting the cache reports a change.
        assertEquals(1, result[2]);
    }

    @Test
    public void aNewSurfaceMarksTheTextureChangedOnce() {
        call("CheckStringTexture", "Z");
        // Z is already cached, but the new surface sets mbReCreateFontTexture. The next call
        // reports 1 and the one after reports 0, so the flag is used up once.
        activity.onSurfaceCreated(null, null);
        assertEquals(1, ((int[]) call("CheckStringTexture", "Z"))[2]);
        assertEquals(0, ((int[]) call("CheckStringTexture", "Z"))[2]);
    }

    @Test
    public void texturesDecodeOrFallBackToABlankBitmap() {
        // The asset decodes at its real 2 by 3 size; the pixel at (1, 2) is opaque ARGB.
        Bitmap texture = call("LoadTexture", "texture.png");
        assertEquals(2, texture.getWidth());
        assertEquals(3, texture.getHeight());
        assertEquals(0xFF2060C0, texture.getPixel(1, 2));

        // A missing file and an asset that isn't an image both give a 32 by 32 bitmap that is
        // transparent at (5, 5).
        for (String name : new String[] {"missing.png", "DATA/SYSTEM_SE/0.wav"}) {
            Bitmap blank = call("LoadTexture", name);
            assertEquals(32, blank.getWidth());
            assertEquals(32, blank.getHeight());
            assertEquals(0, blank.getPixel(5, 5));
        }
    }

    @Test
    public void storageIsTheFilesFolder() {
        // A null folder gives -1 rather than throwing.
        assertEquals(-1, GL2JNILib.getUsableSpace(null));
        assertTrue(GL2JNILib.getUsableSpace(activity.getFilesDir()) > 0);
        // Robolectric's external storage starts out not mounted; once the state is set to
        // MEDIA_MOUNTED, the check reports true.
        assertFalse(GL2JNILib.hasSDCardMounted());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(GL2JNILib.hasSDCardMounted());
        // The file path is the app's internal files folder, whatever the external storage state.
        assertEquals(activity.getFilesDir().getPath(), ReflectionHelpers.callInstanceMethod(lib, "GetFilePath"));
    }
}
