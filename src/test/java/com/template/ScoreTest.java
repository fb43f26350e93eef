/*
 * Exercises the score management endpoints through mock HTTP calls, with fixtures written directly
 * through JDBC. Helpers insert a user and score rows and return their ids, which later requests
 * and assertions refer to. Each test uses its own semester and card-number prefix so that rows
 * written by other tests do not change its counts. Import tests build spreadsheets in memory from
 * comma-separated rows, and the export test parses the workbook that comes back.
 */
package com.template;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.template.model.enumModel.eFileType;

import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;
import org.springframework.test.web.servlet.ResultActions;

/** 成绩管理 /api/smartScore */
class ScoreTest extends BaseTest {
    private static final String API = "/api/smartScore/";
    /**
     * Expected import header, written in the same comma-separated form as the data rows; the
     * refusal test renames single columns to trigger the header check.
     */
    private static final String HEAD = "学期,年级,班级,学科,考试类型,姓名,学号,成绩";

    /**
     * The id is looked up again by card number, so card numbers must be unique across the test
     * data. Grade text and class 7 are fixed; tests pass identity 1 for students and 2 for the
     * teacher case.
     */
    private int user(String cardNo, String name, int identity) {
        jdbc.update("INSERT INTO smart_user (card_no, name, identity_id, grade, school_class) VALUES (?, ?, ?, '成绩高一', 7)", cardNo, name, identity);
        return jdbc.queryForObject("SELECT id FROM smart_user WHERE card_no = ?", Integer.class, cardNo);
    }

    /**
     * Grade and class names and ids are fixed. MAX(id) for the semester and card number gives the
     * row just inserted, even when the same student already has scores in that semester.
     */
    private int score(String semester, int userId, String cardNo, String name, int subject, int examType, double value) {
        jdbc.update("INSERT INTO smart_score (semester, grade, grade_id, school_class, school_class_id, card_no, user_id, name, subject_id, exam_type, score)"
                + " VALUES (?, '成绩高一', 1, '成绩一班', 1, ?, ?, ?, ?, ?, ?)", semester, cardNo, userId, name, subject, examType, value);
        return jdbc.queryForObject("SELECT MAX(id) FROM smart_score WHERE semester = ? AND card_no = ?", Integer.class, semester, cardNo);
    }

    /**
     * One flag picks both the content type from eFileType and the workbook format passed to excel;
     * false means xlsx.
     */
    private ResultActions importExcel(boolean xls, String... rows) throws Exception {
        return mvc.perform(upload(API + "importSmartScoreExcel", "成绩", (xls ? eFileType.Xls : eFileType.Xlsx).getValue(), excel(!xls, rows)));
    }

    /**
     * Creates grade and class records whose names match the import rows; the class is tied to
     * grade id 1.
     */
    private void grades() {
        jdbc.update("INSERT INTO smart_grade (name) VALUES ('成绩高一')");
        jdbc.update("INSERT INTO smart_class (name, grade_id) VALUES ('成绩一班', 1)");
    }

    /** 表单选项：学期来自成绩，学科十二门，考试类型两种 */
    @Test
    void formLists() throws Exception {
        int id = user("SC3101", "学期生", 1);
        score("SC31学期", id, "SC3101", "学期生", 1, 1, 60);
        // The JSONPath filter only requires the seeded semester to be present, because other tests
        // add semesters as well.
        mvc.perform(get(API + "querySmartSemesters")).andExpect(jsonPath("$.data[?(@ == 'SC31学期')]").exists());
        // Exactly twelve subjects; index 11 is the last one.
        mvc.perform(get(API + "querySubjects")).andExpect(jsonPath("$.data.length()").value(12)).andExpect(jsonPath("$.data[11].name").value("美术"));
        mvc.perform(get(API + "queryExamTypes")).andExpect(jsonPath("$.data[1].name").value("期末考试"));
    }

    /** 学生的年级、班级、学号；按姓名分页学生 */
    @Test
    void studentGradeAndPage() throws Exception {
        int id = user("SC3201", "年级甲生", 1);
        user("SC3202", "年级乙生", 1);
        // Grade, class number 7 and card number come from the user row, not from any score row.
        mvc.perform(get(API + "queryUserGrade", "userId", id)).andExpect(jsonPath("$.data.grade").value("成绩高一"))
                .andExpect(jsonPath("$.data.schoolClass").value(7)).andExpect(jsonPath("$.data.cardNo").value("SC3201"));
        // The name filter matches part of a name, so the prefix finds only the second student.
        mvc.perform(get(API + "querySmartSecordPage", "pageNum", 1, "pageSize", 10, "name", "年级乙"))
                .andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.list[0].cardNo").value("SC3202"));
    }

    /** 添加成绩取学生姓名，编辑成绩写回 */
    @Test
    void addAndEdit() throws Exception {
        int id = user("SC3301", "添加生", 1);
        // The trailing %s is empty for insert and carries ",id" for update; the body has no name
        // field.
        String body = "{\"userId\":%d,\"semester\":\"SC33学期\",\"grade\":\"成绩高一\",\"gradeId\":1,\"schoolClass\":\"成绩一班\","
                + "\"schoolClassId\":1,\"cardNo\":\"SC3301\",\"subjectId\":%d,\"examType\":1,\"score\":%s%s}";
        mvc.perform(post(API + "insertSmartScore", String.format(body, id, 1, "88.5", ""))).andExpect(jsonPath("$.data").value("添加成功"));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM smart_score WHERE semester = 'SC33学期'");
        // The stored name is filled in from the user row, since the request body does not send
        // one.
        assertThat(row).containsEntry("name", "添加生").containsEntry("subject_id", 1);
        // The column keeps two decimals (see the CONCAT in the import test), so the value is
        // compared through Number rather than by its exact type.
        assertThat(((Number) row.get("score")).doubleValue()).isEqualTo(88.5);
        // Same body with subject 3, score 91 and the inserted row's id, which turns the call into
        // an edit.
        mvc.perform(post(API + "updateSmartScoreById", String.format(body, id, 3, "91", ",\"id\":" + row.get("id"))))
                .andExpect(jsonPath("$.data").value("编辑成功"));
        assertThat(jdbc.queryForMap("SELECT subject_id, score FROM smart_score WHERE id = ?", row.get("id")))
                .containsEntry("subject_id", 3).hasEntrySatisfying("score", s -> assertThat(((Number) s).intValue()).isEqualTo(91));
    }

    /** 成绩分页按学科、分数区间等筛选；全部成绩；按姓名分页 */
    @Test
    void pageAndFilter() throws Exception {
        int id = user("SC3401", "分页生", 1);
        // Three rows: subject 1 exam 1 scoring 85, subject 1 exam 2 scoring 55, and subject 2 exam
        // 1 scoring 95.
        int chinese = score("SC34学期", id, "SC3401", "分页生", 1, 1, 85);
        score("SC34学期", id, "SC3401", "分页生", 1, 2, 55);
        int math = score("SC34学期", id, "SC3401", "分页生", 2, 1, 95);
        // Only the 85 row passes: the subject is filtered by name (subject 1), and 55 and 95 fall
        // outside 60 to 90. Subject and exam type ids both come back as names.
        mvc.perform(get(API + "querySmartScorePage", "pageNum", 1, "pageSize", 10, "semester", "SC34学期", "subject", "语文", "minScore", 60, "maxScore", 90))
                .andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.list[0].id").value(chinese))
                .andExpect(jsonPath("$.data.list[0].subjectStr").value("语文")).andExpect(jsonPath("$.data.list[0].examTypeStr").value("期中考试"));
        // The full list also holds other tests' rows, so it is filtered by id.
        mvc.perform(get(API + "querySmartScore")).andExpect(jsonPath("$.data[?(@.id == " + math + ")].name").value("分页生"));
        // All three rows match the name; with page size 2, the row inserted last (highest id)
        // comes first.
        mvc.perform(get(API + "queryPageSmartScores", "pageNum", 1, "pageSize", 2, "name", "分页生"))
                .andExpect(jsonPath("$.data.totalCount").value(3)).andExpect(jsonPath("$.data.list.length()").value(2))
                .andExpect(jsonPath("$.data.list[0].id").value(math));
    }

    /** 批量删除与按id删除 */
    @Test
    void delete() throws Exception {
        int id = user("SC3501", "删除生", 1);
        int a = score("SC35学期", id, "SC3501", "删除生", 1, 1, 70);
        int b = score("SC35学期", id, "SC3501", "删除生", 2, 1, 71);
        int c = score("SC35学期", id, "SC3501", "删除生", 3, 1, 72);
        // The batch delete takes a JSON ids array, while the single delete takes the id as a GET
        // parameter.
        mvc.perform(post(API + "deleteSmartScoresByIds", "{\"ids\":[" + a + "," + b + "]}")).andExpect(jsonPath("$.data").value("删除成功"));
        mvc.perform(get(API + "deleteSmartScoreById", "id", c)).andExpect(jsonPath("$.data").value("删除成功"));
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM smart_score WHERE semester = 'SC35学期'", Integer.class)).isZero();
    }

    /** 按筛选导出 xlsx；从 xlsx 与 xls 导入成绩；模板链接 */
    @Test
    void exportImportAndTemplate() throws Exception {
        grades();
        int id = user("SC3601", "导出生", 1);
        score("SC36学期", id, "SC3601", "导出生", 4, 2, 66.5);
        // The export is filtered by semester and the response is parsed into a workbook sheet.
        Sheet sheet = sheet(get(API + "smartUserExport", "semester", "SC36学期"));
        // Last row index 1 means one header row and one data row.
        assertThat(sheet.getLastRowNum()).isEqualTo(1);
        DataFormatter format = new DataFormatter();
        // Zero-based columns 4, 5, 7 and 8 hold subject, exam type, card number and score; subject
        // 4 and exam type 2 come out as names.
        assertThat(List.of(4, 5, 7, 8)).extracting(i -> format.formatCellValue(sheet.getRow(1).getCell(i)))
                .containsExactly("物理", "期末考试", "SC3601", "66.5");
        int importer = user("SC3602", "导入生", 1);
        // The import turns subject and exam type names into ids and the card number into a user
        // id; two rows come from xlsx and one from xls.
        importExcel(false, HEAD, "SC36导入,成绩高一,成绩一班,语文,期中考试,导入生,SC3602,90",
                "SC36导入,成绩高一,成绩一班,数学,期末考试,导入生,SC3602,80.5").andExpect(jsonPath("$.data").value("导入成功"));
        importExcel(true, HEAD, "SC36导入,成绩高一,成绩一班,英语,期中考试,导入生,SC3602,70").andExpect(jsonPath("$.data").value("导入成功"));
        // Ordered by subject id, the rows show names mapped to subject ids 1, 2 and 3 and exam
        // types to 1 or 2, and scores kept with two decimals, for example 80.5 becomes 80.50.
        assertThat(jdbc.queryForList("SELECT CONCAT(subject_id, '/', exam_type, '/', score, '/', user_id) FROM smart_score WHERE semester = 'SC36导入' ORDER BY subject_id", String.class))
                .containsExactly("1/1/90.00/" + importer, "2/2/80.50/" + importer, "3/1/70.00/" + importer);
        mvc.perform(get(API + "downloadScoreExcel")).andExpect(jsonPath("$.data").value("https://files.example/excelModel/成绩信息表.xlsx"));
    }

    /** 拒绝：非学生、无效学生、无效成绩id */
    @Test
    void refusesNonStudentsAndUnknownScores() throws Exception {
        // Identity 2 makes this user the non-student case.
        int teacher = user("SC3701", "成绩教师", 2);
        mvc.perform(get(API + "queryUserGrade", "userId", teacher)).andExpect(jsonPath("$.msg").value("选择的用户身份非学生，无法获取年级、班级和学号"));
        // The body is left unclosed so that each call appends either "}" or an id and "}".
        String body = "{\"userId\":" + teacher + ",\"semester\":\"SC37学期\",\"subjectId\":1,\"examType\":1,\"score\":60";
        mvc.perform(post(API + "insertSmartScore", body + "}")).andExpect(jsonPath("$.msg").value("选择的用户身份非学生，无法添加成绩"));
        // User id -1 matches no user, which gives a different refusal than a wrong identity.
        mvc.perform(post(API + "insertSmartScore", body.replace("\"userId\":" + teacher, "\"userId\":-1") + "}")).andExpect(jsonPath("$.msg").value("学生信息无效，无法添加学生成绩"));
        int id = score("SC37学期", user("SC3702", "成绩学生", 1), "SC3702", "成绩学生", 1, 1, 60);
        // The score id is valid, so the refusal comes from the teacher identity.
        mvc.perform(post(API + "updateSmartScoreById", body + ",\"id\":" + id + "}")).andExpect(jsonPath("$.msg").value("选择的用户身份非学生，无法编辑成绩"));
        // The body still names the teacher, yet the message is about the score, so an unknown
        // score id is rejected first.
        mvc.perform(post(API + "updateSmartScoreById", body + ",\"id\":-1}")).andExpect(jsonPath("$.msg").value("成绩数据无效，无法编辑"));
        mvc.perform(get(API + "deleteSmartScoreById", "id", -1)).andExpect(jsonPath("$.msg").value("删除失败"));
        // Only the helper's row exists, so none of the refused calls wrote anything.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM smart_score WHERE semester = 'SC37学期'", Integer.class)).isEqualTo(1);
    }

    /** 导入拒绝：表头不符、Excel 内重复、系统中已存在 */
    @Test
    void importRefusesWrongHeaderAndDuplicates() throws Exception {
        grades();
        int id = user("SC3801", "重复生", 1);
        score("SC38学期", id, "SC3801", "重复生", 1, 1, 60);
        String row = "SC38导入,成绩高一,成绩一班,语文,期中考试,重复生,SC3801,90";
        // Column five is checked by name.
        importExcel(false, HEAD.replace("考试类型", "类型"), row).andExpect(jsonPath("$.msg").value("导入数据第五列为考试类型"));
        // "成绩" occurs only in the eighth header cell, so only that column is renamed.
        importExcel(true, HEAD.replace("成绩", "分数"), row).andExpect(jsonPath("$.msg").value("导入数据第八列为成绩"));
        // Rows that differ only in exam type still count as duplicates; the message joins
        // semester, card number and subject, which form the key.
        importExcel(false, HEAD, row, row.replace("期中", "期末")).andExpect(jsonPath("$.msg").value("导入的Excel中的SC38导入SC3801语文存在重复数据"));
        // Renaming the semester to the seeded one makes the row collide with the score already
        // stored.
        importExcel(true, HEAD, row.replace("SC38导入", "SC38学期")).andExpect(jsonPath("$.msg").value("SC38学期SC3801语文成绩数据在系统中已存在，请勿重复导入"));
        // Still one row: none of the refused files was partly imported, including the valid first
        // row of the duplicate file.
        assertThat(jdbc.queryForObject("SELECT COUNT(*) FROM smart_score WHERE card_no = 'SC3801'", Integer.class)).isEqualTo(1);
    }
}
