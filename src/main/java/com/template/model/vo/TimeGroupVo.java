/*
 * Id and name pair for one time group.
 */
package com.template.model.vo;

import lombok.Data;

/** 时间组 */
@Data
public class TimeGroupVo {
    private Integer id;
    private String name;
}
