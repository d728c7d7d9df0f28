package com.nortalor.beihaigas.lib;

import android.icu.text.Transliterator;

import java.util.HashMap;
import java.util.Map;

/**
 * 汉字转拼音（城市列表排序、搜索用）：每个汉字转成不带声调的小写拼音，其他字符原样保留，
 * 例如 "北海" 得到 "beihai"
 */
public class CharacterParser {
    private static CharacterParser characterParser;
    /**
     * 多音字在地名里的读音
     */
    private static final Map<Character, String> PLACE_READINGS = new HashMap<>();

    static {
        PLACE_READINGS.put('长', "chang");
        PLACE_READINGS.put('厦', "xia");
        PLACE_READINGS.put('重', "chong");
    }

    private Transliterator transliterator;

    public static CharacterParser getInstance() {
        if (characterParser == null) {
            characterParser = new CharacterParser();
        }
        return characterParser;
    }

    private CharacterParser() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
    }

    /**
     * 词组解析成拼音
     */
    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            if (c >= 0x4E00 && c <= 0x9FA5) {
                String reading = PLACE_READINGS.get(c);
                buffer.append(reading != null ? reading : transliterator.transliterate(String.valueOf(c)).trim());
            } else {
                buffer.append(c);
            }
        }
        return buffer.toString();
    }
}
