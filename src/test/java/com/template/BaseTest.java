package com.template;

import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.DriverManager;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

/**
 * 测试基类：一个新建的 MariaDB 库（默认 smart_campus_test，-Dtest.db 可改）、
 * 在空闲端口启动的外部主机替身 HostStubs，和整个 Spring 程序（所有测试类共用一个上下文）。
 */
@SpringBootTest
@AutoConfigureMockMvc
public abstract class BaseTest {
    protected static final String DB = System.getProperty("test.db", "smart_campus_test");
    protected static final String MARIADB = "jdbc:mysql://127.0.0.1:3306/";
    protected static final int HOSTS_PORT;

    static {
        try (Connection c = DriverManager.getConnection(MARIADB, "root", "")) {
            c.createStatement().execute("DROP DATABASE IF EXISTS " + DB);
            HttpServer hosts = (HttpServer) Class.forName("HostStubs").getMethod("start", int.class).invoke(null, 0);
            HOSTS_PORT = hosts.getAddress().getPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @DynamicPropertySource
    static void settings(DynamicPropertyRegistry registry) {
        registry.add("hosts.stub-port", () -> HOSTS_PORT);
        registry.add("spring.datasource.url", () -> MARIADB + DB + "?createDatabaseIfNotExist=true&useUnicode=true&characterEncoding=utf8&allowMultiQueries=true");
    }

    @Autowired
    protected MockMvc mvc;

    @Autowired
    protected JdbcTemplate jdbc;
}
