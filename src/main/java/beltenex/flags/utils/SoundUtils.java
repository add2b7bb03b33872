package beltenex.flags.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;

/**
 * Button sounds for the menus. Sounds play only while WCApp.shouldPlaySound() is true.
 */
public class SoundUtils {

	private static SoundPool soundPool;
	private static int genericSoundId;
	private static int selectionSoundId;
	// A sound asked for before the pool has loaded it plays once it is loaded.
	private static int pendingSoundId;

	public static void playGenericSound(Context context) {
		if (WCApp.shouldPlaySound()) {
			loadSounds(context);
			play(genericSoundId);
		}
	}

	public static void playSelectionSound(Context context) {
		if (WCApp.shouldPlaySound()) {
			loadSounds(context);
			play(selectionSoundId);
		}
	}

	private static void loadSounds(Context context) {
		if (soundPool == null) {
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool pool, int sampleId, int status) {
					if (status == 0 && sampleId == pendingSoundId) {
						pool.play(sampleId, 1, 1, 1, 0, 1f);
					}
				}
			});
			genericSoundId = soundPool.load(context.getApplicationContext(), R.raw.button_tick, 1);
			selectionSoundId = soundPool.load(context.getApplicationContext(), R.raw.button_correct, 1);
			pendingSoundId = 0;
		}
	}

	private static void play(int soundId) {
		// play answers 0 while the sound is still loading.
		if (soundPool.play(soundId, 1, 1, 1, 0, 1f) == 0) {
			pendingSoundId = soundId;
		}
	}

}
