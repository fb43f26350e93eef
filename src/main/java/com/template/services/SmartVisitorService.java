/*
 * Declares visitor-appointment persistence over IService. It offers single and batch writes,
 * lookups by id or by code, a paged search by name, a paged search for a host user with status,
 * date and keyword filters, a paged search by visited students with an extra SQL condition, and a
 * per-document count of appointments within a time window.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartVisitor;
import com.template.model.result.PageUtils;
import com.template.model.vo.VisitorPageVo;

import java.util.List;

/**
 * 访客预约 Service
 */
public interface SmartVisitorService extends IService<SmartVisitor> {

    /**
     * Insert and update return int counts, while the batch insert returns a boolean.
     */
    int insertSmartVisitor(SmartVisitor sv);

    int updateSmartVisitor(SmartVisitor sv);

    PageUtils<SmartVisitor> queryPageSmartVisitors(int currentPage, int pageCount, String name);

    int deleteSmartVisitorById(int id);

    SmartVisitor getSmartById(int id);

    /** 证件号在 [startTime, endTime] 内未被拒绝的预约数 */
    Integer queryVisitorCount(String idCard, String startTime, String endTime);

    boolean insertVisitorBatch(List<SmartVisitor> svs);

    /** type：审核状态（eApproveStatu），0 为全部 */
    PageUtils<VisitorPageVo> smartVisitorPageByUserId(int currentPage, int pageCount, Integer userId, int type, String createStartTime,
                                                      String createEndTime, String keyWord, String visitorStartTime, String visitorEndTime);

    /** 受访学生在 studentIds 中的预约，whereSql 为附加条件（如 "or visitor_type = 2"） */
    PageUtils<SmartVisitor> queryVisitorPageDatas(int currentPage, int pageCount, int type, List<Integer> studentIds, String whereSql);

    /**
     * Returns the single appointment matched by its code string.
     */
    SmartVisitor querySmartVisitorByCode(String code);
}
