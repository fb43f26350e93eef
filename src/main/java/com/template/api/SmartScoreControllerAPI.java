/*
 * Declares the HTTP contract for student score management under /api/smartScore. Lookup endpoints
 * supply the semester, subject and exam-type lists and a student's grade, class and number. Paged
 * queries, single and batch edits, deletion, Excel import and export, and template download cover
 * the score records. Typed bodies are marked @Validated and each is followed by a BindingResult,
 * so validation errors reach the method instead of raising an exception. Every endpoint except the
 * export returns a CommonResult.
 */
package com.template.api;

import com.template.model.request.deleteSmartScoreRequest;
import com.template.model.request.insertScoreRequest;
import com.template.model.request.updateScoreRequest;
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

@RequestMapping("/api/smartScore")
@Api(tags = "SmartScoreControllerAPI", value = "成绩管理")
public interface SmartScoreControllerAPI {

    @GetMapping("/querySmartSemesters")
    @ApiOperation(value = "获取学期列表", notes = "获取学期列表", httpMethod = "GET")
    CommonResult querySmartSemesters();

    @GetMapping("/queryUserGrade")
    @ApiOperation(value = "获取学生的年级、班级和学号", notes = "获取学生的年级、班级和学号", httpMethod = "GET")
    CommonResult queryUserGrade(@RequestParam("userId") int userId);

    @GetMapping("/querySubjects")
    @ApiOperation(value = "获取学科列表", notes = "获取学科列表", httpMethod = "GET")
    CommonResult querySubjects();

    @GetMapping("/queryExamTypes")
    @ApiOperation(value = "获取考试类型列表", notes = "获取考试类型列表", httpMethod = "GET")
    CommonResult queryExamTypes();

    @GetMapping("/querySmartSecordPage")
    @ApiOperation(value = "学生分页数据", notes = "学生分页数据", httpMethod = "GET")
    CommonResult querySmartSecordPage(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, @RequestParam(value = "name", required = false) String name);

    @GetMapping("/querySmartScorePage")
    @ApiOperation(value = "成绩分页数据", notes = "成绩分页数据", httpMethod = "GET")
    CommonResult querySmartScorePage(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, @RequestParam(value = "name", required = false) String name,
                                     @RequestParam(value = "semester", required = false) String semester, @RequestParam(value = "grade", required = false) String grade,
                                     @RequestParam(value = "schoolClass", required = false) String schoolClass, @RequestParam(value = "subject", required = false) String subject,
                                     @RequestParam(value = "examType", required = false) String examType, @RequestParam(value = "minScore", required = false) Double minScore,
                                     @RequestParam(value = "maxScore", required = false) Double maxScore);

    @PostMapping("/insertSmartScore")
    @ApiOperation(value = "添加成绩", notes = "添加成绩数据", httpMethod = "POST")
    CommonResult insertSmartScore(@Validated @RequestBody insertScoreRequest isr, BindingResult bindingResult);

    @PostMapping("/updateSmartScoreById")
    @ApiOperation(value = "编辑成绩数据", notes = "编辑成绩数据", httpMethod = "POST")
    CommonResult updateSmartScoreById(@Validated @RequestBody updateScoreRequest usr, BindingResult bindingResult);

    @GetMapping("/querySmartScore")
    @ApiOperation(value = "获取所有成绩数据", notes = "获取所有成绩数据", httpMethod = "GET")
    CommonResult querySmartScore();

    @GetMapping("/queryPageSmartScores")
    @ApiOperation(value = "成绩数据分页", notes = "成绩数据分页", httpMethod = "GET")
    CommonResult queryPageSmartScores(@RequestParam("pageNum") int pageNum, @RequestParam("pageSize") int pageSize, @RequestParam(value = "name", required = false) String name);

    @GetMapping("/deleteSmartScoreById")
    @ApiOperation(value = "根据ID删除指定成绩", notes = "根据ID删除指定成绩", httpMethod = "GET")
    CommonResult deleteSmartScoreById(@RequestParam("id") int id);

    @PostMapping("/deleteSmartScoresByIds")
    @ApiOperation(value = "批量删除成绩", notes = "根据ID批量删除成绩", httpMethod = "POST")
    CommonResult deleteSmartScoresByIds(@Validated @RequestBody deleteSmartScoreRequest dssr, BindingResult bindingResult);

    @GetMapping("/smartUserExport")
    @ApiOperation(value = "成绩导出", notes = "成绩导出", httpMethod = "GET")
    void smartUserExport(HttpServletResponse response, @RequestParam(value = "name", required = false) String name,
                         @RequestParam(value = "semester", required = false) String semester, @RequestParam(value = "grade", required = false) String grade,
                         @RequestParam(value = "schoolClass", required = false) String schoolClass, @RequestParam(value = "subject", required = false) String subject,
                         @RequestParam(value = "examType", required = false) String examType, @RequestParam(value = "minScore", required = false) Double minScore,
                         @RequestParam(value = "maxScore", required = false) Double maxScore);

    @PostMapping("/importSmartScoreExcel")
    @ApiOperation(value = "导入成绩", notes = "根据Excel导入成绩数据", httpMethod = "POST")
    CommonResult importSmartScoreExcel(@RequestParam("file") MultipartFile file) throws IOException;

    @GetMapping("/downloadScoreExcel")
    @ApiOperation(value = "下载成绩模板", notes = "下载成绩信息模板", httpMethod = "GET")
    CommonResult downloadScoreExcel();
}
