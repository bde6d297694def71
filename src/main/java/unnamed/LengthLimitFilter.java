/*
 * Limits an input field by weighted length instead of character count. Characters below a space,
 * above U+007F and outside U+FF61–U+FF9F count 2, and the rest count 1. filter works out how much
 * weight remains once the replaced range is removed, then either rejects or trims the incoming
 * text and notifies an optional listener when the limit is hit. It overrides LengthFilter.filter
 * without calling super, so the limit comes only from this weighting.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

public class LengthLimitFilter extends InputFilter.LengthFilter {

	public interface OnLimitListener {
		public void onLimitReached();
	}

	private int maxLength;
	private OnLimitListener listener;

	public LengthLimitFilter(int max) {
		super(max);
		this.maxLength = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		int mlength = getCharLength(dest.subSequence(dstart, dend).toString());
		int dlength = getCharLength(dest.toString());
		int slength = getCharLength(source.subSequence(start, end).toString());
		// Weight still allowed for the new text. Example: max 10, dest "abc中" (weight 5) with
		// nothing replaced gives keep 5.
		int keep = maxLength - (dlength - mlength);

		if (keep <= 0) {
			if (listener != null) {
				listener.onLimitReached();
			}
			// An empty result drops the whole insertion.
			return "";
		} else if (keep < slength) {
			int tmp = 0;
			int index;
			// Adds weights from start and stops at the first character that would exceed keep;
			// subSequence then excludes it. With keep 3 and source "中中", the second character
			// pushes the total to 4, so only "中" is kept. Because keep < slength, the break always
			// comes before index reaches end.
			for (index = start; index <= end; index++) {
				if (isDoubleByteChar(source.charAt(index))) {
					tmp += 2;
				} else {
					tmp += 1;
				}
				if (tmp > keep) {
					break;
				}
			}
			if (listener != null) {
				listener.onLimitReached();
			}
			return source.subSequence(start, index);
		} else {
			// Null tells the framework to accept source unchanged.
			return null; // keep original
		}
	}

	public void setOnLimitListener(OnLimitListener listener) {
		this.listener = listener;
	}

	public static boolean isEmpty(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * Starts from the character count and adds 1 for each double-weight character: "a中" gives 3.
	 */
	public static int getCharLength(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		int len = str.length();
		for (int i = 0; i < str.length(); i++) {
			if (isDoubleByteChar(str.charAt(i))) {
				len += 1;
			}
		}
		return len;
	}

	/**
	 * 检测字符串中的汉字字数
	 */
	public static int getChineseCount(String str) {
		if (isEmpty(str)) {
			return 0;
		}
		int num = 0;
		for (int i = 0; i < str.length(); i++) {
			if (isDoubleByteChar(str.charAt(i))) {
				num += 1;
			}
		}
		return num;
	}

	/**
	 * 'a' counts 1, '中' and '\n' count 2, and half-width katakana such as U+FF71 counts 1.
	 */
	public static boolean isDoubleByteChar(char c) {
		return (c < ' ' || c > '\u007f') && (c < '\uFF61' || c > '\uFF9F');
	}
}
