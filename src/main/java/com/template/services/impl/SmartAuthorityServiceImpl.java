/*
 * Implements the user-permission service by passing each call straight to the MyBatis-Plus base
 * mapper, with no extra filters or checks.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartAuthorityMapper;
import com.template.model.pojo.SmartAuthority;
import com.template.services.SmartAuthorityService;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class SmartAuthorityServiceImpl extends ServiceImpl<SmartAuthorityMapper, SmartAuthority> implements SmartAuthorityService {

    @Override
    public List<SmartAuthority> getAuthorByKey(QueryWrapper<SmartAuthority> queryWrapper) {
        // Runs the caller's wrapper exactly as given; an empty wrapper selects every row.
        return baseMapper.selectList(queryWrapper);
    }

    @Override
    public int insertSmartAuthority(SmartAuthority sa) {
        return baseMapper.insert(sa);
    }

    @Override
    public int updateSmartAuthority(SmartAuthority sa) {
        // Updates by primary key; with MyBatis-Plus defaults, null fields are skipped, so only the
        // fields that are set change.
        return baseMapper.updateById(sa);
    }
}
