/*
 * Declares the HTTP contract for personnel records under /api/smartUser. It covers batch log-off,
 * department reassignment and deletion keyed by user-id lists, single add and edit, Excel or Zip
 * bulk import, and paged query and export filtered by department and name. It also serves the
 * time-group list, parent–student links and per-user detail. Typed bodies are @Validated with a
 * trailing BindingResult so validation failures reach the method. Every endpoint except the export
 * answers with a CommonResult.
 */
package com.template.api;

import com.template.model.request.bindStudentRequest;
import com.template.model.request.changeDepartmentRequest;
import com.template.model.request.insertSmartUserRequest;
import com.template.model.request.updateSmartUserRequest;
import com.template.model.request.useridsRequest;
import com.template.model.result.CommonResult;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.multipart.MultipartFile;

@RequestMapping("/api/smartUser")
@Api(tags = "SmartUserControllerAPI", value = "人员信息")
public interface SmartUserControllerAPI {

    @PostMapping("/logoffAccount")
    @ApiOperation(value = "批量注销账号", notes = "批量注销账号", httpMethod = "POST")
    CommonResult logoffAccount(@Validated @RequestBody useridsRequest ur, BindingResult bindingResult);

    @PostMapping("/changeDepartment")
    @ApiOperation(value = "批量修改人员所属部门", notes = "批量修改人员所属部门", httpMethod = "POST")
    CommonResult changeDepartment(@Validated @RequestBody changeDepartmentRequest cdr, BindingResult bindingResult);

    @PostMapping("/importExcelUsers")
    @ApiOperation(value = "Excel导入人员", notes = "根据Excel导入人员数据，headImage为已上传的头像地址，逗号分隔", httpMethod = "POST")
    CommonResult importExcelUsers(@RequestParam("file") MultipartFile file, @RequestParam("headImage") String headImage) throws Exception;

    @PostMapping("/importZipUsers")
    @ApiOperation(value = "压缩包导入人员", notes = "根据Zip压缩包（Excel和人脸照片）导入人员数据", httpMethod = "POST")
    CommonResult importZipUsers(@RequestParam("file") MultipartFile file) throws IOException;

    @GetMapping("/timeGroups")
    @ApiOperation(value = "获取所有时间组", notes = "获取所有时间组", httpMethod = "GET")
    CommonResult timeGroups();

    @PostMapping("/insertSmartUser")
    @ApiOperation(value = "添加人员", notes = "添加人员信息数据", httpMethod = "POST")
    CommonResult insertSmartUser(@Validated @RequestBody insertSmartUserRequest isur, BindingResult bindingResult) throws Exception;

    @PostMapping("/updateSmartUserById")
    @ApiOperation(value = "编辑人员信息", notes = "编辑人员信息数据", httpMethod = "POST")
    CommonResult updateSmartUserById(@Validated @RequestBody updateSmartUserRequest usur, BindingResult bindingResult) throws Exception;

    @GetMapping("/queryPageSmartUser")
    @ApiOperation(value = "人员分页数据", notes = "按部门（含子部门）和姓名分页获取人员", httpMethod = "GET")
    CommonResult queryPageSmartUser(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize,
                                    @RequestParam(value = "departmentId", required = false) Integer departmentId, @RequestParam(value = "name", required = false) String name);

    @GetMapping("/smartUserExport")
    @ApiOperation(value = "人员导出", notes = "人员导出", httpMethod = "GET")
    void smartUserExport(HttpServletResponse response, @RequestParam(value = "departmentId", required = false) Integer departmentId,
                         @RequestParam(value = "name", required = false) String name);

    @PostMapping("/deleteSmartUserById")
    @ApiOperation(value = "批量删除人员", notes = "批量删除人员", httpMethod = "POST")
    CommonResult deleteSmartUserById(@Validated @RequestBody useridsRequest ur, BindingResult bindingResult);

    @GetMapping("/queryAffiliateUserById")
    @ApiOperation(value = "查询用户关联人", notes = "根据家长ID查询关联的学生", httpMethod = "GET")
    CommonResult queryAffiliateUserById(@RequestParam("id") int id);

    @GetMapping("/downloadUserExcel")
    @ApiOperation(value = "下载人员模板", notes = "下载人员信息模板", httpMethod = "GET")
    CommonResult downloadUserExcel();

    @GetMapping("/queryStudents")
    @ApiOperation(value = "查询用户关联的学生", notes = "查询用户关联的学生信息", httpMethod = "GET")
    CommonResult queryStudents(@RequestParam("userId") int userId);

    @GetMapping("/queryInfoData")
    @ApiOperation(value = "获取用户信息", notes = "根据ID获取用户详细信息", httpMethod = "GET")
    CommonResult queryInfoData(@RequestParam("id") int id);

    @PostMapping("/bindStudent")
    @ApiOperation(value = "绑定学生", notes = "家长绑定已有的学生账号", httpMethod = "POST")
    CommonResult bindStudent(@Validated @RequestBody bindStudentRequest bsr, BindingResult bindingResult);
}
