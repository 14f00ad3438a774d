// Stand-in for EaseUI (Easemob's chat UI library): contact helpers.
package com.easemob.easeui.utils;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;

public class EaseCommonUtils {
    /** Sets the upper-case first letter of the nick (or user name), Chinese read as pinyin; "#" for anything else. */
    public static void setUserInitialLetter(EaseUser user) {
        String name = !TextUtils.isEmpty(user.getNick()) ? user.getNick() : user.getUsername();
        String letter = "#";
        if (!TextUtils.isEmpty(name)) {
            String first = name.substring(0, 1);
            if (Build.VERSION.SDK_INT >= 29 && Character.UnicodeScript.of(name.codePointAt(0)) == Character.UnicodeScript.HAN) {
                first = Transliterator.getInstance("Han-Latin; Latin-ASCII").transliterate(first);
            }
            char c = first.isEmpty() ? '#' : Character.toUpperCase(first.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                letter = String.valueOf(c);
            }
        }
        user.setInitialLetter(letter);
    }
}
