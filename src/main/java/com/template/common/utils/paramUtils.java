/*
 * Joins the default messages of a BindingResult's field errors with a full-width comma.
 * Object-level errors are left out, and no field errors gives an empty string.
 */
package com.template.common.utils;

import java.util.stream.Collectors;

import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;

/**
 * 参数校验工具
 */
public class paramUtils {

    /** 拼接参数校验的错误信息 */
    public static String getParamError(BindingResult bindingResult) {
        return bindingResult.getFieldErrors().stream().map(FieldError::getDefaultMessage).collect(Collectors.joining("，"));
    }
}
