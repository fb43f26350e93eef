package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.Test;

/** 预警信息 /api/smartWarning */
class WarningTest extends BaseTest {
    private static final String API = "/api/smartWarning/";

    /**
     * Inserts a warning directly and returns its id. Each location is unique within a test, so
     * MAX(id) by location picks this row.
     */
    private int warning(String type, String location, int statu, String dateTime) {
        jdbc.update("INSERT INTO smart_warning (type, location, statu, date_time) VALUES (?, ?, ?, ?)", type, location, statu, dateTime);
        return jdbc.queryForObject("SELECT MAX(id) FROM smart_warning WHERE location = ?", Integer.class, location);
    }

    /**
     * card_no repeats the name. isPush and deleted set the two flags the push lists filter on.
     */
    private int user(String name, int isPush, int deleted) {
        jdbc.update("INSERT INTO smart_user (name, card_no, identity_id, is_push, deleted) VALUES (?, ?, 1, ?, ?)", name, name, isPush, deleted);
        return jdbc.queryForObject("SELECT MAX(id) FROM smart_user WHERE name = ?", Integer.class, name);
    }

    /** 添加、编辑、按地点与状态分页、处理、删除预警 */
    @Test
    void addEditPageOperateDelete() throws Exception {
        mvc.perform(post(API + "insertSmartWarning", "{\"type\":\"烟雾\",\"location\":\"W51教学楼3层\",\"dateTime\":\"2025-03-01 08:30:00\"}"))
                .andExpect(jsonPath("$.data").value("添加成功"));
        // The date_time value is read back as text to show it was stored exactly as sent.
        assertEquals("2025-03-01 08:30:00", jdbc.queryForObject("SELECT CAST(date_time AS CHAR) FROM smart_warning WHERE location = 'W51教学楼3层'", String.class));
        mvc.perform(post(API + "insertSmartWarning", "{\"type\":\"闯入\",\"location\":\"W51东门\",\"dateTime\":\"2025-03-01 22:10:00\"}"));
        int id = jdbc.queryForObject("SELECT id FROM smart_warning WHERE location = 'W51东门'", Integer.class);
        // dateTime is omitted from the edit, and the page assertion below checks that it keeps
        // 22:10.
        mvc.perform(post(API + "updateSmartWarningById", "{\"id\":" + id + ",\"type\":\"闯入\",\"location\":\"W51东门北段\",\"statu\":0}"))
                .andExpect(jsonPath("$.data").value("编辑成功"));
        // Status 1 marks the warning as handled, so the type 1 page returns only this one.
        mvc.perform(post(API + "operation", "{\"id\":" + id + ",\"status\":1}")).andExpect(jsonPath("$.data").value("操作成功"));
        mvc.perform(get(API + "queryPageSmartWarning", "pageNum", 1, "pageSize", 10, "keyword", "W51", "type", 1))
                .andExpect(jsonPath("$.data.totalCount").value(1))
                .andExpect(jsonPath("$.data.list[0].location").value("W51东门北段"))
                .andExpect(jsonPath("$.data.list[0].dateTime").value("2025-03-01 22:10:00"));
        mvc.perform(get(API + "queryPageSmartWarning", "pageNum", 1, "pageSize", 10, "keyword", "W51"))
                .andExpect(jsonPath("$.data.totalCount").value(2));
        mvc.perform(get(API + "deleteSmartWarningById", "id", id)).andExpect(jsonPath("$.data").value("删除成功"));
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM smart_warning WHERE location LIKE 'W51%'", Integer.class));
    }

    /** 删除、处理不存在的预警被拒绝 */
    @Test
    void unknownWarningRefused() throws Exception {
        // This id is assumed to match no row. The refusal comes back as code "500" with a message.
        mvc.perform(get(API + "deleteSmartWarningById", "id", 987654321))
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("当前预警信息不存在，删除失败！"));
        mvc.perform(post(API + "operation", "{\"id\":987654321,\"status\":1}"))
                .andExpect(jsonPath("$.code").value("500")).andExpect(jsonPath("$.msg").value("当前预警信息不存在，操作失败！"));
    }

    /** 按分页的筛选导出预警 Excel */
    @Test
    void exportExcel() throws Exception {
        warning("烟雾", "W52食堂", 0, "2025-03-02 12:00:00");
        warning("闯入", "W52天台", 0, "2025-03-02 23:00:00");
        warning("烟雾", "W52实验楼", 1, "2025-03-01 10:00:00");
        // With type 0, the row processed with statu 1 is left out. getLastRowNum is zero-based, so
        // 2 means one header row plus two rows.
        Sheet sheet = sheet(get(API + "excelSmartWarning", "keyword", "W52", "type", 0));
        DataFormatter f = new DataFormatter();
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("预警地点", f.formatCellValue(sheet.getRow(0).getCell(2)));
        // Rows are ordered newest first: the 23:00 one comes before the 12:00 one. Columns 2 to 4
        // hold location, status text and time.
        assertEquals("W52天台", f.formatCellValue(sheet.getRow(1).getCell(2)));
        assertEquals("未处理", f.formatCellValue(sheet.getRow(1).getCell(3)));
        assertEquals("2025-03-02 12:00:00", f.formatCellValue(sheet.getRow(2).getCell(4)));
    }

    /** 小程序：预警类型与某日未处理预警分页 */
    @Test
    void typesAndDayPage() throws Exception {
        warning("W53烟雾", "W53甲", 0, "2025-04-02 00:00:00");
        warning("W53烟雾", "W53乙", 0, "2025-04-02 18:00:00");
        warning("W53烟雾", "W53丙", 1, "2025-04-02 19:00:00");
        warning("W53烟雾", "W53丁", 0, "2025-04-03 00:00:00");
        warning("W53徘徊", "W53戊", 0, "2025-04-02 09:00:00");
        mvc.perform(get(API + "warningType")).andExpect(jsonPath("$.data[?(@ == 'W53烟雾')]").exists())
                .andExpect(jsonPath("$.data[?(@ == 'W53徘徊')]").exists());
        // 丙 is processed and 丁 falls at 00:00 of the next day, so only 甲 and 乙 count. They are
        // ordered newest first.
        mvc.perform(get(API + "pageWarning", "pageNum", 1, "pageSize", 10, "keyword", "2025-04-02", "type", "W53烟雾"))
                .andExpect(jsonPath("$.data.totalCount").value(2))
                .andExpect(jsonPath("$.data.list[0].location").value("W53乙"))
                .andExpect(jsonPath("$.data.list[1].location").value("W53甲"));
        // "全部" matches every type, but the day bound still applies.
        mvc.perform(get(API + "pageWarning", "pageNum", 1, "pageSize", 100, "keyword", "2025-04-02", "type", "全部"))
                .andExpect(jsonPath("$.data.list[?(@.location == 'W53戊')]").exists())
                .andExpect(jsonPath("$.data.list[?(@.location == 'W53丁')]").isEmpty());
    }

    /** 推送用户：部门树、推送用户分页、可推送用户、添加与移除 */
    @Test
    void pushUsers() throws Exception {
        jdbc.update("INSERT INTO smart_department (name, parent_id) VALUES ('W54学校', 0)");
        int root = jdbc.queryForObject("SELECT MAX(id) FROM smart_department WHERE name = 'W54学校'", Integer.class);
        jdbc.update("INSERT INTO smart_department (name, parent_id) VALUES ('W54保卫处', ?)", root);
        mvc.perform(get(API + "warningDepartmentTree")).andExpect(jsonPath("$.data[?(@.name == 'W54学校')].children[0].name").value("W54保卫处"));
        int guard = user("W54张保安", 1, 0);
        int teacher = user("W54李老师", 0, 0);
        int gone = user("W54赵已删", 0, 1);
        // The pushable list excludes users with is_push 1 and deleted users.
        mvc.perform(get(API + "warningPushList")).andExpect(jsonPath("$.data[?(@.id == " + teacher + ")]").exists())
                .andExpect(jsonPath("$.data[?(@.id == " + guard + ")]").isEmpty())
                .andExpect(jsonPath("$.data[?(@.id == " + gone + ")]").isEmpty());
        mvc.perform(post(API + "warningSavePush", "{\"userIds\":[" + teacher + "]}")).andExpect(jsonPath("$.data").value("添加成功"));
        // The guard was already a push user, so after adding the teacher the count is two.
        mvc.perform(get(API + "warningUserList", "pageNum", 1, "pageSize", 10, "keyword", "W54"))
                .andExpect(jsonPath("$.data.totalCount").value(2));
        mvc.perform(get(API + "warningPushList")).andExpect(jsonPath("$.data[?(@.id == " + teacher + ")]").isEmpty());
        mvc.perform(post(API + "warningDeletePush", "{\"userIds\":[" + guard + "]}")).andExpect(jsonPath("$.data").value("删除成功"));
        mvc.perform(get(API + "warningUserList", "pageNum", 1, "pageSize", 10, "keyword", "W54"))
                .andExpect(jsonPath("$.data.totalCount").value(1))
                .andExpect(jsonPath("$.data.list[0].name").value("W54李老师"));
        // Removal clears is_push instead of deleting the user.
        assertEquals(0, jdbc.queryForObject("SELECT is_push FROM smart_user WHERE id = ?", Integer.class, guard));
    }

    /** 行为分析：各类型预警数量 */
    @Test
    void behaviour() throws Exception {
        warning("W55烟雾", "W55甲", 0, "2025-05-01 08:00:00");
        warning("W55烟雾", "W55乙", 1, "2025-05-02 08:00:00");
        warning("W55闯入", "W55丙", 0, "2025-05-03 08:00:00");
        // Counts are per type regardless of status, so the handled 烟雾 warning is included.
        mvc.perform(get(API + "behaviour")).andExpect(jsonPath("$.data[?(@.type == 'W55烟雾')].count").value(2))
                .andExpect(jsonPath("$.data[?(@.type == 'W55闯入')].count").value(1));
    }
}
