/*
 * Manages authority groups and the per-user authority rows that bind users to them, with
 * department view and manage lists on each row. Insert and update read the request body in one of
 * two shapes chosen by samePower. Mode 1 gives every user the same department lists. Mode 2 gives
 * each user its own. Both run all validation queries before any write, then write the authority
 * rows and finally the group row. The group row's comma-separated userId string and the authority
 * rows' group_id are kept in step, and update reads that stored string to find old members.
 * Further endpoints return one user's departments and menus, return the group tree, and delete a
 * group together with its bindings.
 */
package com.template.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.template.annotation.PassToken;
import com.template.api.SmartAuthorGroupControllerAPI;
import com.template.common.utils.TimeExchange2;
import com.template.common.utils.UUIDUtil;
import com.template.model.pojo.SmartAuthorGroup;
import com.template.model.pojo.SmartAuthority;
import com.template.model.pojo.SmartDepartment;
import com.template.model.pojo.SmartMenu;
import com.template.model.result.CommonResult;
import com.template.model.weixin.AuthorAndGroup;
import com.template.model.weixin.AuthorAndGroup2;
import com.template.model.weixin.AuthorListGroup;
import com.template.model.weixin.userAuthor;
import com.template.services.SmartAuthorGroupService;
import com.template.services.SmartAuthorityService;
import com.template.services.SmartDepartmentService;
import com.template.services.SmartMenuService;
import com.template.services.SmartUserService;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.RestController;

/**
 * Each endpoint wraps its outcome in a CommonResult: ok carries a message or data, and fail or
 * errorMsg carries a message.
 */
@RestController
public class SmartAuthorGroupController implements SmartAuthorGroupControllerAPI {
    /**
     * Reads, writes and tree-builds the group rows, looked up either by query wrapper or by id.
     */
    @Autowired
    private SmartAuthorGroupService smartAuthorGroupService;

    /**
     * Holds the per-user binding rows: user_id, group_id, departmentView, departmentManage and the
     * deleted flag.
     */
    @Autowired
    public SmartAuthorityService smartAuthorityService;

    @Autowired
    public SmartUserService smartUserService;

    /**
     * Used only in queryUserAuthor, to turn a row's department id lists into department records.
     */
    @Autowired
    public SmartDepartmentService smartDepartmentService;

    /**
     * Used only in queryUserAuthor, to turn the group's applyId list into menu records.
     */
    @Autowired
    public SmartMenuService smartMenuService;


    /**
     * The transaction rolls back on any Exception, so a ParseException or NumberFormatException
     * thrown after some authority rows were inserted undoes those inserts.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult insertSmartAuthorGroup(JSONObject jsonObject, Integer samePower) throws ParseException {
        // Checked before the samePower == 1 comparison, because unboxing a null Integer there
        // would throw NullPointerException.
        if (samePower == null) {
            return CommonResult.fail("samePower不能为空");
        }

        /*一对多*/
        if (samePower == 1) {

            // Re-parses the body through its string form into the typed holder; in this mode the
            // department view and manage values sit beside the group, not per user.
            AuthorAndGroup authorAndGroup = JSONObject.parseObject(jsonObject.toString(), AuthorAndGroup.class);
            SmartAuthorGroup sa = authorAndGroup.getSmartAuthorGroup();
            // The id is assigned before anything is inserted so that the authority rows below can
            // point at it by group_id before the group row exists.
            sa.setId((int) UUIDUtil.generateID());
            // The users arrive as one comma string; for example "12,15,20" gives three entries,
            // and each must parse as an int in the insert loop.
            String[] userId = sa.getUserId().split(",");

            /*首先验证信息是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapper = new QueryWrapper<>();
            // Only non-deleted groups count, so a name must be unique among live siblings sharing
            // the same parent_id.
            queryWrapper.eq("deleted", "0");
            queryWrapper.eq("parent_id", sa.getParentId());
            queryWrapper.eq("name", sa.getName());
            List<SmartAuthorGroup> querySmartGroup = smartAuthorGroupService.getAuthorGroupByKey(queryWrapper);
            /*首先验证，有没有重复名称*/
            if (querySmartGroup.size() > 0) {
                return CommonResult.fail("该管理员已存在，请勿重复添加");
            }

            /*然后验证用户的权限范围*/
            QueryWrapper<SmartAuthority> queryWrapper2 = new QueryWrapper<>();
            // The split array is wrapped as a list, which serves both as the IN filter and as
            // input to the duplicate check below.
            List<String> typeList = Arrays.asList(userId);
            queryWrapper2.in("user_id", typeList);
            queryWrapper2.eq("deleted", "0");
            // A live authority row for any listed user rejects the whole request, which keeps each
            // user in at most one group.
            List<SmartAuthority> querySmart = smartAuthorityService.getAuthorByKey(queryWrapper2);
            /*首先验证，是否已经存在组*/
            if (querySmart.size() > 0) {
                return CommonResult.fail("该用户已分配其他权限组");
            }
            /*其次验证，有没有重复选择用户*/
            Set<String> set = new HashSet<>(typeList);
            // Duplicates are found by comparing sizes; for example "12,12" gives a list of size 2
            // but a set of size 1, so it is rejected. The comparison is on raw strings, so "12"
            // and " 12" count as different.
            if (typeList.size() != set.size()) {
                return CommonResult.fail("请勿选择重复用户");
            }
            /*添加在用户权限绑定表*/
            for (int i = 0; i < userId.length; i++) {
                SmartAuthority smartAuthority = new SmartAuthority();
                smartAuthority.setUserId(Integer.parseInt(userId[i]));
                smartAuthority.setGroupId(sa.getId());
                smartAuthority.setDepartmentView(authorAndGroup.getDepartment_view());
                smartAuthority.setDepartmentManage(authorAndGroup.getDepartment_manage());
                smartAuthority.setCreateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                smartAuthority.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                smartAuthority.setCreateUser("admin");
                smartAuthority.setUpdateUser("admin");
                smartAuthority.setDeleted(0);
                smartAuthorityService.insertSmartAuthority(smartAuthority);
            }
            //添加管理员信息
            sa.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
            sa.setCreateUser("admin");
            sa.setUpdateUser("admin");
            sa.setDeleted(0);
            int result = smartAuthorGroupService.insertSmartAuthorGroup(sa);
            // The service result is treated as an affected-row count, where any value above zero
            // means success.
            return result > 0 ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
        }
        /*多对多*/
        else if (samePower == 2) {

            // In this shape, userAuthors is a list in which each entry carries its own userId,
            // department_view and department_manage.
            AuthorAndGroup2 authorAndGroup2 = JSONObject.parseObject(jsonObject.toString(), AuthorAndGroup2.class);
            SmartAuthorGroup sa = authorAndGroup2.getSmartAuthorGroup();
            sa.setId((int) UUIDUtil.generateID());
            List<userAuthor> userAuthors = authorAndGroup2.getUserAuthors();

            /*首先验证信息是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("deleted", 0);
            queryWrapper.eq("parent_id", sa.getParentId());
            queryWrapper.eq("name", sa.getName());
            List<SmartAuthorGroup> querySmartGroup = smartAuthorGroupService.getAuthorGroupByKey(queryWrapper);
            /*首先验证，有没有重复名称*/
            if (querySmartGroup.size() > 0) {
                return CommonResult.fail("该管理员已存在，请勿重复添加");
            }

            /*然后验证用户的权限范围*/
            List<Integer> uid = userAuthors.stream().map(userAuthor::getUserId).collect(Collectors.toList());
            QueryWrapper<SmartAuthority> queryWrapper2 = new QueryWrapper<>();
            queryWrapper2.in("user_id", uid);
            queryWrapper2.eq("deleted", 0);
            List<SmartAuthority> querySmart = smartAuthorityService.getAuthorByKey(queryWrapper2);
            /*首先验证，是否已经存在组*/
            if (querySmart.size() > 0) {
                return CommonResult.fail("该用户已分配其他权限组");
            }
            /*其次验证，有没有重复选择用户*/
            Set<Integer> set = new HashSet<>(uid);
            if (uid.size() != set.size()) {
                return CommonResult.fail("请勿选择重复用户");
            }
            /*添加在用户权限绑定表*/
            for (int i = 0; i < userAuthors.size(); i++) {
                SmartAuthority smartAuthority = new SmartAuthority();
                smartAuthority.setUserId(userAuthors.get(i).getUserId());
                smartAuthority.setGroupId(sa.getId());
                smartAuthority.setDepartmentView(userAuthors.get(i).getDepartment_view());
                smartAuthority.setDepartmentManage(userAuthors.get(i).getDepartment_manage());
                smartAuthority.setCreateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                smartAuthority.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                smartAuthority.setCreateUser("admin");
                smartAuthority.setUpdateUser("admin");
                smartAuthority.setDeleted(0);
                smartAuthorityService.insertSmartAuthority(smartAuthority);
            }
            //添加管理员信息
            sa.setUserId(uid.stream().map(String::valueOf).collect(Collectors.joining(",")));
            sa.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
            sa.setCreateUser("admin");
            sa.setUpdateUser("admin");
            sa.setDeleted(0);
            int result = smartAuthorGroupService.insertSmartAuthorGroup(sa);
            return result > 0 ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
        } else {
            // Any samePower other than 1 or 2 ends here without reading the body.
            return CommonResult.errorMsg("参数格式错误");
        }
    }

    /**
     * @Description:更新AuthorGroup数据
     * @MethodName updateSmartAuthorGroup
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CommonResult updateSmartAuthorGroup(JSONObject jsonObject, Integer samePower) throws ParseException {
        // Update reuses the insert shapes but takes the existing group id from the body. The steps
        // run in this order: confirm the group is live, confirm the parent exists, check the name
        // excluding this group, then check users against other groups. After that it reconciles
        // old and new members before saving the group row.
        if (samePower == null) {
            return CommonResult.errorMsg("samePower不能为空");
        }

        if (samePower == 1) {
            AuthorAndGroup authorAndGroup = JSONObject.parseObject(jsonObject.toString(), AuthorAndGroup.class);
            SmartAuthorGroup sa = authorAndGroup.getSmartAuthorGroup();
            // This is the new membership; the old membership comes from the stored group row
            // further down.
            String[] userId = sa.getUserId().split(",");

            /*验证id是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapperA = new QueryWrapper<>();
            queryWrapperA.eq("deleted", 0);
            // The fetched row serves two purposes: it proves the group is not deleted, and it
            // supplies the previously stored userId string.
            queryWrapperA.eq("id", sa.getId());
            List<SmartAuthorGroup> querySmartGroupA = smartAuthorGroupService.getAuthorGroupByKey(queryWrapperA);
            /*验证，有没有此数据*/
            if (querySmartGroupA.size() <= 0) {
                return CommonResult.fail("该条信息已删除");
            }

            /*验证parentid是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapperB = new QueryWrapper<>();
            queryWrapperB.eq("deleted", 0);
            queryWrapperB.eq("id", sa.getParentId());
            List<SmartAuthorGroup> querySmartGroupB = smartAuthorGroupService.getAuthorGroupByKey(queryWrapperB);
            /*验证，父ID是否存在*/
            if (querySmartGroupB.size() <= 0 && sa.getParentId() != 0) {
                return CommonResult.fail("父ID不存在");
            }

            /*首先验证信息是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("deleted", 0);
            queryWrapper.eq("parent_id", sa.getParentId());
            queryWrapper.eq("name", sa.getName());
            // Excluding this group's own id lets a group keep its current name without matching
            // itself.
            queryWrapper.ne("id", sa.getId());
            List<SmartAuthorGroup> querySmartGroup = smartAuthorGroupService.getAuthorGroupByKey(queryWrapper);
            /*首先验证，有没有重复名称*/
            if (querySmartGroup.size() > 0) {
                return CommonResult.fail("该管理员已存在，请勿重复修改");
            }

            /*然后验证用户的权限范围*/
            QueryWrapper<SmartAuthority> queryWrapper2 = new QueryWrapper<>();
            List<String> typeList = Arrays.asList(userId);
            queryWrapper2.in("user_id", typeList);
            queryWrapper2.eq("deleted", 0);
            // Rows already in this group pass the check; only a live row in a different group
            // rejects the user.
            queryWrapper2.ne("group_id",sa.getId());
            List<SmartAuthority> querySmart = smartAuthorityService.getAuthorByKey(queryWrapper2);
            /*首先验证，是否已经存在组*/
            if (querySmart.size() > 0) {
                return CommonResult.fail("该用户已分配其他权限组");
            }
            /*其次验证，有没有重复选择用户*/
            Set<String> set = new HashSet<>(typeList);
            if (typeList.size() != set.size()) {
                return CommonResult.fail("请勿选择重复用户");
            }
            /*添加在用户权限绑定表*/

            String[] old_userId = querySmartGroupA.get(0).getUserId().split(",");
            /*先删除不需要的用户*/
            for (int i = 0; i < old_userId.length; i++) {
                // Old members missing from the new list have their first live row soft-deleted by
                // setting deleted to 1. Comparison is by string; for example, old "4,9" and new
                // "4,11" marks user 9's row deleted.
                if(!typeList.contains(old_userId[i])){
                    QueryWrapper<SmartAuthority> queryWrapperC = new QueryWrapper<>();
                    queryWrapperC.eq("deleted",0);
                    queryWrapperC.eq("user_id",Integer.parseInt(old_userId[i]));
                    List<SmartAuthority> smartAuthorityC = smartAuthorityService.getAuthorByKey(queryWrapperC);
                    if(smartAuthorityC.size()>0){
                        SmartAuthority smartAuthority = smartAuthorityC.get(0);
                        smartAuthority.setDeleted(1);
                        System.out.println(")))"+smartAuthority.getId());
                        smartAuthorityService.updateSmartAuthority(smartAuthority);
                    }
                }
            }

            // For each new member, an existing live row is updated, otherwise a row is inserted.
            // After the earlier check, any live row found here already belongs to this group. For
            // example, with new "4,11", user 4 is updated and user 11 is inserted.
            for (int i = 0; i < userId.length; i++) {
                QueryWrapper<SmartAuthority> queryWrapper3 = new QueryWrapper<>();
                queryWrapper3.eq("deleted",0);
                queryWrapper3.eq("user_id",Integer.parseInt(userId[i]));
                List<SmartAuthority> smartAuthoritys = smartAuthorityService.getAuthorByKey(queryWrapper3);

                if(smartAuthoritys.size()>0){
                    // Only the first live row is used, relying on the one-row-per-user rule kept
                    // by insert and update.
                    SmartAuthority smartAuthority = smartAuthoritys.get(0);
                    smartAuthority.setGroupId(sa.getId());
                    smartAuthority.setDepartmentView(authorAndGroup.getDepartment_view());
                    smartAuthority.setDepartmentManage(authorAndGroup.getDepartment_manage());
                    smartAuthority.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    smartAuthority.setCreateUser("admin");
                    smartAuthority.setUpdateUser("admin");
                    smartAuthority.setDeleted(0);
                    smartAuthorityService.updateSmartAuthority(smartAuthority);
                }else {
                    SmartAuthority smartAuthority = new SmartAuthority();
                    smartAuthority.setUserId(Integer.parseInt(userId[i]));
                    smartAuthority.setGroupId(sa.getId());
                    smartAuthority.setDepartmentView(authorAndGroup.getDepartment_view());
                    smartAuthority.setDepartmentManage(authorAndGroup.getDepartment_manage());
                    smartAuthority.setCreateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    smartAuthority.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    smartAuthority.setCreateUser("admin");
                    smartAuthority.setUpdateUser("admin");
                    smartAuthority.setDeleted(0);
                    smartAuthorityService.insertSmartAuthority(smartAuthority);
                }
            }
            // The group row is saved last with the body's fields as sent, including its userId
            // string, which becomes the old list for the next update.
            int result = smartAuthorGroupService.updateSmartAuthorGroup(sa);
            return result > 0 ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
        }
        /*多对多*/
        else if (samePower == 2) {
            // The same validation sequence as mode 1, applied to the per-user list.
            AuthorAndGroup2 authorAndGroup2 = JSONObject.parseObject(jsonObject.toString(), AuthorAndGroup2.class);
            SmartAuthorGroup sa = authorAndGroup2.getSmartAuthorGroup();
            List<userAuthor> userAuthors = authorAndGroup2.getUserAuthors();

            /*验证id是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapperA = new QueryWrapper<>();
            queryWrapperA.eq("deleted", 0);
            queryWrapperA.eq("id", sa.getId());
            List<SmartAuthorGroup> querySmartGroupA = smartAuthorGroupService.getAuthorGroupByKey(queryWrapperA);
            /*验证，有没有此数据*/
            if (querySmartGroupA.size() <= 0) {
                return CommonResult.fail("该条信息已删除");
            }

            /*验证parentid是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapperB = new QueryWrapper<>();
            queryWrapperB.eq("deleted", 0);
            queryWrapperB.eq("id", sa.getParentId());
            List<SmartAuthorGroup> querySmartGroupB = smartAuthorGroupService.getAuthorGroupByKey(queryWrapperB);
            /*验证，父ID是否存在*/
            if (querySmartGroupB.size() <= 0 && sa.getParentId() != 0) {
                return CommonResult.fail("父ID不存在");
            }

            /*首先验证信息是否存在*/
            QueryWrapper<SmartAuthorGroup> queryWrapper = new QueryWrapper<>();
            queryWrapper.eq("deleted", 0);
            queryWrapper.eq("parent_id", sa.getParentId());
            queryWrapper.eq("name", sa.getName());
            queryWrapper.ne("id", sa.getId());
            List<SmartAuthorGroup> querySmartGroup = smartAuthorGroupService.getAuthorGroupByKey(queryWrapper);
            /*首先验证，有没有重复名称*/
            if (querySmartGroup.size() > 0) {
                return CommonResult.fail("该管理员已存在，请勿重复添加");
            }

            /*然后验证用户的权限范围*/
            List<Integer> uid = userAuthors.stream().map(userAuthor::getUserId).collect(Collectors.toList());
            QueryWrapper<SmartAuthority> queryWrapper2 = new QueryWrapper<>();
            queryWrapper2.in("user_id", uid);
            queryWrapper2.eq("deleted", 0);
            queryWrapper2.ne("group_id",sa.getId());
            List<SmartAuthority> querySmart = smartAuthorityService.getAuthorByKey(queryWrapper2);
            /*首先验证，是否已经存在组*/
            if (querySmart.size() > 0) {
                return CommonResult.fail("该用户已分配其他权限组");
            }
            /*其次验证，有没有重复选择用户*/
            Set<Integer> set = new HashSet<>(uid);
            if (uid.size() != set.size()) {
                return CommonResult.fail("请勿选择重复用户");
            }

            // Each stored entry is parsed to an Integer so it can be compared against uid; an
            // entry that is not a number throws and rolls the transaction back.
            String[] old_userId = querySmartGroupA.get(0).getUserId().split(",");
            /*先删除不需要的用户*/
            for (int i = 0; i < old_userId.length; i++) {
                if(!uid.contains(Integer.parseInt(old_userId[i]))){
                    QueryWrapper<SmartAuthority> queryWrapperC = new QueryWrapper<>();
                    queryWrapperC.eq("deleted",0);
                    queryWrapperC.eq("user_id",Integer.parseInt(old_userId[i]));
                    List<SmartAuthority> smartAuthorityC = smartAuthorityService.getAuthorByKey(queryWrapperC);
                    if(smartAuthorityC.size()>0){
                        SmartAuthority smartAuthority = smartAuthorityC.get(0);
                        smartAuthority.setDeleted(1);
                        smartAuthorityService.updateSmartAuthority(smartAuthority);
                    }
                }
            }

            // The string is built by hand, putting a comma between entries but not after the last;
            // ids 3 and 7 give "3,7", and an empty list leaves an empty string.
            String userid = "";
            for (int i = 0; i < userAuthors.size(); i++) {
                if(i == userAuthors.size()-1){
                    userid = userid+userAuthors.get(i).getUserId();
                }else {
                    userid = userid+userAuthors.get(i).getUserId()+",";
                }
                QueryWrapper<SmartAuthority> queryWrapper3 = new QueryWrapper<>();
                queryWrapper3.eq("deleted",0);
                queryWrapper3.eq("user_id",userAuthors.get(i).getUserId());
                List<SmartAuthority> smartAuthoritys = smartAuthorityService.getAuthorByKey(queryWrapper3);

                if(smartAuthoritys.size()>0){
                    SmartAuthority smartAuthority = smartAuthoritys.get(0);
                    smartAuthority.setUserId(userAuthors.get(i).getUserId());
                    smartAuthority.setGroupId(sa.getId());
                    smartAuthority.setDepartmentView(userAuthors.get(i).getDepartment_view());
                    smartAuthority.setDepartmentManage(userAuthors.get(i).getDepartment_manage());
                    smartAuthority.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    smartAuthority.setCreateUser("admin");
                    smartAuthority.setUpdateUser("admin");
                    // Unlike mode 1, an existing row takes its deleted value from the request
                    // entry, while that user's id still goes into the group's userId string.
                    smartAuthority.setDeleted(userAuthors.get(i).getDeleted());
                    smartAuthorityService.updateSmartAuthority(smartAuthority);
                }else {
                    SmartAuthority smartAuthority = new SmartAuthority();
                    smartAuthority.setUserId(userAuthors.get(i).getUserId());
                    smartAuthority.setGroupId(sa.getId());
                    smartAuthority.setDepartmentView(userAuthors.get(i).getDepartment_view());
                    smartAuthority.setDepartmentManage(userAuthors.get(i).getDepartment_manage());
                    smartAuthority.setCreateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    smartAuthority.setUpdateTime(TimeExchange2.StringToDate(TimeExchange2.getTime(), "yyyy-MM-dd HH:mm:ss"));
                    smartAuthority.setCreateUser("admin");
                    smartAuthority.setUpdateUser("admin");
                    // A newly inserted row always starts live, whatever deleted value the request
                    // entry carries.
                    smartAuthority.setDeleted(0);
                    smartAuthorityService.insertSmartAuthority(smartAuthority);
                }
            }
            /*更新组内的用户id*/
            sa.setUserId(userid);
            // The rebuilt string replaces whatever userId the body carried before the group row is
            // saved.
            int result = smartAuthorGroupService.updateSmartAuthorGroup(sa);
            return result > 0 ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
        } else {
            // Any samePower other than 1 or 2 ends here, before any query runs.
            return CommonResult.errorMsg("参数格式错误");
        }
    }

    @Override
    @PassToken
    public CommonResult queryUserAuthor(String userId) {
        // The result is an empty list when the user has no live authority row or the row's group
        // is not found. Otherwise it is an object with departmentViewAuthor and
        // departmentManageAuthor, both live departments listed in the row. If the group is not
        // deleted, it also holds treAuthor, the live menus from the group's applyId list.
        QueryWrapper<SmartAuthority> queryWrapper1 = new QueryWrapper<>();
        queryWrapper1.eq("deleted", 0);
        queryWrapper1.eq("user_id", userId);
        List<SmartAuthority> userAuthor = smartAuthorityService.getAuthorByKey(queryWrapper1);
        if (userAuthor.size() <= 0) {
            return CommonResult.ok(new ArrayList());
        }
        /*拿到权限组*/
        SmartAuthority smartAuthority = userAuthor.get(0);
        Integer groupId = smartAuthority.getGroupId();
        /*基于权限组拿到该组的apply_id*/
        SmartAuthorGroup smartAuthorGroup = smartAuthorGroupService.getSmartById(groupId);
        // A missing group gives the same empty list as a user with no binding.
        if (smartAuthorGroup == null) {
            return CommonResult.ok(new ArrayList());
        }

        JSONObject jsonObject = new JSONObject();
        /*找到该用户的查看和管理权限*/
        QueryWrapper<SmartDepartment> queryWrapper2 = new QueryWrapper<>();
        queryWrapper2.eq("deleted", 0);
        // The comma list becomes the IN filter; for example "1,3" matches departments 1 and 3,
        // provided they are not deleted.
        List<String> viewDepart = Arrays.asList(smartAuthority.getDepartmentView().split(","));
        queryWrapper2.in("id", viewDepart);
        List<SmartDepartment> list1 = smartDepartmentService.list(queryWrapper2);
        QueryWrapper<SmartDepartment> queryWrapper3 = new QueryWrapper<>();
        queryWrapper3.eq("deleted", 0);
        List<String> manageDepart = Arrays.asList(smartAuthority.getDepartmentManage().split(","));
        queryWrapper3.in("id", manageDepart);
        List<SmartDepartment> list2 = smartDepartmentService.list(queryWrapper3);

        jsonObject.put("departmentViewAuthor", list1);
        jsonObject.put("departmentManageAuthor", list2);
        // A soft-deleted group still returns its department lists, but the treAuthor key is left
        // out.
        if (smartAuthorGroup.getDeleted() == 0) {
            QueryWrapper<SmartMenu> queryWrapper4 = new QueryWrapper<>();
            queryWrapper4.eq("deleted", 0);
            List<String> menuList = Arrays.asList(smartAuthorGroup.getApplyId().split(","));
            queryWrapper4.in("id", menuList);
            List<SmartMenu> list3 = smartMenuService.list(queryWrapper4);
            jsonObject.put("treAuthor", list3);
        }
        return CommonResult.ok(jsonObject);
    }

    /**
     * @Description:查询所有权限组的数据，并以树形结构返回
     * @MethodName querySmartAuthorGroup
     */
    @Override
    @PassToken
    public CommonResult querySmartAuthorGroup(Integer authorGroupId) {
        // Every group is loaded, and the service builds the tree from authorGroupId. When there
        // are no groups the data is null rather than an empty list.
        List<SmartAuthorGroup> smartAuthorGroups = smartAuthorGroupService.getAuthorGroupList();
        List<AuthorListGroup> authorListGroupList = null;
        if (smartAuthorGroups.size() > 0) {
            authorListGroupList = smartAuthorGroupService.queryCommentTreeRecords(authorGroupId, smartAuthorGroups);
        }
        return CommonResult.ok(authorListGroupList);
    }

    @Override
    public CommonResult deleteSmartAuthorGroupById(int id) {
        /*首先判断查看带删除数据在不在*/
        SmartAuthorGroup data = smartAuthorGroupService.getSmartById(id);
        // The existence check runs before any write, so nothing changes for an unknown id.
        if (data == null) {
            return CommonResult.fail("当前数据不存在，删除失败！");
        }
        /*执行删除*/
        int result = smartAuthorGroupService.deleteSmartAuthorGroupById(id);
        /*解除组内用户的权限*/
        SmartAuthority smartAuthority = new SmartAuthority();
        // The entity sets only deleted, and MyBatis-Plus by default updates only non-null fields.
        // The update therefore sets deleted to 1 on every authority row whose group_id matches,
        // already-deleted rows included.
        smartAuthority.setDeleted(1);
        smartAuthorityService.update(smartAuthority, new QueryWrapper<SmartAuthority>().eq("group_id", id));
        // Only the group delete's count decides the message; the number of authority rows changed
        // is not checked.
        return result > 0 ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }
}
