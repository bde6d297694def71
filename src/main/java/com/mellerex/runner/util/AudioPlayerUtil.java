/*
 * Speaks running announcements through Android SoundPool: a single clip, a fixed three-clip
 * phrase, a per-kilometre report with elapsed time, and a medal message. Each method builds its
 * own pool and scales playback by the music stream's current-to-maximum volume ratio. It loads raw
 * clips and plays each one from a load-complete listener, so clips sound as their loading
 * finishes. The per-kilometre path keeps static state: a flag per whole kilometre and the previous
 * total time. With these it speaks only once per kilometre and appends each kilometre's split to
 * the share screen's run detail list; initData clears that state.
 */
package com.mellerex.runner.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.mellerex.btsp.mobile.model.TbRunLogDetail;
import cn.mellerex.btsp.mobile.model.TbUser;

import com.mellerex.runner.R;
import com.mellerex.runner.activity.run.V2SaveAndShareActivity;

import java.util.HashMap;

import unnamed.RunSoundPlayer;

/**
 * 音频播放类
 */
@SuppressLint("UseSparseArrays")
public class AudioPlayerUtil {

	/**
	 * 播放铃声信息
	 * 
	 * @param context
	 *            上下文，音频播放必须
	 */
	@SuppressLint("NewApi")
	public static void playSound(final Context context, final int sound) {
		// Pool creation, the volume lookup and the load call run on a new thread, not the
		// caller's; the listener then plays the clip once it is decoded.
		new Thread(new Runnable() {

			@Override
			public void run() {
				SoundPool soundPool = new SoundPool(4,
						AudioManager.STREAM_MUSIC, 100);

				// 下面两步设置声音的播放的大小，具体的自己可以去摸索摸索
				AudioManager mgr = (AudioManager) context
						.getSystemService(Context.AUDIO_SERVICE);
				float streamVolumeCurrent = mgr
						.getStreamVolume(AudioManager.STREAM_MUSIC);
				float streamVolumeMax = mgr
						.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				// Volume is the music stream's level as a fraction of its maximum, e.g. level 9 of
				// 15 gives 0.6, used for both the left and right channel.
				final float volume = streamVolumeCurrent / streamVolumeMax;
				// load returns the sample id that the listener plays; play uses priority 3, no
				// loop and normal rate 1.
				final int resId = soundPool.load(context, sound, 1);
				soundPool
						.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

							@Override
							public void onLoadComplete(SoundPool soundPool,
									int sampleId, int status) {
								// resId为load返回的声音id
								soundPool.play(resId, volume, volume, 3, 0,
										1);// 开始播放音频
							}

						});

			}
		}).start();

	}

	/**
	 * 播放多个铃声信息
	 * 
	 * @param context
	 *            上下文，音频播放必须
	 */
	@SuppressLint("NewApi")
	public static void playMultiSound(final Context context) {
		// Unlike playSound, pool setup and loads run on the caller's thread.
		final SoundPool soundPool = new SoundPool(4,
				AudioManager.STREAM_MUSIC, 100);

		// 下面两步设置声音的播放的大小，具体的自己可以去摸索摸索
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		final float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		final float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float volume = streamVolumeCurrent / streamVolumeMax;

		// 声明一个HashMap来存放声音
		final HashMap<Integer, Integer> hash = new HashMap<Integer, Integer>();
		// Three clips load into one pool under keys 1 to 3; each value is the sample id returned
		// by load, which the listener matches against.
		hash.put(1, soundPool.load(context, R.raw.you_have_walk, 1));
		hash.put(2, soundPool.load(context, R.raw.girl_three, 1));
		hash.put(3, soundPool.load(context, R.raw.girl_kilometer, 1));
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// Each completion scans the map for the entry whose sample id equals the finished
				// one and plays just that clip, so the three clips sound in the order their loads
				// finish, not in key order.
				Object[] key = hash.keySet().toArray();// 得到所有的key数组
				for (int i = 0; i < key.length; i++) {
					if (hash.get(key[i]) == sampleId)
						soundPool.play(hash.get(key[i]), volume, volume, 1, 0, 1);// 开始播放音频
				}

			}
		});

	}

	/**
	 * One flag per whole kilometre, with indexes 1 to 99 in use; a set flag means that kilometre
	 * was already handled, so repeated calls with the same distance stay silent.
	 */
	private static boolean[] beveryKM = new boolean[100];
	/**
	 * Total time at the previously handled kilometre, in the same unit as totalTime, used to
	 * derive each kilometre's split.
	 */
	private static long lastUseTime = 0;

	/**
	 * Resets both pieces of static state; without it, kilometres flagged in an earlier run would
	 * never be handled again and the first split would be measured from the earlier run's time.
	 */
	public static void initData() {
		beveryKM = new boolean[100];
		lastUseTime = 0;
	}

	/**
	 * 跑完每公里的语音规则
	 * 
	 * @param context
	 *            上下文，音频播放必须
	 * @param dKM
	 *            总的公里数
	 */
	@SuppressLint("NewApi")
	public static void playRule(final Context context, final double dKM,
			final long totalTime) {
		final TbRunLogDetail detail = new TbRunLogDetail();
		// Only distances from 1 km up to, but not including, 100 km are handled. Anything below
		// 1 km returns without recording or playing.
		if (dKM < 1 || dKM >= 100) {
			return;
		} else {
			// Truncates to the whole kilometre, e.g. 12.7 becomes 12, so every distance within
			// that kilometre maps to the same flag.
			final int whichKM = (int) dKM;
			if (beveryKM[whichKM]) {
				return;
			}
			// The flag is set before any recording or playback, so this kilometre is not processed
			// again even when a later step returns early.
			beveryKM[whichKM] = true;

			// When no user is cached, the detail is recorded without a user id.
			TbUser user = (TbUser) CacheUtil.getCache("key_tbuser");
			if (user != null) {
				detail.setUserId(user.getId());
			}

			// Split for this kilometre: e.g. totals of 300 and then 620 give 320 for the second
			// kilometre; lastUseTime then moves forward so the next split starts from here.
			int tempTotalTime = (int) (totalTime - lastUseTime);
			lastUseTime = totalTime;
			detail.setUseTime(tempTotalTime);

			// The detail is appended to the share screen's static list only when that list exists;
			// otherwise it is dropped.
			if (V2SaveAndShareActivity.runDetails != null)
				V2SaveAndShareActivity.runDetails.add(detail);
			// 容错
			String strKM = whichKM + "";
			if (strKM.length() >= 3)
				return;
			// Up to three clips spell the kilometre as leading digit, ten, last digit: baiWeiResId
			// holds the leading digit, shiWeiResId the middle part and resId the last part, and
			// zero means no clip.
			int resId = 0, shiWeiResId = 0, baiWeiResId = 0;

			// 把公里数拆成"几十几"的语音片段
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
			// Exact tens put the digit in shiWeiResId and ten in resId, e.g. 30 gives three, ten;
			// 11 to 19 give ten then the unit; all other two-digit values fill all three slots,
			// e.g. 47 gives four, ten, seven.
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
					// 十几：先报"十"，再报个位
					shiWeiResId = R.raw.girl_ten;
					switch (whichKM % 10) {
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
					// 几十几：十位数字、"十"、个位数字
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
					switch (whichKM % 10) {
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

			// 确定时分
			int hour = 0, hourBaiWei = 0, hourShiWei = 0, hourGeWei = 0, minute = 0, minuteBaiWei = 0, minuteShiWei = 0, minuteGeWei = 0;
			// totalTime is split as seconds: e.g. 4530 gives hour 1 and minute 15, since 930 / 60
			// is 15.
			hour = (int) (totalTime / 3600);
			minute = (int) ((totalTime % 3600) / 60);

			// Hours 1 to 9 use one digit clip, 10 to 19 use ten plus the unit, and 20 to 29 use
			// two, ten, unit; hour 0 also enters the second branch, but its clips are never loaded
			// because the hour part is loaded only when hour > 0, and 30 or more sets nothing.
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
			// Minutes follow the same scheme: 1 to 9 use one clip and 10 to 19 use ten plus the
			// unit. Minute 0 sets only the ten clip, which the minute > 0 check skips, and 20 to
			// 59 use tens digit, ten, unit, e.g. 35 gives three, ten, five.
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

			// One pool of up to 20 streams carries the whole announcement; its listener is
			// attached after the distance clips are loaded but before the time clips.
			final SoundPool soundPool = new SoundPool(20,
					AudioManager.STREAM_MUSIC, 100);

			// 下面两步设置声音的播放的大小，具体的自己可以去摸索摸索
			AudioManager mgr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			final float streamVolumeCurrent = mgr
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			final float streamVolumeMax = mgr
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			final float volume = streamVolumeCurrent / streamVolumeMax;

			final HashMap<Integer, Integer> hash = new HashMap<Integer, Integer>();
			int counter = 1;
			// Distance phrase load order: you_have_walk, kongpai, up to three number clips, then
			// girl_kilometer.
			hash.put(counter, soundPool.load(context, R.raw.you_have_walk, 1));
			counter++;
			hash.put(counter, soundPool.load(context, R.raw.kongpai, 1));
			counter++;
			if (baiWeiResId != 0) {
				hash.put(counter, soundPool.load(context, baiWeiResId, 1));
				counter++;
			}
			if (shiWeiResId != 0) {
				hash.put(counter, soundPool.load(context, shiWeiResId, 1));
				counter++;
			}
			if (resId != 0) {
				hash.put(counter, soundPool.load(context, resId, 1));
				counter++;
			}
			hash.put(counter, soundPool.load(context, R.raw.girl_kilometer, 1));
			counter++;
			// Each sample plays once its own load completes, so the spoken order follows load
			// completion, not map keys. Plays are at least 600 ms apart.
			soundPool.setOnLoadCompleteListener(RunSoundPlayer.spacedPlayer(volume, 600));

			// 播放时间
			int counter2 = 1;
			// Time phrase: use_time, then the hour clips and the hour clip only when hour > 0,
			// then the minute clips and the minute clip only when minute > 0.
			hash.put(counter2, soundPool.load(context, R.raw.use_time, 1));
			counter2++;
			if (hour > 0) {
				if (hourBaiWei != 0) {
					hash.put(counter2, soundPool.load(context, hourBaiWei, 1));
					counter2++;
				}
				if (hourShiWei != 0) {
					hash.put(counter2, soundPool.load(context, hourShiWei, 1));
					counter2++;
				}

				if (hourGeWei != 0) {
					hash.put(counter2, soundPool.load(context, hourGeWei, 1));
					counter2++;
				}
				hash.put(counter2, soundPool.load(context, R.raw.hour, 1));
				counter2++;
			}

			counter2 = 1;
			if (minute > 0) {
				if (minuteBaiWei != 0) {
					hash.put(counter2,
							soundPool.load(context, minuteBaiWei, 1));
					counter2++;
				}
				if (minuteShiWei != 0) {
					hash.put(counter2,
							soundPool.load(context, minuteShiWei, 1));
					counter2++;
				}
				if (minuteGeWei != 0) {
					hash.put(counter2, soundPool.load(context, minuteGeWei, 1));
					counter2++;
				}
				hash.put(counter2, soundPool.load(context, R.raw.minute, 1));
				counter2++;
			}

			// 鼓励语
			if (5 == whichKM) {
				hash.put(counter2, soundPool.load(context, R.raw.zhenbang, 1));
			} else if (10 == whichKM) {
				hash.put(counter2, soundPool.load(context, R.raw.taibangle, 1));
			} else if (15 == whichKM) {
				hash.put(counter2, soundPool.load(context, R.raw.chaojibang, 1));
			} else if (20 == whichKM) {
				hash.put(counter2, soundPool.load(context, R.raw.tailihaile, 1));
			} else {
				hash.put(counter2, soundPool.load(context, R.raw.jiayouba, 1));
			}
		}
	}

	/**
	 * Announces earned medals with you_got, a count clip, then taibangle_yinxiao, using the same
	 * volume ratio and a 20-stream pool as the kilometre report.
	 */
	@SuppressLint("NewApi")
	public static void playGotMedal(final Context context,
			final int howManyMedal) {
		final SoundPool soundPool = new SoundPool(20,
				AudioManager.STREAM_MUSIC, 100);

		// 下面两步设置声音的播放的大小，具体的自己可以去摸索摸索
		AudioManager mgr = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		final float streamVolumeCurrent = mgr
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		final float streamVolumeMax = mgr
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		final float volume = streamVolumeCurrent / streamVolumeMax;

		final HashMap<Integer, Integer> hash = new HashMap<Integer, Integer>();
		int counter = 1;
		hash.put(counter, soundPool.load(context, R.raw.you_got, 1));
		counter++;
		// Counts outside 1 to 4 load no count clip, so only the opening and closing clips are
		// spoken.
		switch (howManyMedal) {
		case 1:
			hash.put(counter, soundPool.load(context, R.raw.one_medal, 1));
			counter++;
			break;
		case 2:
			hash.put(counter, soundPool.load(context, R.raw.two_medal, 1));
			counter++;
			break;
		case 3:
			hash.put(counter, soundPool.load(context, R.raw.three_medal, 1));
			counter++;
			break;
		case 4:
			hash.put(counter, soundPool.load(context, R.raw.four_medal, 1));
			counter++;
			break;
		}
		hash.put(counter,
				soundPool.load(context, R.raw.taibangle_yinxiao, 1));
		counter++;

		// Same pattern as the kilometre announcement, with plays at least 1500 ms apart.
		soundPool.setOnLoadCompleteListener(RunSoundPlayer.spacedPlayer(volume, 1500));
	}

}
