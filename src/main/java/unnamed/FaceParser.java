/*
 * Turns text codes such as "/微笑" in a SpannableStringBuilder into inline emoticon images. faceMap
 * pairs each code with a drawable. replaceWithFaces scans the builder once per key and attaches an
 * ImageSpan over each match, changing and returning the same builder. startsLongerKey keeps a
 * short code from taking the start of a longer code that begins with it. Images grow with
 * AppConfig.scaleFactor when that is above 1.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.mellerex.runner.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceParser {

	/**
	 * LinkedHashMap keeps insertion order, so keys are tried in this order; each key is compiled
	 * as a regular expression, so a key containing characters like '.' or '*' would match more
	 * than its literal text.
	 */
	public final static Map<String, Integer> faceMap = new LinkedHashMap<String, Integer>();
	static {
		faceMap.put("/嘻嘻", R.drawable.f000);
		faceMap.put("/吐舌", R.drawable.f001);
		faceMap.put("/流汗", R.drawable.f002);
		faceMap.put("/无语", R.drawable.f006);
		faceMap.put("/猪头", R.drawable.f007);
		faceMap.put("/献花", R.drawable.f008);
		faceMap.put("/快哭了", R.drawable.f010);
		faceMap.put("/酷", R.drawable.f012);
		faceMap.put("/屎", R.drawable.f015);
		faceMap.put("/炸弹", R.drawable.f016);
		faceMap.put("/可爱", R.drawable.f018);
		faceMap.put("/色", R.drawable.f019);
		faceMap.put("/抛媚", R.drawable.f020);
		faceMap.put("/微笑", R.drawable.f023);
		faceMap.put("/愤怒", R.drawable.f024);
		faceMap.put("/害羞", R.drawable.f025);
		faceMap.put("/惊讶", R.drawable.f026);
		faceMap.put("/心", R.drawable.f028);
		faceMap.put("/唇印", R.drawable.f029);
		faceMap.put("/白眼", R.drawable.f030);
		faceMap.put("/傲慢", R.drawable.f031);
		faceMap.put("/不开心", R.drawable.f032);
		faceMap.put("/疑问", R.drawable.f034);
		faceMap.put("/睡觉", R.drawable.f035);
		faceMap.put("/亲亲", R.drawable.f036);
		faceMap.put("/撇嘴", R.drawable.f040);
		faceMap.put("/奸笑", R.drawable.f041);
		faceMap.put("/淫笑", R.drawable.f046);
		faceMap.put("/赞", R.drawable.f052);
		faceMap.put("/踩", R.drawable.f053);
		faceMap.put("/胜利", R.drawable.f055);
		faceMap.put("/OK", R.drawable.f064);
		faceMap.put("/no", R.drawable.f094);
		faceMap.put("/咖啡", R.drawable.f066);
		faceMap.put("/加油", R.drawable.f073);
		faceMap.put("/心碎", R.drawable.f074);
		faceMap.put("/太阳", R.drawable.f075);
		faceMap.put("/骷髅", R.drawable.f078);
		faceMap.put("/闪电", R.drawable.f080);
		faceMap.put("/鼓掌", R.drawable.f086);

	}

	public static SpannableStringBuilder replaceWithFaces(Context context, SpannableStringBuilder content) {
		Object[] objectArray = faceMap.keySet().toArray();
		for (Object object : objectArray) {
			String key = (String) object;
			Pattern pattern = Pattern.compile(key);
			Matcher matcher = pattern.matcher(content);
			while (matcher.find()) {
				// For the text "/心碎", key "/心" matches at 0, but "/心碎" also starts there, so the
				// match is skipped and the longer key's pass attaches the span.
				if (startsLongerKey(content, matcher.start(), key)) {
					continue;
				}
				Drawable faceDrawable = context.getResources().getDrawable(faceMap.get(key));
				// The factor never falls below 1, so icons are never drawn smaller than the base
				// size.
				float scalSize = AppConfig.scaleFactor > 1 ? AppConfig.scaleFactor : 1.0f;
				// An 18-by-18 box shifted down 7 pixels; at scale 2 the bounds become (0, 14, 36,
				// 50).
				faceDrawable.setBounds(0, (int) (7*scalSize), (int)(18*scalSize), (int) (25*scalSize));
				// With EXCLUSIVE_EXCLUSIVE, text typed at either edge of the code is not drawn
				// into the image span.
				content.setSpan(new ImageSpan(faceDrawable, ImageSpan.ALIGN_BASELINE),matcher.start(),matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return content;
	}

	/**
	 * True when, at start, the text begins a longer key that has key as its prefix; every key is
	 * checked against a fresh string copy of the content.
	 */
	private static boolean startsLongerKey(CharSequence content, int start, String key) {
		String text = content.toString();
		for (String other : faceMap.keySet()) {
			if (other.length() > key.length() && other.startsWith(key) && text.startsWith(other, start)) {
				return true;
			}
		}
		return false;
	}

}
