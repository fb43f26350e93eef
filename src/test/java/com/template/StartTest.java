package com.template;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

/** 程序启动并从数据库答复 */
class StartTest extends BaseTest {

    @Test
    void startsAndAnswersFromTheDatabase() throws Exception {
        jdbc.update("INSERT INTO smart_department (name, parent_id) VALUES ('信息中心', 0)");
        mvc.perform(get("/api/smartDataTask/getDepart"))
                .andExpect(jsonPath("$.code").value("200"))
                .andExpect(jsonPath("$.data[?(@.name == '信息中心')]").exists());
        mvc.perform(get("/api/smartDataTask/getSyncPolicy"))
                .andExpect(jsonPath("$.data.length()").value(3));
    }
}
