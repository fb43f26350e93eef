/*
 * Duty codes; only the class-teacher duty, stored as 1, is defined.
 */
package com.template.model.enumModel;

import lombok.AllArgsConstructor;
import lombok.Getter;

/** 职务 */
@Getter
@AllArgsConstructor
public enum eDuties {
    ClassTeacher(1); //班主任

    private final int value;
}
