/*
 * Serves the REST endpoints for student exam scores: lookup lists for the score forms, filtered
 * paging, create/update/delete, Excel export and Excel import. Filters arrive as display strings
 * and are turned into integer codes through eSubjectStatu and eExamType; paged rows come back with
 * those codes turned back into text. Import goes through readXls or readXlsx, chosen by the
 * upload's content type. Each reader loads existing scores, students, grades and classes once,
 * checks every row, and returns a list that importSmartScoreExcel saves in one batch only if no
 * row failed.
 */
package com.template.controller;

import com.template.api.SmartScoreControllerAPI;
import com.template.common.utils.ExcelUtils;
import com.template.common.utils.paramUtils;
import com.template.model.enumModel.eExamType;
import com.template.model.enumModel.eFileType;
import com.template.model.enumModel.eIdentityStatu;
import com.template.model.enumModel.eSubjectStatu;
import com.template.model.pojo.SmartClass;
import com.template.model.pojo.SmartGrade;
import com.template.model.pojo.SmartScore;
import com.template.model.pojo.SmartUser;
import com.template.model.request.deleteSmartScoreRequest;
import com.template.model.request.insertScoreRequest;
import com.template.model.request.updateScoreRequest;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.model.vo.GradeVo;
import com.template.model.vo.ScorePageVo;
import com.template.model.vo.ScoreVo;
import com.template.model.vo.SemesterVo;
import com.template.services.SmartClassService;
import com.template.services.SmartGradeService;
import com.template.services.SmartScoreService;
import com.template.services.SmartUserService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Has no state of its own beyond the four injected services, and every request is handled on its
 * own.
 */
@RestController
public class SmartScoreController implements SmartScoreControllerAPI {

    @Autowired
    private SmartScoreService smartScoreService;

    @Autowired
    private SmartUserService smartUserService;

    /**
     * The grade and class services are used only by the two Excel readers, to turn grade and class
     * names into ids.
     */
    @Autowired
    private SmartGradeService smartGradeService;

    @Autowired
    private SmartClassService smartClassService;

    /**
     * Loads every score row and keeps each semester string once, in the order the service returns
     * them, so the semester list holds only semesters that already have scores.
     */
    @Override
    public CommonResult querySmartSemesters() {

        List<SmartScore> scores = smartScoreService.list(null);
        //获取学期项
        List<String> semesters = scores.stream().map(SmartScore::getSemester).distinct().collect(Collectors.toList());
        return CommonResult.ok(semesters);
    }

    /**
     * Returns the grade, class and card number stored on the user record, to prefill a score form;
     * it fails if the id matches no user or the user's identity is not the Student value.
     */
    @Override
    public CommonResult queryUserGrade(int userId) {
        SmartUser user = smartUserService.getSmartById(userId);
        if(user == null){
            return CommonResult.fail("学生信息无效，无法获取年级、班级和学号");
        }
        //判断用户是否为学生
        if(eIdentityStatu.Student.getValue() != user.getIdentityId()){
            return CommonResult.fail("选择的用户身份非学生，无法获取年级、班级和学号");
        }
        // Fields are copied from the user record, not from any score row, so they show the
        // student's current placement.
        GradeVo result = new GradeVo();
        result.setGrade(user.getGrade());
        result.setSchoolClass(user.getSchoolClass());
        result.setCardNo(user.getCardNo());
        return CommonResult.ok(result);
    }

    /**
     * Builds an id/name list for subjects, reusing SemesterVo only as a holder for the pair.
     */
    @Override
    public CommonResult querySubjects() {
        List<SemesterVo> semesters = new ArrayList<>();
        // Ids 1 to 12 inclusive are the subject codes passed to eSubjectStatu.stringOf; a new
        // subject code needs this bound raised.
        for(int i = 1;i<=12;i++){
            SemesterVo semester = new SemesterVo();
            semester.setId(i);
            semester.setName(eSubjectStatu.stringOf(i));
            semesters.add(semester);
        }
        return CommonResult.ok(semesters);
    }

    /**
     * Same id/name pattern as querySubjects, for exam type codes 1 and 2 from eExamType.
     */
    @Override
    public CommonResult queryExamTypes() {
        List<SemesterVo> semesters = new ArrayList<>();
        for(int i = 1;i<=2;i++){
            SemesterVo semester = new SemesterVo();
            semester.setId(i);
            semester.setName(eExamType.stringOf(i));
            semesters.add(semester);
        }
        return CommonResult.ok(semesters);
    }

    /**
     * Delegates to the user service and returns its page of GradeVo rows unchanged.
     */
    @Override
    public CommonResult querySmartSecordPage(int currentPage, int pageCount, String name) {
        PageUtils<GradeVo> result = smartUserService.querySmartSecordPage(currentPage, pageCount, name);
        return CommonResult.ok(result);
    }

    /**
     * Runs a filtered, paged score query, then maps each ScorePageVo to a ScoreVo that carries
     * both the numeric codes and their display text.
     */
    @Override
    public CommonResult querySmartScorePage(int currentPage, int pageCount, String name,
                                            String semester, String grade,String schoolClass,String subject,String examType,
                                            Double MinScore, Double MaxScore) {
        // A null filter stays null rather than being converted, so an absent subject or exam type
        // reaches the service as null; a given string is converted with integerOf.
        Integer subjectInt = subject == null ? null : eSubjectStatu.integerOf(subject);
        Integer examTypeInt = examType == null ? null : eExamType.integerOf(examType);
        PageUtils<ScorePageVo> pageData = smartScoreService.querySmartScorePage(currentPage, pageCount,
                name,semester,grade,schoolClass,subjectInt,examTypeInt,MinScore,MaxScore);
        // When the service returns no page, the response is still ok, with null data.
        PageUtils<ScoreVo> result = null;
        if(pageData != null){
            List<ScoreVo> datas = new ArrayList<>();
            for(ScorePageVo spv : pageData.getList()) {
                ScoreVo data = new ScoreVo();
                data.setId(spv.getId());
                data.setSemester(spv.getSemester());
                data.setGrade(spv.getGrade());
                data.setGradeId(spv.getGradeId());
                data.setSchoolClass(spv.getSchoolClass());
                data.setSchoolClassId(spv.getSchoolClassId());
                // The numeric subject id goes into the subject field and its text into subjectStr;
                // exam type is handled the same way below, so clients can both show and edit a
                // row.
                data.setSubject(spv.getSubjectId());
                data.setSubjectStr(eSubjectStatu.stringOf(spv.getSubjectId()));
                data.setExamType(spv.getExamType());
                data.setExamTypeStr(eExamType.stringOf(spv.getExamType()));
                data.setName(spv.getName());
                data.setUserId(spv.getUserId());
                data.setCardNo(spv.getCardNo());
                data.setScore(spv.getScore());
                datas.add(data);
            }
            // Paging metadata (total count, page size, current page) is copied from the service
            // page so that only the row type changes.
            result = new PageUtils<>(datas,pageData.getTotalCount(),pageData.getPageSize(),pageData.getCurrPage());
        }

        return CommonResult.ok(result);
    }

    /**
     * Adds one score for a student after checking request validation, that the user exists, and
     * that the user is a student.
     */
    @Override
    public CommonResult insertSmartScore(insertScoreRequest isr, BindingResult bindingResult) {
        // Bean validation errors are checked first, so a malformed request never reaches the user
        // lookup.
        if(bindingResult.hasErrors()){
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        // The user id from the request must match a record; the identity check that follows
        // rejects anyone who is not a student.
        SmartUser user = smartUserService.getSmartById(isr.getUserId());
        if(user == null){
            return CommonResult.fail("学生信息无效，无法添加学生成绩");
        }
        //判断用户是否为学生
        if(eIdentityStatu.Student.getValue() != user.getIdentityId()){
            return CommonResult.fail("选择的用户身份非学生，无法添加成绩");
        }
        SmartScore ss = new SmartScore();
        ss.setSemester(isr.getSemester());
        ss.setGrade(isr.getGrade());
        ss.setGradeId(isr.getGradeId());
        ss.setSchoolClass(isr.getSchoolClass());
        ss.setSchoolClassId(isr.getSchoolClassId());
        ss.setCardNo(isr.getCardNo());
        ss.setUserId(isr.getUserId());
        // The stored name comes from the user record, so any name sent by the client is ignored.
        ss.setName(user.getName());
        ss.setSubjectId(isr.getSubjectId());
        ss.setExamType(isr.getExamType());
        ss.setScore(isr.getScore());

        int result = smartScoreService.insertSmartScore(ss);

        // The service's return value is treated as an affected-row count: anything above zero is
        // success.
        return result > 0 ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    /**
     * Replaces every editable field of an existing score, with the same validation and student
     * checks as insert.
     */
    @Override
    public CommonResult updateSmartScoreById(updateScoreRequest usr, BindingResult bindingResult) {
        if(bindingResult.hasErrors()){
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        // The score row is loaded first, so an unknown score id fails before the user is looked
        // up; the loaded object is then changed in place and written back.
        SmartScore score = smartScoreService.getSmartById(usr.getId());
        if(score == null){
            return CommonResult.fail("成绩数据无效，无法编辑");
        }

        SmartUser user = smartUserService.getSmartById(usr.getUserId());
        if(user == null){
            return CommonResult.fail("学生信息无效，无法编辑学生成绩");
        }
        //判断用户是否为学生
        if(eIdentityStatu.Student.getValue() != user.getIdentityId()){
            return CommonResult.fail("选择的用户身份非学生，无法编辑成绩");
        }

        score.setSemester(usr.getSemester());
        score.setGradeId(usr.getGradeId());
        score.setGrade(usr.getGrade());
        score.setSchoolClassId(usr.getSchoolClassId());
        score.setSchoolClass(usr.getSchoolClass());
        score.setCardNo(usr.getCardNo());
        score.setUserId(usr.getUserId());
        // As on insert, the name is refreshed from the student record, which also covers a score
        // moved to a different student.
        score.setName(user.getName());
        score.setSubjectId(usr.getSubjectId());
        score.setExamType(usr.getExamType());
        score.setScore(usr.getScore());

        // A count of zero, as when nothing was changed in storage, gives the edit-failed response.
        int result = smartScoreService.updateSmartScore(score);
        return result > 0 ? CommonResult.ok("编辑成功") : CommonResult.fail("编辑失败");
    }

    /**
     * Returns all score rows with no filter or paging.
     */
    @Override
    public CommonResult querySmartScore() {
        return CommonResult.ok(smartScoreService.list(null));
    }

    /**
     * Same service query as querySmartScorePage but with every filter null, and the ScorePageVo
     * rows are returned as they are, without code-to-text mapping.
     */
    @Override
    public CommonResult queryPageSmartScores(int currentPage, int pageCount, String name) {
        return CommonResult.ok(smartScoreService.querySmartScorePage(currentPage, pageCount, name, null, null, null, null, null, null, null));
    }

    /**
     * Wraps the single id in a one-element list so single and batch delete share
     * deleteSmartScoreByIds.
     */
    @Override
    public CommonResult deleteSmartScoreById(int id) {
        int result = smartScoreService.deleteSmartScoreByIds(Collections.singletonList(id));
        return result > 0 ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    /**
     * Deletes all ids in the request once validation passes; success only needs the service to
     * report more than zero rows, so a partly matched id list still counts as success.
     */
    @Override
    public CommonResult deleteSmartScoresByIds(deleteSmartScoreRequest dssr, BindingResult bindingResult) {
        if(bindingResult.hasErrors()){
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        int result = smartScoreService.deleteSmartScoreByIds(dssr.getIds());
        return result > 0 ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    /**
     * Writes the filtered scores, with no paging, to an .xlsx workbook and streams it through the
     * response with ExcelUtils.
     */
    @Override
    public void smartUserExport(HttpServletResponse response,String name, String semester, String grade, String schoolClass,
                                String subject, String examType, Double MinScore, Double MaxScore) {
        // Filter strings are converted exactly as in querySmartScorePage, so the export matches
        // what the paged view shows for the same filters.
        Integer subjectInt = subject == null ? null : eSubjectStatu.integerOf(subject);
        Integer examTypeInt = examType == null ? null : eExamType.integerOf(examType);
        // querySmartScores takes the same filters as the paged query but returns every matching
        // row, so the sheet has one row per match.
        List<ScorePageVo> scores = smartScoreService.querySmartScores(name, semester ,grade,
                schoolClass, subjectInt, examTypeInt,MinScore, MaxScore);

        //创建工作簿
        Workbook workbook = new XSSFWorkbook();//工作簿
        //创建工作表
        Sheet sheet = workbook.createSheet("成绩管理");
        // Row 0 is the header. Column 0 holds a serial number, so the data columns sit one to the
        // right of the eight-column layout the import readers check.
        Row headerRow = sheet.createRow(0);
        headerRow.createCell(0).setCellValue("序号");
        headerRow.createCell(1).setCellValue("学期");
        headerRow.createCell(2).setCellValue("年级");
        headerRow.createCell(3).setCellValue("班级");
        headerRow.createCell(4).setCellValue("学科");
        headerRow.createCell(5).setCellValue("考试类型");
        headerRow.createCell(6).setCellValue("姓名");
        headerRow.createCell(7).setCellValue("学号");
        headerRow.createCell(8).setCellValue("成绩");
        // Data row i goes to sheet row i + 1 beneath the header; e.g. the third record (i = 2)
        // lands in row 3 with serial number 3.
        for (int i = 0; i < scores.size(); i++) {
            ScorePageVo score = scores.get(i);
            Row dataRow = sheet.createRow(i + 1);
            // The serial number is 1-based and comes from position in the result list, not from
            // the score id.
            dataRow.createCell(0).setCellValue(i+1);
            dataRow.createCell(1).setCellValue(score.getSemester());
            dataRow.createCell(2).setCellValue(score.getGrade());
            dataRow.createCell(3).setCellValue(score.getSchoolClass());
            dataRow.createCell(4).setCellValue(eSubjectStatu.stringOf(score.getSubjectId()));
            dataRow.createCell(5).setCellValue(eExamType.stringOf(score.getExamType()));
            dataRow.createCell(6).setCellValue(score.getName());
            dataRow.createCell(7).setCellValue(score.getCardNo());
            dataRow.createCell(8).setCellValue(score.getScore().doubleValue());
        }
        // The workbook is handed to ExcelUtils along with the download file name and the response;
        // no result object is returned.
        ExcelUtils.excelDownload(workbook,"成绩信息.xlsx",response);
    }

    /**
     * Imports scores from an uploaded .xls or .xlsx file. All checks run before any save, so
     * either every row is stored or none are.
     */
    @Override
    public CommonResult importSmartScoreExcel(MultipartFile file) throws IOException {
        // Rejects an upload that is empty or has zero size before any stream is opened.
        if(file.isEmpty() || file.getSize() == 0){
            return CommonResult.fail("导入文件不能为空");
        }

        String ContentType = file.getContentType();
        InputStream inputStream = file.getInputStream();
        List<SmartScore> result = new ArrayList<>();
        // The parser is chosen by exact match of the content type with the eFileType values, so
        // the file extension is not consulted.
        if(ContentType.equals(eFileType.Xls.getValue())){
            CommonResult<List<SmartScore>> resultData = readXls(inputStream);
            // A failed reader result is returned to the client as it is, keeping its row-specific
            // message.
            if(!resultData.isSuccess()){
                return resultData;
            }
            result = resultData.getData();
        }else if(ContentType.equals(eFileType.Xlsx.getValue())){
            CommonResult<List<SmartScore>> resultData = readXlsx(inputStream);
            if(!resultData.isSuccess()){
                return resultData;
            }
            result = resultData.getData();
        }else{
            // For an unsupported type the stream is closed here, because no workbook was built to
            // consume it.
            inputStream.close();
            return CommonResult.fail("耗材数据导入只支持Xls、Xlsx");
        }

        // The whole parsed list is saved in one saveBatch call, and its boolean result picks the
        // response message.
        boolean resultBool = smartScoreService.saveBatch(result);
        return resultBool ? CommonResult.ok("导入成功") : CommonResult.fail("导入失败");
    }

    /**
     * Returns the location of the import template as the response data, with code 200 and a
     * success message.
     */
    @Override
    public CommonResult downloadScoreExcel() {
        return CommonResult.ok("200","操作成功","https://files.example/excelModel/成绩信息表.xlsx");
    }

    /**
     * Parses the first sheet of an .xls workbook into unsaved SmartScore objects. It checks the
     * header and then each data row, and stops at the first problem with a message naming the
     * row's data.
     */
    private CommonResult<List<SmartScore>> readXls(InputStream inputStream) throws IOException {
        HSSFWorkbook sheets = new HSSFWorkbook(inputStream);
        List<SmartScore> result = new ArrayList<>();
        List<String> scoreNames = new ArrayList<>();
        HSSFSheet sheetAt = sheets.getSheetAt(0);
        // Existing scores, students, grades and classes are loaded once before the loop, so every
        // per-row lookup runs on these in-memory lists.
        List<SmartScore> scores = smartScoreService.list(null);
        List<SmartUser> users = smartUserService.queryStudentDatas();
        List<SmartGrade> grades = smartGradeService.list(null);
        // Null grade or class lists end the import before any row is read; an empty list passes
        // here, and each row then fails the name lookup instead.
        if(grades == null){
            return CommonResult.fail("系统年级数据为空，导入失败");
        }
        List<SmartClass> classes = smartClassService.list(null);
        if(classes == null){
            return CommonResult.fail("系统班级数据为空，导入失败");
        }
        // DataFormatter renders each cell as its displayed text, so numeric cells such as card
        // numbers or scores are compared and parsed as strings.
        DataFormatter dataFormatter = new DataFormatter();
        // Errors thrown inside the loop, such as a missing row, an absent cell on a row or a score
        // that is not a number, are caught below and reported as a template-format failure.
        try{
            // getLastRowNum is zero-based and inclusive, so the loop bound uses <= to reach the
            // last row.
            for (int rowNum = 0; rowNum <= sheetAt.getLastRowNum(); rowNum++) {
                HSSFRow row = sheetAt.getRow(rowNum);
                // Row 0 must hold the eight header labels in columns 0 to 7 in this fixed order;
                // the first mismatch names the column that was expected.
                if(rowNum == 0){
                    String semester = dataFormatter.formatCellValue(row.getCell(0));
                    if(!semester.equals("学期")){
                        return CommonResult.fail("导入数据第一列为学期");
                    }
                    String grade = dataFormatter.formatCellValue(row.getCell(1));
                    if(!grade.equals("年级")){
                        return CommonResult.fail("导入数据第二列为年级");
                    }
                    String schoolClass = dataFormatter.formatCellValue(row.getCell(2));
                    if(!schoolClass.equals("班级")){
                        return CommonResult.fail("导入数据第三列为班级");
                    }
                    String subject = dataFormatter.formatCellValue(row.getCell(3));
                    if(!subject.equals("学科")){
                        return CommonResult.fail("导入数据第四列为学科");
                    }
                    String examType = dataFormatter.formatCellValue(row.getCell(4));
                    if(!examType.equals("考试类型")){
                        return CommonResult.fail("导入数据第五列为考试类型");
                    }
                    String name = dataFormatter.formatCellValue(row.getCell(5));
                    if(!name.equals("姓名")){
                        return CommonResult.fail("导入数据第六列为姓名");
                    }
                    String cardNo = dataFormatter.formatCellValue(row.getCell(6));
                    if(!cardNo.equals("学号")){
                        return CommonResult.fail("导入数据第七列为学号");
                    }
                    String score = dataFormatter.formatCellValue(row.getCell(7));
                    if(!score.equals("成绩")){
                        return CommonResult.fail("导入数据第八列为成绩");
                    }
                }else{
                    // Each data row reads the same eight columns as the header, in the same order.
                    SmartScore data = new SmartScore();
                    String semester = dataFormatter.formatCellValue(row.getCell(0));
                    String grade = dataFormatter.formatCellValue(row.getCell(1));
                    String schoolClass = dataFormatter.formatCellValue(row.getCell(2));
                    String subject = dataFormatter.formatCellValue(row.getCell(3));
                    String examType = dataFormatter.formatCellValue(row.getCell(4));
                    String name = dataFormatter.formatCellValue(row.getCell(5));
                    String cardNo = dataFormatter.formatCellValue(row.getCell(6));
                    String score = dataFormatter.formatCellValue(row.getCell(7));
                    // The duplicate key joins semester, card number and subject text with no
                    // separator; e.g. semester "A", card "12" and subject "X" give "A12X".
                    String existData = semester+cardNo+subject;
                    scoreNames.add(existData);
                    // Adding a key and comparing distinct count with list size finds a repeat
                    // within the file; the current row's key is the duplicate reported.
                    if(scoreNames.stream().distinct().count() != scoreNames.size()){
                        return CommonResult.fail("导入的Excel中的"+existData+"存在重复数据");
                    }
                    // A row matching an existing score on semester, card number and subject code
                    // is rejected, so an import never overwrites stored scores.
                    long exist = scores.stream().filter(e -> e.getSemester().equals(semester) && e.getCardNo()
                            .equals(cardNo) && e.getSubjectId().equals(eSubjectStatu.integerOf(subject))).count();
                    if(exist > 0){
                        return CommonResult.fail(existData+"成绩数据在系统中已存在，请勿重复导入");
                    }
                    data.setSemester(semester);
                    data.setGrade(grade);
                    // Grade and class names are matched exactly against system records and the
                    // first match supplies the id; the text from the sheet is stored too.
                    Optional<SmartGrade> nowGrade = grades.stream().filter(e -> e.getName().equals(grade)).findFirst();
                    if(nowGrade == null || !nowGrade.isPresent()){
                        return CommonResult.fail(name+"的年级数据失效，导入失败");
                    }
                    data.setGradeId(nowGrade.get().getId());

                    Optional<SmartClass> nowClass = classes.stream().filter(e -> e.getName().equals(schoolClass)).findFirst();
                    if(nowClass == null || !nowClass.isPresent()){
                        return CommonResult.fail(name+"的班级数据失效，导入失败");
                    }
                    data.setSchoolClassId(nowClass.get().getId());
                    data.setSchoolClass(schoolClass);
                    data.setCardNo(cardNo);
                    data.setName(name);
                    // The student is found by card number among students only; the sheet's name is
                    // stored as given and is not checked against the user record.
                    Optional<SmartUser> user = users.stream().filter(e -> e.getCardNo().equals(cardNo)).findFirst();
                    if(user == null || !user.isPresent()){
                        return CommonResult.fail("当前系统中不存在"+name+"的学生信息，无法导入成绩");
                    }
                    data.setUserId(user.get().getId());
                    // Subject and exam type text are turned into codes with the same integerOf
                    // methods the query filters use.
                    data.setSubjectId(eSubjectStatu.integerOf(subject));
                    data.setExamType(eExamType.integerOf(examType));
                    // The score text is parsed with Double.valueOf; a blank or non-numeric cell
                    // throws and ends in the catch below.
                    data.setScore(Double.valueOf(score));
                    result.add(data);
                }
            }
        }catch (Exception e){
            // A single generic message covers every unexpected exception, so no partial list is
            // ever returned.
            return CommonResult.fail("请按模板格式导入数据");
        }finally {
            // The workbook is closed on every path through the try, including the early returns
            // inside the loop.
            sheets.close();
        }

        // Reached only when every row passed; the caller saves this list.
        return CommonResult.ok(result);
    }

    /**
     * Does the same header and row checks as readXls, with the same messages, on the first sheet
     * of an .xlsx workbook; a change to the import rules must be made in both readers.
     */
    private CommonResult<List<SmartScore>> readXlsx(InputStream inputStream) throws IOException {
        XSSFWorkbook sheets = new XSSFWorkbook(inputStream);
        List<SmartScore> result = new ArrayList<>();
        List<String> scoreNames = new ArrayList<>();
        XSSFSheet sheetAt = sheets.getSheetAt(0);
        List<SmartScore> scores = smartScoreService.list(null);
        List<SmartUser> users = smartUserService.queryStudentDatas();
        List<SmartGrade> grades = smartGradeService.list(null);
        if(grades == null){
            return CommonResult.fail("系统年级数据为空，导入失败");
        }
        List<SmartClass> classes = smartClassService.list(null);
        if(classes == null){
            return CommonResult.fail("系统班级数据为空，导入失败");
        }
        DataFormatter dataFormatter = new DataFormatter();
        try {
            // Same inclusive, zero-based row loop as readXls, with row 0 as the header.
            for (int rowNum = 0; rowNum <= sheetAt.getLastRowNum(); rowNum++) {
                XSSFRow row = sheetAt.getRow(rowNum);
                if(rowNum == 0){
                    String semester = dataFormatter.formatCellValue(row.getCell(0));
                    if(!semester.equals("学期")){
                        return CommonResult.fail("导入数据第一列为学期");
                    }
                    String grade = dataFormatter.formatCellValue(row.getCell(1));
                    if(!grade.equals("年级")){
                        return CommonResult.fail("导入数据第二列为年级");
                    }
                    String schoolClass = dataFormatter.formatCellValue(row.getCell(2));
                    if(!schoolClass.equals("班级")){
                        return CommonResult.fail("导入数据第三列为班级");
                    }
                    String subject = dataFormatter.formatCellValue(row.getCell(3));
                    if(!subject.equals("学科")){
                        return CommonResult.fail("导入数据第四列为学科");
                    }
                    String examType = dataFormatter.formatCellValue(row.getCell(4));
                    if(!examType.equals("考试类型")){
                        return CommonResult.fail("导入数据第五列为考试类型");
                    }
                    String name = dataFormatter.formatCellValue(row.getCell(5));
                    if(!name.equals("姓名")){
                        return CommonResult.fail("导入数据第六列为姓名");
                    }
                    String cardNo = dataFormatter.formatCellValue(row.getCell(6));
                    if(!cardNo.equals("学号")){
                        return CommonResult.fail("导入数据第七列为学号");
                    }
                    String score = dataFormatter.formatCellValue(row.getCell(7));
                    if(!score.equals("成绩")){
                        return CommonResult.fail("导入数据第八列为成绩");
                    }
                }else{
                    SmartScore data = new SmartScore();
                    String semester = dataFormatter.formatCellValue(row.getCell(0));
                    String grade = dataFormatter.formatCellValue(row.getCell(1));
                    String schoolClass = dataFormatter.formatCellValue(row.getCell(2));
                    String subject = dataFormatter.formatCellValue(row.getCell(3));
                    String examType = dataFormatter.formatCellValue(row.getCell(4));
                    String name = dataFormatter.formatCellValue(row.getCell(5));
                    String cardNo = dataFormatter.formatCellValue(row.getCell(6));
                    String score = dataFormatter.formatCellValue(row.getCell(7));
                    // Same separator-free semester + card number + subject key as readXls, used
                    // only for the in-file duplicate check and in messages.
                    String existData = semester+cardNo+subject;
                    scoreNames.add(existData);
                    if(scoreNames.stream().distinct().count() != scoreNames.size()){
                        return CommonResult.fail("导入的Excel中的"+existData+"存在重复数据");
                    }
                    long exist = scores.stream().filter(e -> e.getSemester().equals(semester)
                            && e.getCardNo().equals(cardNo) && e.getSubjectId().equals(eSubjectStatu.integerOf(subject))).count();
                    if(exist > 0){
                        return CommonResult.fail(existData+"成绩数据在系统中已存在，请勿重复导入");
                    }
                    data.setSemester(semester);
                    data.setGrade(grade);
                    Optional<SmartGrade> nowGrade = grades.stream().filter(e -> e.getName().equals(grade)).findFirst();
                    if(nowGrade == null || !nowGrade.isPresent()){
                        return CommonResult.fail(name+"的年级数据失效，导入失败");
                    }
                    data.setGradeId(nowGrade.get().getId());
                    Optional<SmartClass> nowClass = classes.stream().filter(e -> e.getName().equals(schoolClass)).findFirst();
                    if(nowClass == null || !nowClass.isPresent()){
                        return CommonResult.fail(name+"的班级数据失效，导入失败");
                    }
                    data.setSchoolClassId(nowClass.get().getId());
                    data.setSchoolClass(schoolClass);
                    data.setCardNo(cardNo);
                    data.setName(name);
                    Optional<SmartUser> user = users.stream().filter(e -> e.getCardNo().equals(cardNo)).findFirst();
                    if(user == null || !user.isPresent()){
                        return CommonResult.fail("当前系统中不存在"+name+"的学生信息，无法导入成绩");
                    }
                    data.setUserId(user.get().getId());
                    data.setSubjectId(eSubjectStatu.integerOf(subject));
                    data.setExamType(eExamType.integerOf(examType));
                    data.setScore(Double.valueOf(score));
                    result.add(data);
                }
            }
        }catch (Exception e){
            // As in readXls, any exception in the loop gives the template-format failure.
            return CommonResult.fail("请按模板格式导入数据");
        }finally {
            // Closes the XSSF workbook whether the loop returns early, throws or finishes.
            sheets.close();
        }

        // Returns the full list of checked, unsaved scores for the caller to store in one batch.
        return CommonResult.ok(result);
    }
}
