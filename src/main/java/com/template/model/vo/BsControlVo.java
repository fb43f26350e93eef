/*
 * Door-control reply reduced to msg; unknown JSON fields are ignored when parsing.
 */
package com.template.model.vo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/** 百胜门禁应答 */
@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class BsControlVo {
    private String msg;
}
