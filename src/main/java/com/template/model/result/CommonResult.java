/*
 * Uniform response wrapper. The ok factories set code "200" and fail factories set "500", carrying
 * msg and data through. code is a String, so callers compare text, not numbers.
 */
package com.template.model.result;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * 统一返回结果：正常时 code = 200，异常时 code = 500
 */
@Data
@AllArgsConstructor
public class CommonResult<T> {
    private String code;
    private String msg;
    private T data;

    public static <T> CommonResult<T> ok() {
        return new CommonResult<>("200", "", null);
    }

    public static <T> CommonResult<T> ok(T data) {
        return new CommonResult<>("200", "", data);
    }

    /**
     * Passes code through unchecked, so ok("500", msg, data) gives a result whose isSuccess is
     * false.
     */
    public static <T> CommonResult<T> ok(String code, String msg, T data) {
        return new CommonResult<>(code, msg, data);
    }

    public static <T> CommonResult<T> fail() {
        return fail("操作失败");
    }

    public static <T> CommonResult<T> fail(String msg) {
        return new CommonResult<>("500", msg, null);
    }

    /**
     * Same as fail(msg), with code "500" and null data.
     */
    public static <T> CommonResult<T> errorMsg(String msg) {
        return fail(msg);
    }

    @JsonIgnore
    public boolean isSuccess() {
        return "200".equals(code);
    }

    @JsonIgnore
    public String getMessage() {
        return msg;
    }
}
