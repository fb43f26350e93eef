/*
 * Sex codes with display names, convertible both ways by scanning the constants. stringOf(1) gives
 * 男 and integerOf("女") gives 2, while unknown or null input yields null.
 */
package com.template.model.enumModel;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 性别 */
@Getter
@AllArgsConstructor
public enum eSexStatu {
    Man(1, "男"),
    Woman(2, "女");

    private final int value;
    private final String name;

    public static String stringOf(Integer value) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).map(e -> e.name).findFirst().orElse(null);
    }

    public static Integer integerOf(String name) {
        return Arrays.stream(values()).filter(e -> e.name.equals(name)).map(e -> e.value).findFirst().orElse(null);
    }
}
