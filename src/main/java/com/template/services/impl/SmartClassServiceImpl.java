/*
 * Implements class lookup by delegating to the base mapper's selectById.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartClassMapper;
import com.template.model.pojo.SmartClass;
import com.template.services.SmartClassService;

import org.springframework.stereotype.Service;

@Service
public class SmartClassServiceImpl extends ServiceImpl<SmartClassMapper, SmartClass> implements SmartClassService {

    @Override
    public SmartClass getSmartClassById(Integer id) {
        // Returns null when no row has the given id.
        return baseMapper.selectById(id);
    }
}
