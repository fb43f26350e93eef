/*
 * Carries a warning id and the status that the controller writes onto that warning.
 */
package com.template.model.dto;

import lombok.Data;

/** 预警操作 */
@Data
public class OperationWarningDto {
    private Integer id;
    private Integer status;
}
