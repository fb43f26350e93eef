/*
 * Declares user persistence over IService. It covers single and batch writes, lookups by id, card
 * number or department, student-only queries, and the links between parents and the students
 * listed in their affiliate field. Paged queries return PageUtils of view objects, while unpaged
 * ones return SmartUser rows.
 */
package com.template.services;

import com.baomidou.mybatisplus.extension.service.IService;
import com.template.model.pojo.SmartUser;
import com.template.model.result.PageUtils;
import com.template.model.vo.AffiliateParentVo;
import com.template.model.vo.AffiliateUserVo;
import com.template.model.vo.GradeVo;
import com.template.model.vo.UserVo;

import java.util.List;

/**
 * 用户 Service
 */
public interface SmartUserService extends IService<SmartUser> {

    int insertSmartUser(SmartUser su);

    int updateSmartUser(SmartUser su);

    SmartUser getSmartById(Integer id);

    List<SmartUser> getSmartUserByIds(List<Integer> ids);

    /**
     * Returns how many of the given ids match users, rather than the users themselves.
     */
    int getSmartUserCountByIds(List<Integer> ids);

    /**
     * Same lookup as getSmartUserByIds, but takes ids as strings.
     */
    List<SmartUser> getSmartUserIds(List<String> ids);

    boolean updateUserBatchById(List<SmartUser> users);

    int deleteSmartUserByIds(List<Integer> ids);

    /**
     * Returns the number of users holding that card number, not a user.
     */
    int querySmartUserByCardNo(String cardNo);

    List<SmartUser> querySmartUserByCardNos(List<String> cardNos);

    PageUtils<UserVo> querySmartUserPages(int currentPage, int pageCount, List<Integer> departmentIds, String name);

    List<SmartUser> querySmartUsers(List<Integer> departmentIds, String name);

    PageUtils<GradeVo> querySmartSecordPage(int currentPage, int pageCount, String name);

    List<SmartUser> queryStudentDatas();

    List<SmartUser> queryStudentBySchoolClass(Integer schoolClass);

    SmartUser queryUserInfo(String name, String cardNo, String idCard);

    List<AffiliateParentVo> queryAffiliateParents(Integer studentId);

    List<AffiliateUserVo> queryAffiliateUserById(int id);
}
