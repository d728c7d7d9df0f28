/*
 * Turns text into pinyin for sorting and searching cities. Each character in the Chinese range is
 * replaced by a fixed place-name reading if one is set, else by pinyin4j's first toneless reading;
 * every other character is copied. The parser is one lazily made instance holding one output
 * format.
 */
package com.nortalor.beihaigas.lib;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音（城市列表排序、搜索用）：每个汉字转成不带声调的小写拼音，其他字符原样保留，
 * 例如 "北海" 得到 "beihai"
 */
public class CharacterParser {
    /**
     * Lazily created in getInstance without locking.
     */
    private static CharacterParser characterParser;
    /**
     * 多音字在地名里的读音
     */
    private static final Map<Character, String> PLACE_READINGS = new HashMap<>();

    static {
        // These readings win over pinyin4j, e.g. "长沙" gives "changsha" and not the "zhang" reading
        // for 长.
        PLACE_READINGS.put('长', "chang");
        PLACE_READINGS.put('厦', "xia");
        PLACE_READINGS.put('重', "chong");
    }

    /**
     * Configured once in the constructor and shared by each getSelling call.
     */
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    private CharacterParser() {
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // ü is written as "v", e.g. 绿 gives "lv".
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * 词组解析成拼音
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        // chs must not be null; an empty string gives "".
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Only characters in 0x4E00 to 0x9FA5 are converted; letters, digits and other symbols
            // skip the lookup.
            if (c >= 0x4E00 && c <= 0x9FA5) {
                String reading = PLACE_READINGS.get(c);
                if (reading == null) {
                    try {
                        String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                        // A character pinyin4j has no reading for stays as itself; for several
                        // readings the first is taken.
                        reading = readings == null || readings.length == 0 ? String.valueOf(c) : readings[0];
                    } catch (Exception e) {
                        // A format error leaves the character unchanged instead of failing the
                        // whole string.
                        reading = String.valueOf(c);
                    }
                }
                buffer.append(reading);
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
