/*
 * Manages smart warning records by handing single-record create, update, delete and lookup
 * straight to the mapper, and by building two paged queries with MyBatis-Plus lambda wrappers. One
 * query optionally filters by location substring and status; the other keeps one calendar day at
 * status 0, optionally one type. Both sort newest first and wrap the page in PageUtils.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartWarningMapper;
import com.template.model.pojo.SmartWarning;
import com.template.model.result.PageUtils;
import com.template.services.SmartWarningService;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p> 智能预警Service接口实现类 </p>
 *
 */
@Service
public class SmartWarningServiceImpl extends ServiceImpl<SmartWarningMapper, SmartWarning> implements SmartWarningService {

    @Autowired
    private SmartWarningMapper smartWarningMapper;

    @Override
    public int insertSmartWarning(SmartWarning sa) {
        // Returns the mapper's affected-row count, so callers can treat 0 as nothing inserted.
        int result = smartWarningMapper.insert(sa);
        return result;
    }

    @Override
    public int updateSmartWarning(SmartWarning sa) {
        int result = smartWarningMapper.updateById(sa);
        return result;
    }

    @Override
    public PageUtils<SmartWarning> queryPageSmartWarnings(int currentPage, int pageCount, String name, String state) {
        Page<SmartWarning> page = new Page<>(currentPage, pageCount);
        LambdaQueryWrapper<SmartWarning> queryWrapper = new LambdaQueryWrapper<>();
        // Each condition whose leading flag is false is dropped, so a null or empty name or state
        // applies no filter; name is matched as a substring of the location.
        queryWrapper.like(ObjectUtils.isNotEmpty(name), SmartWarning::getLocation, name)
                .eq(ObjectUtils.isNotEmpty(state), SmartWarning::getStatu, state)
                .orderByDesc(SmartWarning::getDateTime);
        IPage<SmartWarning> result = smartWarningMapper.selectPage(page, queryWrapper);
        return new PageUtils<>(result);
    }

    @Override
    public int deleteSmartWarningById(int id) {
        // Yields 0 rather than an error when no row has this id.
        int result = smartWarningMapper.deleteById(id);
        return result;
    }

    @Override
    public SmartWarning getSmartById(int id) {
        // Returns null when no row has this id.
        SmartWarning result = smartWarningMapper.selectById(id);
        return result;
    }

    @Override
    public List<String> warningType() {
        return smartWarningMapper.warningType();
    }

    @Override
    public PageUtils<SmartWarning> pageWarning(int currentPage, int pageCount, String type, String dateTime) {
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

        // The text must match yyyy-MM-dd exactly, or parsing throws.
        LocalDate start = LocalDate.parse(dateTime, formatter);
        // Start and end give a half-open day window: ge start keeps records from midnight on, and
        // lt end excludes records at the next midnight.
        LocalDate end = start.plusDays(1);
        Page<SmartWarning> page = new Page<>(currentPage, pageCount);
        LambdaQueryWrapper<SmartWarning> queryWrapper = new LambdaQueryWrapper<>();
        // "全部" means no filtering by type
        if (!"全部".equals(type))
        {queryWrapper.eq(SmartWarning::getType,type);}
        // Runs after the optional type filter, so all conditions are ANDed on one wrapper.
        queryWrapper
                .ge(SmartWarning::getDateTime, start).lt(SmartWarning::getDateTime, end)
                .eq(SmartWarning::getStatu,0)
                .orderByDesc(SmartWarning::getDateTime);
        IPage<SmartWarning> result = smartWarningMapper.selectPage(page, queryWrapper);
        return new PageUtils<>(result);
    }


}
