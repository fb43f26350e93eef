/*
 * Runs one data exchange as a Quartz job: it reads the rows returned by a task's source SQL and
 * writes them into a destination table, following a JSON column mapping and the task's sync
 * policy. execute loads the task named in the job data and builds a log row. It records a skip
 * when the task is already executing; otherwise it inserts the log as running and calls exchange
 * with a shared four-slot counter array. At the end it writes the final status and counts back to
 * that log. exchange opens both connections, builds INSERT and UPDATE statements from the mapping,
 * and writes row by row through write. debugSql and debug store optional diagnostic records.
 */
package com.template.common.utils;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.template.mapper.SmartDataSourceMapper;
import com.template.mapper.SmartDataTaskMapper;
import com.template.model.pojo.SmartDataSourceJobParams;
import com.template.model.pojo.SmartDataTask;
import com.template.model.pojo.SmartDataTaskDebug;
import com.template.model.pojo.SmartDataTaskLog;
import com.template.model.pojo.SmartDepartment;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 数据交换任务的 Quartz Job（由 Spring 注入依赖）：把来源 SQL 的数据按字段对应关系和同步策略写入目标表，记录执行日志和调试记录
 */
public class DataExchangeJob implements Job {
    /**
     * Job data key for the task id; createScheduleJob stores it and execute reads it.
     */
    public static final String TASK_ID = "tkId";
    /**
     * Only the presence of this key is checked, so its value does not matter; runOnce adds it to
     * mark a manual trigger.
     */
    public static final String MANUAL = "manual";
    /**
     * Indexed by tkExchangeType through name(): for example, 1 gives the second label and 7 gives
     * "7".
     */
    private static final String[] EXCHANGE_TYPES = {"自定义SQL语句", "数据视图", "数据表"};
    /**
     * Indexed by tkExeType values 0 to 4; the value -1 is handled separately in execute.
     */
    private static final String[] EXE_TYPES = {"间隔执行", "定点执行", "每天", "每周", "每月"};

    @Autowired
    private SmartDataTaskMapper smartDataTaskMapper;
    @Autowired
    private SmartDataSourceMapper smartDataSourceMapper;

    @Override
    public void execute(JobExecutionContext context) {
        JobDataMap data = context.getMergedJobDataMap();
        // If the task row no longer exists, the run ends without writing any log.
        SmartDataTask task = smartDataTaskMapper.selectById(data.getInt(TASK_ID));
        if (task == null) {
            return;
        }
        SmartDataSourceJobParams src = smartDataSourceMapper.getDataSourceInfo(task.getTkDsIdSource());
        SmartDataSourceJobParams dst = smartDataSourceMapper.getDataSourceInfo(task.getTkDsIdDestination());
        SmartDataTaskLog log = new SmartDataTaskLog();
        log.setTkLogTaskId(task.getTkId());
        log.setTkLogTaskName(task.getTkName());
        // Scans every department returned by getDepart for the task's department id; the name is
        // null when none matches.
        log.setTkLogDtName(smartDataSourceMapper.getDepart().stream().filter(d -> d.getId().equals(task.getTkDtId()))
                .map(SmartDepartment::getName).findFirst().orElse(null));
        log.setTkLogDsSourceId(task.getTkDsIdSource());
        log.setTkLogDsSourceName(src == null ? null : src.getDsName());
        log.setTkLogDsDestinationId(task.getTkDsIdDestination());
        log.setTkLogDsDestinationName(dst == null ? null : dst.getDsName());
        log.setTkLogDestTable(task.getTkDestTable());
        log.setTkLogExchangeServer(task.getTkExchangeServer());
        log.setTkLogExchangeType(name(EXCHANGE_TYPES, task.getTkExchangeType()));
        log.setTkLogAutoManual(data.containsKey(MANUAL) ? "手动" : "自动");
        // Comparing through Integer.valueOf(-1).equals means a null tkExeType goes to name(),
        // which returns null, instead of failing on unboxing.
        log.setTkLogExeType(Integer.valueOf(-1).equals(task.getTkExeType()) ? "手动执行" : name(EXE_TYPES, task.getTkExeType()));
        log.setTkLogStartTime(new Date());
        // The cost is preset to "0", so a skipped run's log already has a value.
        log.setTkLogCostTime("0");
        // 同一任务仍在执行中：记录跳过
        if (!smartDataTaskMapper.queryTaskExecuting(task.getTkId(), 1).isEmpty()) {
            log.setTkLogExeStatus("执行跳过");
            // A skipped run has end time equal to start time and cost "0".
            log.setTkLogEndTime(log.getTkLogStartTime());
            smartDataTaskMapper.insertTaskLog(log);
            return;
        }
        log.setTkLogExeStatus("执行中");
        smartDataTaskMapper.insertTaskLog(log);
        // Slot 0 counts rows read, 1 rows inserted, 2 rows updated, 3 row errors. The array is
        // declared outside the try, so counts reached before an exception are still logged.
        int[] counts = new int[4]; // 读取、插入、更新、错误
        try {
            if (src == null || dst == null) {
                throw new IllegalStateException("来源或目标数据源不存在");
            }
            exchange(task, src, dst, counts);
            // Any row-level error gives a partial status; an exception escaping exchange gives a
            // failed status instead.
            log.setTkLogExeStatus(counts[3] == 0 ? "执行成功" : "部分数据异常");
        } catch (Exception e) {
            log.setTkLogExeStatus("执行失败");
            log.setTkLogErrException(e.toString());
        }
        log.setTkLogEndTime(new Date());
        // Duration in milliseconds as text: for example, a start at 10:00:00.000 and an end at
        // 10:00:02.500 give "2500".
        log.setTkLogCostTime(String.valueOf(log.getTkLogEndTime().getTime() - log.getTkLogStartTime().getTime()));
        log.setTkLogReadRows(counts[0]);
        log.setTkLogInsertRows(counts[1]);
        log.setTkLogUpdateRows(counts[2]);
        log.setTkLogErrRows(counts[3]);
        smartDataTaskMapper.updateTaskLog(log);
        // 更新下次执行时间，启用状态以当前数据库为准
        SmartDataTask current = smartDataTaskMapper.selectById(task.getTkId());
        if (current != null) {
            current.setTkNextExeTime(QuartzJobUtils.getNextExeTime(current.getTkCron()));
            smartDataTaskMapper.markTaskById(current);
        }
    }

    /**
     * Steps, in order: validate the mapping, open the source connection, open the destination,
     * build the SQL, check the policy against the keys, run the source query, optionally delete
     * all destination rows, then update or insert each row. Each mapping element supplies
     * colSource, colDestination and isUpdatePrimaryKey.
     */
    private void exchange(SmartDataTask task, SmartDataSourceJobParams src, SmartDataSourceJobParams dst, int[] counts) throws SQLException {
        JSONArray relation = JSONArray.parseArray(smartDataTaskMapper.getColRelationship(task));
        // A null or empty mapping throws before any connection opens; execute catches it and logs
        // a failure.
        if (relation == null || relation.isEmpty()) {
            throw new IllegalStateException("字段对应关系为空");
        }
        DBUtil srcDb = new DBUtil(src.getDsUrl(), src.getDsUser(), src.getDsPassword(), src.getDsClsDriver(), task.getTkDsSourceCharset());
        DBUtil dstDb = new DBUtil(dst.getDsUrl(), dst.getDsUser(), dst.getDsPassword(), dst.getDsClsDriver(), task.getTkDsDestinationCharset());
        // The source connection is opened before the try, so a failure here leaves nothing to
        // close. The destination is opened inside the try, so the finally block closes the source
        // if the destination fails.
        Connection srcConn = connect(srcDb, "来源");
        Connection dstConn = null;
        PreparedStatement srcStmt = null;
        try {
            dstConn = connect(dstDb, "目标");
            // JDBC returns a single space when a database does not support identifier quoting, and
            // trim turns it into an empty string, leaving names unquoted.
            String q = dstConn.getMetaData().getIdentifierQuoteString().trim();
            String tkDestTable = task.getTkDestTable();
            // Everything from the first "[" onward is dropped before quoting: for example,
            // "orders[x]" becomes orders wrapped in the quote string.
            String table = q + (tkDestTable.contains("[") ? tkDestTable.substring(0, tkDestTable.indexOf("[")) : tkDestTable).trim() + q;
            List<String> srcCols = new ArrayList<>();
            List<String> cols = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            List<Integer> keyIdx = new ArrayList<>();
            // Builds parallel lists in mapping order: source labels for reading the result set,
            // quoted destination columns, and the quoted key columns (isUpdatePrimaryKey == 1)
            // with their positions.
            for (int i = 0; i < relation.size(); i++) {
                JSONObject col = relation.getJSONObject(i);
                srcCols.add(col.getString("colSource"));
                cols.add(q + col.getString("colDestination") + q);
                if (Integer.valueOf(1).equals(col.getInteger("isUpdatePrimaryKey"))) {
                    keys.add(q + col.getString("colDestination") + q);
                    keyIdx.add(i);
                }
            }
            // The SET clause takes the non-key columns; if every column is a key, the keys are set
            // to their own values so the UPDATE still has a SET clause.
            List<Integer> setIdx = new ArrayList<>();
            for (int i = 0; i < cols.size(); i++) {
                if (!keyIdx.contains(i)) {
                    setIdx.add(i);
                }
            }
            if (setIdx.isEmpty()) {
                setIdx.addAll(keyIdx);
            }
            // Example: a mapping of id (key), name and age gives "INSERT INTO t (id, name, age)
            // VALUES (?, ?, ?)" and "UPDATE t SET name = ?, age = ? WHERE id = ?".
            String insertSql = "INSERT INTO " + table + " (" + String.join(", ", cols) + ") VALUES ("
                    + cols.stream().map(c -> "?").collect(Collectors.joining(", ")) + ")";
            String updateSql = "UPDATE " + table + " SET " + setIdx.stream().map(i -> cols.get(i) + " = ?").collect(Collectors.joining(", "))
                    + " WHERE " + keys.stream().map(k -> k + " = ?").collect(Collectors.joining(" AND "));
            // Policy 0 updates and inserts when the update misses, 1 only updates, 2 deletes all
            // rows and then only inserts. Policies 0 and 1 need at least one key column.
            int policy = task.getTkSyncPolicy();
            if (policy != 2 && keys.isEmpty()) {
                throw new IllegalStateException("字段对应关系中没有更新主键");
            }
            // A positive batch size turns off auto-commit and commits every batch rows; null or a
            // value of 0 or less leaves each statement auto-committed.
            Integer batch = task.getTkOptCfgRsNum();
            if (batch != null && batch > 0) {
                dstConn.setAutoCommit(false);
            }
            debugSql(task, task.getTkSql(), null);
            Map<String, Object> query = srcDb.query(srcConn, task.getTkSql());
            // A code of "0" means msg is a map holding the statement and the result set; any other
            // code means msg holds the error text.
            if (!"0".equals(query.get("code"))) {
                throw new SQLException((String) query.get("msg"));
            }
            srcStmt = (PreparedStatement) ((Map<?, ?>) query.get("msg")).get("stmt");
            ResultSet rs = (ResultSet) ((Map<?, ?>) query.get("msg")).get("rs");
            // Under policy 2 the delete runs after the source query succeeds and before any row is
            // written. With batching it is committed together with the first batch.
            if (policy == 2) {
                String deleteSql = "DELETE FROM " + table;
                debugSql(task, deleteSql, null);
                try (PreparedStatement ps = dstConn.prepareStatement(deleteSql)) {
                    ps.executeUpdate();
                }
            }
            try (PreparedStatement insert = dstConn.prepareStatement(insertSql); PreparedStatement update = dstConn.prepareStatement(updateSql)) {
                while (rs.next()) {
                    counts[0]++;
                    Object[] row = new Object[srcCols.size()];
                    for (int i = 0; i < row.length; i++) {
                        // Values are read by source column label and stored in mapping order,
                        // which matches the INSERT placeholders.
                        row[i] = rs.getObject(srcCols.get(i));
                    }
                    try {
                        boolean updated = false;
                        if (policy != 2) {
                            // Parameters are the SET values first, then the key values, matching
                            // the placeholder order in updateSql.
                            List<Object> params = new ArrayList<>();
                            setIdx.forEach(i -> params.add(row[i]));
                            keyIdx.forEach(i -> params.add(row[i]));
                            updated = write(task, update, updateSql, params.toArray()) > 0;
                            if (updated) {
                                counts[2]++;
                            }
                        }
                        // Under policy 0, an update that affects 0 rows falls through to an
                        // insert. Under policy 2, updated stays false, so every row is inserted.
                        // Policy 1 never inserts.
                        if (!updated && policy != 1) {
                            write(task, insert, insertSql, row);
                            counts[1]++;
                        }
                    } catch (SQLException e) {
                        counts[3]++;
                        if (Integer.valueOf(1).equals(task.getTkRsIncorrectData())) {
                            debug(task, "数据异常：" + e.getMessage() + " 数据：" + Arrays.toString(row));
                        }
                    }
                    // Commits when the number of rows read, including failed rows, is a multiple
                    // of batch: for example, with batch 500 it commits after rows 500 and 1000.
                    if (batch != null && batch > 0 && counts[0] % batch == 0) {
                        dstConn.commit();
                    }
                }
                // Commits the remainder: with 1234 rows and batch 500, this commit covers the last
                // 234.
                if (batch != null && batch > 0) {
                    dstConn.commit();
                }
            }
            srcDb.closeResultSet(rs);
        } finally {
            srcDb.closeStatement(srcStmt);
            srcDb.closeConnection(srcConn);
            dstDb.closeConnection(dstConn);
        }
    }

    /**
     * Logs the SQL first, then binds parameters by 1-based position and returns the affected row
     * count. The same statement is reused for every row, and each setObject call overwrites the
     * previous row's value.
     */
    private int write(SmartDataTask task, PreparedStatement ps, String sql, Object[] params) throws SQLException {
        debugSql(task, sql, params);
        for (int i = 0; i < params.length; i++) {
            ps.setObject(i + 1, params[i]);
        }
        return ps.executeUpdate();
    }

    private Connection connect(DBUtil db, String side) throws SQLException {
        // A code of "0" means msg is the Connection; otherwise msg is prefixed with the side label
        // and thrown as a SQLException.
        Map<String, Object> map = db.getConnection();
        if (!"0".equals(map.get("code"))) {
            throw new SQLException("【" + side + "数据源】" + map.get("msg"));
        }
        return (Connection) map.get("msg");
    }

    /** 开启调试语句时记录执行的 SQL */
    private void debugSql(SmartDataTask task, String sql, Object[] params) {
        // The debug record is written only when tkDebugSql is 1; a null params array leaves out
        // the parameter part.
        if (Integer.valueOf(1).equals(task.getTkDebugSql())) {
            debug(task, "执行SQL：" + sql + (params == null ? "" : " 参数：" + Arrays.toString(params)));
        }
    }

    /** 写调试记录：同一任务、同一信息只累加次数 */
    private void debug(SmartDataTask task, String msg) {
        // The lookup record carries the task id, task name, message and current time. When
        // selectErrorMsg finds a match, its id is copied so that updateErrorMsg targets that row.
        SmartDataTaskDebug record = new SmartDataTaskDebug();
        record.setETaskId(task.getTkId());
        record.setETaskName(task.getTkName());
        record.setEMsg(msg);
        record.setEDateTime(new Date());
        SmartDataTaskDebug old = smartDataTaskMapper.selectErrorMsg(record);
        if (old == null) {
            smartDataTaskMapper.insertErrorMsg(record);
        } else {
            record.setEId(old.getEId());
            smartDataTaskMapper.updateErrorMsg(record);
        }
    }

    private static String name(String[] names, Integer index) {
        // A null index returns null, an index in range returns its label, and any other index
        // returns its digits, so -2 gives "-2".
        return index == null ? null : index >= 0 && index < names.length ? names[index] : String.valueOf(index);
    }
}
