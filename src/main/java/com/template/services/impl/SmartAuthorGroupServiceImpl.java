/*
 * Spring service for author group records, built on a MyBatis-Plus mapper. The insert, update,
 * delete and get-by-id methods pass straight to the mapper and return its result. The list and
 * page queries keep only rows whose deleted column is 0. queryCommentTreeRecords turns a flat list
 * of groups into a nested tree by parentId, and calls the user and apply mappers to swap each
 * group's comma-separated id strings for JSON that holds the matching records.
 */
package com.template.services.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartApplyMapper;
import com.template.mapper.SmartAuthorGroupMapper;
import com.template.mapper.SmartUserMapper;
import com.template.model.pojo.SmartApply;
import com.template.model.pojo.SmartAuthorGroup;
import com.template.model.pojo.SmartUser;
import com.template.model.result.PageUtils;
import com.template.model.weixin.AuthorListGroup;
import com.template.services.SmartAuthorGroupService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SmartAuthorGroupServiceImpl extends ServiceImpl<SmartAuthorGroupMapper, SmartAuthorGroup> implements SmartAuthorGroupService {
    @Autowired
    private SmartAuthorGroupMapper smartAuthorGroupMapper;
    @Autowired
    public SmartUserMapper smartUserMapper;
    @Autowired
    public SmartApplyMapper smartApplyMapper;

    @Override
    public int insertSmartAuthorGroup(SmartAuthorGroup sa) {
        // Returns the mapper's affected-row count, so 1 means one row was inserted.
        int result = smartAuthorGroupMapper.insert(sa);
        return result;
    }

    @Override
    public int updateSmartAuthorGroup(SmartAuthorGroup sa) {
        int result = smartAuthorGroupMapper.updateById(sa);
        return result;
    }

    @Override
    public PageUtils<SmartAuthorGroup> queryPageSmartAuthorGroups(int currentPage, int pageCount, String name) {
        Page<SmartAuthorGroup> page = new Page(currentPage, pageCount);
        QueryWrapper<SmartAuthorGroup> queryWrapper = new QueryWrapper<>();
        // The name filter is added only when name is not empty; like matches it anywhere in the
        // column, e.g. "dev" finds "web dev team".
        queryWrapper.eq("deleted", 0).like(ObjectUtils.isNotEmpty(name), "name", name);

        // 分页
        IPage<SmartAuthorGroup> result = smartAuthorGroupMapper.selectPage(page, queryWrapper);
        // PageUtils is built from the page result that selectPage filled for the requested page
        // number and size.
        return new PageUtils<>(result);
    }

    @Override
    public int deleteSmartAuthorGroupById(int id) {
        int result = smartAuthorGroupMapper.deleteById(id);
        return result;
    }

    @Override
    public SmartAuthorGroup getSmartById(int id) {
        SmartAuthorGroup result = smartAuthorGroupMapper.selectById(id);
        return result;
    }

    @Override
    public List<SmartAuthorGroup> getAuthorGroupList() {
        QueryWrapper<SmartAuthorGroup> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("deleted", 0);
        List<SmartAuthorGroup> result = smartAuthorGroupMapper.selectList(queryWrapper);
        return result;
    }

    @Override
    public List<SmartAuthorGroup> getAuthorGroupByKey(QueryWrapper<SmartAuthorGroup> queryWrapper) {
        // The caller's wrapper is used as it is, so no deleted = 0 condition is added here.
        List<SmartAuthorGroup> result = smartAuthorGroupMapper.selectList(queryWrapper);
        return result;
    }

    @Override
    public List<SmartAuthorGroup> smartAuthorGroup(Integer userId) {
        // Passes userId to the mapper's own smartAuthorGroup query.
        List<SmartAuthorGroup> result = smartAuthorGroupMapper.smartAuthorGroup(userId);
        return result;
    }

    @Override
    public List<AuthorListGroup> queryCommentTreeRecords(Integer pid, List<SmartAuthorGroup> lists) {
        List<AuthorListGroup> newTrees = new ArrayList<>();
        // Keeps only the direct children of pid; a record with a null parentId throws
        // NullPointerException on equals.
        List<SmartAuthorGroup> datas = lists.stream().filter(e -> e.getParentId().equals(pid)).collect(Collectors.toList());
        for (SmartAuthorGroup data : datas) {
            QueryWrapper<SmartUser> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("deleted", 0);
            // Splits the stored id string on commas, e.g. "3,7" becomes ["3","7"], which go into
            // an IN query; a null userId throws here.
            List<String> userIds = Arrays.asList(data.getUserId().split(","));
            queryWrapper.in("id", userIds);
            List<SmartUser> list1 = smartUserMapper.selectList(queryWrapper);
            JSONObject jsonObject1 = new JSONObject();
            // The users are wrapped under the key "data" and serialized, so the tree node carries
            // a string such as {"data":[...]} instead of the raw ids.
            jsonObject1.put("data", list1);
            QueryWrapper<SmartApply> queryWrapper2 = new QueryWrapper<>();
            queryWrapper2.eq("deleted", 0);
            List<String> applyIds = Arrays.asList(data.getApplyId().split(","));
            queryWrapper2.in("id", applyIds);
            List<SmartApply> list2 = smartApplyMapper.selectList(queryWrapper2);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("data", list2);
            AuthorListGroup item = AuthorListGroup.builder().id(data.getId()).parentId(data.getParentId()).name(data.getName()).userId(jsonObject1.toJSONString()).applyId(jsonObject2.toJSONString()).updateTime(data.getUpdateTime()).createUser(data.getCreateUser()).updateUser(data.getUpdateUser()).deleted(data.getDeleted()).build();
            // Depth-first recursion on this node's id. It stops at records that no other record
            // names as parent. Each node costs one user query and one apply query.
            List<AuthorListGroup> news = queryCommentTreeRecords(item.getId(), lists);
            // Leaf nodes keep authorListGroups unset rather than set to an empty list.
            if (news == null || news.size() == 0) {
                newTrees.add(item);
            } else {
                item.setAuthorListGroups(news);
                newTrees.add(item);
            }
        }

        return newTrees;

    }

}
