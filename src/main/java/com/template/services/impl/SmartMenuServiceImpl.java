/*
 * Registers the menu service as a Spring bean that adds nothing beyond the inherited MyBatis-Plus
 * ServiceImpl.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartMenuMapper;
import com.template.model.pojo.SmartMenu;
import com.template.services.SmartMenuService;

import org.springframework.stereotype.Service;

@Service
public class SmartMenuServiceImpl extends ServiceImpl<SmartMenuMapper, SmartMenu> implements SmartMenuService {
}
