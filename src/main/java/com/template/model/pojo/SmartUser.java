/*
 * MyBatis-Plus entity for table smart_user. Per the class comment, one row type covers students,
 * teachers and parents, and identityId tells them apart. Besides profile data, it holds push,
 * cancellation and deletion flags and identifiers issued by outside systems.
 */
package com.template.model.pojo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;

/**
 * 用户（学生、教师、家长）
 */
@Data
@TableName("smart_user")
public class SmartUser {
    /**
     * IdType.AUTO leaves id to the database's auto-increment, so it stays null until the row is
     * inserted.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Integer id;
    /** 学号 / 工号 */
    private String cardNo;
    private String name;
    /** 身份（eIdentityStatu） */
    private Integer identityId;
    /** 身份证号 */
    private String idCard;
    /** 性别（eSexStatu） */
    private Integer sexId;
    private Integer departmentId;
    private String headImage;
    /**
     * grade is kept as text, while schoolClass below is an Integer id.
     */
    private String grade;
    private String college;
    private String speciality;
    /** 班级id */
    private Integer schoolClass;
    private String campus;
    private String dormitoryNumber;
    private String phone;
    /** 家长：关联学生id，逗号分隔（导入时暂存学生学号） */
    private String affiliate;
    /** 家属与本人关系 */
    private String ship;
    /** 职称 */
    private String title;
    private String address;
    private String nation;
    /** 生源地 */
    private String ofStudent;
    /** 毕业学校 */
    private String graduate;
    /** 职务（eDuties） */
    private Integer duties;
    /** 常规时间组（eTimeGroup） */
    private Integer timeGroupId;
    /** 是否接收预警推送 1是 0否 */
    private Integer isPush;
    /** 是否注销（eLogOff） */
    private Integer isCancel;
    /**
     * These three fields are plain strings with no validation or format enforced here.
     */
    private String openId;
    private String xOpenId;
    private String gzhOpenId;
    /** 希沃学生uid */
    private String xwStudentUid;
    /** 百胜学生编号 */
    private String bsStudentNo;
    /** 希沃教师code */
    private String xwTeacherCode;
    /** 百胜员工编号 */
    private String bsStaffCode;
    /** 是否删除 0否 1是 */
    private Integer deleted;
}
