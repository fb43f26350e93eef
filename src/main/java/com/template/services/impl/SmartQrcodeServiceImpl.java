/*
 * Implements scan-record storage by inserting each record through the base mapper.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartQrcodeMapper;
import com.template.model.pojo.SmartQrcode;
import com.template.services.SmartQrcodeService;

import org.springframework.stereotype.Service;

@Service
public class SmartQrcodeServiceImpl extends ServiceImpl<SmartQrcodeMapper, SmartQrcode> implements SmartQrcodeService {

    @Override
    public int insertSmartQrcode(SmartQrcode sq) {
        // Returns the number of rows inserted, which is normally 1.
        return baseMapper.insert(sq);
    }
}
