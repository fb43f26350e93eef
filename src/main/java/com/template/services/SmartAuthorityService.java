/*
 * Declares user-permission persistence over IService. getAuthorByKey lets callers pass their own
 * QueryWrapper instead of needing a separate method for each filter.
 */
package com.template.services;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartAuthority;

import java.util.List;

/**
 * 用户权限 Service
 */
public interface SmartAuthorityService extends IService<SmartAuthority> {

    List<SmartAuthority> getAuthorByKey(QueryWrapper<SmartAuthority> queryWrapper);

    int insertSmartAuthority(SmartAuthority sa);

    int updateSmartAuthority(SmartAuthority sa);
}
