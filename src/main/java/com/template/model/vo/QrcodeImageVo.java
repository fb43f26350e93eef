package com.template.model.vo;

import lombok.Data;

/** 二维码数据（type：1 用户码，2 访客码） */
@Data
public class QrcodeImageVo {
    private Integer id;
    private Integer type;
    private String phone;
    private String timestamp;
}
