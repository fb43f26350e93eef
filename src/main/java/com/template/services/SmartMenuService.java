package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartMenu;

/**
 * 菜单 Service
 */
public interface SmartMenuService extends IService<SmartMenu> {
}
