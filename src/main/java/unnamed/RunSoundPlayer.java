/*
 * Speaks running progress as chains of short recorded clips. Each call builds its own SoundPool
 * and plays at the current media-stream volume ratio, so a level of 6 out of 15 plays at 0.4. The
 * kilometre announcer does most of the work. It marks each whole kilometre in static state so it
 * is handled once, and stores the split time as a run-log detail. It then spells out the kilometre
 * count, elapsed hours and minutes from single-digit and "ten" clips, and queues them through
 * spacedPlayer so they sound one after another. resetAnnouncedKm must be called between runs,
 * because the announced flags and the previous split time are static and shared by every call.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.mellerex.btsp.mobile.model.TbRunLogDetail;
import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.run.V2SaveAndShareActivity;

import java.util.HashMap;

/**
 * 语音播放
 */
@SuppressLint("UseSparseArrays")
public class RunSoundPlayer {
	/**
	 * Total time at the most recently announced kilometre, or 0 after a reset. Subtracting it from
	 * the next total gives that kilometre's split, so totals of 300 then 640 give splits of 300
	 * and 340.
	 */
	private static long runStartTime = 0;
	/**
	 * One flag per whole kilometre from 0 to 99, indexed by the truncated distance. A true flag
	 * makes later calls for the same kilometre return early, so calls reporting 3.2, 3.5 and 3.9
	 * announce kilometre 3 only once.
	 */
	private static boolean[] announcedKm = new boolean[100];
	
	/**
	 * Plays one raw resource on a fresh thread with its own SoundPool. The sample id returned by
	 * load is captured, so the listener plays exactly that clip once it has loaded.
	 */
	@SuppressLint("NewApi")
	public static void playSound(final Context context, final int sound){
		new Thread(new Runnable() {
			@Override
			public void run() {
				final SoundPool soundPool = new SoundPool(4,
						AudioManager.STREAM_MUSIC, 100);
				final AudioManager mgr = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				final float streamVolumeCurrent = mgr
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				final float streamVolumeMax = mgr
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				final float volume = streamVolumeCurrent / streamVolumeMax;
				final int resId = soundPool.load(context, sound, 1);
				soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId,
							int status) {
						soundPool.play(resId, volume, volume, AudioManager.STREAM_MUSIC, 0, 1f);
					}
				});
			}
		}).start();
	}
	/**
	 * 播放引子语音
	 */
	@SuppressLint("NewApi")
	public static void playIntroSounds(Context context) {
		// Loads three clips into one pool and records each returned sample id in the map, so the
		// listener can match a finished load back to its clip. Clips therefore play in
		// load-completion order, not key order.
		SoundPool soundPool = new SoundPool(4,
				AudioManager.STREAM_MUSIC, 100);
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		final float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		final float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float volume = streamVolumeCurrent / streamVolumeMax;
		final HashMap<Integer, Integer> hash = new HashMap<Integer, Integer>();
		hash.put(1, soundPool.load(context, R.raw.you_have_walk, 1));
		hash.put(2, soundPool.load(context, R.raw.girl_three, 1));
		hash.put(3, soundPool.load(context, R.raw.girl_kilometer, 1));
		soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				Object[] key = hash.keySet().toArray();
				for (int i = 0; i < key.length; i++) {
					// Runs once per finished load, and each run plays only the sample that has
					// just finished loading.
					if (hash.get(key[i]) == sampleId) {
						soundPool.play(hash.get(key[i]), volume, volume, 1, 0, 1f);
					}
				}
			}
		});
	}
	/**
	 * 清空已播报的记录
	 */
	public static void resetAnnouncedKm(){
		// Replacing the array drops every flag at once, and zeroing runStartTime makes the first
		// kilometre of the next run measure its split from zero.
		announcedKm = new boolean[100];
		runStartTime = 0;
	}
	/**
	 * 公里播报
	 */
	@SuppressLint("NewApi")
	public static void playKilometerSplit(Context context, double dKM, long totalTime) {
		// Distances below 1, or of 100 and above, produce neither sound nor record. Otherwise only
		// the first call per whole kilometre continues, so callers may pass every distance update.
		TbRunLogDetail detail = new TbRunLogDetail();
		if (dKM < 1) {
			return;
		} else if(dKM >= 100){
			return;
		}
		// Truncation, not rounding, so 1.99 still counts as kilometre 1 and kilometre 2 is reached
		// only at 2.0.
		int whichKM = (int) dKM;
		//已经播报过的公里数将跳过播报
		if(announcedKm[whichKM]){
			return;
		}
		announcedKm[whichKM] = true;
		// The user id is attached only when a user object is stored under this key; without one
		// the detail is still recorded, just with no user id set.
		TbUser user = (TbUser)SessionStore.get("key_tbuser");
		if(user != null){
			detail.setUserId(user.getId());
		}
		// runStartTime holds totalTime at the last announced kilometre, so this stores the split.
		// Below, totalTime is split at 3600 per hour and 60 per minute.
		detail.setUseTime((int)(totalTime-runStartTime));
		// Advancing the base only after the duplicate check means each split spans exactly from
		// one announced kilometre to the next.
		runStartTime = totalTime;
		// The detail is appended only when that static list exists; otherwise the split is dropped
		// while the announcement still plays.
		if(V2SaveAndShareActivity.runDetails != null)
			V2SaveAndShareActivity.runDetails.add(detail);
		
		String strKM = String.valueOf(whichKM);
		// 三位数以上的公里数不播报
		if (3 <= strKM.length()) {
			return;
		}
		// Three slots are filled and spoken in the order baiWeiResId, shiWeiResId, resId, and any
		// slot left at 0 is skipped at load time. For example, 7 gives seven; 10 gives ten; 30
		// gives three, ten; 14 gives ten, four.
		int resId = 0;
		int shiWeiResId = 0;
		int baiWeiResId = 0;
		if (1 == strKM.length()) {
			switch (whichKM) {
			case 1:
				resId = R.raw.girl_one;
				break;
			case 2:
				resId = R.raw.girl_two;
				break;
			case 3:
				resId = R.raw.girl_three;
				break;
			case 4:
				resId = R.raw.girl_four;
				break;
			case 5:
				resId = R.raw.girl_five;
				break;
			case 6:
				resId = R.raw.girl_six;
				break;
			case 7:
				resId = R.raw.girl_seven;
				break;
			case 8:
				resId = R.raw.girl_eight;
				break;
			case 9:
				resId = R.raw.girl_nine;
				break;
			}
		}
		if (2 == strKM.length()) {
			if (10 == whichKM) {
				resId = R.raw.girl_ten;
			} else if (20 == whichKM) {
				shiWeiResId = R.raw.girl_two;
				resId = R.raw.girl_ten;
			} else if (30 == whichKM) {
				shiWeiResId = R.raw.girl_three;
				resId = R.raw.girl_ten;
			} else if (40 == whichKM) {
				shiWeiResId = R.raw.girl_four;
				resId = R.raw.girl_ten;
			} else if (50 == whichKM) {
				shiWeiResId = R.raw.girl_five;
				resId = R.raw.girl_ten;
			} else if (60 == whichKM) {
				shiWeiResId = R.raw.girl_six;
				resId = R.raw.girl_ten;
			} else if (70 == whichKM) {
				shiWeiResId = R.raw.girl_seven;
				resId = R.raw.girl_ten;
			} else if (80 == whichKM) {
				shiWeiResId = R.raw.girl_eight;
				resId = R.raw.girl_ten;
			} else if (90 == whichKM) {
				shiWeiResId = R.raw.girl_nine;
				resId = R.raw.girl_ten;
			} else if (whichKM > 10 && whichKM < 20) {
				shiWeiResId = R.raw.girl_ten;
				switch (whichKM % 10 ) {
				case 1:
					resId = R.raw.girl_one;
					break;
				case 2:
					resId = R.raw.girl_two;
					break;
				case 3:
					resId = R.raw.girl_three;
					break;
				case 4:
					resId = R.raw.girl_four;
					break;
				case 5:
					resId = R.raw.girl_five;
					break;
				case 6:
					resId = R.raw.girl_six;
					break;
				case 7:
					resId = R.raw.girl_seven;
					break;
				case 8:
					resId = R.raw.girl_eight;
					break;
				case 9:
					resId = R.raw.girl_nine;
					break;
				}
			} else {
				// Remaining two-digit values put the tens digit first, ten in the middle and the
				// unit last, so 47 gives four, ten, seven.
				switch (whichKM / 10) {
				case 1:
					baiWeiResId = R.raw.girl_one;
					break;
				case 2:
					baiWeiResId = R.raw.girl_two;
					break;
				case 3:
					baiWeiResId = R.raw.girl_three;
					break;
				case 4:
					baiWeiResId = R.raw.girl_four;
					break;
				case 5:
					baiWeiResId = R.raw.girl_five;
					break;
				case 6:
					baiWeiResId = R.raw.girl_six;
					break;
				case 7:
					baiWeiResId = R.raw.girl_seven;
					break;
				case 8:
					baiWeiResId = R.raw.girl_eight;
					break;
				case 9:
					baiWeiResId = R.raw.girl_nine;
					break;
				}
				shiWeiResId = R.raw.girl_ten;
				switch (whichKM % 10 ) {
				case 1:
					resId = R.raw.girl_one;
					break;
				case 2:
					resId = R.raw.girl_two;
					break;
				case 3:
					resId = R.raw.girl_three;
					break;
				case 4:
					resId = R.raw.girl_four;
					break;
				case 5:
					resId = R.raw.girl_five;
					break;
				case 6:
					resId = R.raw.girl_six;
					break;
				case 7:
					resId = R.raw.girl_seven;
					break;
				case 8:
					resId = R.raw.girl_eight;
					break;
				case 9:
					resId = R.raw.girl_nine;
					break;
				}
			}
		}

		// Elapsed time reuses the same slot scheme, with slots spoken in the order BaiWei, ShiWei,
		// GeWei.
		int hourBaiWei = 0;
		int hourShiWei = 0;
		int hourGeWei = 0;
		int minuteBaiWei = 0;
		int minuteShiWei = 0;
		int minuteGeWei = 0;

		// With totalTime 4530, hour is 1 and minute is (4530 % 3600) / 60 = 15; leftover seconds
		// are not announced.
		int hour = (int) (totalTime / 3600);
		int minute = (int) (totalTime % 3600 / 60);
		if (hour > 0 && hour < 10) {
			switch (hour) {
			case 1:
				hourGeWei = R.raw.girl_one;
				break;
			case 2:
				hourGeWei = R.raw.girl_two;
				break;
			case 3:
				hourGeWei = R.raw.girl_three;
				break;
			case 4:
				hourGeWei = R.raw.girl_four;
				break;
			case 5:
				hourGeWei = R.raw.girl_five;
				break;
			case 6:
				hourGeWei = R.raw.girl_six;
				break;
			case 7:
				hourGeWei = R.raw.girl_seven;
				break;
			case 8:
				hourGeWei = R.raw.girl_eight;
				break;
			case 9:
				hourGeWei = R.raw.girl_nine;
				break;
			}
		} else if (hour < 20) {
			hourShiWei = R.raw.girl_ten;
			switch (hour % 10) {
			case 1:
				hourGeWei = R.raw.girl_one;
				break;
			case 2:
				hourGeWei = R.raw.girl_two;
				break;
			case 3:
				hourGeWei = R.raw.girl_three;
				break;
			case 4:
				hourGeWei = R.raw.girl_four;
				break;
			case 5:
				hourGeWei = R.raw.girl_five;
				break;
			case 6:
				hourGeWei = R.raw.girl_six;
				break;
			case 7:
				hourGeWei = R.raw.girl_seven;
				break;
			case 8:
				hourGeWei = R.raw.girl_eight;
				break;
			case 9:
				hourGeWei = R.raw.girl_nine;
				break;
			}
		} else if (hour < 30) {
			hourBaiWei = R.raw.girl_two;
			hourShiWei = R.raw.girl_ten;
			switch (hour % 10) {
			case 1:
				hourGeWei = R.raw.girl_one;
				break;
			case 2:
				hourGeWei = R.raw.girl_two;
				break;
			case 3:
				hourGeWei = R.raw.girl_three;
				break;
			case 4:
				hourGeWei = R.raw.girl_four;
				break;
			case 5:
				hourGeWei = R.raw.girl_five;
				break;
			case 6:
				hourGeWei = R.raw.girl_six;
				break;
			case 7:
				hourGeWei = R.raw.girl_seven;
				break;
			case 8:
				hourGeWei = R.raw.girl_eight;
				break;
			case 9:
				hourGeWei = R.raw.girl_nine;
				break;
			}
		}
		// 计算广播 minute
		if (minute > 0 && minute < 10) {
			switch (minute) {
			case 1:
				minuteGeWei = R.raw.girl_one;
				break;
			case 2:
				minuteGeWei = R.raw.girl_two;
				break;
			case 3:
				minuteGeWei = R.raw.girl_three;
				break;
			case 4:
				minuteGeWei = R.raw.girl_four;
				break;
			case 5:
				minuteGeWei = R.raw.girl_five;
				break;
			case 6:
				minuteGeWei = R.raw.girl_six;
				break;
			case 7:
				minuteGeWei = R.raw.girl_seven;
				break;
			case 8:
				minuteGeWei = R.raw.girl_eight;
				break;
			case 9:
				minuteGeWei = R.raw.girl_nine;
				break;
			}
		} else if (minute < 20) {
			minuteShiWei = R.raw.girl_ten;
			switch (minute % 10) {
			case 1:
				minuteGeWei = R.raw.girl_one;
				break;
			case 2:
				minuteGeWei = R.raw.girl_two;
				break;
			case 3:
				minuteGeWei = R.raw.girl_three;
				break;
			case 4:
				minuteGeWei = R.raw.girl_four;
				break;
			case 5:
				minuteGeWei = R.raw.girl_five;
				break;
			case 6:
				minuteGeWei = R.raw.girl_six;
				break;
			case 7:
				minuteGeWei = R.raw.girl_seven;
				break;
			case 8:
				minuteGeWei = R.raw.girl_eight;
				break;
			case 9:
				minuteGeWei = R.raw.girl_nine;
				break;
			}
		} else {
			minuteShiWei = R.raw.girl_ten;
			switch (minute / 10) {
			case 1:
				minuteBaiWei = R.raw.girl_one;
				break;
			case 2:
				minuteBaiWei = R.raw.girl_two;
				break;
			case 3:
				minuteBaiWei = R.raw.girl_three;
				break;
			case 4:
				minuteBaiWei = R.raw.girl_four;
				break;
			case 5:
				minuteBaiWei = R.raw.girl_five;
				break;
			
			}
			switch (minute % 10) {
			case 1:
				minuteGeWei = R.raw.girl_one;
				break;
			case 2:
				minuteGeWei = R.raw.girl_two;
				break;
			case 3:
				minuteGeWei = R.raw.girl_three;
				break;
			case 4:
				minuteGeWei = R.raw.girl_four;
				break;
			case 5:
				minuteGeWei = R.raw.girl_five;
				break;
			case 6:
				minuteGeWei = R.raw.girl_six;
				break;
			case 7:
				minuteGeWei = R.raw.girl_seven;
				break;
			case 8:
				minuteGeWei = R.raw.girl_eight;
				break;
			case 9:
				minuteGeWei = R.raw.girl_nine;
				break;
			}
		}
		SoundPool soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC,
				100);

		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		final float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		final float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float volume = streamVolumeCurrent / streamVolumeMax;
		
		final HashMap<Integer, Integer> hash = new HashMap<Integer, Integer>();
		int counter = 1;
		// Loads are issued in speaking order: an intro, the kilometre digits and word, the elapsed
		// time, then a closing phrase. Kilometre 12 at 4530 seconds issues twelve loads:
		// you_have_walk, kongpai, ten, two, girl_kilometer, use_time, one, hour, ten, five,
		// minute, jiayouba.
		hash.put(counter++, soundPool.load(context, R.raw.you_have_walk, 1));
		hash.put(counter++, soundPool.load(context, R.raw.kongpai, 1));		
		if (0 != baiWeiResId) {
			hash.put(counter++, soundPool.load(context, baiWeiResId, 1));
		}
		if (0 != shiWeiResId) {
			hash.put(counter++, soundPool.load(context, shiWeiResId, 1));
		}	
		if (0 != resId) {
			hash.put(counter++, soundPool.load(context, resId, 1));
		}		
		hash.put(counter++, soundPool.load(context, R.raw.girl_kilometer, 1));
		// The map is never read by the listener, so clip order follows load completion rather than
		// map keys. Plays are at least 600 ms apart so successive words do not overlap.
		soundPool.setOnLoadCompleteListener(spacedPlayer(volume, 600));
		counter = 1;
		hash.put(counter++, soundPool.load(context, R.raw.use_time, 1));
		// Under one hour the whole hour group is skipped, so 900 seconds speaks the use-time clip
		// followed directly by the minutes.
		if (hour > 0) {
			if (0 != hourBaiWei) {
				hash.put(counter++, soundPool.load(context, hourBaiWei, 1));
			}
			if (0 != hourShiWei) {
				hash.put(counter++, soundPool.load(context, hourShiWei, 1));
			}
			if (0 != hourGeWei) {
				hash.put(counter++, soundPool.load(context, hourGeWei, 1));
			}
			hash.put(counter++, soundPool.load(context, R.raw.hour, 1));
		}
		counter = 1;
		if (minute > 0) {
			if (0 != minuteBaiWei)
				hash.put(counter++, soundPool.load(context, minuteBaiWei, 1));
			if (0 != minuteShiWei)
				hash.put(counter++, soundPool.load(context, minuteShiWei, 1));
			if (0 != minuteGeWei)
				hash.put(counter++, soundPool.load(context, minuteGeWei, 1));
			hash.put(counter++, soundPool.load(context, R.raw.minute, 1));
		}
		// Kilometres 5, 10, 15 and 20 get their own closing clip; every other kilometre ends with
		// the same default clip.
		if (5 == whichKM) {
			hash.put(counter++, soundPool.load(context, R.raw.zhenbang, 1));
		}else if (10 == whichKM) {
			hash.put(counter++, soundPool.load(context, R.raw.taibangle, 1));
		}else if (15 == whichKM) {
			hash.put(counter++, soundPool.load(context, R.raw.chaojibang, 1));
		}else if (20 == whichKM) {
			hash.put(counter++, soundPool.load(context, R.raw.tailihaile, 1));
		} else {
			hash.put(counter++, soundPool.load(context, R.raw.jiayouba, 1));
		}
	}

	/**
	 * Loads an opening clip, a count clip for 1 to 4 medals, and a closing effect. Any other count
	 * skips the middle clip, so 0 or 5 plays only the two outer clips.
	 */
	@SuppressLint("NewApi")
	public static void playMedalSound(Context context, int howManyMedal) {
		SoundPool soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC,
				100);
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		final float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		final float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float volume = streamVolumeCurrent / streamVolumeMax;
		
		final HashMap<Integer, Integer> hash = new HashMap<Integer, Integer>();
		int counter = 1;
		hash.put(counter++, soundPool.load(context, R.raw.you_got, 1));
		switch (howManyMedal) {
		case 1:
			hash.put(counter++, soundPool.load(context, R.raw.one_medal, 1));
			break;
		case 2:
			hash.put(counter++, soundPool.load(context, R.raw.two_medal, 1));
			break;
		case 3:
			hash.put(counter++, soundPool.load(context, R.raw.three_medal, 1));
			break;
		case 4:
			hash.put(counter++, soundPool.load(context, R.raw.four_medal, 1));
			break;
		}
		hash.put(counter++, soundPool.load(context, R.raw.taibangle_yinxiao, 1));

		// Plays are at least 1.5 s apart so the medal clips are heard one after another.
		soundPool.setOnLoadCompleteListener(spacedPlayer(volume, 1500));
	}

	/**
	 * Plays each clip once its own load finishes, identified by sampleId, and at least gapMillis
	 * after the previous play. Plays are scheduled on the main looper, so the load callback never
	 * waits.
	 */
	public static OnLoadCompleteListener spacedPlayer(final float volume, final long gapMillis) {
		// The handler targets the main looper, so postAtTime can delay each play without blocking
		// the load callback. SystemClock.uptimeMillis below is the clock that postAtTime schedules
		// against.
		final Handler handler = new Handler(Looper.getMainLooper());
		return new OnLoadCompleteListener() {
			private long nextPlayTime = 0;
			@Override
			public void onLoadComplete(final SoundPool soundPool, final int sampleId, int status) {
				// nextPlayTime belongs to this one listener, so spacing applies within a single
				// pool and separate pools never wait on each other. With a gap of 600, loads
				// finishing at uptime 1000, 1010 and 1020 play at 1000, 1600 and 2200. A fourth
				// finishing at 3000 plays at once, since the earlier schedule has passed.
				nextPlayTime = Math.max(SystemClock.uptimeMillis(), nextPlayTime);
				handler.postAtTime(new Runnable() {
					@Override
					public void run() {
						soundPool.play(sampleId, volume, volume, 1, 0, 1f);
					}
				}, nextPlayTime);
				// The next slot is reserved after posting, so the gap runs from this clip's start
				// rather than its end, and a clip longer than gapMillis overlaps the next.
				nextPlayTime += gapMillis;
			}
		};
	}
	
}
