/*
 * Subject codes 1 to 12 with Chinese names. stringOf and integerOf scan the constants to convert
 * between them, so 5 and 化学 map to each other, and null or unmatched input returns null.
 */
package com.template.model.enumModel;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 学科 */
@Getter
@AllArgsConstructor
public enum eSubjectStatu {
    Chinese(1, "语文"),
    Math(2, "数学"),
    English(3, "英语"),
    Physics(4, "物理"),
    Chemistry(5, "化学"),
    Biology(6, "生物"),
    Politics(7, "政治"),
    History(8, "历史"),
    Geography(9, "地理"),
    Music(10, "音乐"),
    Sports(11, "体育"),
    Art(12, "美术");

    private final int value;
    private final String name;

    public static String stringOf(Integer value) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).map(e -> e.name).findFirst().orElse(null);
    }

    /**
     * Matching is exact string equality, so a name with surrounding spaces returns null.
     */
    public static Integer integerOf(String name) {
        return Arrays.stream(values()).filter(e -> e.name.equals(name)).map(e -> e.value).findFirst().orElse(null);
    }
}
