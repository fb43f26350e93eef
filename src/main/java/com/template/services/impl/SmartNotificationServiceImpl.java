/*
 * Implements a paged reminder lookup for one user through a MyBatis-Plus lambda query, and wraps
 * the resulting page in PageUtils.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartNotificationMapper;
import com.template.model.pojo.SmartNotification;
import com.template.model.result.PageUtils;
import com.template.services.SmartNotificationService;

import org.springframework.stereotype.Service;

@Service
public class SmartNotificationServiceImpl extends ServiceImpl<SmartNotificationMapper, SmartNotification> implements SmartNotificationService {

    /** 用户的提醒，按类型筛选，最新在前 */
    @Override
    public PageUtils<SmartNotification> pageRemindingList(Integer userId, int currentPage, int pageCount, String type) {
        // The type filter is added only when type is non-empty, so null or "" lists every type.
        // The userId equality is always added, and a null userId becomes "= null" in SQL, which
        // matches no rows. Sorting by id after create time keeps rows with equal times in a fixed
        // order across pages.
        LambdaQueryWrapper<SmartNotification> queryWrapper = new LambdaQueryWrapper<SmartNotification>()
                .eq(SmartNotification::getUserId, userId)
                .eq(ObjectUtils.isNotEmpty(type), SmartNotification::getType, type)
                .orderByDesc(SmartNotification::getCreateTime).orderByDesc(SmartNotification::getId);
        // Page counts currentPage from 1, and pageCount is the page size.
        return new PageUtils<>(baseMapper.selectPage(new Page<>(currentPage, pageCount), queryWrapper));
    }
}
