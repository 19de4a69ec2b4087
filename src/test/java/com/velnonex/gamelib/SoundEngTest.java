/*
 * Drives SoundEng the way the library does, after an activity start, using a four-path table whose
 * first two ids are effects. Effects should play on the SoundPool with the volume and loop set for
 * their id. Music should stream on a MediaPlayer, and when a track completes a queued or looping
 * track swaps between mBGMPlayer and mNextLoopPlayer. ShadowMediaPlayer reports every track as
 * 1000 ms long, and playFor advances the main looper so tracks can finish. The player state is
 * read from SoundEng's static fields by reflection.
 */
package com.velnonex.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.util.SparseIntArray;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import com.velnonex.makai.GL2JNIActivity;

/** Drives the sound engine the way the native engine does, after the game's start. */
@RunWith(RobolectricTestRunner.class)
public class SoundEngTest {
    // Ids 0 and 1 are effects, 2 and 3 music
    private static final String[] TABLE = {"DATA/SYSTEM_SE/0.wav", "DATA/SYSTEM_SE/1.wav", "DATA/SYSTEM_SE/0.wav", "DATA/SYSTEM_SE/1.wav"};
    private SoundEng sound;

    @Before
    public void start() {
        // The device's part: how long each track plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.buildActivity(GL2JNIActivity.class).setup();
        // Returns the SoundEng that the activity's start installed in the library.
        sound = ReflectionHelpers.callInstanceMethod(new GL2JNILib(), "GetSoungEng");
        sound.Init_Eng(TABLE, 2, 2);
    }

    private static <T> T field(String name) {
        return ReflectionHelpers.getStaticField(SoundEng.class, name);
    }

    private static void playFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void effectsPlayOnTheSoundPoolWithTheirVolumeAndLoop() {
        SparseIntArray loaded = field("soundLoadMap");
        // Keys 5000 and 5001 are loaded as well, even though the table has no such ids.
        for (int id : new int[] {0, 1, 5000, 5001}) {
            assertTrue("effect " + id + " is loaded", loaded.indexOfKey(id) >= 0);
        }
        sound.setSoundVolume(1, 0.5f);
        // A loop flag of 1 becomes SoundPool loop -1, which repeats without end; 5001 keeps the
        // defaults of volume 1 and loop 0, so it plays once.
        sound.setSoundLoop(1, 1);
        sound.playSound(1);
        sound.playSound(5001);
        List<ShadowSoundPool.Playback> played = ReflectionHelpers.getField(shadowOf((SoundPool) field("mSePlayer")), "playedSounds");
        assertEquals(2, played.size());
        assertEquals(0.5f, played.get(0).leftVolume, 0);
        assertEquals(-1, played.get(0).loop);
        assertEquals(1f, played.get(1).leftVolume, 0);
        assertEquals(0, played.get(1).loop);
        // Effects never start the music player.
        assertFalse(((MediaPlayer) field("mBGMPlayer")).isPlaying());

        SparseIntArray playing = field("soundPlayMap");
        sound.stopSound(1);
        // Stopping id 1 removes it from the play map, so the lookup falls back to -1, while 5001
        // still maps to 1.
        assertEquals(-1, playing.get(1, -1));
        assertEquals(1, playing.get(5001, -1));
    }

    @Test
    public void musicStreamsAndAQueueSwapsToItsNextTrackWhenTheIntroEnds() {
        sound.setSoundVolume(2, 0.25f);
        sound.playSound(2);
        MediaPlayer music = field("mBGMPlayer");
        assertTrue(music.isPlaying());
        // A volume set before play is applied to the MediaPlayer, here 0.25 on the left channel.
        assertEquals(0.25f, shadowOf(music).getLeftVolume(), 0);

        sound.playSoundQueue(2, 3);
        MediaPlayer intro = field("mBGMPlayer");
        // playSoundQueue(2, 3) plays id 2 at once and prepares id 3 in the second player.
        MediaPlayer next = field("mNextLoopPlayer");
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(next).getState());
        // 1100 ms is longer than the 1000 ms track, so the intro completes and the two players
        // trade places.
        playFor(1100);
        assertSame(next, field("mBGMPlayer"));
        assertSame(intro, field("mNextLoopPlayer"));
        // The next track doesn't loop, so the finished intro isn't queued again
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(intro).getState());
    }

    @Test
    public void onlyALoopingTrackIsChainedAgain() {
        sound.playSound(3);
        MediaPlayer once = field("mBGMPlayer");
        // With loop off, the finished track stays current and completed, and nothing is chained
        // after it.
        playFor(1100);
        assertSame(once, field("mBGMPlayer"));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(once).getState());

        sound.setSoundLoop(3, 1);
        sound.playSound(3);
        MediaPlayer first = field("mBGMPlayer");
        playFor(1100);
        // With loop on, the finished player moves to mNextLoopPlayer and is prepared again, so the
        // track can play once more.
        assertSame(first, field("mNextLoopPlayer"));
        assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(first).getState());
    }

    @Test
    public void stopEndsOnlyTheTrackThatIsPlaying() {
        sound.playSound(2);
        MediaPlayer music = field("mBGMPlayer");
        // Stopping music that isn't playing (3) or an effect (0) leaves the current track running.
        sound.stopSound(3);
        sound.stopSound(0);
        assertTrue(music.isPlaying());
        sound.stopSound(2);
        assertFalse(music.isPlaying());
        // A second stop leaves the player in STOPPED without error.
        sound.stopSound(2);
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(music).getState());
    }
}
