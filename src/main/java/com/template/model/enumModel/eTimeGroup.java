/*
 * Regular access-control time groups, each linking an internal id to the access-control side's
 * group code and a display label. A private lookup by id feeds both id-based converters, so
 * stringOf(2) returns "2" and stringOfName(2) returns 住校生. Unknown or null ids give null.
 */
package com.template.model.enumModel;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 门禁（百胜）常规时间组：value 为系统中的时间组id，code 为百胜的时间组编号，name 为显示名称 */
@Getter
@AllArgsConstructor
public enum eTimeGroup {
    DayStudent(1, "1", "走读生"),
    Boarder(2, "2", "住校生"),
    Staff(3, "3", "教职工");

    private final int value;
    private final String code;
    private final String name;

    private static Optional<eTimeGroup> of(Integer value) {
        return Arrays.stream(values()).filter(e -> Objects.equals(e.value, value)).findFirst();
    }

    //百胜时间组编号
    public static String stringOf(Integer value) {
        return of(value).map(e -> e.code).orElse(null);
    }

    public static String stringOfName(Integer value) {
        return of(value).map(e -> e.name).orElse(null);
    }

    /**
     * This is the reverse lookup by display label, and an unmatched label returns null.
     */
    public static Integer integerOfTimeName(String name) {
        return Arrays.stream(values()).filter(e -> e.name.equals(name)).map(e -> e.value).findFirst().orElse(null);
    }
}
