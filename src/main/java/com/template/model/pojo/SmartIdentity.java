/*
 * Identity rows with auto-increment ids. Because the database assigns those ids, matching
 * eIdentityStatu depends on the rows being inserted in that order.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 身份（id 与 eIdentityStatu 的值一致）
 */
@Data
@TableName("smart_identity")
public class SmartIdentity {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private String name;
}
