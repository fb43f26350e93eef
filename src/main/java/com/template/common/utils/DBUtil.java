/*
 * Wraps plain JDBC access to a data source described by URL, credentials, driver class and
 * charset. Callers first call getConnection, then pass the Connection to either a metadata method
 * or query. A metadata method closes the connection when done. query leaves the ResultSet, the
 * statement and the connection open for the caller to release through the close helpers. The
 * connection, metadata and query methods report through the code/msg map instead of throwing: "0"
 * means success, "1" means failure.
 */
package com.template.common.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 数据源 JDBC 工具：返回 CommonUtil.getReturnMap 结构，code 为字面量 "0"（成功）/"1"（失败）
 * 字段元数据的每一项：colName 字段名、colType 类型名、colSize 长度（前端据此填 colSource/colSourceType/colSourceSize 与 colDestination/...）
 */
public class DBUtil {
    private final String url;
    private final String user;
    private final String password;
    private final String driver;
    private final String charset;

    public DBUtil(String url, String user, String password, String driver, String charset) {
        this.url = url;
        this.user = user;
        this.password = password;
        this.driver = driver;
        this.charset = charset;
    }

    /** 获取连接：msg 为 Connection 或错误信息 */
    public Map<String, Object> getConnection() {
        try {
            Class.forName(driver);
            Properties props = new Properties();
            props.setProperty("user", user == null ? "" : user);
            props.setProperty("password", password == null ? "" : password);
            if (charset != null) {
                // Only GBK, in any letter case, is passed on as GBK; every other non-null value
                // becomes UTF-8, and a null charset sets no encoding property.
                props.setProperty("characterEncoding", "GBK".equalsIgnoreCase(charset) ? "GBK" : "UTF-8");
            }
            return CommonUtil.getReturnMap("0", DriverManager.getConnection(url, props));
        } catch (Exception e) {
            return CommonUtil.getReturnMap("1", "连接失败：" + e.getMessage());
        }
    }

    /** 查询语句的字段元数据（用后关闭连接） */
    public Map<String, Object> getMetaDataBySql(Connection conn, String sql) {
        try (PreparedStatement stmt = conn.prepareStatement(sql)) {
            // Only the column description is needed, so at most one row is fetched.
            stmt.setMaxRows(1);
            try (ResultSet rs = stmt.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                List<Map<String, String>> list = new ArrayList<>();
                // JDBC column indexes start at 1. getColumnLabel returns the alias when the query
                // uses AS, and colSize is the precision as text, which for character columns is
                // typically the declared length.
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Map<String, String> col = new HashMap<>();
                    col.put("colName", md.getColumnLabel(i));
                    col.put("colType", md.getColumnTypeName(i));
                    col.put("colSize", String.valueOf(md.getPrecision(i)));
                    list.add(col);
                }
                return CommonUtil.getReturnMap("0", list);
            }
        } catch (SQLException e) {
            return CommonUtil.getReturnMap("1", "SQL语句错误：" + e.getMessage());
        } finally {
            // The finally block closes the passed connection on success and failure alike, so that
            // Connection cannot be reused after this call.
            closeConnection(conn);
        }
    }

    /** 数据表的字段元数据（与 getMetaDataBySql 同一口径，便于比较类型与长度；用后关闭连接） */
    public Map<String, Object> getMetaDataByTable(Connection conn, String table) {
        // WHERE 1 = 0 matches no rows but still yields full column metadata. The table name is
        // inserted exactly as written, so a schema-qualified name such as s.t is kept.
        return getMetaDataBySql(conn, "SELECT * FROM " + table + " WHERE 1 = 0");
    }

    /** 执行查询：msg 为 {"rs": ResultSet, "stmt": PreparedStatement}，由调用方关闭 */
    public Map<String, Object> query(Connection conn, String sql) {
        PreparedStatement stmt = null;
        try {
            stmt = conn.prepareStatement(sql);
            Map<String, Object> map = new HashMap<>();
            map.put("rs", stmt.executeQuery());
            map.put("stmt", stmt);
            return CommonUtil.getReturnMap("0", map);
        } catch (SQLException e) {
            // On failure the statement is closed here because the caller never receives it; the
            // connection stays open in both outcomes.
            close(stmt);
            return CommonUtil.getReturnMap("1", "查询失败：" + e.getMessage());
        }
    }

    public void closeResultSet(ResultSet rs) {
        close(rs);
    }

    public void closeStatement(Statement stmt) {
        close(stmt);
    }

    public void closeConnection(Connection conn) {
        close(conn);
    }

    /**
     * Accepts any AutoCloseable, so the three public close methods share one null check and one
     * swallowed exception.
     */
    private static void close(AutoCloseable c) {
        try {
            if (c != null) {
                c.close();
            }
        } catch (Exception ignored) {
            // 关闭失败无需处理
        }
    }
}
