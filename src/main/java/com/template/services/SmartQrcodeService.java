/*
 * Declares scan-record access over IService, adding a single insert that returns an int count.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartQrcode;

/**
 * 刷码记录 Service
 */
public interface SmartQrcodeService extends IService<SmartQrcode> {

    int insertSmartQrcode(SmartQrcode sq);
}
