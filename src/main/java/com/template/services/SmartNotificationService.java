/*
 * Declares reminder-message access over IService, adding one paged listing per user with an
 * optional type string.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartNotification;
import com.template.model.result.PageUtils;

/**
 * 消息提醒 Service
 */
public interface SmartNotificationService extends IService<SmartNotification> {

    PageUtils<SmartNotification> pageRemindingList(Integer userId, int currentPage, int pageCount, String type);
}
