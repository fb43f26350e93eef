/*
 * Implements user storage and lookups with MyBatis-Plus lambda wrappers. Every read starts from
 * alive(), which keeps only users whose deleted flag is 0, and students() narrows that further to
 * the student identity. Id-list reads go through byIds, and entities become view objects by
 * property copy. Deletion is soft: it sets deleted to 1, so later reads skip those rows. Parents
 * are linked to students through the parent's affiliate column, a comma-separated list of student
 * ids, which is matched with FIND_IN_SET or split in Java.
 */
package com.template.services.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.template.mapper.SmartUserMapper;
import com.template.model.enumModel.eIdentityStatu;
import com.template.model.pojo.SmartUser;
import com.template.model.result.PageUtils;
import com.template.model.vo.AffiliateParentVo;
import com.template.model.vo.AffiliateUserVo;
import com.template.model.vo.GradeVo;
import com.template.model.vo.UserVo;
import com.template.services.SmartUserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;

/**
 * 用户Service实现类，只查未删除（deleted = 0）的用户
 */
@Service
public class SmartUserServiceImpl extends ServiceImpl<SmartUserMapper, SmartUser> implements SmartUserService {

    /**
     * Builds a new wrapper on every call, because wrappers are mutable and shared conditions would
     * pile up across queries.
     */
    private LambdaQueryWrapper<SmartUser> alive() {
        return new LambdaQueryWrapper<SmartUser>().eq(SmartUser::getDeleted, 0);
    }

    private LambdaQueryWrapper<SmartUser> students() {
        return alive().eq(SmartUser::getIdentityId, eIdentityStatu.Student.getValue());
    }

    /**
     * Accepts any collection, so both Integer and String ids work. Null or empty input returns a
     * new empty list without a query; otherwise only live users are returned.
     */
    private List<SmartUser> byIds(Collection<?> ids) {
        return ids == null || ids.isEmpty() ? new ArrayList<>() : baseMapper.selectList(alive().in(SmartUser::getId, ids));
    }

    /**
     * Copies matching bean properties and returns the target, so it fits inside convert and map
     * lambdas.
     */
    private static <T> T copy(Object source, T target) {
        BeanUtils.copyProperties(source, target);
        return target;
    }

    //部门（含子级）与姓名筛选，部门id全为空时不按部门筛选
    private LambdaQueryWrapper<SmartUser> byDepartments(List<Integer> departmentIds, String name) {
        // Null entries are dropped first. For example, [null, 3, null] becomes [3], and [null]
        // becomes an empty list, which turns the department filter off entirely.
        List<Integer> ids = departmentIds == null ? null : departmentIds.stream().filter(Objects::nonNull).collect(Collectors.toList());
        // in with a false condition adds nothing, so a null or empty id list never reaches an IN
        // clause; sorting ascending by id keeps the page order fixed.
        return alive().in(ids != null && !ids.isEmpty(), SmartUser::getDepartmentId, ids)
                .like(ObjectUtils.isNotEmpty(name), SmartUser::getName, name).orderByAsc(SmartUser::getId);
    }

    @Override
    public int insertSmartUser(SmartUser su) {
        return baseMapper.insert(su);
    }

    @Override
    public int updateSmartUser(SmartUser su) {
        // Updates by primary key and does not check the deleted flag, so it can also change a
        // soft-deleted user.
        return baseMapper.updateById(su);
    }

    @Override
    public SmartUser getSmartById(Integer id) {
        // A null id returns null without a query; selectOne throws if more than one live row
        // matches.
        return id == null ? null : baseMapper.selectOne(alive().eq(SmartUser::getId, id));
    }

    @Override
    public List<SmartUser> getSmartUserByIds(List<Integer> ids) {
        return byIds(ids);
    }

    @Override
    public int getSmartUserCountByIds(List<Integer> ids) {
        // Counts by loading the rows, so deleted or unknown ids are not counted. For example, ids
        // [1, 2, 2] where both users are live give 2, because IN matches each row once.
        return byIds(ids).size();
    }

    @Override
    public List<SmartUser> getSmartUserIds(List<String> ids) {
        return byIds(ids);
    }

    @Override
    public boolean updateUserBatchById(List<SmartUser> users) {
        // Uses the inherited MyBatis-Plus batch update by primary key, which returns a boolean
        // instead of a count.
        return updateBatchById(users);
    }

    @Override
    public int deleteSmartUserByIds(List<Integer> ids) {
        // Passing null as the entity means only the set clause is written. The update does not
        // filter on the deleted flag, so ids that are already deleted are counted again in the
        // returned row count.
        return ids == null || ids.isEmpty() ? 0 :
                baseMapper.update(null, new LambdaUpdateWrapper<SmartUser>().set(SmartUser::getDeleted, 1).in(SmartUser::getId, ids));
    }

    @Override
    public int querySmartUserByCardNo(String cardNo) {
        // A null or empty card number returns 0 without a query; otherwise the count covers live
        // users only.
        return ObjectUtils.isEmpty(cardNo) ? 0 : count(alive().eq(SmartUser::getCardNo, cardNo));
    }

    @Override
    public List<SmartUser> querySmartUserByCardNos(List<String> cardNos) {
        return baseMapper.selectList(alive().in(SmartUser::getCardNo, cardNos));
    }

    @Override
    public PageUtils<UserVo> querySmartUserPages(int currentPage, int pageCount, List<Integer> departmentIds, String name) {
        // Converts each SmartUser on the page into a UserVo while keeping the paging totals.
        return new PageUtils<>(baseMapper.selectPage(new Page<>(currentPage, pageCount), byDepartments(departmentIds, name))
                .convert(e -> copy(e, new UserVo())));
    }

    @Override
    public List<SmartUser> querySmartUsers(List<Integer> departmentIds, String name) {
        return baseMapper.selectList(byDepartments(departmentIds, name));
    }

    @Override
    public PageUtils<GradeVo> querySmartSecordPage(int currentPage, int pageCount, String name) {
        // A paged list of live students with an optional name filter, sorted ascending by id and
        // copied into GradeVo.
        return new PageUtils<>(baseMapper.selectPage(new Page<>(currentPage, pageCount),
                students().like(ObjectUtils.isNotEmpty(name), SmartUser::getName, name).orderByAsc(SmartUser::getId))
                .convert(e -> copy(e, new GradeVo())));
    }

    @Override
    public List<SmartUser> queryStudentDatas() {
        return baseMapper.selectList(students());
    }

    @Override
    public List<SmartUser> queryStudentBySchoolClass(Integer schoolClass) {
        // A null schoolClass becomes "= null" in SQL, which matches no rows.
        return baseMapper.selectList(students().eq(SmartUser::getSchoolClass, schoolClass));
    }

    //按姓名、学号、身份证号（给出的）查学生
    @Override
    public SmartUser queryUserInfo(String name, String cardNo, String idCard) {
        // name and cardNo are always compared, and idCard is compared only when it is given.
        // getOne with false returns the first match instead of throwing when several students
        // share these values.
        return getOne(students().eq(SmartUser::getName, name).eq(SmartUser::getCardNo, cardNo)
                .eq(ObjectUtils.isNotEmpty(idCard), SmartUser::getIdCard, idCard), false);
    }

    //affiliate 中含该学生id的家长
    @Override
    public List<AffiliateParentVo> queryAffiliateParents(Integer studentId) {
        // FIND_IN_SET matches whole elements of the comma list, so student 2 matches affiliate
        // "1,2,3" but not "12". {0} binds studentId as a parameter rather than pasting it into the
        // SQL text.
        return baseMapper.selectList(alive().eq(SmartUser::getIdentityId, eIdentityStatu.Parent.getValue())
                        .apply("FIND_IN_SET({0}, affiliate)", studentId))
                .stream().map(e -> copy(e, new AffiliateParentVo())).collect(Collectors.toList());
    }

    //家长 affiliate 中的学生
    @Override
    public List<AffiliateUserVo> queryAffiliateUserById(int id) {
        // Reuses getSmartById, so a deleted or unknown parent, or one with an empty affiliate,
        // yields an empty list.
        SmartUser parent = getSmartById(id);
        if (parent == null || ObjectUtils.isEmpty(parent.getAffiliate())) {
            return new ArrayList<>();
        }
        // The split pieces stay strings and go into IN unchanged. For example, affiliate "4,7"
        // looks up ids "4" and "7" among live users, so students who have been deleted are left
        // out.
        return byIds(Arrays.asList(parent.getAffiliate().split(",")))
                .stream().map(e -> copy(e, new AffiliateUserVo())).collect(Collectors.toList());
    }
}
