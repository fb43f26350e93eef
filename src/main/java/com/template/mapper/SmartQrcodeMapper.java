/*
 * Mapper for scan records, limited to the CRUD methods that BaseMapper provides.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartQrcode;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface SmartQrcodeMapper extends BaseMapper<SmartQrcode> {

}
