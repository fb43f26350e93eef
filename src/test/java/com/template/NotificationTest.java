/*
 * Checks the reminder list endpoint against rows written straight into the notification table,
 * covering filtering by user and type, newest-first paging, and the fallback for page number and
 * size.
 */
package com.template;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

/** 消息提醒 /api/smart-notification */
class NotificationTest extends BaseTest {

    /** 用户的提醒按类型筛选、最新在前分页；页码页长无效时取 1 和 10 */
    @Test
    void remindingList() throws Exception {
        // Three rows belong to user 905001, two of one type and one of another, plus one row for
        // user 905002, so the user filter and the type filter can each be seen; create_time alone
        // decides the order.
        jdbc.update("INSERT INTO smart_notification (user_id, type, title, create_time) VALUES (905001, '成绩', '旧成绩', '2026-01-01'),"
                + " (905001, '访客', '访客', '2026-01-02'), (905001, '成绩', '新成绩', '2026-01-03'), (905002, '成绩', '他人', '2026-01-04')");
        // The keyword matches the type column: two rows match, newest first, and the other user's
        // matching row is left out.
        mvc.perform(get("/api/smart-notification/remindingList", "userId", 905001, "pageNum", 1, "pageSize", 10, "keyword", "成绩"))
                .andExpect(jsonPath("$.data.totalCount").value(2))
                .andExpect(jsonPath("$.data.list[0].title").value("新成绩")).andExpect(jsonPath("$.data.list[1].title").value("旧成绩"));
        // With no keyword all three rows count; page 2 of size 2 skips the two newest rows and
        // leaves only the oldest.
        mvc.perform(get("/api/smart-notification/remindingList", "userId", 905001, "pageNum", 2, "pageSize", 2))
                .andExpect(jsonPath("$.data.totalCount").value(3)).andExpect(jsonPath("$.data.list[0].title").value("旧成绩"));
        // A page number and size of 0 fall back to 1 and 10, so all three rows fit on the one
        // page.
        mvc.perform(get("/api/smart-notification/remindingList", "userId", 905001, "pageNum", 0, "pageSize", 0))
                .andExpect(jsonPath("$.data.currPage").value(1)).andExpect(jsonPath("$.data.pageSize").value(10))
                .andExpect(jsonPath("$.data.list.length()").value(3));
    }
}
