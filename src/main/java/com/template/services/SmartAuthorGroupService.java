/*
 * Declares permission-group persistence on top of the generic MyBatis-Plus IService. It adds a
 * paged search by name, lookups by id, by user or by a caller-built query, and a method that turns
 * a flat group list into a tree.
 */
package com.template.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartAuthorGroup;
import com.template.model.result.PageUtils;
import com.template.model.weixin.AuthorListGroup;

import java.util.List;

/**
 * 权限组 Service
 */
public interface SmartAuthorGroupService extends IService<SmartAuthorGroup> {

    int insertSmartAuthorGroup(SmartAuthorGroup sa);

    int updateSmartAuthorGroup(SmartAuthorGroup sa);

    PageUtils<SmartAuthorGroup> queryPageSmartAuthorGroups(int currentPage, int pageCount, String name);

    int deleteSmartAuthorGroupById(int id);

    SmartAuthorGroup getSmartById(int id);

    List<SmartAuthorGroup> getAuthorGroupList();

    List<SmartAuthorGroup> getAuthorGroupByKey(QueryWrapper<SmartAuthorGroup> queryWrapper);

    List<SmartAuthorGroup> smartAuthorGroup(Integer userId);

    /**
     * Takes a parent id and a flat group list, and returns AuthorListGroup nodes, which are the
     * tree form of the groups.
     */
    List<AuthorListGroup> queryCommentTreeRecords(Integer pid, List<SmartAuthorGroup> lists);
}
