/*
 * Declares data-source management over IService. Create, update and vcoSmartDataSource return Map
 * results rather than row counts, and the listing is paged with PageHelper's PageInfo instead of
 * the PageUtils used elsewhere.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.github.pagehelper.PageInfo;
import com.template.model.pojo.SmartDataSource;

import java.util.Map;

/**
 * 数据源 Service
 */
public interface SmartDataSourceService extends IService<SmartDataSource> {

    Map<String, Object> insertSmartDataSource(SmartDataSource smartDataSource);

    Map<String, Object> updateSmartDataSource(SmartDataSource smartDataSource);

    PageInfo<SmartDataSource> queryPageSmartDataSources(int currentPage, int pageCount, SmartDataSource smartDataSource);

    int deleteSmartDataSourceById(int id);

    SmartDataSource getSmartById(int id);

    Map<String, Object> vcoSmartDataSource(SmartDataSource smartDataSource);

    /**
     * A second id lookup beside getSmartById; both take a primitive id.
     */
    SmartDataSource querySmartDataSourceById(int id);
}
