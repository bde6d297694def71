/*
 * Turns text codes such as "/微笑" in a SpannableStringBuilder into inline emoticon images. FACE
 * maps each code to a drawable. faceContent scans the text once per code, in FACE's insertion
 * order, and lays an ImageSpan over every match. A longer code replaces a shorter one already
 * placed inside it.
 */
package com.mellerex.runner.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.mellerex.runner.R;
import com.mellerex.runner.constant.CommonConstant;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字表情处理
 */
public class FaceUtils {

    /**
     * 表情
     */
    public final static Map<String, Integer> FACE = new LinkedHashMap<String, Integer>();

    static {
        // LinkedHashMap keeps these in insertion order, which is the order faceContent tries them.
        // A code that is a prefix of another, such as "/心" before "/心碎", is matched first and
        // later overridden.
        FACE.put("/嘻嘻", R.drawable.f000);
        FACE.put("/吐舌", R.drawable.f001);
        FACE.put("/流汗", R.drawable.f002);
        FACE.put("/无语", R.drawable.f006);
        FACE.put("/猪头", R.drawable.f007);
        FACE.put("/献花", R.drawable.f008);
        FACE.put("/快哭了", R.drawable.f010);
        FACE.put("/酷", R.drawable.f012);
        FACE.put("/屎", R.drawable.f015);
        FACE.put("/炸弹", R.drawable.f016);
        FACE.put("/可爱", R.drawable.f018);
        FACE.put("/色", R.drawable.f019);
        FACE.put("/抛媚", R.drawable.f020);
        FACE.put("/微笑", R.drawable.f023);
        FACE.put("/愤怒", R.drawable.f024);
        FACE.put("/害羞", R.drawable.f025);
        FACE.put("/惊讶", R.drawable.f026);
        FACE.put("/心", R.drawable.f028);
        FACE.put("/唇印", R.drawable.f029);
        FACE.put("/白眼", R.drawable.f030);
        FACE.put("/傲慢", R.drawable.f031);
        FACE.put("/不开心", R.drawable.f032);
        FACE.put("/疑问", R.drawable.f034);
        FACE.put("/睡觉", R.drawable.f035);
        FACE.put("/亲亲", R.drawable.f036);
        FACE.put("/撇嘴", R.drawable.f040);
        FACE.put("/奸笑", R.drawable.f041);
        FACE.put("/淫笑", R.drawable.f046);
        FACE.put("/赞", R.drawable.f052);
        FACE.put("/踩", R.drawable.f053);
        FACE.put("/胜利", R.drawable.f055);
        FACE.put("/OK", R.drawable.f064);
        FACE.put("/no", R.drawable.f094);
        FACE.put("/咖啡", R.drawable.f066);
        FACE.put("/加油", R.drawable.f073);
        FACE.put("/心碎", R.drawable.f074);
        FACE.put("/太阳", R.drawable.f075);
        FACE.put("/骷髅", R.drawable.f078);
        FACE.put("/闪电", R.drawable.f080);
        FACE.put("/鼓掌", R.drawable.f086);
    }

    /**
     * 正则匹配
     */
    public static SpannableStringBuilder faceContent(Context mContext, SpannableStringBuilder ssb) {

        Object[] keys = FACE.keySet().toArray();
        for (Object key : keys) {
            String mKey = (String) key;
            // Each key is compiled as a regular expression. None of the codes hold regex
            // metacharacters, so each one matches its literal text.
            Pattern pattern = Pattern.compile(mKey);
            Matcher matcher = pattern.matcher(ssb);
            while (matcher.find()) {
                boolean covered = false;
                // For "/心碎", the earlier "/心" pass left a 2-char span at its start. This 3-char
                // match finds that span, sees that 2 < 3 and removes it. Had the order been
                // reversed, the 3-char span would mark the shorter match as covered and it would
                // be skipped.
                for (ImageSpan old : ssb.getSpans(matcher.start(), matcher.end(), ImageSpan.class)) {
                    if (ssb.getSpanEnd(old) - ssb.getSpanStart(old) >= matcher.end() - matcher.start()) {
                        covered = true;
                    } else {
                        ssb.removeSpan(old);
                    }
                }
                if (covered) continue;
                Drawable drawable = mContext.getResources().getDrawable(
                        FACE.get(mKey));
                // Icons are 18 by 18 units, shifted down 7, and scaled by density only when it
                // exceeds 1. At density 2.0 the bounds are (0, 14, 36, 50).
                float gap = 1.0f;
                if (CommonConstant.density > 1.0f) gap = CommonConstant.density;
                drawable.setBounds(0, (int) (7 * gap), (int) (18 * gap), (int) (25 * gap));
                ImageSpan imageSpan = new ImageSpan(drawable,
                        ImageSpan.ALIGN_BASELINE);
                ssb.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // The builder passed in is changed in place and returned.
        return ssb;
    }
}
