/*
 * Serves the paged reminder list, replacing a non-positive page number or page size with defaults
 * before asking SmartNotificationService for the page.
 */
package com.template.controller;

import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.template.api.SmartNotificationControllerAPI;
import com.template.model.pojo.SmartNotification;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.services.SmartNotificationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Descrition 接口提醒模块实现层
 */
@RestController
public class SmartNotificationController implements SmartNotificationControllerAPI {
    @Autowired
    SmartNotificationService smartNotificationService;

    @Override
    public CommonResult remindingList( Integer id, int currentPage, int pageCount, String type ) {
        // Values of zero or below fall back to defaults; for example, currentPage=0 and
        // pageCount=-3 are requested as page 1 with size 10.
        if (ObjectUtils.isEmpty(currentPage) || currentPage <= 0){
            currentPage = 1;
        }
        if (ObjectUtils.isEmpty(pageCount) || pageCount <= 0){
            pageCount = 10;
        }
        // id and type are forwarded unchanged, and the boxed id may be null.
        PageUtils<SmartNotification> result = smartNotificationService.pageRemindingList(id, currentPage, pageCount, type);
        return CommonResult.ok(result);
    }
}
