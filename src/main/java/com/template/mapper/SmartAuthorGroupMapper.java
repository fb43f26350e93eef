/*
 * A MyBatis-Plus mapper for permission groups that adds one query matching a user against each
 * group's comma-separated member list.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartAuthorGroup;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Select;

/**
 * FIND_IN_SET matches whole list items, so user 1 matches '1,12' but not '12,21'. A space after a
 * comma stops a match.
 */
@Mapper
public interface SmartAuthorGroupMapper extends BaseMapper<SmartAuthorGroup> {
    /** 用户所在的权限组（user_id 为逗号分隔的用户id） */
    @Select("SELECT * FROM smart_author_group WHERE deleted = 0 AND FIND_IN_SET(#{userId}, user_id)")
    List<SmartAuthorGroup> smartAuthorGroup(Integer userId);
}
