/*
 * A notification entity addressed to one user by userId, with a free-text type, a title, a body
 * and the creation time. The database assigns id.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.util.Date;

import lombok.Data;

/**
 * 消息提醒
 */
@Data
@TableName("smart_notification")
public class SmartNotification {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /** 接收用户id */
    private Integer userId;
    /** 提醒类型 */
    private String type;
    private String title;
    private String content;
    private Date createTime;
}
