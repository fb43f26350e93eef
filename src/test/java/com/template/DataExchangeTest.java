/*
 * Covers the data-source endpoints under /api/smartDataClass and the task endpoints under
 * /api/smartDataTask, with two scratch databases on the test server as source and destination of
 * the exchange. setUp builds them once per JVM through static fields, together with a department
 * and two data-source rows pointing at them. Tests create same-named tables on both sides, then
 * build tasks either through the three request steps in create or as bare rows with taskRow. They
 * register tasks with Quartz through job, run them through run, which polls smart_data_task_log
 * until the run ends, and compare the log counts and the destination rows. The Scheduler is read
 * directly to check trigger expressions and states.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.springframework.beans.factory.annotation.Autowired;

/** 数据交换中心 /api/smartDataClass、/api/smartDataTask：两个 MariaDB 库分别作来源和目标 */
class DataExchangeTest extends BaseTest {
    private static final String DS = "/api/smartDataClass/", TK = "/api/smartDataTask/";
    /**
     * SRC and DST derive from DB, so changing test.db moves them too. The tests rely on every
     * connection to BAD failing, as the stored status 0 and the "连接失败：" replies show.
     */
    private static final String SRC = DB + "_dxsrc", DST = DB + "_dxdst", BAD = "jdbc:mysql://127.0.0.1:1/none";
    /**
     * Timing for manual execution; cronFromExecutionType shows it leaves cron and repeat time
     * empty and sets execution type -1.
     */
    private static final String MANUAL = "{'tkManualOrAuto':1}";
    /**
     * Three columns mapped onto same-named destination columns, with sno as the only update key.
     */
    private static final String REL = "[" + col("sno", "VARCHAR", 20, 1) + "," + col("sname", "VARCHAR", 20, 0) + "," + col("age", "INT", 10, 0) + "]";
    /**
     * Static because JUnit makes a new instance for each test; dept > 0 marks setUp as done for
     * this JVM.
     */
    private static int dept, src, dst;

    @Autowired
    private Scheduler scheduler;

    @BeforeEach
    void setUp() {
        // jdbc is an instance field, so the one-time work is guarded here instead of in a static
        // @BeforeAll.
        if (dept > 0) {
            return;
        }
        for (String db : new String[] {SRC, DST}) {
            // Each test then adds tables under its own name (t8, t9, p0 and so on), so nothing
            // clashes within a run.
            jdbc.execute("DROP DATABASE IF EXISTS " + db);
            jdbc.execute("CREATE DATABASE " + db);
        }
        jdbc.update("INSERT INTO smart_department (name, parent_id) VALUES ('数据交换部', 0)");
        // The helper returns any single integer, here the newest id of that department.
        dept = count("SELECT MAX(id) FROM smart_department WHERE name = '数据交换部'");
        src = source("交换源库", MARIADB + SRC);
        dst = source("交换目标库", MARIADB + DST);
    }

    private static String col(String name, String type, int size, int key) {
        // The ordinary %s, %s and %d take name, type and size; the indexed %1$s, %2$s and %3$d
        // repeat them for the destination; the last ordinary %d takes key as the fourth argument.
        // For example, col("age", "INT", 10, 0) maps age INT 10 to age INT 10 with
        // isUpdatePrimaryKey 0. Single quotes become double quotes, so values must not contain a
        // quote.
        return String.format("{'colSource':'%s','colSourceType':'%s','colSourceSize':%d,'colDestination':'%1$s','colDestinationType':'%2$s',"
                + "'colDestinationSize':%3$d,'isUpdatePrimaryKey':%d}", name, type, size, key).replace('\'', '"');
    }

    private static JSONObject json(String s) {
        // Same quote swap, giving an editable JSONObject that tests extend with fluentPut.
        return JSONObject.parseObject(s.replace('\'', '"'));
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private String one(String sql, Object... args) {
        return jdbc.queryForObject(sql, String.class, args);
    }

    private String tk(String column, int id) {
        // column is pasted into the SQL, so any expression works, as in cronFromExecutionType;
        // values come back as text, e.g. "1" for tk_deleted.
        return one("SELECT " + column + " FROM smart_data_task WHERE tk_id = ?", id);
    }

    private static String names(Object array, String key) {
        // Keeps array order, e.g. "[sno, sname, age]".
        return ((JSONArray) array).stream().map(o -> ((JSONObject) o).getString(key)).toList().toString();
    }

    private int source(String name, String url) {
        // Written straight to the table as status 1 whatever the URL, so no connection is tried;
        // ds_cls_id 2 is the type the request bodies also use.
        jdbc.update("INSERT INTO smart_data_source (ds_cls_id, ds_name, ds_url, ds_user, ds_password, ds_status, ds_descrition) VALUES (2, ?, ?, 'root', '', 1, '测试')", name, url);
        // MAX picks the newest row if the name was inserted before.
        return count("SELECT MAX(ds_id) FROM smart_data_source WHERE ds_name = ?", name);
    }

    private int taskRow(String name) {
        // A bare task tied to the shared source and destination, with no column mapping or timing.
        // The name must be unique, since the id is read back by name with queryForObject.
        jdbc.update("INSERT INTO smart_data_task (tk_name, tk_ds_id_source, tk_ds_id_destination, tk_exchange_type) VALUES (?, ?, ?, 0)", name, src, dst);
        return count("SELECT tk_id FROM smart_data_task WHERE tk_name = ?", name);
    }

    private static String ds(String name, String url) {
        // Same data-source type and credentials as source, but as a request body.
        return String.format("{'dsClsId':2,'dsName':'%s','dsUrl':'%s','dsUser':'root','dsPassword':'','dsDescrition':'测试'}", name, url).replace('\'', '"');
    }

    private JSONObject task(String name, int policy, int type, String sql, String table) {
        // tkDestTable is sent in the labelled form "table [目标]"; insertSmartDataTask replaces it
        // with a bare name to provoke the format refusal. tkSql holds a SQL statement for exchange
        // type 0, or a labelled view or table for types 1 and 2, as the tests pair them. sql must
        // not contain a single quote.
        return json(String.format("{'tkName':'%s','tkDtId':%d,'tkSyncPolicy':%d,'tkDsIdSource':%d,'tkExchangeType':%d,'tkSql':'%s','tkDsIdDestination':%d,"
                + "'tkDestTable':'%s [目标]','tkExchangeServer':'本机','tkOptCfgAutoManual':1,'tkOptCfgRsNum':2,'tkOptCfgThreadsNum':1,"
                + "'tkRsIncorrectData':1,'tkDsSourceCharset':'UTF8','tkDsDestinationCharset':'UTF8'}", name, dept, policy, src, type, sql, dst, table));
    }

    /** 同名的来源表与目标表（目标 sname 不可为空），来源放入 rows */
    private void tables(String t, String rows) {
        // The comment '源t' is what getTables shows after the name, e.g. "t9 [源t9]"; the
        // destination's NOT NULL sname is what rejects the source row with a NULL sname in
        // syncPolicies.
        jdbc.execute("CREATE TABLE " + SRC + "." + t + " (sno VARCHAR(20) PRIMARY KEY, sname VARCHAR(20), age INT) COMMENT '源" + t + "'");
        jdbc.execute("CREATE TABLE " + DST + "." + t + " (sno VARCHAR(20) PRIMARY KEY, sname VARCHAR(20) NOT NULL, age INT)");
        jdbc.execute("INSERT INTO " + SRC + "." + t + " VALUES " + rows);
    }

    private String rows(String t) {
        // Ordered by sno for a stable string; a row with a NULL column would show as null, because
        // CONCAT returns NULL in that case.
        return jdbc.queryForList("SELECT CONCAT(sno, ':', sname, ':', age) FROM " + DST + "." + t + " ORDER BY sno", String.class).toString();
    }

    private int create(String name, int policy, int type, String sql, String table, String timing) throws Exception {
        // Step 1 answers the new tkId, which steps 2 and 3 need; the steps run in this order and
        // each must succeed.
        int id = ((JSONObject) ok(call(post(TK + "insertSmartDataTask1", task(name, policy, type, sql, table))))).getIntValue("tkId");
        ok(call(post(TK + "insertSmartDataTask2", "{\"tkId\":" + id + ",\"colRelationship\":" + REL + "}")));
        // The timing JSON gets tkId added, e.g. MANUAL becomes {"tkManualOrAuto":1,"tkId":id}.
        ok(call(post(TK + "insertSmartDataTask3", json(timing).fluentPut("tkId", id))));
        return id;
    }

    private JSONObject job(String action, String name) throws Exception {
        // Scheduler actions identify the job by task name only.
        return call(post(TK + action, "{\"tkName\":\"" + name + "\"}"));
    }

    /** runOnceJob 后等该任务的新日志结束（最多 10 秒），返回这条日志 */
    private Map<String, Object> run(int id, String name) throws Exception {
        // Earlier runs of this task have already finished, so this count equals the finished logs
        // before the new run.
        int before = count("SELECT COUNT(*) FROM smart_data_task_log WHERE tk_log_task_id = ?", id);
        ok(job("runOnceJob", name));
        for (int i = 0; i < 100; i++) {
            // Logs still marked "执行中" are skipped, so a log is returned only once its counts are
            // final; the newest comes first.
            List<Map<String, Object>> logs = jdbc.queryForList("SELECT * FROM smart_data_task_log WHERE tk_log_task_id = ? AND tk_log_exe_status <> '执行中' ORDER BY tk_log_id DESC", id);
            // 100 tries at 100 ms each bound the wait at about 10 seconds.
            if (logs.size() > before) {
                return logs.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("任务 10 秒内未执行完");
    }

    private static String counts(Map<String, Object> log) {
        // Rows read, inserted, updated and rejected, then the status, e.g. "2/2/0/0 执行成功".
        return log.get("tk_log_read_rows") + "/" + log.get("tk_log_insert_rows") + "/" + log.get("tk_log_update_rows") + "/" + log.get("tk_log_err_rows") + " " + log.get("tk_log_exe_status");
    }

    /** 添加数据源：连得上为可用，连不上为不可用，各写一条操作日志 */
    @Test
    void insertSmartDataSource() throws Exception {
        // Counts successful log entries for adding a source; both adds are logged, even though
        // only one source connects.
        String logs = "SELECT COUNT(*) FROM smart_data_source_log WHERE log_description = '新增数据源' AND log_action_status = 1";
        int before = count(logs);
        assertEquals("数据源添加成功！", ok(call(post(DS + "insertSmartDataSource", ds("新增好库", MARIADB + SRC)))));
        // The unreachable source is still added, only with status 0.
        assertEquals("数据源添加成功！", ok(call(post(DS + "insertSmartDataSource", ds("新增坏库", BAD)))));
        assertEquals(1, count("SELECT ds_status FROM smart_data_source WHERE ds_name = '新增好库'"));
        assertEquals(0, count("SELECT ds_status FROM smart_data_source WHERE ds_name = '新增坏库'"));
        assertEquals(before + 2, count(logs));
    }

    /** 测试数据源连接 */
    @Test
    void vcoSmartDataSource() throws Exception {
        assertEquals("连接成功！", ok(call(post(DS + "vcoSmartDataSource", ds("测连接", MARIADB + DST)))));
        // Only the prefix is checked, since the rest is the driver's error text; the reply code is
        // not checked here.
        assertTrue(call(post(DS + "vcoSmartDataSource", ds("测连接", BAD))).getString("msg").startsWith("连接失败："));
    }

    /** 编辑数据源：改写字段并按新连接重设状态 */
    @Test
    void updateSmartDataSourceById() throws Exception {
        int id = source("改前库", MARIADB + SRC);
        // dsId is added to the body, and the update tests the new URL, so the status drops from 1
        // to 0.
        assertEquals("数据源修改成功！", ok(call(post(DS + "updateSmartDataSourceById", json(ds("改后库", BAD)).fluentPut("dsId", id)))));
        assertEquals("改后库:" + BAD + ":0", one("SELECT CONCAT(ds_name, ':', ds_url, ':', ds_status) FROM smart_data_source WHERE ds_id = ?", id));
    }

    /** 数据源分页：名称模糊、状态，新的在前 */
    @Test
    void queryPageSmartDataSource() throws Exception {
        source("分页库甲", BAD);
        source("分页库乙", BAD);
        int third = source("分页库丙", BAD);
        // Only the third source is set to status 0.
        jdbc.update("UPDATE smart_data_source SET ds_status = 0 WHERE ds_id = ?", third);
        JSONObject page = (JSONObject) ok(call(get(DS + "queryPageSmartDataSource", "pageNum", 1, "pageSize", 2, "dsName", "分页库")));
        assertEquals(3, page.getIntValue("total"));
        // With pageSize 2 and three matches, total still counts all three and the newest two come
        // first.
        assertEquals("[分页库丙, 分页库乙]", names(page.getJSONArray("list"), "dsName"));
        page = (JSONObject) ok(call(get(DS + "queryPageSmartDataSource", "pageNum", 1, "pageSize", 10, "dsName", "分页库", "dsStatus", 0)));
        assertEquals(third, page.getJSONArray("list").getJSONObject(0).getIntValue("dsId"));
        assertEquals(1, page.getIntValue("total"));
    }

    /** 按 id 读数据源 */
    @Test
    void querySmartDataSourceById() throws Exception {
        int id = source("单读库", BAD);
        assertEquals("单读库", ((JSONObject) ok(call(get(DS + "querySmartDataSourceById", "id", id)))).getString("dsName"));
        // An unknown id answers success with null data, not a refusal.
        assertEquals(null, ok(call(get(DS + "querySmartDataSourceById", "id", 999999))));
    }

    /** 删除数据源；有任务用着时拒绝 */
    @Test
    void deleteSmartDataSourceById() throws Exception {
        int id = source("待删库", BAD);
        assertEquals("删除成功", ok(call(get(DS + "deleteSmartDataSourceById", "id", id))));
        assertEquals(0, count("SELECT COUNT(*) FROM smart_data_source WHERE ds_id = ?", id));
        id = source("在用库", BAD);
        // The task uses the source only as its destination, and that alone blocks deletion.
        jdbc.update("INSERT INTO smart_data_task (tk_name, tk_ds_id_destination) VALUES ('用库任务', ?)", id);
        refused(call(get(DS + "deleteSmartDataSourceById", "id", id)), "当前数据源下有任务，不能删除，删除失败！");
        assertEquals(1, count("SELECT COUNT(*) FROM smart_data_source WHERE ds_id = ?", id));
    }

    /** 表单选项：部门、同步策略、交换方式 */
    @Test
    void formLists() throws Exception {
        // The department from setUp must be among the answered departments.
        assertTrue(((JSONArray) ok(call(get(TK + "getDepart")))).stream().anyMatch(d -> "数据交换部".equals(((JSONObject) d).getString("name"))));
        assertEquals("[插入更新, 更新标记, 清空插入]", names(ok(call(get(TK + "getSyncPolicy"))), "name"));
        assertEquals("[自定义SQL语句, 数据视图, 数据表]", names(ok(call(get(TK + "getExchangeType"))), "name"));
    }

    /** 测试自定义 SQL */
    @Test
    void testSql() throws Exception {
        tables("t8", "('S1','张三',15)");
        // exchangeType 0 runs sql on the source data source; %s picks a real or a missing column.
        String body = "{\"dsIdSource\":" + src + ",\"exchangeType\":0,\"sql\":\"SELECT sno, %s FROM t8\"}";
        assertEquals("SQL语句正确", ok(call(post(TK + "testSql", String.format(body, "age")))));
        // Only the prefix is fixed; the rest carries the database's error.
        assertTrue(call(post(TK + "testSql", String.format(body, "nope"))).getString("msg").startsWith("SQL语句错误："));
    }

    /** 数据源的表与视图（库地址带参数时库名不含参数） */
    @Test
    void getTablesAndViews() throws Exception {
        tables("t9", "('S1','张三',15)");
        jdbc.execute("CREATE VIEW " + SRC + ".v9 AS SELECT sno FROM " + SRC + ".t9");
        // The extra source has query parameters in its URL, so listing tables only works if the
        // database name is cut off before "?".
        String body = "{\"dsIdSource\":" + source("带参源库", MARIADB + SRC + "?useUnicode=true&characterEncoding=utf8") + "}";
        JSONArray tables = (JSONArray) ok(call(post(TK + "getTables", body)));
        // Tables appear as "name [comment]" and views as "name [VIEW]"; getTables answers views
        // too, getViews only views.
        assertTrue(tables.contains("t9 [源t9]") && tables.contains("v9 [VIEW]"), tables.toString());
        JSONArray views = (JSONArray) ok(call(post(TK + "getViews", body)));
        assertTrue(views.contains("v9 [VIEW]") && !views.contains("t9 [源t9]"), views.toString());
    }

    /** 三步建任务：基本信息答两边字段元数据，字段对应写入，定时生成 cron */
    @Test
    void insertSmartDataTask() throws Exception {
        tables("t10", "('S1','张三',15)");
        // Exchange type 2 with the labelled table name: the answer carries column metadata read
        // from both sides, in table order.
        JSONObject data = (JSONObject) ok(call(post(TK + "insertSmartDataTask1", task("新建任务", 0, 2, "t10 [源t10]", "t10"))));
        int id = data.getIntValue("tkId");
        assertEquals("[sno, sname, age]", names(data.getJSONArray("dsSourceMetaData"), "colName"));
        assertEquals("[sno, sname, age]", names(data.getJSONArray("dsDestinationMetaData"), "colName"));
        // For a table task the stored SQL is generated, including a trailing space.
        assertEquals("SELECT * FROM t10 ", tk("tk_sql", id));
        // Counts connections on the server whose current database is DST.
        String open = "SELECT COUNT(*) FROM information_schema.PROCESSLIST WHERE DB = '" + DST + "'";
        int before = count(open);
        for (int i = 0; i < 3; i++) {
            // A bare destination name without the bracket label fails step 1; the reply itself is
            // not checked.
            call(post(TK + "insertSmartDataTask1", task("无格式目标" + i, 0, 2, "t10", "t10").fluentPut("tkDestTable", "t10")));
        }
        // Three failing calls may raise the count by at most one, so connections opened for them
        // cannot pile up.
        assertTrue(count(open) < before + 2, "目标表格式错误时目标库连接未关闭");
        assertEquals("【添加任务-字段配置】添加成功！", ok(call(post(TK + "insertSmartDataTask2", "{\"tkId\":" + id + ",\"colRelationship\":" + REL + "}"))));
        assertEquals(3, JSONArray.parseArray(tk("tk_col_relationship", id)).size());
        // Execution type 2 with "09:40" gives a daily expression.
        assertEquals("【添加任务-定时信息】添加成功！", ok(call(post(TK + "insertSmartDataTask3", json("{'tkManualOrAuto':0,'tkExeType':2,'tkRepeatTime':'09:40'}").fluentPut("tkId", id)))));
        // Second 0, minute 40, hour 9, every day starting from day 1.
        assertEquals("0 40 9 1/1 * ?", tk("tk_cron", id));
    }

    /** 三步编辑任务；定时信息未改时答“数据未修改！” */
    @Test
    void updateSmartDataTask() throws Exception {
        tables("t11", "('S1','张三',15)");
        // Created as manual, so no trigger is involved here.
        int id = create("编辑任务", 0, 0, "SELECT sno, sname, age FROM t11", "t11", MANUAL);
        // Editing step 1 changes the sync policy to 2 and answers the stored column mapping, still
        // three entries.
        JSONObject data = (JSONObject) ok(call(post(TK + "updateSmartDataTaskById1", task("编辑任务", 2, 0, "SELECT sno, sname, age FROM t11", "t11").fluentPut("tkId", id))));
        assertEquals(3, data.getJSONArray("colRelationship").size());
        assertEquals("2", tk("tk_sync_policy", id));
        // Step 2 replaces the mapping with a single entry.
        assertEquals("【编辑任务-字段配置】编辑成功！", ok(call(post(TK + "updateSmartDataTaskById2", "{\"tkId\":" + id + ",\"colRelationship\":[" + col("sno", "VARCHAR", 20, 1) + "]}"))));
        assertEquals(1, JSONArray.parseArray(tk("tk_col_relationship", id)).size());
        JSONObject timing = json("{'tkManualOrAuto':0,'tkExeType':3,'tkRepeatTime':'周五 9:40'}").fluentPut("tkId", id);
        assertEquals("【编辑任务-定时信息】编辑成功！", ok(call(post(TK + "updateSmartDataTaskById3", timing))));
        // Weekday names map to cron day names, with "?" for day of month.
        assertEquals("0 40 9 ? * FRI", tk("tk_cron", id));
        // Sending the same timing again changes nothing and is refused.
        refused(call(post(TK + "updateSmartDataTaskById3", timing)), "数据未修改！");
    }

    /** 任务分页（名称模糊）与全部任务 */
    @Test
    void queryTasks() throws Exception {
        taskRow("分页任务甲");
        taskRow("分页任务乙");
        JSONObject page = (JSONObject) ok(call(get(TK + "queryPageSmartDataTask", "pageNum", 1, "pageSize", 1, "tkName", "分页任务")));
        // This page reports its total as totalCount, unlike the data-source page's total.
        assertEquals(2, page.getIntValue("totalCount"));
        assertEquals(1, page.getJSONArray("list").size());
        List<String> all = ((JSONArray) ok(call(get(TK + "queryAllTask")))).stream().map(o -> ((JSONObject) o).getString("tkName")).toList();
        assertTrue(all.contains("分页任务甲") && all.contains("分页任务乙"), all.toString());
    }

    /** 任务逻辑删除、恢复、物理删除 */
    @Test
    void deleteSmartDataTaskById() throws Exception {
        int id = taskRow("删除任务");
        // taskType 0 sets tk_deleted, 1 clears it and 9 removes the row.
        assertEquals("逻辑删除成功", ok(call(get(TK + "deleteSmartDataTaskById", "id", id, "taskType", 0))));
        assertEquals("1", tk("tk_deleted", id));
        assertEquals("恢复逻辑删除成功", ok(call(get(TK + "deleteSmartDataTaskById", "id", id, "taskType", 1))));
        assertEquals("0", tk("tk_deleted", id));
        assertEquals("物理删除成功", ok(call(get(TK + "deleteSmartDataTaskById", "id", id, "taskType", 9))));
        assertEquals(0, count("SELECT COUNT(*) FROM smart_data_task WHERE tk_id = ?", id));
    }

    /** 调度：创建、暂停、恢复、按新 cron 更新、删除，启用状态随之变化 */
    @Test
    void scheduleJobs() throws Exception {
        tables("t14", "('S1','张三',15)");
        String name = "调度任务";
        // Execution type 4 with "19 09:40" is monthly, on day 19 at 09:40.
        int id = create(name, 0, 0, "SELECT sno, sname, age FROM t14", "t14", "{'tkManualOrAuto':0,'tkExeType':4,'tkRepeatTime':'19 09:40'}");
        // The trigger key is the task name in the Quartz default group.
        TriggerKey key = TriggerKey.triggerKey(name);
        assertEquals("创建定时任务成功！标注成功！", ok(job("createJob", name)));
        refused(job("createJob", name), "定时任务【调度任务】已存在，无需重复创建！");
        assertEquals("0 40 9 19 * ?", ((CronTrigger) scheduler.getTrigger(key)).getCronExpression());
        // tk_activation is 1 while scheduled, 2 while paused and 0 after deletion, as checked
        // below.
        assertEquals("1", tk("tk_activation", id));
        assertNotNull(tk("tk_next_exe_time", id));
        ok(job("pauseJob", name));
        assertEquals(Trigger.TriggerState.PAUSED, scheduler.getTriggerState(key));
        assertEquals("2", tk("tk_activation", id));
        ok(job("resumeJob", name));
        assertEquals(Trigger.TriggerState.NORMAL, scheduler.getTriggerState(key));
        assertEquals("1", tk("tk_activation", id));
        assertNotNull(tk("tk_next_exe_time", id));
        // The new weekly timing is stored first, and updateJob then rebuilds the trigger from it.
        ok(call(post(TK + "updateSmartDataTaskById3", json("{'tkManualOrAuto':0,'tkExeType':3,'tkRepeatTime':'周一 08:05'}").fluentPut("tkId", id))));
        assertEquals("更新定时任务成功！", ok(job("updateJob", name)));
        assertEquals("0 5 8 ? * MON", ((CronTrigger) scheduler.getTrigger(key)).getCronExpression());
        // A one-time execution already in the past gives an expression that never fires again.
        ok(call(post(TK + "updateSmartDataTaskById3", json("{'tkManualOrAuto':0,'tkExeType':1,'tkRepeatTime':'2020-01-01 10:00'}").fluentPut("tkId", id))));
        // updateJob refuses it and keeps the previous trigger, as the next assertion shows.
        refused(job("updateJob", name), "更新定时任务失败：定时表达式【0 0 10 1 1 ? 2020】无效或不再触发！");
        assertEquals("0 5 8 ? * MON", ((CronTrigger) scheduler.getTrigger(key)).getCronExpression());
        ok(job("deleteJob", name));
        assertFalse(scheduler.checkExists(JobKey.jobKey(name)));
        assertEquals("0", tk("tk_activation", id));
        // After deleteJob the task row still exists, but running it is refused.
        refused(job("runOnceJob", name), "定时任务【调度任务】不存在，请先创建定时任务！");
    }

    /** 执行一次：来源行经字段对应写入目标，日志记下各项 */
    @Test
    void runOnceJob() throws Exception {
        tables("t15", "('S1','张三',15),('S2','李四',16)");
        String name = "运行任务";
        // Two source rows go through the SQL task into an empty destination table.
        int id = create(name, 0, 0, "SELECT sno, sname, age FROM t15", "t15", MANUAL);
        ok(job("createJob", name));
        Map<String, Object> log = run(id, name);
        // Both rows are read and inserted, none updated or rejected.
        assertEquals("2/2/0/0 执行成功", counts(log));
        // The log stores names, not ids, for the department and both sources, and text for the
        // manual and exchange types.
        assertEquals("[数据交换部, 交换源库, 交换目标库, 手动, 手动执行, 自定义SQL语句]", Stream.of("dt_name", "ds_source_name", "ds_destination_name", "auto_manual", "exe_type", "exchange_type")
                .map(k -> log.get("tk_log_" + k)).toList().toString());
        assertEquals("[S1:张三:15, S2:李四:16]", rows("t15"));
    }

    /** 运行日志分页：按任务、任务名、自动手动、来源库、状态、开始时间，耗时转为可读时长 */
    @Test
    void queryPageSmartDataTaskLog() throws Exception {
        // Task id 900016 has no task row; the logs are inserted directly, so only the query is
        // exercised.
        String sql = "INSERT INTO smart_data_task_log (tk_log_task_id, tk_log_task_name, tk_log_auto_manual, tk_log_ds_source_id, tk_log_ds_destination_id, tk_log_exe_status, "
                + "tk_log_start_time, tk_log_end_time, tk_log_cost_time, tk_log_read_rows) VALUES (900016, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
        // 61500 ms is shown as "1分钟1秒", with the leftover 500 ms dropped, while 2 ms stays "2毫秒".
        jdbc.update(sql, "日志任务甲", "自动", 1, 2, "执行成功", "2030-01-01 08:00:00", "2030-01-01 08:01:01", 61500, 5);
        jdbc.update(sql, "日志任务乙", "手动", 2, 1, "执行失败", "2030-01-02 08:00:00", "2030-01-02 08:00:00", 2, 0);
        JSONObject page = (JSONObject) ok(call(get(TK + "queryPageSmartDataTaskLog", "currentPage", 1, "pageCount", 10, "eTaskId", 900016)));
        assertEquals(2, page.getIntValue("total"));
        // Sorted, so the check does not depend on page order.
        assertEquals("[1分钟1秒, 2毫秒]", page.getJSONArray("list").stream().map(o -> ((JSONObject) o).getString("tkLogCostTime")).sorted().toList().toString());
        // Each filter must leave exactly one entry: by name; auto/manual "0" matching the entry
        // stored as 自动; source id 1; status "6" matching the entry stored as 执行失败; and a start
        // time reached only by the second entry.
        String[][] filters = {{"tkLogTaskName", "日志任务乙", "日志任务乙"}, {"tkLogAutoManual", "0", "日志任务甲"}, {"tkLogDsSourceId", "1", "日志任务甲"},
                {"tkLogExeStatus", "6", "日志任务乙"}, {"startTime", "2030-01-02 00:00:00", "日志任务乙"}};
        for (String[] f : filters) {
            page = (JSONObject) ok(call(get(TK + "queryPageSmartDataTaskLog", "currentPage", 1, "pageCount", 10, "eTaskId", 900016, f[0], f[1])));
            assertEquals("[" + f[2] + "]", names(page.getJSONArray("list"), "tkLogTaskName"), f[0]);
        }
    }

    /** 调试记录分页与按 id 删除 */
    @Test
    void smartDataTaskDebug() throws Exception {
        // Task id 900017 has no task row; records are inserted directly with the current time.
        String sql = "INSERT INTO smart_data_task_debug (e_task_id, e_task_name, e_msg, e_date_time) VALUES (900017, '调试记录任务', ?, NOW())";
        jdbc.update(sql, "数据异常：甲");
        jdbc.update(sql, "数据异常：乙");
        assertEquals(2, ((JSONObject) ok(call(get(TK + "queryPageSmartDataTaskDebug", "currentPage", 1, "pageCount", 10, "eTaskId", 900017)))).getIntValue("total"));
        int id = count("SELECT e_id FROM smart_data_task_debug WHERE e_msg = '数据异常：甲'");
        // ids is sent as a string, and the reply counts the rows removed.
        assertEquals("删除成功，共删除 1 条数据", ok(call(post(TK + "delSmartDataTaskDebugByIds", "{\"ids\":\"" + id + "\"}"))));
        JSONObject page = (JSONObject) ok(call(get(TK + "queryPageSmartDataTaskDebug", "currentPage", 1, "pageCount", 10, "eTaskId", 900017)));
        assertEquals(1, page.getIntValue("total"));
        assertTrue(page.toString().contains("数据异常：乙"));
        // Deleting the same id again removes nothing and is refused.
        refused(call(post(TK + "delSmartDataTaskDebugByIds", "{\"ids\":\"" + id + "\"}")), "删除失败，共删除 0 条数据");
    }

    /** 调试语句开关：列表、对指定任务启用、关闭 */
    @Test
    void taskDebugSql() throws Exception {
        int first = taskRow("调试开关甲");
        int second = taskRow("调试开关乙");
        // Tasks inserted by taskRow show up in the debug list.
        assertTrue(((JSONArray) ok(call(get(TK + "queryTaskDebugSql")))).stream().anyMatch(o -> ((JSONObject) o).getIntValue("tkId") == second));
        // debugId 1 switches debug SQL on for this task only; the other task keeps 0.
        assertEquals("启用调试成功", ok(call(get(TK + "queryTaskSetDebugSql", "taskId", second, "debugId", 1))));
        assertEquals("1", tk("tk_debug_sql", second));
        assertEquals("0", tk("tk_debug_sql", first));
        assertEquals("关闭调试成功", ok(call(get(TK + "queryTaskSetDebugSql", "taskId", second, "debugId", 0))));
        assertEquals("0", tk("tk_debug_sql", second));
    }

    /** 数据源与任务各步的校验 */
    @Test
    void validations() throws Exception {
        source("重复库", BAD);
        // Reusing a name is refused regardless of the URL.
        refused(call(post(DS + "insertSmartDataSource", ds("重复库", BAD))), "有重复记录！");
        refused(call(post(DS + "insertSmartDataSource", json(ds("类型库", BAD)).fluentPut("dsClsId", 99))), "选择的【数据源类型】不存在！");
        refused(call(post(DS + "insertSmartDataSource", json(ds("无名库", BAD)).fluentPut("dsName", null))), "【数据源名称】不能为空！");
        refused(call(post(DS + "updateSmartDataSourceById", json(ds("无此库", BAD)).fluentPut("dsId", 999999))), "要修改的【数据源】不存在！");
        taskRow("已有任务");
        // Each row changes one field of an otherwise valid step 1 body and names the expected
        // refusal: a duplicate name, a one-character name, an unknown department, a record count
        // over 100 and an unsupported charset.
        String[][] step1 = {{"tkName", "已有任务", "任务名有重名！"}, {"tkName", "短", "【任务名称】只能包含字母、数字、下划线和中文，且长度为4-32位！"},
                {"tkDtId", "999999", "【部门】不存在！"}, {"tkOptCfgRsNum", "101", "【运行参数配置：记录数】不能大于100！"}, {"tkDsSourceCharset", "GB2312", "【来源数据源字符集】只能为UTF8或GBK！"}};
        for (String[] c : step1) {
            refused(call(post(TK + "insertSmartDataTask1", task("校验任务", 0, 0, "SELECT 1", "x").fluentPut(c[0], c[1]))), c[2]);
        }
        // tkId 1 is used as it is; the refusals below come from the mapping checks.
        String step2 = "{\"tkId\":1,\"colRelationship\":[%s]}";
        // One column without isUpdatePrimaryKey.
        refused(call(post(TK + "insertSmartDataTask2", String.format(step2, col("sno", "VARCHAR", 20, 0)))), "至少需要一个更新主键！");
        refused(call(post(TK + "insertSmartDataTask2", String.format(step2, ""))), "字段对应关系为空！");
        String narrow = "{'colSource':'sno','colSourceType':'VARCHAR','colSourceSize':30,'colDestination':'code','colDestinationType':'VARCHAR','colDestinationSize':20,'isUpdatePrimaryKey':1}";
        // The destination size of 20 is below the source size of 30.
        refused(call(post(TK + "insertSmartDataTask2", String.format(step2, narrow.replace('\'', '"')))), "目标字段长度【code】小于 来源字段长度【sno】！");
        // No tkExeType is given, although tkManualOrAuto is 0.
        refused(call(post(TK + "insertSmartDataTask3", json("{'tkId':1,'tkManualOrAuto':0,'tkRepeatTime':'1分钟'}"))), "【执行方式】不能为空！");
        // The refused step 1 calls wrote no task row.
        assertEquals(0, count("SELECT COUNT(*) FROM smart_data_task WHERE tk_name IN ('校验任务', '短')"));
    }

    /** 各执行方式生成的 cron，格式错误时拒绝，手动执行时清空 */
    @Test
    void cronFromExecutionType() throws Exception {
        int id = taskRow("定时表达式任务");
        // Execution type 0 repeats every N days, hours or minutes, 1 runs once at a full date and
        // time including the year, 3 is weekly and 4 monthly. For example, "3小时" gives "0 0 0/3 *
        // * ?", every third hour starting from hour 0.
        String[][] cases = {{"0", "2天", "0 0 0 1/2 * ?"}, {"0", "3小时", "0 0 0/3 * * ?"}, {"0", "1分钟", "0 0/1 * * * ?"}, {"1", "2030-03-05 08:30", "0 30 8 5 3 ? 2030"},
                {"3", "周日 23:05", "0 5 23 ? * SUN"}, {"4", "19 09:40", "0 40 9 19 * ?"}};
        for (String[] c : cases) {
            // Each case overwrites the same task's timing.
            ok(call(post(TK + "insertSmartDataTask3", json("{'tkManualOrAuto':0}").fluentPut("tkId", id).fluentPut("tkExeType", c[0]).fluentPut("tkRepeatTime", c[1]))));
            assertEquals(c[2], tk("tk_cron", id), c[1]);
        }
        // Seconds are not an accepted unit, slashes are not an accepted date form, 25 is not an
        // hour, 周八 is not a weekday and 32 is not a day of month; type 5 with "1" is refused as
        // well.
        String[][] bad = {{"0", "5秒"}, {"1", "2030/03/05"}, {"2", "25:00"}, {"3", "周八 9:40"}, {"4", "32 09:40"}, {"5", "1"}};
        for (String[] c : bad) {
            JSONObject result = call(post(TK + "insertSmartDataTask3", json("{'tkManualOrAuto':0}").fluentPut("tkId", id).fluentPut("tkExeType", c[0]).fluentPut("tkRepeatTime", c[1])));
            // Only the shared "格式错误" part of the message is checked.
            assertTrue(result.getString("msg").contains("格式错误"), result.toString());
        }
        // The refusals left the last accepted expression in place.
        assertEquals("0 40 9 19 * ?", tk("tk_cron", id));
        ok(call(post(TK + "insertSmartDataTask3", json(MANUAL).fluentPut("tkId", id))));
        // CONCAT would give NULL if any part were NULL, so ":-1:" shows cron and repeat time
        // stored as empty strings, with execution type -1.
        assertEquals(":-1:", tk("CONCAT(tk_cron, ':', tk_exe_type, ':', tk_repeat_time)", id));
    }

    /** 拒绝的删除：数据源或任务不存在、任务已删除再删、正常再恢复、删除方式不对 */
    @Test
    void refusedDeletes() throws Exception {
        refused(call(get(DS + "deleteSmartDataSourceById", "id", 999999)), "当前数据源不存在，删除失败！");
        refused(call(get(TK + "deleteSmartDataTaskById", "id", 999999, "taskType", 0)), "当前数据不存在，删除失败！");
        int id = taskRow("拒删任务");
        // A task that is not deleted cannot be restored.
        refused(call(get(TK + "deleteSmartDataTaskById", "id", id, "taskType", 1)), "当前数据已是正常状态，无需恢复，恢复失败！");
        // taskType 5 is none of 0, 1 or 9.
        refused(call(get(TK + "deleteSmartDataTaskById", "id", id, "taskType", 5)), "删除方式错误");
        ok(call(get(TK + "deleteSmartDataTaskById", "id", id, "taskType", 0)));
        refused(call(get(TK + "deleteSmartDataTaskById", "id", id, "taskType", 0)), "当前数据已是删除状态，无需删除，删除失败！");
    }

    /** 同步策略 0 插入更新、1 更新标记、2 清空插入；目标拒收的行计错并记调试，开启调试语句时记下执行的 SQL，来源不在时执行失败 */
    @Test
    void syncPolicies() throws Exception {
        // S3 has a NULL sname, which the destination refuses.
        String rows = "('S1','张三',15),('S2','李四',16),('S3',NULL,17)";
        int[] ids = new int[3];
        for (int p = 0; p < 3; p++) {
            tables("p" + p, rows);
            // Each destination starts with S1 holding other values, plus an extra row S9 that the
            // source lacks.
            jdbc.execute("INSERT INTO " + DST + ".p" + p + " VALUES ('S1','旧',1),('S9','多余',9)");
        }
        // Policy 1 reads through a view, which covers the view exchange type and lets the view be
        // dropped later to break that task.
        jdbc.execute("CREATE VIEW " + SRC + ".v_p1 AS SELECT * FROM " + SRC + ".p1");
        // Policy 0 uses custom SQL, policy 1 the view and policy 2 the table, each writing to its
        // own destination.
        ids[0] = create("策略插入更新", 0, 0, "SELECT sno, sname, age FROM p0", "p0", MANUAL);
        ids[1] = create("策略更新标记", 1, 1, "v_p1 [VIEW]", "p1", MANUAL);
        ids[2] = create("策略清空插入", 2, 2, "p2 [源p2]", "p2", MANUAL);
        // Only the clear-and-insert task records its SQL.
        jdbc.update("UPDATE smart_data_task SET tk_debug_sql = 1 WHERE tk_id = ?", ids[2]);
        String[] names = {"策略插入更新", "策略更新标记", "策略清空插入"};
        // Policy 0 inserts S2, updates S1 and rejects S3. Policy 1 only updates S1, and S2 and S3
        // are neither inserted nor counted as errors. Policy 2 clears the destination, inserts S1
        // and S2 and rejects S3. Any rejected row turns the status into "部分数据异常".
        String[] expected = {"3/1/1/1 部分数据异常", "3/0/1/0 执行成功", "3/2/0/1 部分数据异常"};
        for (int p = 0; p < 3; p++) {
            ok(job("createJob", names[p]));
            assertEquals(expected[p], counts(run(ids[p], names[p])), names[p]);
        }
        // S9 survives insert-update and update-flag, but not clear-and-insert.
        assertEquals("[S1:张三:15, S2:李四:16, S9:多余:9]", rows("p0"));
        assertEquals("[S1:张三:15, S9:多余:9]", rows("p1"));
        assertEquals("[S1:张三:15, S2:李四:16]", rows("p2"));
        // The record-count setting is cleared first, so the failing run also goes without it.
        jdbc.update("UPDATE smart_data_task SET tk_opt_cfg_rs_num = NULL WHERE tk_id = ?", ids[2]);
        jdbc.execute("RENAME TABLE " + SRC + ".p2 TO " + SRC + ".p2_gone");
        // With the source table renamed, the run reads nothing and fails.
        assertEquals("0/0/0/0 执行失败", counts(run(ids[2], names[2])));
        // The destination keeps its rows, so no clearing took place.
        assertEquals("[S1:张三:15, S2:李四:16]", rows("p2"));
        String debug = "SELECT COUNT(*) FROM smart_data_task_debug WHERE e_task_id = ? AND e_msg LIKE ?";
        // The rejected row is logged with its values at the end of the message.
        assertEquals(1, count(debug, ids[0], "数据异常：%[S3, null, 17]"));
        // The LIKE pattern has no wildcard, so the recorded SQL must be exactly this statement.
        assertEquals(1, count(debug, ids[2], "执行SQL：DELETE FROM `p2`"));
        // Update-flag had no rejected rows and debug SQL off, so nothing is recorded for it.
        assertEquals(0, count(debug, ids[1], "%"));
        jdbc.execute("DROP VIEW " + SRC + ".v_p1");
        // Dropping the view makes the view task fail the same way.
        assertEquals("0/0/0/0 执行失败", counts(run(ids[1], names[1])));
    }
}
