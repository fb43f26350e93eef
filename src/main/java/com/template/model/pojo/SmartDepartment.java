/*
 * A department entity forming a tree through parentId. The warning controller builds its tree from
 * undeleted rows starting at parent 0, and bsDepartmentNo links a department to the access-control
 * side.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 部门
 */
@Data
@TableName("smart_department")
public class SmartDepartment {
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    private String name;
    /** 上级部门id，0为顶级 */
    private Integer parentId;
    /** 百胜部门编号 */
    private String bsDepartmentNo;
    /** 是否删除 0否 1是 */
    private Integer deleted;
}
