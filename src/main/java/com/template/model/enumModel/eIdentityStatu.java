/*
 * Identity codes with display names. stringOf maps a code to its name by a linear scan, so 2 gives
 * 教师, and null or unknown codes give null.
 */
package com.template.model.enumModel;

import java.util.Arrays;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 用户身份（与 smart_identity 表的 id、name 一致） */
@Getter
@AllArgsConstructor
public enum eIdentityStatu {
    Student(1, "学生"),
    Teacher(2, "教师"),
    Parent(3, "家长");

    private final int value;
    private final String name;

    public static String stringOf(Integer value) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).map(e -> e.name).findFirst().orElse(null);
    }
}
