/*
 * Plays short feedback sounds from a SoundPool. The constructor loads three raw resources and
 * keeps a map from resource id to the pool's sample id; the play methods look up that sample id
 * and play it only if WCApp.shouldPlaySound() allows it at that moment. release() frees the pool,
 * after which it should not be used.
 */
package beltenex.flags.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

import beltenex.flags.R;
import beltenex.flags.application.WCApp;

public class SoundManager {
  private SoundPool soundPool;
  private HashMap<Integer, Integer> soundPoolMap;

  public SoundManager(Context context) {
    // Up to four sounds can play at once on the music stream; load() is asynchronous, so a play
    // call made right after construction may be silent until loading finishes.
    soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
    soundPoolMap = new HashMap<Integer, Integer>();

    soundPoolMap.put(R.raw.button_correct, soundPool.load(context, R.raw.button_correct, 1));
    soundPoolMap.put(R.raw.button_incorrect, soundPool.load(context, R.raw.button_incorrect, 1));
    soundPoolMap.put(R.raw.button_tick, soundPool.load(context, R.raw.button_tick, 1));
  }

  public void playCorrectSound() {
    playSound(soundPoolMap.get(R.raw.button_correct));
  }

  public void playIncorrectSound() {
    playSound(soundPoolMap.get(R.raw.button_incorrect));
  }

  public void playTickSound() {
    playSound(soundPoolMap.get(R.raw.button_tick));
  }

  /**
   * The sound setting is checked on every call, so turning sound on or off takes effect without
   * rebuilding this object.
   */
  private void playSound(int soundId) {
    if (WCApp.shouldPlaySound()) {
      this.soundPool.play(soundId, 1, 1, 1, 0, 1f);
    }
  }

  public void release() {
    soundPool.release();
  }
}
