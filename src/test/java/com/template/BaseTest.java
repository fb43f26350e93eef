/*
 * Prepares an emptied database and the HostStubs server in the static block, before any Spring
 * context exists. settings then hands their URL and port to the context through
 * DynamicPropertySource, and because every subclass shares this configuration, the context and
 * these resources are built once and reused. Subclasses send requests with mvc and read or write
 * the same database directly with jdbc.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMultipartHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

/**
 * 测试基类：一个新建的 MariaDB 库（默认 smart_campus_test，-Dtest.db 可改）、
 * 在空闲端口启动的外部主机替身 HostStubs，和整个 Spring 程序（所有测试类共用一个上下文）；
 * 以及各测试类共用的请求与答复：get/post/upload 构造请求，call 发出并读出 JSON 答复，ok/refused 检查答复。
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class BaseTest {
    protected static final String DB = System.getProperty("test.db", "smart_campus_test");
    /**
     * Server root with no database in the path, so the drop below works whether or not DB exists;
     * DB is appended only for the datasource.
     */
    protected static final String MARIADB = "jdbc:mysql://127.0.0.1:3306/";
    protected static final int HOSTS_PORT;

    static {
        try (Connection c = DriverManager.getConnection(MARIADB, "root", "")) {
            // The datasource URL asks the driver to create the database again when it first
            // connects, so each JVM run starts from an empty database.
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            // HostStubs sits in the default package and is called by reflection with port 0,
            // letting the system pick a free port; the actual port is read back from the returned
            // server.
            HttpServer hosts = (HttpServer) Class.forName("HostStubs").getMethod("start", int.class).invoke(null, 0);
            HOSTS_PORT = hosts.getAddress().getPort();
        } catch (Exception e) {
            // Any failure here fails class initialization, so no subclass test can run.
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        // Spring reads these suppliers before building the context, after the static block has
        // fixed HOSTS_PORT.
        registry.add("hosts.stub-port", () -> HOSTS_PORT);
        registry.add("spring.datasource.url", () -> MARIADB + DB + "?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8");
    }

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;

    /** GET 请求，参数成对给出：名, 值, 名, 值… */
    protected static MockHttpServletRequestBuilder get(String path, Object... params) {
        MockHttpServletRequestBuilder request = MockMvcRequestBuilders.get(path);
        // Names and values alternate, e.g. get("/x", "id", 5, "type", 0) sends id=5 and type=0. An
        // odd count makes params[i + 1] throw, and a null value is sent as "null".
        for (int i = 0; i < params.length; i += 2) {
            request.param(params[i].toString(), String.valueOf(params[i + 1]));
        }
        return request;
    }

    /** POST JSON 请求：字符串原样发送，其他对象转成 JSON */
    protected static MockHttpServletRequestBuilder post(String path, Object body) {
        // Passing a String lets tests send hand-built JSON unchanged.
        return MockMvcRequestBuilders.post(path).contentType(MediaType.APPLICATION_JSON)
                .content(body instanceof String ? (String) body : JSON.toJSONString(body));
    }

    /** 上传一个文件（参数名 file） */
    protected static MockMultipartHttpServletRequestBuilder upload(String path, String name, String type, byte[] bytes) {
        return MockMvcRequestBuilders.multipart(path).file(new MockMultipartFile("file", name, type, bytes));
    }

    /** 发出请求，读出 JSON 答复 */
    protected JSONObject call(MockHttpServletRequestBuilder request) throws Exception {
        // Decoded as UTF-8 explicitly, so Chinese messages compare equal whatever encoding the
        // mock response declares.
        return JSON.parseObject(mvc.perform(request).andReturn().getResponse().getContentAsString(StandardCharsets.UTF_8));
    }

    /** 发出请求，读出答复的 Excel（xlsx）的第一张表 */
    protected Sheet sheet(MockHttpServletRequestBuilder request) throws Exception {
        // Parsed as xlsx only; the workbook stays open because the returned sheet is read
        // afterwards.
        return new XSSFWorkbook(new ByteArrayInputStream(mvc.perform(request).andReturn().getResponse().getContentAsByteArray())).getSheetAt(0);
    }

    /** 答复成功（code 200），返回其 data */
    protected static Object ok(JSONObject result) {
        // getString lets a numeric or a string code both compare with "200"; the whole reply
        // becomes the failure message.
        assertEquals("200", result.getString("code"), result.toString());
        return result.get("data");
    }

    /** 答复被拒（code 500），msg 为给出的信息 */
    protected static void refused(JSONObject result, String msg) {
        assertEquals("500", result.getString("code"), result.toString());
        // The message must match exactly, not only as a prefix.
        assertEquals(msg, result.getString("msg"));
    }

    /** Excel 文件（xlsx 或 xls），每行的单元格以逗号分隔 */
    protected static byte[] excel(boolean xlsx, String... rows) throws Exception {
        try (Workbook wb = xlsx ? new XSSFWorkbook() : new HSSFWorkbook(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            Sheet sheet = wb.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                // Limit -1 keeps trailing empty cells, so "a,," gives three cells; every cell is
                // written as a string.
                String[] cells = rows[r].split(",", -1);
                for (int i = 0; i < cells.length; i++) {
                    row.createCell(i).setCellValue(cells[i]);
                }
            }
            // Written while the workbook is open, and the bytes are taken before
            // try-with-resources closes both.
            wb.write(out);
            return out.toByteArray();
        }
    }
}
