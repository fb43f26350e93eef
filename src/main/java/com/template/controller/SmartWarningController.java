/*
 * Serves the warning module over REST: warning records, a department tree, and the set of users
 * who receive warning pushes. Record CRUD, paging, type lists and the Excel export go through
 * SmartWarningService. Push membership is the is_push flag on SmartUser rows, switched by the
 * shared setPush helper, and the tree is assembled in memory from one query. Apart from the
 * export, which writes straight to the response, results are wrapped in CommonResult, with
 * validation errors and missing records returned as failure messages.
 */
package com.template.controller;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.template.api.SmartWarningControllerAPI;
import com.template.common.utils.ExcelUtils;
import com.template.common.utils.TimeExchange;
import com.template.common.utils.paramUtils;
import com.template.model.dto.OperationWarningDto;
import com.template.model.dto.WarningDeletePushDto;
import com.template.model.dto.WarningSavePushDto;
import com.template.model.pojo.SmartDepartment;
import com.template.model.pojo.SmartUser;
import com.template.model.pojo.SmartWarning;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.model.vo.DepartmentTreeVo;
import com.template.services.SmartDepartmentService;
import com.template.services.SmartUserService;
import com.template.services.SmartWarningService;

import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

/**
 *  Controller接口层
 *  预警信息接口层
 */
@RestController
public class SmartWarningController implements SmartWarningControllerAPI {
    @Autowired
    private SmartWarningService smartWarningService;
    @Autowired
    private SmartUserService smartUserService;
    @Autowired
    private SmartDepartmentService smartDepartmentService;

    /**
     * Validation failures return every field message joined into one string. Otherwise a positive
     * row count from the service means the insert happened.
     */
    @Override
    public CommonResult insertSmartWarning(SmartWarning smartWarning, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {   //	验证异常
            return CommonResult.fail(paramUtils.getParamError(bindingResult));
        }
        int result = smartWarningService.insertSmartWarning(smartWarning);
        return result > 0 ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    /**
     * This uses the same validation gate as insert, and a zero row count from the service is
     * reported as an edit failure.
     */
    @Override
    public CommonResult updateSmartWarningById(SmartWarning smartWarning, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {   //	验证异常
            return CommonResult.fail(paramUtils.getParamError(bindingResult));
        }
        int result = smartWarningService.updateSmartWarning(smartWarning);
        return result > 0 ? CommonResult.ok("编辑成功") : CommonResult.fail("编辑失败");
    }

    @Override
    public CommonResult queryPageSmartWarning(int pageNum, int pageSize, String keyword, String type) {
        return CommonResult.ok(smartWarningService.queryPageSmartWarnings(pageNum, pageSize, keyword, type));
    }

    /**
     * Looks the record up first, so a missing id gets its own message rather than the generic
     * delete failure.
     */
    @Override
    public CommonResult deleteSmartWarningById(int id) {
        if (smartWarningService.getSmartById(id) == null) {
            return CommonResult.fail("当前预警信息不存在，删除失败！");
        }
        int result = smartWarningService.deleteSmartWarningById(id);
        return result > 0 ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    /**
     * Loads the stored record and changes only statu before saving, so every other field is
     * written back with its stored value.
     */
    @Override
    public CommonResult operation(OperationWarningDto operationWarningDto) {
        SmartWarning warning = smartWarningService.getSmartById(operationWarningDto.getId());
        if (warning == null) {
            return CommonResult.fail("当前预警信息不存在，操作失败！");
        }
        warning.setStatu(operationWarningDto.getStatus());
        int result = smartWarningService.updateSmartWarning(warning);
        return result > 0 ? CommonResult.ok("操作成功") : CommonResult.fail("操作失败");
    }

    /**
     * Builds an .xlsx workbook in memory with one header row and one row per warning, then passes
     * it to ExcelUtils to download on the response.
     */
    @Override
    public void excelSmartWarning(HttpServletResponse response, String keyword, String type) {
        //与分页相同的筛选，每页条数-1即不分页
        List<SmartWarning> warnings = smartWarningService.queryPageSmartWarnings(1, -1, keyword, type).getList();
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("预警信息");
        Row headerRow = sheet.createRow(0);
        headerRow.createCell(0).setCellValue("序号");
        headerRow.createCell(1).setCellValue("预警类型");
        headerRow.createCell(2).setCellValue("预警地点");
        headerRow.createCell(3).setCellValue("处理状态");
        headerRow.createCell(4).setCellValue("预警时间");
        for (int i = 0; i < warnings.size(); i++) {
            SmartWarning warning = warnings.get(i);
            // Data starts at sheet row 1 because row 0 is the header. The serial number is i + 1,
            // so the third warning lands in row 3, numbered 3.
            Row dataRow = sheet.createRow(i + 1);
            dataRow.createCell(0).setCellValue(i + 1);
            dataRow.createCell(1).setCellValue(warning.getType() == null ? "" : warning.getType());
            dataRow.createCell(2).setCellValue(warning.getLocation() == null ? "" : warning.getLocation());
            // Only an explicit 0 reads as unprocessed; null or any other status is exported as
            // processed, and a null time becomes an empty cell.
            dataRow.createCell(3).setCellValue(Integer.valueOf(0).equals(warning.getStatu()) ? "未处理" : "已处理");
            dataRow.createCell(4).setCellValue(warning.getDateTime() == null ? "" : TimeExchange.DateToString(warning.getDateTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        ExcelUtils.excelDownload(workbook, "预警信息.xlsx", response);
    }

    @Override
    public CommonResult warningType() {
        return CommonResult.ok(smartWarningService.warningType());
    }

    /**
     * The service receives the arguments in a different order: type first, then the date keyword.
     */
    @Override
    public CommonResult pageWarning(int pageNum, int pageSize, String keyword, String type) {
        //keyword为日期（yyyy-MM-dd），type为预警类型（全部不筛选）
        return CommonResult.ok(smartWarningService.pageWarning(pageNum, pageSize, type, keyword));
    }

    /**
     * Reads all departments with deleted = 0 once, then builds the tree from the roots whose
     * parentId is 0.
     */
    @Override
    public CommonResult warningDepartmentTree() {
        List<SmartDepartment> departments = smartDepartmentService.list(new QueryWrapper<SmartDepartment>().eq("deleted", 0));
        return CommonResult.ok(departmentTree(0, departments));
    }

    //组装下级部门
    private List<DepartmentTreeVo> departmentTree(Integer parentId, List<SmartDepartment> departments) {
        // Each call rescans the whole list for children of parentId, and equals compares Integer
        // values rather than references. A department whose ancestors never reach 0 is left out.
        // For example, rows (1, parent 0), (2, parent 1) and (3, parent 9) give root 1 with child
        // 2, and 3 is dropped when 9 is not loaded.
        return departments.stream().filter(e -> parentId.equals(e.getParentId())).map(e -> {
            DepartmentTreeVo vo = new DepartmentTreeVo();
            vo.setId(e.getId());
            vo.setParentId(e.getParentId());
            vo.setName(e.getName());
            vo.setChildren(departmentTree(e.getId(), departments));
            return vo;
        }).collect(Collectors.toList());
    }

    @Override
    public CommonResult warningUserList(int pageNum, int pageSize, String keyword) {
        // Pages undeleted users already receiving pushes, adding a name LIKE filter only when
        // keyword is non-empty. Ordering by id keeps page boundaries stable.
        QueryWrapper<SmartUser> queryWrapper = new QueryWrapper<SmartUser>().eq("deleted", 0).eq("is_push", 1)
                .like(ObjectUtils.isNotEmpty(keyword), "name", keyword).orderByAsc("id");
        return CommonResult.ok(new PageUtils<>(smartUserService.page(new Page<>(pageNum, pageSize), queryWrapper)));
    }

    @Override
    public CommonResult warningPushList() {
        // Lists push candidates without paging. Rows with a NULL is_push are excluded too, because
        // NULL <> 1 is not true in SQL.
        return CommonResult.ok(smartUserService.list(new QueryWrapper<SmartUser>().eq("deleted", 0).ne("is_push", 1).orderByAsc("id")));
    }

    @Override
    public CommonResult warningSavePush(WarningSavePushDto warningSavePushDto) {
        // Sets is_push to 1 for the listed users; the delete counterpart below sets it to 0.
        return setPush(warningSavePushDto.getUserIds(), 1, "添加");
    }

    @Override
    public CommonResult warningDeletePush(WarningDeletePushDto warningDeletePushDto) {
        return setPush(warningDeletePushDto.getUserIds(), 0, "删除");
    }

    //设置用户是否接收预警推送
    private CommonResult setPush(List<Integer> userIds, int isPush, String action) {
        // Only the users the service returns for these ids are updated. Failure is reported when
        // that list is empty, and the action word is spliced into each message, e.g. 删除成功.
        List<SmartUser> users = smartUserService.getSmartUserByIds(userIds);
        if (users.isEmpty()) {
            return CommonResult.fail("用户信息无效，" + action + "失败！");
        }
        users.forEach(e -> e.setIsPush(isPush));
        return smartUserService.updateUserBatchById(users) ? CommonResult.ok(action + "成功") : CommonResult.fail(action + "失败");
    }

    /**
     * Groups every warning row by type into maps keyed type and count, ordered by type. Rows with
     * a NULL type form one group of their own.
     */
    @Override
    public CommonResult behaviourList() {
        //各预警类型的数量
        return CommonResult.ok(smartWarningService.listMaps(new QueryWrapper<SmartWarning>()
                .select("type", "COUNT(*) AS count").groupBy("type").orderByAsc("type")));
    }
}
