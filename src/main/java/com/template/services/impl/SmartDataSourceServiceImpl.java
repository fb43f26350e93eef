/*
 * Spring service for data source connection records, with each record tied to a data source class
 * that supplies the JDBC driver. Insert and update check the required fields in a fixed order and
 * return the first failure. They then check the referenced class exists and reject a submission
 * that matches stored rows. Next they test a live connection through vcoSmartDataSource, use the
 * outcome to set dsStatus, and only then write. Outcomes come back as CommonUtil.getReturnMap
 * maps, where code "0" means success and "1" means failure.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.template.common.utils.CommonUtil;
import com.template.mapper.SmartDataClassMapper;
import com.template.mapper.SmartDataSourceMapper;
import com.template.model.pojo.SmartDataClass;
import com.template.model.pojo.SmartDataSource;
import com.template.services.SmartDataSourceService;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.validator.internal.util.Contracts;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DriverManagerDataSource;
import org.springframework.stereotype.Service;

@Service
public class SmartDataSourceServiceImpl extends ServiceImpl<SmartDataSourceMapper, SmartDataSource> implements SmartDataSourceService {
    @Autowired
    private SmartDataSourceMapper smartDataSourceMapper;
    @Autowired
    private SmartDataClassMapper smartDataClassMapper;


    @Override
    public Map<String, Object> insertSmartDataSource(SmartDataSource smartDataSource) {
        // 1.验证信息是否完整
        if (smartDataSource.getDsClsId() == null) {
            return CommonUtil.getReturnMap("1", "【数据源类型id】不能为空！");
        }
        // The class must exist because vcoSmartDataSource later reads its driver name.
        SmartDataClass smartDataClass = smartDataClassMapper.selectById(smartDataSource.getDsClsId());
        if (smartDataClass == null) {
            return CommonUtil.getReturnMap("1", "选择的【数据源类型】不存在！");
        }
        if (smartDataSource.getDsName() == null) {
            return CommonUtil.getReturnMap("1", "【数据源名称】不能为空！");
        }
        if (smartDataSource.getDsUrl() == null) {
            return CommonUtil.getReturnMap("1", "【数据源连接地址】不能为空！");
        }
        if (smartDataSource.getDsUser() == null) {
            return CommonUtil.getReturnMap("1", "【数据源用户】不能为空！");
        }
        if (smartDataSource.getDsPassword() == null) {
            return CommonUtil.getReturnMap("1", "【数据源密码】不能为空！");
        }
        if (smartDataSource.getDsDescrition() == null) {
            return CommonUtil.getReturnMap("1", "【数据源描述】不能为空！");
        }
        //2.验证信息是否已经存在
        QueryWrapper<SmartDataSource> queryWrapper = new QueryWrapper<>();
        // Earlier checks guarantee every field but dsStatus is non-null, so only status can drop
        // out of the query. A row counts as a duplicate only when all submitted fields equal; one
        // that differs just in description is not rejected.
        queryWrapper.eq(smartDataSource.getDsClsId() != null, "ds_cls_id", smartDataSource.getDsClsId());
        queryWrapper.eq(smartDataSource.getDsName() != null, "ds_name", smartDataSource.getDsName());
        queryWrapper.eq(smartDataSource.getDsUrl() != null, "ds_url", smartDataSource.getDsUrl());
        queryWrapper.eq(smartDataSource.getDsUser() != null, "ds_user", smartDataSource.getDsUser());
        queryWrapper.eq(smartDataSource.getDsPassword() != null, "ds_password", smartDataSource.getDsPassword());
        queryWrapper.eq(smartDataSource.getDsStatus() != null, "ds_status", smartDataSource.getDsStatus());
        queryWrapper.eq(smartDataSource.getDsDescrition() != null, "ds_descrition", smartDataSource.getDsDescrition());
        List<SmartDataSource> smartDataSources = smartDataSourceMapper.selectList(queryWrapper);
        if (smartDataSources.size() > 0) {
            return CommonUtil.getReturnMap("1", "有重复记录！");
        }
        //3.验证连接设置数据源状态
        Map<String, Object> stringObjectMap = this.vcoSmartDataSource(smartDataSource);
        if ("1".equals(stringObjectMap.get("code"))) {
            smartDataSource.setDsStatus(0);
        } else {
            smartDataSource.setDsStatus(1);
        }
        // The mapper returns the affected-row count, so anything above 0 means the insert
        // happened.
        int result = smartDataSourceMapper.insert(smartDataSource);
        if (result > 0) {
            return CommonUtil.getReturnMap("0", "数据源添加成功！");
        }
        return CommonUtil.getReturnMap("1", "数据源添加失败！");
    }

    @Override
    public Map<String, Object> updateSmartDataSource(SmartDataSource smartDataSource) {
        // 1.验证信息是否完整
        if (smartDataSource.getDsId() == null) {
            return CommonUtil.getReturnMap("1", "【数据源id】不能为空！");
        }
        // Update needs the existing row, unlike insert, which never reads by id.
        SmartDataSource sdc = smartDataSourceMapper.selectById(smartDataSource.getDsId());
        if (sdc == null) {
            return CommonUtil.getReturnMap("1", "要修改的【数据源】不存在！");
        }
        if (smartDataSource.getDsClsId() == null) {
            return CommonUtil.getReturnMap("1", "【数据源类型id】不能为空！");
        }
        SmartDataClass smartDataClass = smartDataClassMapper.selectById(smartDataSource.getDsClsId());
        if (smartDataClass == null) {
            return CommonUtil.getReturnMap("1", "选择的【数据源类型】不存在！");
        }
        if (smartDataSource.getDsName() == null) {
            return CommonUtil.getReturnMap("1", "【数据源名称】不能为空！");
        }
        if (smartDataSource.getDsUrl() == null) {
            return CommonUtil.getReturnMap("1", "【数据源连接地址】不能为空！");
        }
        if (smartDataSource.getDsUser() == null) {
            return CommonUtil.getReturnMap("1", "【数据源用户】不能为空！");
        }
        if (smartDataSource.getDsPassword() == null) {
            return CommonUtil.getReturnMap("1", "【数据源密码】不能为空！");
        }
        if (smartDataSource.getDsDescrition() == null) {
            return CommonUtil.getReturnMap("1", "【数据源描述】不能为空！");
        }
        //2.验证信息是否已经存在
        QueryWrapper<SmartDataSource> queryWrapper = new QueryWrapper<>();
        // Because ds_id is included, a match can only be the row itself with every submitted field
        // unchanged. That is why a hit is reported as "not modified" rather than as a duplicate.
        queryWrapper.eq(smartDataSource.getDsId() != null, "ds_id", smartDataSource.getDsId());
        queryWrapper.eq(smartDataSource.getDsClsId() != null, "ds_cls_id", smartDataSource.getDsClsId());
        queryWrapper.eq(smartDataSource.getDsName() != null, "ds_name", smartDataSource.getDsName());
        queryWrapper.eq(smartDataSource.getDsUrl() != null, "ds_url", smartDataSource.getDsUrl());
        queryWrapper.eq(smartDataSource.getDsUser() != null, "ds_user", smartDataSource.getDsUser());
        queryWrapper.eq(smartDataSource.getDsPassword() != null, "ds_password", smartDataSource.getDsPassword());
        queryWrapper.eq(smartDataSource.getDsStatus() != null, "ds_status", smartDataSource.getDsStatus());
        queryWrapper.eq(smartDataSource.getDsDescrition() != null, "ds_descrition", smartDataSource.getDsDescrition());
        List<SmartDataSource> smartDataSources = smartDataSourceMapper.selectList(queryWrapper);
        if (smartDataSources.size() > 0) {
            return CommonUtil.getReturnMap("1", "数据未修改，请修改后再提交！");
        }
        //3.验证连接设置数据源状态
        Map<String, Object> stringObjectMap = this.vcoSmartDataSource(smartDataSource);
        if ("1".equals(stringObjectMap.get("code"))) {
            smartDataSource.setDsStatus(0);
        } else {
            smartDataSource.setDsStatus(1);
        }
        int result = smartDataSourceMapper.updateById(smartDataSource);
        if (result > 0) {
            return CommonUtil.getReturnMap("0", "数据源修改成功！");
        }
        return CommonUtil.getReturnMap("1", "数据源修改失败！");
    }

    @Override
    public PageInfo<SmartDataSource> queryPageSmartDataSources(int currentPage, int pageCount, SmartDataSource smartDataSource) {
        // PageHelper pages only the next query run on this thread, so startPage must come right
        // before the mapper call.
        PageHelper.startPage(currentPage, pageCount);
        List<SmartDataSource> result = smartDataSourceMapper.selectPageDsSource(smartDataSource);
        // PageInfo reads the total and page counts from the list that the paged query returned.
        return new PageInfo<>(result);
    }

    @Override
    public int deleteSmartDataSourceById(int id) {
        // Returns the affected-row count; 0 means no row had this id.
        return smartDataSourceMapper.deleteById(id);
    }

    @Override
    public SmartDataSource getSmartById(int id) {
        return smartDataSourceMapper.selectById(id);
    }

    @Override
    public Map<String, Object> vcoSmartDataSource(SmartDataSource smartDataSource) {
        // 1.验证信息是否完整
        if (smartDataSource.getDsClsId() == null) {
            return CommonUtil.getReturnMap("1", "【数据源类型id】不能为空！");
        }
        SmartDataClass smartDataClass = smartDataClassMapper.selectById(smartDataSource.getDsClsId());
        if (smartDataClass == null) {
            return CommonUtil.getReturnMap("1", "选择的【数据源类型】不存在！");
        }

        DriverManagerDataSource dataSource = new DriverManagerDataSource();
        // Setting the driver class loads it before the try block, so a driver that cannot be
        // loaded is not turned into a code "1" map.
        dataSource.setDriverClassName(smartDataClass.getDsClsDriver());
        dataSource.setUrl(smartDataSource.getDsUrl());
        dataSource.setUsername(smartDataSource.getDsUser());
        dataSource.setPassword(smartDataSource.getDsPassword());
        Connection connection = null;
        try {
            connection = dataSource.getConnection();
            Contracts.assertNotNull(connection);
            return CommonUtil.getReturnMap(String.valueOf(0), "连接成功！");
        } catch (SQLException e) {
            return CommonUtil.getReturnMap(String.valueOf(1), "连接失败：" + e.getMessage());
        } finally {
            // The probe connection is closed whether the return came from the try or the catch. If
            // close fails, the RuntimeException thrown in finally replaces that return value.
            if (connection != null) {
                try {
                    connection.close();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    @Override
    public SmartDataSource querySmartDataSourceById(int id) {
        // The lookup goes through the data class mapper's querySmartDataSourceById, not the data
        // source mapper.
        SmartDataSource smartDataSource = smartDataClassMapper.querySmartDataSourceById(id);
        return smartDataSource;
    }


}
