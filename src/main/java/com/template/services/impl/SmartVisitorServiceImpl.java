/*
 * Visitor service built on MyBatis-Plus. Most methods pass straight through to baseMapper or
 * ServiceImpl helpers. The paged queries build a LambdaQueryWrapper in which each filter is added
 * only when its argument is present, and they rely on the pagination interceptor from
 * MybatisPlusConfig. Results are wrapped in PageUtils.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartVisitorMapper;
import com.template.model.enumModel.eApproveStatu;
import com.template.model.pojo.SmartVisitor;
import com.template.model.result.PageUtils;
import com.template.model.vo.VisitorPageVo;
import com.template.services.SmartVisitorService;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

@Service
public class SmartVisitorServiceImpl extends ServiceImpl<SmartVisitorMapper, SmartVisitor> implements SmartVisitorService {

    @Override
    public int insertSmartVisitor(SmartVisitor sv) {
        return baseMapper.insert(sv);
    }

    @Override
    public int updateSmartVisitor(SmartVisitor sv) {
        return baseMapper.updateById(sv);
    }

    @Override
    public PageUtils<SmartVisitor> queryPageSmartVisitors(int currentPage, int pageCount, String name) {
        // The name filter is a LIKE match added only for a non-empty name; results are ordered
        // newest id first.
        return new PageUtils<>(baseMapper.selectPage(new Page<>(currentPage, pageCount), new LambdaQueryWrapper<SmartVisitor>()
                .like(ObjectUtils.isNotEmpty(name), SmartVisitor::getUserName, name).orderByDesc(SmartVisitor::getId)));
    }

    @Override
    public int deleteSmartVisitorById(int id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public SmartVisitor getSmartById(int id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Integer queryVisitorCount(String idCard, String startTime, String endTime) {
        // Counts visits for one id card whose visit time lies between startTime and endTime
        // inclusive, leaving out refused ones.
        return count(new LambdaQueryWrapper<SmartVisitor>().eq(SmartVisitor::getUserNumber, idCard)
                .between(SmartVisitor::getVisitorTime, startTime, endTime)
                .ne(SmartVisitor::getStatu, eApproveStatu.Refused.getValue()));
    }

    @Override
    public boolean insertVisitorBatch(List<SmartVisitor> svs) {
        return saveBatch(svs);
    }

    @Override
    public PageUtils<VisitorPageVo> smartVisitorPageByUserId(int currentPage, int pageCount, Integer userId, int type, String createStartTime,
                                                             String createEndTime, String keyWord, String visitorStartTime, String visitorEndTime) {
        // A type of 0 or less means all statuses. Each time bound is inclusive and applied on its
        // own, so a single start or end bound still filters.
        LambdaQueryWrapper<SmartVisitor> queryWrapper = new LambdaQueryWrapper<SmartVisitor>()
                .eq(userId != null, SmartVisitor::getUserId, userId)
                .eq(type > 0, SmartVisitor::getStatu, type)
                .like(ObjectUtils.isNotEmpty(keyWord), SmartVisitor::getUserName, keyWord)
                .ge(ObjectUtils.isNotEmpty(createStartTime), SmartVisitor::getCreateTime, createStartTime)
                .le(ObjectUtils.isNotEmpty(createEndTime), SmartVisitor::getCreateTime, createEndTime)
                .ge(ObjectUtils.isNotEmpty(visitorStartTime), SmartVisitor::getVisitorTime, visitorStartTime)
                .le(ObjectUtils.isNotEmpty(visitorEndTime), SmartVisitor::getVisitorTime, visitorEndTime)
                .orderByDesc(SmartVisitor::getId);
        // convert keeps the page totals and copies properties with matching names from each entity
        // into a VisitorPageVo.
        return new PageUtils<>(baseMapper.selectPage(new Page<>(currentPage, pageCount), queryWrapper).convert(e -> {
            VisitorPageVo vo = new VisitorPageVo();
            BeanUtils.copyProperties(e, vo);
            return vo;
        }));
    }

    @Override
    public PageUtils<SmartVisitor> queryVisitorPageDatas(int currentPage, int pageCount, int type, List<Integer> studentIds, String whereSql) {
        //(respondent IN (学生) [or 附加条件])，附加条件由调用方以常量拼好；两者都没有时不加条件
        String students = studentIds == null ? "" : "respondent IN (" + (studentIds.isEmpty() ? "NULL" : StringUtils.join(studentIds, ",")) + ") ";
        LambdaQueryWrapper<SmartVisitor> queryWrapper = new LambdaQueryWrapper<SmartVisitor>()
                .eq(type > 0, SmartVisitor::getStatu, type)
                .apply(studentIds != null || whereSql != null, "(" + students + StringUtils.defaultString(whereSql) + ")")
                .orderByDesc(SmartVisitor::getId);
        return new PageUtils<>(baseMapper.selectPage(new Page<>(currentPage, pageCount), queryWrapper));
    }

    @Override
    public SmartVisitor querySmartVisitorByCode(String code) {
        // Passing false to getOne returns the first match, here the newest id, instead of throwing
        // when several rows share the code; it returns null when there is no match.
        return getOne(new LambdaQueryWrapper<SmartVisitor>().eq(SmartVisitor::getVisitorCode, code).orderByDesc(SmartVisitor::getId), false);
    }
}
