/*
 * Plays a game's sound effects and background music on Android, keyed by integer ids that index
 * one shared asset path table. Ids below the effect count load into a SoundPool. Ids from that
 * count up to 4999 stream through MediaPlayer. Ids 5000 and 5001 are two built-in system effects.
 * Init_Eng must run first, since it builds the pool, both players and the per-id volume and loop
 * tables that every other method reads. Music loops or chains by handing one MediaPlayer on to
 * another in a completion listener, and the activity pause and resume hooks save and restore
 * playback.
 */
package com.velnonex.gamelib;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseIntArray;

import java.io.IOException;

public class SoundEng {
	
	// SE用対応テーブル
	private static String[] SoundTable;
	/**
	 * Per-id loop flag, where 1 means loop. It is sized to reach the system ids, so any id up to
	 * 5001 indexes it.
	 */
	private static int[] SoundLoopTable;
	private static float[] SoundVolumeTable;
	private static SoundPool mSePlayer;
	/**
	 * Maps an effect id to the stream id of its latest play, which pause, resume, stop and volume
	 * changes need; a missing entry reads as -1.
	 */
	private static SparseIntArray soundPlayMap;
	/**
	 * Maps an effect id to the sample id the pool returned when loading it.
	 */
	private static SparseIntArray soundLoadMap;
	/**
	 * Number of general effects: ids 0 to SESize-1 are effects, and higher ids below 5000 are
	 * music.
	 */
	private static int SESize;
	
	// 古め端末用メディアプレイヤ１枚式
	private static boolean oldLoopMethod = false;
	/**
	 * Player for the music now sounding. The completion listener swaps it with mNextLoopPlayer, so
	 * it need not be the object created in Init.
	 */
	private static MediaPlayer mBGMPlayer = null;

	// 新ＯＳ用 メディアプレイヤ２枚
	private static MediaPlayer mNextLoopPlayer = null;
	/**
	 * Ids of the current track and of the track chained after it; they are equal for a plain loop.
	 */
	private static int mBgmId = -1;
	private static int mNextBgmId = -1;
	
	/**
	 * Music position in milliseconds saved by OnActivityPause, or -1 when no music was playing.
	 */
	private static int mBGMCurrentPosition = -1;
	
	// メインクラス
	public static SoundEng mMainEng = null;
	
	// リセットフラグ
	private static boolean bReset		= false;
	
	/** オプション */
	/** 同じ効果音＊複数声数に対する 合成 */
	private static final boolean synthesisSameSE = false;
	/** 効果音を動的にロードする */
	private static final boolean dynamicLoadSE  = false;
	
	// 初期化
	private void Init(String[] table, int iSeNum, int iBgmNum) {
		// バージョンチェック
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
			// setNextMediaPlayer needs API 16, so older systems loop music with setLooping
			// instead.
			oldLoopMethod = true;
		}
		
		// BGM用メディアプレイヤ
		mBGMPlayer = new MediaPlayer();

		mNextLoopPlayer = new MediaPlayer();

		// Sized 5002 so the system ids 5000 and 5001 also index these tables; the defaults are no
		// loop and full volume.
		SoundLoopTable = new int[SYSTEM_SE_SIZE];
		SoundVolumeTable = new float[SYSTEM_SE_SIZE];
		
		for( int i=0; i<SYSTEM_SE_SIZE; i++ ) {
			SoundLoopTable[i]	 = 0;		// ループ設定
			SoundVolumeTable[i]  = 1.0f;	// 音量設定
		}

		// SE用デフォルトテーブルセット
		SoundTable = table;
		SESize = iSeNum;

		// 基本ＳＥ用 サウンドプール生成
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			final SoundPool.Builder builder = new SoundPool.Builder();
			// Up to 16 effect streams can sound at once.
			builder.setMaxStreams(16);
			final AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
			attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
			builder.setAudioAttributes(attrBuilder.build());
			mSePlayer = builder.build();
		} else {
			mSePlayer = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
		}

		// SE用コントロールテーブル生成
		soundPlayMap = new SparseIntArray();
		soundLoadMap = new SparseIntArray();

		// SYSTEM SE ファイルよみこみ
		try {
			AssetFileDescriptor ad;
			ad = GL2JNILib.GetAssetManagerS().openFd("DATA/SYSTEM_SE/0.wav");

			// System effects are stored under ids 5000 and 5001 rather than under table indexes.
			soundLoadMap.put(SEID_OK, mSePlayer.load(ad, 1));
			ad.close();

			ad = GL2JNILib.GetAssetManagerS().openFd("DATA/SYSTEM_SE/1.wav");
			soundLoadMap.put(SEID_CANCEL, mSePlayer.load(ad, 1));
			ad.close();

		} catch (IOException e) {
			// A failed open is only logged, and it also skips the system effect after it.
			e.printStackTrace();
		}

		// 汎用 ＳＥ ファイルよみこみ
		for( int i = 0; i < iSeNum; i++ ) {
			try {
				// 動的ロードを行わない場合はＳＥをここでロードする
				if (!dynamicLoadSE) {
					AssetFileDescriptor ad = GL2JNILib.GetAssetManagerS().openFd(SoundTable[i]);

					soundLoadMap.put(i, mSePlayer.load(ad, 1));
					ad.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}


	// アクセッサ チャンクテーブルのセット
	private final int SYSTEM_SE_BEGIN	= 5000;
	private final int SEID_OK			= SYSTEM_SE_BEGIN;
	private final int SEID_CANCEL		= SYSTEM_SE_BEGIN + 1;
	private final int SYSTEM_SE_SIZE	= SYSTEM_SE_BEGIN + 2;
	/**
	 * Creates the shared instance on the first call; every call then re-runs Init on it.
	 */
	public void Init_Eng(String[] table, int iSeNum, int iBgmNum) {
		if (mMainEng == null) {
			mMainEng = new SoundEng();
		}
		mMainEng.Init(table, iSeNum, iBgmNum);
	}

	public int setSoundVolume(int _id, float Volume) {
		int ret = -1;
		// The value is stored so later plays use it, and it is also applied at once to a sounding
		// effect stream or to the current music player.
		SoundVolumeTable[_id] = Volume;

		// SE回収
		if (_id >= SYSTEM_SE_BEGIN || _id < SESize) {
			int playid = soundPlayMap.get(_id, -1);
			if (playid != -1) {
				mSePlayer.setVolume(playid, SoundVolumeTable[_id], SoundVolumeTable[_id]);
			}
		} else if (mBGMPlayer != null) {
			mBGMPlayer.setVolume(SoundVolumeTable[_id], SoundVolumeTable[_id]);
		}

		ret = 1;
		return ret;
	}


	public int setSoundLoop(int _id, int _be) {
		int ret = -1;
		// Only stored; it takes effect the next time this id is played.
		SoundLoopTable[_id] = _be;
		ret = 1;
		return ret;
	}

	// サウンド一時停止
	private int pauseSound(int _id) {
		// SE回収
		if (_id >= SYSTEM_SE_BEGIN || _id < SESize) {
			int playid = soundPlayMap.get(_id, -1);
			if (playid != -1) {
				mSePlayer.pause(playid);
			}
		} else if (mBGMPlayer != null && mBGMPlayer.isPlaying()) {
			mBGMPlayer.pause();
		}

		return 1;
	}

	// サウンド再開
	private int resumeSound(int _id) {
		if (_id >= SYSTEM_SE_BEGIN || _id < SESize) {
			int playid = soundPlayMap.get(_id, -1);
			if (playid != -1) {
				mSePlayer.resume(playid);
			}
		} else if (mBGMPlayer != null && !mBGMPlayer.isPlaying()) {
			mBGMPlayer.start();
			bReset = false;
		}

		return 1;
	}

	// サウンド再生終了
	public int stopSound(int _id) {
		// SE停止
		if (_id >= SYSTEM_SE_BEGIN || _id < SESize) {
			int playid = soundPlayMap.get(_id, -1);
			if (playid != -1) {
				mSePlayer.stop(playid);
				soundPlayMap.delete(_id);
			}
		} else if (mBGMPlayer != null && (mBgmId   == _id || mNextBgmId == _id) && mBGMPlayer.isPlaying()) {
			mBGMPlayer.stop();
		}

		return 1;
	}


	// サウンド再生
	public int playSound(int _id) {
		int ret = -1;

		// STREAM
		if ((_id < SYSTEM_SE_BEGIN) && _id >= SESize) {
			// bReset stays true while the players are reconfigured, so a completion callback in
			// that window does not swap them.
			bReset = true;
			mBgmId = _id;
			mNextBgmId = _id;
			// Both players are reset so that neither keeps the previous track or its chain.
			mBGMPlayer.reset();
			mNextLoopPlayer.reset();
		    try {
		    	AssetFileDescriptor ad = GL2JNILib.GetAssetManagerS().openFd(SoundTable[_id]);
		        mBGMPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		        mBGMPlayer.setDataSource(ad.getFileDescriptor(), ad.getStartOffset(), ad.getLength());
		        ad.close();
		        mBGMPlayer.setVolume(SoundVolumeTable[_id], SoundVolumeTable[_id]);
		        mBGMPlayer.prepare();

		        // A loop flag of 1 either loops this player or prepares a second copy of the
		        // track, which MediaPlayer starts when this one ends.
		        if (SoundLoopTable[_id] == 1) {
                    if (oldLoopMethod) {
                    	// 古いＯＳはこっち
                        mBGMPlayer.setLooping(true);
                    } else {
                    	// 新ＯＳはこっち
                        createNextMediaPlayer();
                    }
		        }

		        mBGMPlayer.start();
		        bReset = false;
		        ret = 1;
	        } catch (IOException e) {
	        	e.printStackTrace();
		    }

		// SE
		} else {
			// SE停止
			int playid = soundPlayMap.get(_id, -1);
			int loadid = soundLoadMap.get(_id, -1);

			if (playid != -1) {
				mSePlayer.stop(playid);
				soundPlayMap.delete(_id);
			}

			// A loop flag of 1 becomes -1, which SoundPool treats as looping forever; 0 plays
			// once.
			playid = mSePlayer.play(loadid, SoundVolumeTable[_id], SoundVolumeTable[_id], 0, SoundLoopTable[_id] * -1, 1.f);
			soundPlayMap.put(_id, playid);
			ret = 1;
		}

		return ret;
	}

	// リフレイン用キュー
	public int playSoundQueue(int _id, int _next) {
	    int ret = -1;

		bReset =true;
		mBgmId = _id;
		mNextBgmId = _next;
		mBGMPlayer.reset();
		mNextLoopPlayer.reset();

	    try {
	    	AssetFileDescriptor ad = GL2JNILib.GetAssetManagerS().openFd(SoundTable[_id]);
	        mBGMPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        mBGMPlayer.setDataSource(ad.getFileDescriptor(), ad.getStartOffset(), ad.getLength());
	        ad.close();
	        mBGMPlayer.setVolume(SoundVolumeTable[_id], SoundVolumeTable[_id]);
	        mBGMPlayer.prepare();
	        createNextMediaPlayer();
	        mBGMPlayer.start();
	        bReset = false;
	        ret=1;
        } catch (IOException e) {
        	e.printStackTrace();
	    }

		return ret;
	}

	/**
	 * Prepares the spare player with track mNextBgmId and chains it after mBGMPlayer, so playback
	 * moves on without another start call.
	 */
	private void createNextMediaPlayer()
	{
		try {
			mNextLoopPlayer.reset();
			AssetFileDescriptor ad = GL2JNILib.GetAssetManagerS().openFd(SoundTable[mNextBgmId]);
			mNextLoopPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mNextLoopPlayer.setDataSource(ad.getFileDescriptor(), ad.getStartOffset(), ad.getLength());
			ad.close();
			mNextLoopPlayer.setVolume(SoundVolumeTable[mNextBgmId], SoundVolumeTable[mNextBgmId]);
			mNextLoopPlayer.prepare();

			mBGMPlayer.setOnCompletionListener(onCompletionListener);
			mBGMPlayer.setNextMediaPlayer(mNextLoopPlayer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	private OnCompletionListener onCompletionListener = new OnCompletionListener() {
		public  void	onCompletion(MediaPlayer player) {
			if (!bReset){
				// The chained player is already sounding, so the references are swapped to keep
				// mBGMPlayer pointing at it. The finished player becomes the spare and is prepared
				// again with the same next track when that track loops.
				MediaPlayer aPlayer = mBGMPlayer;
				mBGMPlayer = mNextLoopPlayer;
				mNextLoopPlayer = aPlayer;

				if (SoundLoopTable[mNextBgmId] == 1 && !oldLoopMethod){
					createNextMediaPlayer();
				}
			}
		}
	};

	/**
	 * OnPause時に出力されたＳＥたちをとめる
	 */
	public void OnActivityPause() {
		// BGMのテーブルがないので手動で何処が止っているか探す
		// 先に一時停止してしまう
		mBGMCurrentPosition = -1;
		// The position is saved only while music plays, so resume never starts music that was
		// stopped.
		if (mBGMPlayer != null && mBGMPlayer.isPlaying()) {

			mBGMCurrentPosition = mBGMPlayer.getCurrentPosition();

			mBGMPlayer.pause();
		}

		// SEを一時停止
		for( int i=0; i < SESize; i++) {
			// Only general effects 0 to SESize-1 are paused; the system effects are not.
			pauseSound(i);
		}
	}

	public void OnActivityResume() {
		// Restarts music from the saved position; each general effect that still has a stream id
		// is then resumed.
		if (mBGMCurrentPosition != -1) {
			mBGMPlayer.seekTo(mBGMCurrentPosition);
			mBGMPlayer.start();
			bReset = false;
		}

		for( int i=0; i < SESize; i++) {
			int playid = soundPlayMap.get(i, -1);
			if (playid != -1) {
				mSePlayer.resume(soundPlayMap.get(i));
			}
		}
	}
}
