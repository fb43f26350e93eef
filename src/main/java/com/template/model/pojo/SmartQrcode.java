/*
 * An entity recording one QR scan: the scanning user, the raw scanned text and a success flag. Its
 * id comes from auto-increment.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 刷码记录
 */
@Data
@TableName("smart_qrcode")
public class SmartQrcode {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private Integer userId;
    /** 扫码原始内容 */
    private String sourceCode;
    /** 是否成功 1是 0否 */
    private Integer isSuccess;
}
