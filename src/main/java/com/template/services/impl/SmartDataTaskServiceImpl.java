/*
 * Implements the data-synchronisation task service: a task is built in three steps (basic info
 * with source SQL and destination table, then column mapping, then schedule) and is later bound to
 * a Quartz scheduler, paused, resumed, updated, deleted or run once. Step one validates the
 * request, turns view or table names into a SELECT, stores the row and answers with source and
 * destination column metadata read over JDBC through DBUtil. Step two stores the column mapping as
 * one JSON string, and step three turns the repeat setting into a cron expression. Scheduler
 * operations first look the task up by name; create, pause, resume and delete then write
 * activation state back through updateSmartDataTaskActivation. Most operations answer with maps
 * from CommonUtil.getReturnMap whose "code" entry is "0" for success and "1" for failure.
 */
package com.template.services.impl;

import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.template.common.utils.CommonUtil;
import com.template.common.utils.DBUtil;
import com.template.common.utils.QuartzJobUtils;
import com.template.mapper.SmartDataSourceMapper;
import com.template.mapper.SmartDataTaskMapper;
import com.template.model.pojo.SmartDataSourceJobParams;
import com.template.model.pojo.SmartDataTask;
import com.template.model.pojo.SmartDataTaskDebug;
import com.template.model.pojo.SmartDataTaskLog;
import com.template.model.pojo.SmartDataTaskSetDebugSql;
import com.template.model.pojo.SmartDepartment;
import com.template.model.result.PageUtils;
import com.template.services.SmartDataTaskService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.quartz.CronExpression;
import org.quartz.Scheduler;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * Spring service bean; extending MyBatis-Plus ServiceImpl gives it generic CRUD on SmartDataTask,
 * while the methods below call the injected mappers directly.
 */
@Service
public class SmartDataTaskServiceImpl extends ServiceImpl<SmartDataTaskMapper, SmartDataTask> implements SmartDataTaskService {
    /**
     * Mapper used for task rows and for the column-mapping, debug, log, department-count and
     * activation queries called below.
     */
    @Autowired
    private SmartDataTaskMapper smartDataTaskMapper;
    /**
     * Supplies data-source connection details (URL, user, password, driver class) by id, and the
     * department list.
     */
    @Autowired
    private SmartDataSourceMapper smartDataSourceMapper;
    /**
     * Quartz scheduler handed to QuartzJobUtils; pause, resume, delete and run-once address jobs
     * by task name, while create and update pass the stored task row.
     */
    @Autowired
    private Scheduler scheduler;

    /**
     * @Description 添加定时任务-1 添加任务：基本信息
     * @Param [smartDataTask]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String, Object> insertSmartDataTask1(SmartDataTask smartDataTask) {
        // 1验证参数
        if (smartDataTask.getTkName() == null) {
            // Each check returns at its first failure, so the client always gets one message at a
            // time, in the order the checks appear here.
            return CommonUtil.getReturnMap("1", "【任务名称】不能为空！");
        }
        // 长度为4-32位，包含字母、数字、下划线和中文
        if (!CommonUtil.checkStrByRegx("^[\\w\\u4e00-\\u9fa5]{4,32}$", smartDataTask.getTkName())) {
            return CommonUtil.getReturnMap("1", "【任务名称】只能包含字母、数字、下划线和中文，且长度为4-32位！");
        }
        // 查询【任务名称】是否重复
        QueryWrapper<SmartDataTask> queryWrapper = new QueryWrapper<>();
        // Name uniqueness is checked first and on its own: any stored row with the same tk_name
        // rejects the request, whatever its other fields hold.
        queryWrapper.eq(null != smartDataTask.getTkName(), "tk_name", smartDataTask.getTkName());
        SmartDataTask sdt = smartDataTaskMapper.selectOne(queryWrapper);
        if (sdt != null) {
            return CommonUtil.getReturnMap("1", "任务名有重名！");
        }

        // The department id must be present and must match at least one department, counted by
        // isHaveDepartmentById.
        if (smartDataTask.getTkDtId() == null) {
            return CommonUtil.getReturnMap("1", "【部门id】不能为空！");
        }
        int numOfDepartment = smartDataTaskMapper.isHaveDepartmentById(smartDataTask.getTkDtId());
        if (numOfDepartment == 0) {
            return CommonUtil.getReturnMap("1", "【部门】不存在！");
        }

        if (smartDataTask.getTkSyncPolicy() == null) {
            return CommonUtil.getReturnMap("1", "【同步策略】不能为空！");
        }

        if (smartDataTask.getTkDsIdSource() == null) {
            return CommonUtil.getReturnMap("1", "【来源数据源id】不能为空！");
        }
        // The loaded source record is kept because getMetaData later connects with its URL, user,
        // password and driver.
        SmartDataSourceJobParams dsSource = smartDataSourceMapper.getDataSourceInfo(smartDataTask.getTkDsIdSource());
        if (dsSource == null) {
            return CommonUtil.getReturnMap("1", "选择的【来源数据源】不存在！");
        }

        if (smartDataTask.getTkExchangeType() == null) {
            return CommonUtil.getReturnMap("1", "【交换方式】不能为空！");
        }

        // Only null is rejected here; what the text must look like depends on the exchange type
        // handled further down.
        if (smartDataTask.getTkSql() == null) {
            return CommonUtil.getReturnMap("1", "【自定义SQL语句】不能为空！");
        }

        if (smartDataTask.getTkDsIdDestination() == null) {
            return CommonUtil.getReturnMap("1", "【目标数据源id】不能为空！");
        }
        // The destination record is kept for the same reason as the source one: getMetaData opens
        // a second connection with it.
        SmartDataSourceJobParams dsDestination = smartDataSourceMapper.getDataSourceInfo(smartDataTask.getTkDsIdDestination());
        if (dsDestination == null) {
            return CommonUtil.getReturnMap("1", "选择的【目标数据源】不存在！");
        }

        if (smartDataTask.getTkDestTable() == null) {
            return CommonUtil.getReturnMap("1", "【目标数据表】不能为空！");
        }

        if (smartDataTask.getTkExchangeServer() == null) {
            return CommonUtil.getReturnMap("1", "【交换服务器】不能为空！");
        }

        // An empty exchange-server string means a specific server must be named, so the server id
        // becomes mandatory; any non-empty value skips this check.
        if (smartDataTask.getTkExchangeServer().equals("")&&smartDataTask.getTkExchangeServerId() == null) {
            return CommonUtil.getReturnMap("1", "【指定服务器id】不能为空！");
        }

        if (smartDataTask.getTkOptCfgAutoManual() == null) {
            return CommonUtil.getReturnMap("1", "【运行参数配置】不能为空！");
        }
        // Run-parameter limits are checked only when the config flag is 1: records must not exceed
        // 100 and threads must not exceed 10; with any other flag both numbers pass unchecked.
        if (smartDataTask.getTkOptCfgAutoManual() == 1) {
            if (smartDataTask.getTkOptCfgRsNum() == null) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：记录数】不能为空！");
            }
            if (smartDataTask.getTkOptCfgRsNum() > 100) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：记录数】不能大于100！");
            }

            if (smartDataTask.getTkOptCfgThreadsNum() == null) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：线程数】不能为空！");
            }
            if (smartDataTask.getTkOptCfgThreadsNum() > 10) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：线程数】不能大于10！");
            }
        }

        if (smartDataTask.getTkRsIncorrectData() == null) {
            return CommonUtil.getReturnMap("1", "【是否记录错误数据】不能为空！");
        }

        // Both charset fields accept exactly the strings "UTF8" or "GBK"; comparison is
        // case-sensitive, so "utf8" is rejected.
        if (smartDataTask.getTkDsSourceCharset() == null) {
            return CommonUtil.getReturnMap("1", "【来源数据源字符集】不能为空！");
        }
        if (!smartDataTask.getTkDsSourceCharset().equals("UTF8") && !smartDataTask.getTkDsSourceCharset().equals("GBK")) {
            return CommonUtil.getReturnMap("1", "【来源数据源字符集】只能为UTF8或GBK！");
        }

        if (smartDataTask.getTkDsDestinationCharset() == null) {
            return CommonUtil.getReturnMap("1", "【目标数据源字符集】不能为空！");
        }
        if (!smartDataTask.getTkDsDestinationCharset().equals("UTF8") && !smartDataTask.getTkDsDestinationCharset().equals("GBK")) {
            return CommonUtil.getReturnMap("1", "【目标数据源字符集】只能为UTF8或GBK！");
        }

        // 查询：判断是否有重复相同记录
        queryWrapper.eq(null != smartDataTask.getTkDtId(), "tk_dt_id", smartDataTask.getTkDtId());
        queryWrapper.eq(null != smartDataTask.getTkDsIdSource(), "tk_ds_id_source", smartDataTask.getTkDsIdSource());
        queryWrapper.eq(null != smartDataTask.getTkSyncPolicy(), "tk_sync_policy", smartDataTask.getTkSyncPolicy());
        queryWrapper.eq(null != smartDataTask.getTkExchangeType(), "tk_exchange_type", smartDataTask.getTkExchangeType());
        // Exchange type 0 keeps the SQL text as typed. For other types the text is an object name,
        // possibly in the "name [comment]" form that getTablesOrViews returns; it is cut at "["
        // and wrapped in a SELECT, e.g. "orders [sales]" becomes "SELECT * FROM orders " with the
        // trailing space kept.
        if (smartDataTask.getTkExchangeType() == 0) {
            queryWrapper.eq(StringUtils.hasText(smartDataTask.getTkSql()), "tk_sql", smartDataTask.getTkSql());
        } else {
            String sql;
            if (smartDataTask.getTkSql().contains("[")) {
                sql = "SELECT * FROM " + smartDataTask.getTkSql().substring(0, smartDataTask.getTkSql().indexOf("["));
            } else {
                sql = "SELECT * FROM " + smartDataTask.getTkSql().trim();
            }
            queryWrapper.eq(StringUtils.hasText(smartDataTask.getTkSql()), "tk_sql", sql);
            // The task object is rewritten here, so both the stored tk_sql and the SQL that
            // getMetaData runs are the generated SELECT, not the raw name.
            smartDataTask.setTkSql(sql);
        }
        queryWrapper.eq(null != smartDataTask.getTkDsIdDestination(), "tk_ds_id_destination", smartDataTask.getTkDsIdDestination());
        queryWrapper.eq(null != smartDataTask.getTkDestTable(), "tk_dest_table", smartDataTask.getTkDestTable());
        queryWrapper.eq(null != smartDataTask.getTkExchangeServer(), "tk_exchange_server", smartDataTask.getTkExchangeServer());
        // The server-id condition is added only when both server fields are non-null; a null id
        // leaves that column out of the match.
        queryWrapper.eq(null != smartDataTask.getTkExchangeServer()&&null != smartDataTask.getTkExchangeServerId(), "tk_exchange_server_id", smartDataTask.getTkExchangeServerId());
        queryWrapper.eq(null != smartDataTask.getTkOptCfgAutoManual(), "tk_opt_cfg_auto_manual", smartDataTask.getTkOptCfgAutoManual());
        queryWrapper.eq(null != smartDataTask.getTkOptCfgAutoManual() && null != smartDataTask.getTkOptCfgRsNum(), "tk_opt_cfg_rs_num", smartDataTask.getTkOptCfgRsNum());
        queryWrapper.eq(null != smartDataTask.getTkOptCfgAutoManual() && null != smartDataTask.getTkOptCfgThreadsNum(), "tk_opt_cfg_threads_num", smartDataTask.getTkOptCfgThreadsNum());
        queryWrapper.eq(null != smartDataTask.getTkRsIncorrectData(), "tk_rs_incorrect_data", smartDataTask.getTkRsIncorrectData());
        queryWrapper.eq(null != smartDataTask.getTkDsSourceCharset(), "tk_ds_source_charset", smartDataTask.getTkDsSourceCharset());
        // hasText also skips an empty or blank destination charset, though the checks above
        // already limit it to UTF8 or GBK.
        queryWrapper.eq(StringUtils.hasText(smartDataTask.getTkDsDestinationCharset()), "tk_ds_destination_charset", smartDataTask.getTkDsDestinationCharset());
        sdt = smartDataTaskMapper.selectOne(queryWrapper);
        if (sdt != null) {
            return CommonUtil.getReturnMap("1", "有重复记录！");
        }
        // insertOne writes the task; a result of zero or less falls through to the failure message
        // below.
        int result = smartDataTaskMapper.insertOne(smartDataTask);
        if (result > 0) {
            // Once the row is inserted the outer code is "0"; a connection or metadata failure in
            // getMetaData shows up only as the nested map's own code "1" and message.
            return CommonUtil.getReturnMap("0", getMetaData(smartDataTask, dsSource, dsDestination, "添加"));
        }
        return CommonUtil.getReturnMap("1", "【添加任务-任务基本信息】添加失败！");
    }

    /**
     * Connects to both data sources, reads column metadata for the task's SQL on the source and
     * for the destination table, and on success returns a plain map (tkId, msg, dsSourceMetaData,
     * dsDestinationMetaData) that has no "code" key; every failure instead returns a code "1" map,
     * and updateSmartDataTaskById1 relies on that missing key to tell the two apart. action only
     * shapes the message text.
     */
    private Map<String, Object> getMetaData(SmartDataTask smartDataTask, SmartDataSourceJobParams dsSource, SmartDataSourceJobParams dsDestination, String action) {
        DBUtil dsSourceDbUtil = new DBUtil(dsSource.getDsUrl(), dsSource.getDsUser(), dsSource.getDsPassword(), dsSource.getDsClsDriver(), "UTF8");
        Map<String, Object> dsSourceMap = dsSourceDbUtil.getConnection();
        if (dsSourceMap.get("code") == "1") {
            return CommonUtil.getReturnMap("1", "【来源数据源】连接失败！");
        }
        // On success DBUtil puts the open Connection itself in "msg", hence the cast.
        Connection dsSourceConn = (Connection) dsSourceMap.get("msg");
        // The SQL is the final tk_sql, already wrapped in a SELECT for view and table exchange
        // types.
        Map<String, Object> metaDataBySql = dsSourceDbUtil.getMetaDataBySql(dsSourceConn, smartDataTask.getTkSql());
        if (metaDataBySql.get("code") == "1") {
            return CommonUtil.getReturnMap("1", metaDataBySql.get("msg"));
        }
        List<Map<String, String>> listSource = (List<Map<String, String>>) metaDataBySql.get("msg");

        DBUtil dbDestinationUtil = new DBUtil(dsDestination.getDsUrl(), dsDestination.getDsUser(), dsDestination.getDsPassword(), dsDestination.getDsClsDriver(), "UTF8");
        Map<String, Object> dsDestinationMap = dbDestinationUtil.getConnection();
        if (dsDestinationMap.get("code") == "1") {
            return CommonUtil.getReturnMap("1", "【目标数据源】连接失败！");
        }
        Connection dsDestinationConn = (Connection) dsDestinationMap.get("msg");
        String tmpString = smartDataTask.getTkDestTable();
        // The destination table must be given as "name [comment]": the part before "[" is trimmed
        // and looked up, e.g. "orders [sales]" reads metadata of "orders"; a value without "["
        // closes the destination connection and is rejected as a format error.
        if (tmpString.contains("[")) {
            Map<String, Object> metaDataByTable = dbDestinationUtil.getMetaDataByTable(dsDestinationConn, tmpString.substring(0, tmpString.indexOf("[")).trim());
            if (metaDataByTable.get("code") == "1") {
                return CommonUtil.getReturnMap("1", metaDataByTable.get("msg"));
            }
            List<Map<String, String>> listDestination = (List<Map<String, String>>) metaDataByTable.get("msg");
            Map<String, Object> returnMap = new HashMap<>();
            returnMap.put("tkId", smartDataTask.getTkId());
            returnMap.put("msg", "【" + action + "任务-任务基本信息】" + action + "成功！");
            returnMap.put("dsSourceMetaData", listSource);
            returnMap.put("dsDestinationMetaData", listDestination);
            return returnMap;
        }
        dbDestinationUtil.closeConnection(dsDestinationConn);
        return CommonUtil.getReturnMap("1", "【目标数据表】格式错误！");
    }

    /**
     * @Description 添加定时任务-2 添加任务：字段配置
     * @Param [requestData]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String, Object> insertSmartDataTask2(JSONObject requestData) {
        return insertOrUpdate2(requestData, "添加");
    }

    /**
     * Step two, shared by add and edit: requestData must carry a positive tkId and a non-empty
     * colRelationship array whose elements pair a source and destination column with type, size
     * and an isUpdatePrimaryKey flag. Each pair is checked, at least one key column is required,
     * and the whole array is then written by insertColRelationship as one JSON string.
     */
    private Map<String, Object> insertOrUpdate2(JSONObject requestData, String action) {
        // 1验证参数
        if (requestData.containsKey("tkId")) {
            // getIntValue yields 0 for a null value, so a null tkId fails the <= 0 check just like
            // a negative one.
            int tkId = requestData.getIntValue("tkId");
            if (tkId <= 0) {
                return CommonUtil.getReturnMap("1", "任务id错误！");
            }
            if (requestData.containsKey("colRelationship")) {
                JSONArray colRelationshipArray = requestData.getJSONArray("colRelationship");
                if (colRelationshipArray.size() > 0) {
                    // Serialised before the checks; if every element passes, this exact text is
                    // what gets stored.
                    String colRelationship = colRelationshipArray.toString();
                    int hasPrimaryKey = 0;
                    for (int i = 0; i < colRelationshipArray.size(); i++) {
                        JSONObject colRelationshipObj = colRelationshipArray.getJSONObject(i);
                        String colSource = colRelationshipObj.getString("colSource");
                        String colSourceType = colRelationshipObj.getString("colSourceType");
                        Integer colSourceSize = colRelationshipObj.getInteger("colSourceSize");
                        String colDestination = colRelationshipObj.getString("colDestination");
                        String colDestinationType = colRelationshipObj.getString("colDestinationType");
                        Integer colDestinationSize = colRelationshipObj.getInteger("colDestinationSize");
                        // Only an explicit 1 marks a key column; a missing flag or any other value
                        // counts as not a key.
                        if (Integer.valueOf(1).equals(colRelationshipObj.getInteger("isUpdatePrimaryKey"))) {
                            hasPrimaryKey++;
                        }
                        // 4.1判断数据类型是否相同
                        if (!colSourceType.equals(colDestinationType)) {
                            return CommonUtil.getReturnMap("1", "来源字段类型【" + colSource + "】与 目标字段类型【" + colDestination + "】不一致！");
                        }
                        // 4.2判断目标字段长度是否小于来源字段
                        if (colSourceSize != null && colDestinationSize != null && colSourceSize > colDestinationSize) {
                            return CommonUtil.getReturnMap("1", "目标字段长度【" + colDestination + "】小于 来源字段长度【" + colSource + "】！");
                        }
                    }
                    // 5.判断是否至少有一个更新主键
                    if (hasPrimaryKey == 0) {
                        return CommonUtil.getReturnMap("1", "至少需要一个更新主键！");
                    }
                    // 将字段对应关系写入数据表
                    int num = smartDataTaskMapper.insertColRelationship(tkId, colRelationship);
                    if (num > 0) {
                        return CommonUtil.getReturnMap("0", "【" + action + "任务-字段配置】" + action + "成功！");
                    }
                    // For edit, zero affected rows is read as unchanged data and still answered
                    // with code "0"; for add the same result is a failure.
                    if (action.equals("编辑")) {
                        return CommonUtil.getReturnMap("0", "【" + action + "任务-字段配置】数据未修改！");
                    }
                    return CommonUtil.getReturnMap("1", "【" + action + "任务-字段配置】" + action + "失败！");
                }
                return CommonUtil.getReturnMap("1", "字段对应关系为空！");
            }
            return CommonUtil.getReturnMap("1", "字段对应关系为空！");
        }
        return CommonUtil.getReturnMap("1", "任务ID为空！");
    }

    /**
     * @Description 添加定时任务-3 添加任务：定时信息
     * @Param [smartDataTask]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String, Object> insertSmartDataTask3(SmartDataTask smartDataTask) {
        return insertOrUpdate3(smartDataTask, "添加");
    }

    /**
     * Step three, shared by add and edit. A scheduled task (flag 0) needs an execution type and
     * repeat text, from which generateCron builds a cron that Quartz's CronExpression must accept
     * before it is stored in tk_cron; any other flag blanks cron and repeat text and sets
     * execution type -1. Edit also rejects a submission identical to the stored row before
     * updateById runs.
     */
    private Map<String, Object> insertOrUpdate3(SmartDataTask smartDataTask, String action) {
        // 验证参数，定时执行时自动生成cron，手动执行时清空定时相关字段
        // 1.验证基本信息【tk_id】
        if (smartDataTask.getTkId() == null) {
            return CommonUtil.getReturnMap("1", "任务ID为空！");
        }
        if (smartDataTask.getTkManualOrAuto() == null) {
            return CommonUtil.getReturnMap("1", "【手动或定时执行】不能为空！");
        }
        if (smartDataTask.getTkManualOrAuto() == 0) {
            // 2.定时执行，要有【tk_exe_type】【tk_repeat_time】，并据此生成【tk_cron】
            if (smartDataTask.getTkExeType() == null) {
                return CommonUtil.getReturnMap("1", "【执行方式】不能为空！");
            }
            if (smartDataTask.getTkRepeatTime() == null) {
                return CommonUtil.getReturnMap("1", "【重复时间】不能为空！");
            }
            // generateCron answers with the same code/msg map shape, so an error map is passed
            // straight back to the client unchanged.
            Map<String, Object> stringObjectMap = generateCron(smartDataTask.getTkExeType(), smartDataTask.getTkRepeatTime());
            if (stringObjectMap.get("code") == "1") {
                return stringObjectMap;
            }
            String cron = (String) stringObjectMap.get("msg");
            // The cron is validated again with Quartz itself, since generateCron inserts user
            // numbers without range checks, e.g. an interval such as 99 hours.
            if (!CronExpression.isValidExpression(cron)) {
                return CommonUtil.getReturnMap("1", "生成的【定时表达式】不正确！请联系管理员！" + cron);
            }
            smartDataTask.setTkCron(cron);
        } else {
            // 3.手动执行，清空定时相关字段
            smartDataTask.setTkCron("");
            // -1 and the empty strings mark a manually run task, so no old schedule survives a
            // switch from scheduled to manual.
            smartDataTask.setTkExeType(-1);
            smartDataTask.setTkRepeatTime("");
        }
        if (action.equals("编辑")) {
            // 4.提交的数据是否重复
            int numSDT = smartDataTaskMapper.isRepeatTask(smartDataTask);
            if (numSDT > 0) {
                return CommonUtil.getReturnMap("1", "数据未修改！");
            }
        }
        int num = smartDataTaskMapper.updateById(smartDataTask);
        if (num > 0) {
            return CommonUtil.getReturnMap("0", "【" + action + "任务-定时信息】" + action + "成功！");
        }
        return CommonUtil.getReturnMap("1", "【" + action + "任务-定时信息】" + action + "失败！");
    }

    /**
     * Builds a Quartz cron (seconds, minutes, hours, day of month, month, day of week, optional
     * year) from an execution type and its repeat text: 0 interval, 1 one fixed moment, 2 daily, 3
     * weekly, 4 monthly, anything else an error. Returns code "0" with the cron in msg, or code
     * "1" with a message naming the expected format.
     */
    private Map<String, Object> generateCron(Integer exeType, String repetTime) {
        // 0	间隔执行{x天/x小时/x分钟}
        if (exeType == 0) {
            // The unit comes from the suffix and the count from getNumberFromString; e.g. if it
            // yields 3 for "3天", the cron is "0 0 0 1/3 * ?" (midnight every third day from the
            // 1st), "2小时" gives "0 0 0/2 * * ?" and "15分钟" gives "0 0/15 * * * ?".
            if (repetTime.endsWith("天")) {
                String n = CommonUtil.getNumberFromString(repetTime);
                if (n != null) {
                    return CommonUtil.getReturnMap("0", "0 0 0 1/" + n + " * ?");
                } else {
                    return CommonUtil.getReturnMap("1", "【重复时间】格式错误，要求：x天");
                }
            } else if (repetTime.endsWith("小时")) {
                String n = CommonUtil.getNumberFromString(repetTime);
                if (n != null) {
                    return CommonUtil.getReturnMap("0", "0 0 0/" + n + " * * ?");
                } else {
                    return CommonUtil.getReturnMap("1", "【重复时间】格式错误，要求：x小时");
                }
            } else if (repetTime.endsWith("分钟")) {
                String n = CommonUtil.getNumberFromString(repetTime);
                if (n != null) {
                    return CommonUtil.getReturnMap("0", "0 0/" + n + " * * * ?");
                } else {
                    return CommonUtil.getReturnMap("1", "【重复时间】格式错误，要求：x分钟");
                }
            } else {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误，要求：x天 或者 x小时 或者 x分钟");
            }
        }
        // 1	定点执行{2023-12-19 09:40}
        else if (exeType == 1) {
            // The text is parsed strictly against "yyyy-MM-dd HH:mm" and the fields are written in
            // the order minute, hour, day, month, year with "?" for day of week; %d drops leading
            // zeros, so a time of 09:40 yields minute 40 and hour 9, and the year field makes the
            // job fire only once.
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
            try {
                LocalDateTime dateTime = LocalDateTime.parse(repetTime, formatter);
                int year = dateTime.getYear();
                int month = dateTime.getMonthValue();
                int day = dateTime.getDayOfMonth();
                int hour = dateTime.getHour();
                int minute = dateTime.getMinute();
                return CommonUtil.getReturnMap("0", String.format("0 %d %d %d %d ? %d", minute, hour, day, month, year));
            } catch (DateTimeParseException e) {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误，要求：2023-12-19 09:40");
            }
        }
        // 2	每天{09:40}
        else if (exeType == 2) {
            // 判断字符串是否只包含时和分
            if (isOnlyHourAndMinute(repetTime)) {
                String[] split = repetTime.split(":");
                int hour = Integer.parseInt(split[0]);
                int minute = Integer.parseInt(split[1]);
                return CommonUtil.getReturnMap("0", String.format("0 %d %d 1/1 * ?", minute, hour));
            } else {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误，要求：09:40");
            }
        }
        // 3	每周{周五 9:40}
        else if (exeType == 3) {
            // Text must be a weekday word and a time split by exactly one space; "周五 9:40" gives
            // "0 40 9 ? * FRI", while a double space produces three parts and is rejected.
            String[] split = repetTime.split(" ");
            if (split.length != 2) {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误1，要求：周日 09:40");
            }
            String weekday = "";
            if ("周一".equals(split[0])) {
                weekday = "MON";
            } else if ("周二".equals(split[0])) {
                weekday = "TUE";
            } else if ("周三".equals(split[0])) {
                weekday = "WED";
            } else if ("周四".equals(split[0])) {
                weekday = "THU";
            } else if ("周五".equals(split[0])) {
                weekday = "FRI";
            } else if ("周六".equals(split[0])) {
                weekday = "SAT";
            } else if ("周日".equals(split[0])) {
                weekday = "SUN";
            } else {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误2，要求：周日 09:40");
            }
            if (isOnlyHourAndMinute(split[1])) {
                String[] hour_minute = split[1].split(":");
                int hour = Integer.parseInt(hour_minute[0]);
                int minute = Integer.parseInt(hour_minute[1]);
                return CommonUtil.getReturnMap("0", String.format("0 %d %d ? * %s", minute, hour, weekday));
            } else {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误3，要求：周日 09:40");
            }
        }
        // 4	每月{19 9:40}
        else if (exeType == 4) {
            String[] split = repetTime.split(" ");
            if (split.length != 2) {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误1，要求：19 09:40");
            }
            // The day must be one or two digits between 1 and 31; anything else becomes 0 and
            // fails, e.g. "19 09:40" gives "0 40 9 19 * ?" while "0 09:40" and "123 09:40" are
            // rejected.
            int day = split[0].matches("\\d{1,2}") ? Integer.parseInt(split[0]) : 0;
            if (day > 31 || day < 1) {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误2，要求：19 09:40");
            }
            // 判断字符串是否只包含时和分
            if (isOnlyHourAndMinute(split[1])) {
                String[] hour_minute = split[1].split(":");
                int hour = Integer.parseInt(hour_minute[0]);
                int minute = Integer.parseInt(hour_minute[1]);
                return CommonUtil.getReturnMap("0", String.format("0 %d %d %d * ?", minute, hour, day));
            } else {
                return CommonUtil.getReturnMap("1", "【重复时间】格式错误3，要求：19 09:40");
            }
        }
        // error
        else {
            return CommonUtil.getReturnMap("1", "【执行方式】格式错误，要求：0间隔执行，1定点执行，2每天，3每周，4每月");
        }
    }

    /**
     * @Description 判断字符串是否只包含时和分
     * @Param [time]
     * @Return boolean
     */
    private boolean isOnlyHourAndMinute(String time) {
        // 正则表达式：匹配时和分的格式，不允许其他字符
        String regex = "^([01]?[0-9]|2[0-3]):[0-5][0-9]$";
        // Hour 0-23 with an optional leading zero and minutes always two digits: "9:40" and
        // "23:59" match, "24:00", "9:5" and " 09:40" do not, so the parseInt calls in generateCron
        // receive digits only. The pattern is compiled anew on each call.
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(time);
        return matcher.matches();
    }

    /**
     * @Description 编辑定时任务-1 编辑任务：基本信息
     * @Param [smartDataTask]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String, Object> updateSmartDataTaskById1(SmartDataTask smartDataTask) {
        // 1.判断【任务id】是否存在
        if (smartDataTask.getTkId() == null) {
            return CommonUtil.getReturnMap("1", "【任务id】不能为空！");
        }
        // The task must already exist by id before any other field is checked.
        SmartDataTask sdc = smartDataTaskMapper.selectById(smartDataTask.getTkId());
        if (sdc == null) {
            return CommonUtil.getReturnMap("1", "要修改的【任务】不存在！");
        }
        // 2.判断基本信息
        // 【任务名称】
        if (smartDataTask.getTkName() == null) {
            return CommonUtil.getReturnMap("1", "【任务名称】不能为空！");
        }
        // 长度为4-32位，包含字母、数字、下划线和中文
        if (!CommonUtil.checkStrByRegx("^[\\w\\u4e00-\\u9fa5]{4,32}$", smartDataTask.getTkName())) {
            return CommonUtil.getReturnMap("1", "【任务名称】只能包含字母、数字、下划线和中文，且长度为4-32位！");
        }
        // Name clashes are counted by isRepeatTaskName rather than by a plain tk_name lookup as in
        // insert.
        int numOfDataTask = smartDataTaskMapper.isRepeatTaskName(smartDataTask);
        if (numOfDataTask > 0) {
            return CommonUtil.getReturnMap("1", "任务名有重名！");
        }
        if (smartDataTask.getTkDtId() == null) {
            return CommonUtil.getReturnMap("1", "【部门id】不能为空！");
        }
        int numOfDepartment = smartDataTaskMapper.isHaveDepartmentById(smartDataTask.getTkDtId());
        if (numOfDepartment == 0) {
            return CommonUtil.getReturnMap("1", "【部门】不存在！");
        }
        // 【同步策略】
        if (smartDataTask.getTkSyncPolicy() == null) {
            return CommonUtil.getReturnMap("1", "【同步策略】不能为空！");
        }
        // 【来源数据源id】
        if (smartDataTask.getTkDsIdSource() == null) {
            return CommonUtil.getReturnMap("1", "【来源数据源id】不能为空！");
        }
        SmartDataSourceJobParams dsSource = smartDataSourceMapper.getDataSourceInfo(smartDataTask.getTkDsIdSource());
        if (dsSource == null) {
            return CommonUtil.getReturnMap("1", "选择的【来源数据源】不存在！");
        }
        // 【交换方式】
        if (smartDataTask.getTkExchangeType() == null) {
            return CommonUtil.getReturnMap("1", "【交换方式】不能为空！");
        }
        // 【自定义SQL语句】
        if (smartDataTask.getTkSql() == null) {
            return CommonUtil.getReturnMap("1", "【自定义SQL语句】不能为空！");
        }
        // 【目标数据源id】
        if (smartDataTask.getTkDsIdDestination() == null) {
            return CommonUtil.getReturnMap("1", "【目标数据源id】不能为空！");
        }
        SmartDataSourceJobParams dsDestination = smartDataSourceMapper.getDataSourceInfo(smartDataTask.getTkDsIdDestination());
        if (dsDestination == null) {
            return CommonUtil.getReturnMap("1", "选择的【目标数据源】不存在！");
        }
        // 【目标数据表】
        if (smartDataTask.getTkDestTable() == null) {
            return CommonUtil.getReturnMap("1", "【目标数据表】不能为空！");
        }
        // 【交换服务器】
        if (smartDataTask.getTkExchangeServer() == null) {
            return CommonUtil.getReturnMap("1", "【交换服务器】不能为空！");
        }

        // Same rule as insert: an empty exchange-server string requires a server id.
        if (smartDataTask.getTkExchangeServer().equals("")&&smartDataTask.getTkExchangeServerId() == null) {
            return CommonUtil.getReturnMap("1", "【指定服务器id】不能为空！");
        }

        if (smartDataTask.getTkOptCfgAutoManual() == null) {
            return CommonUtil.getReturnMap("1", "【运行参数配置】不能为空！");
        }
        if (smartDataTask.getTkOptCfgAutoManual() == 1) {
            if (smartDataTask.getTkOptCfgRsNum() == null) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：记录数】不能为空！");
            }
            if (smartDataTask.getTkOptCfgRsNum() > 100) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：记录数】不能大于100！");
            }

            if (smartDataTask.getTkOptCfgThreadsNum() == null) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：线程数】不能为空！");
            }
            if (smartDataTask.getTkOptCfgThreadsNum() > 10) {
                return CommonUtil.getReturnMap("1", "【运行参数配置：线程数】不能大于10！");
            }
        }

        if (smartDataTask.getTkRsIncorrectData() == null) {
            return CommonUtil.getReturnMap("1", "【是否记录错误数据】不能为空！");
        }

        if (smartDataTask.getTkDsSourceCharset() == null) {
            return CommonUtil.getReturnMap("1", "【来源数据源字符集】不能为空！");
        }
        if (!smartDataTask.getTkDsSourceCharset().equals("UTF8") && !smartDataTask.getTkDsSourceCharset().equals("GBK")) {
            return CommonUtil.getReturnMap("1", "【来源数据源字符集】只能为UTF8或GBK！");
        }

        if (smartDataTask.getTkDsDestinationCharset() == null) {
            return CommonUtil.getReturnMap("1", "【目标数据源字符集】不能为空！");
        }
        if (!smartDataTask.getTkDsDestinationCharset().equals("UTF8") && !smartDataTask.getTkDsDestinationCharset().equals("GBK")) {
            return CommonUtil.getReturnMap("1", "【目标数据源字符集】只能为UTF8或GBK！");
        }
        // 数据库存在重复提交
        QueryWrapper<SmartDataTask> queryWrapper = new QueryWrapper<>();
        // All submitted fields, tk_name included, form one equality query; a match means the
        // submission equals a stored row in every column, e.g. this task resubmitted unchanged.
        queryWrapper.eq(null != smartDataTask.getTkName(), "tk_name", smartDataTask.getTkName());
        queryWrapper.eq(null != smartDataTask.getTkDtId(), "tk_dt_id", smartDataTask.getTkDtId());
        queryWrapper.eq(null != smartDataTask.getTkDsIdSource(), "tk_ds_id_source", smartDataTask.getTkDsIdSource());
        queryWrapper.eq(null != smartDataTask.getTkSyncPolicy(), "tk_sync_policy", smartDataTask.getTkSyncPolicy());
        queryWrapper.eq(null != smartDataTask.getTkExchangeType(), "tk_exchange_type", smartDataTask.getTkExchangeType());
        // Same name-to-SELECT rewriting as in insert, so an unchanged view or table task compares
        // equal to its stored SELECT.
        if (smartDataTask.getTkExchangeType() == 0) {
            queryWrapper.eq(StringUtils.hasText(smartDataTask.getTkSql()), "tk_sql", smartDataTask.getTkSql());
        } else {
            String sql;
            if (smartDataTask.getTkSql().contains("[")) {
                sql = "SELECT * FROM " + smartDataTask.getTkSql().substring(0, smartDataTask.getTkSql().indexOf("["));

            } else {
                sql = "SELECT * FROM " + smartDataTask.getTkSql().trim();
            }
            queryWrapper.eq(StringUtils.hasText(smartDataTask.getTkSql()), "tk_sql", sql);
            smartDataTask.setTkSql(sql);
        }
        queryWrapper.eq(null != smartDataTask.getTkDsIdDestination(), "tk_ds_id_destination", smartDataTask.getTkDsIdDestination());
        queryWrapper.eq(null != smartDataTask.getTkDestTable(), "tk_dest_table", smartDataTask.getTkDestTable());
        queryWrapper.eq(null != smartDataTask.getTkExchangeServer(), "tk_exchange_server", smartDataTask.getTkExchangeServer());
        queryWrapper.eq(null != smartDataTask.getTkExchangeServer()&&null != smartDataTask.getTkExchangeServerId(), "tk_exchange_server_id", smartDataTask.getTkExchangeServerId());
        queryWrapper.eq(null != smartDataTask.getTkOptCfgAutoManual(), "tk_opt_cfg_auto_manual", smartDataTask.getTkOptCfgAutoManual());
        queryWrapper.eq(null != smartDataTask.getTkOptCfgAutoManual() && null != smartDataTask.getTkOptCfgRsNum(), "tk_opt_cfg_rs_num", smartDataTask.getTkOptCfgRsNum());
        queryWrapper.eq(null != smartDataTask.getTkOptCfgAutoManual() && null != smartDataTask.getTkOptCfgThreadsNum(), "tk_opt_cfg_threads_num", smartDataTask.getTkOptCfgThreadsNum());
        queryWrapper.eq(null != smartDataTask.getTkRsIncorrectData(), "tk_rs_incorrect_data", smartDataTask.getTkRsIncorrectData());
        queryWrapper.eq(null != smartDataTask.getTkDsSourceCharset(), "tk_ds_source_charset", smartDataTask.getTkDsSourceCharset());
        queryWrapper.eq(StringUtils.hasText(smartDataTask.getTkDsDestinationCharset()), "tk_ds_destination_charset", smartDataTask.getTkDsDestinationCharset());
        // 查询：是否和是否提交的数据重复
        SmartDataTask sdt = smartDataTaskMapper.selectOne(queryWrapper);
        // On a match no update is made, but the client still receives fresh metadata and the
        // stored column mapping so it can continue to step two.
        if (sdt != null) {
            Map<String, Object> returnMap = getMetaData(smartDataTask, dsSource, dsDestination, "编辑");
            // A null code means getMetaData succeeded, because its success map has no code key;
            // only then is the stored mapping JSON parsed and attached. Either way the result is
            // wrapped with code "0".
            if (returnMap.get("code") == null) {
                String colRelationship = smartDataTaskMapper.getColRelationship(smartDataTask);
                JSONArray jsonArray = JSONArray.parseArray(colRelationship);
                returnMap.put("colRelationship", jsonArray);
            }
            return CommonUtil.getReturnMap("0", returnMap);
        }
        // 修改数据表，并重新获取表元数据信息【SmartDataTaskMetaData】
        int result = smartDataTaskMapper.updateById(smartDataTask);
        if (result > 0) {
            Map<String, Object> returnMap = getMetaData(smartDataTask, dsSource, dsDestination, "编辑");
            if (returnMap.get("code") == null) {
                // 获取旧的字段配置关系并返回【SmartDataTaskColRelationship】
                String colRelationship = smartDataTaskMapper.getColRelationship(smartDataTask);
                JSONArray jsonArray = JSONArray.parseArray(colRelationship);
                returnMap.put("colRelationship", jsonArray);
            }
            return CommonUtil.getReturnMap("0", returnMap);
        } else {
            return CommonUtil.getReturnMap("1", "【编辑任务-任务基本信息】失败！");
        }
    }

    /**
     * @Description 编辑定时任务-2 编辑任务：字段配置
     * @Param [requestData]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String, Object> updateSmartDataTaskById2(JSONObject requestData) {
        return insertOrUpdate2(requestData, "编辑");
    }

    /**
     * @Description 编辑定时任务-3 编辑任务：定时信息
     * @Param [smartDataTask]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String, Object> updateSmartDataTaskById3(SmartDataTask smartDataTask) {
        return insertOrUpdate3(smartDataTask, "编辑");
    }

    /**
     * Confirms the task exists and that tkActivation is set, then passes the whole object,
     * including any tkNextExeTime set by the scheduler methods, to markTaskById. Values used in
     * this class are 1 online, 2 paused and 0 removed. When no row changes, activation 1 is still
     * answered with code "0" and any other value with code "1".
     */
    public Map<String, Object> updateSmartDataTaskActivation(SmartDataTask smartDataTask) {
        if (smartDataTask.getTkId() == null) {
            return CommonUtil.getReturnMap("1", "【任务id】不能为空！");
        }
        SmartDataTask sdc = smartDataTaskMapper.selectById(smartDataTask.getTkId());
        if (sdc == null) {
            return CommonUtil.getReturnMap("1", "要修改的【任务】不存在！");
        }
        if (smartDataTask.getTkActivation() == null) {
            return CommonUtil.getReturnMap("1", "【是否启用】不能为空！");
        }
        int result = smartDataTaskMapper.markTaskById(smartDataTask);
        if (result > 0) {
            return CommonUtil.getReturnMap("0", "标注成功！");
        } else {
            if (smartDataTask.getTkActivation() == 1) {
                return CommonUtil.getReturnMap("0", "标注失败，之前已是启用状态！");
            } else {
                return CommonUtil.getReturnMap("1", "标注失败，之前已是启用状态！");
            }
        }
    }

    /**
     * @Description 分页查询所有任务
     * @Param [currentPage, pageCount, smartDataTask]
     * @Return PageUtils<SmartDataTask>
     */
    @Override
    public PageUtils<SmartDataTask> queryPageSmartDataTasks(int currentPage, int pageCount, SmartDataTask smartDataTask) {
        Page<SmartDataTask> page = new Page<>(currentPage, pageCount);
        QueryWrapper<SmartDataTask> queryWrapper = new QueryWrapper<>();
        // The name filter is a LIKE and is skipped for null, the empty string and the literal text
        // "null"; the destination-table filter below follows the same rule.
        queryWrapper.like(null != smartDataTask.getTkName() && !smartDataTask.getTkName().equals("") && !smartDataTask.getTkName().equals("null"), "tk_name", smartDataTask.getTkName());
        queryWrapper.eq(null != smartDataTask.getTkDsIdSource(), "tk_ds_id_source", smartDataTask.getTkDsIdSource());
        queryWrapper.eq(null != smartDataTask.getTkDsIdDestination(), "tk_ds_id_destination", smartDataTask.getTkDsIdDestination());
        queryWrapper.eq(null != smartDataTask.getTkExchangeType(), "tk_exchange_type", smartDataTask.getTkExchangeType());
        if (smartDataTask.getTkExeType() != null) {
            // -2 is a sentinel meaning tasks whose execution type is NULL; any other value filters
            // by equality.
            if (smartDataTask.getTkExeType() == -2) {
                queryWrapper.isNull("tk_exe_type");
            } else {
                queryWrapper.eq(true, "tk_exe_type", smartDataTask.getTkExeType());
            }
        }
        queryWrapper.like(null != smartDataTask.getTkDestTable() && !smartDataTask.getTkDestTable().equals("") && !smartDataTask.getTkDestTable().equals("null"), "tk_dest_table", smartDataTask.getTkDestTable());
        queryWrapper.eq(null != smartDataTask.getTkActivation(), "tk_activation", smartDataTask.getTkActivation());
        // Rows not marked deleted sort first, and within each group the most recently updated come
        // first.
        queryWrapper.orderByAsc("tk_deleted");
        queryWrapper.orderByDesc("tk_update_time");
        IPage<SmartDataTask> result = smartDataTaskMapper.selectPage(page, queryWrapper);
        return new PageUtils<>(result);
    }

    /**
     * @Description 删除定时任务
     * @Param [id, delMethod]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String, Object> deleteSmartDataTaskById(int id, int delMethod) {
        // 1.逻辑删除
        if (delMethod == 0) {
            // delMethod 0 marks the row deleted, 1 restores it and 9 removes it from the table;
            // any other value is a parameter error.
            int num = smartDataTaskMapper.logicDeleteMarkTaskById(id);
            if (num > 0) {
                return CommonUtil.getReturnMap("0", "逻辑删除成功");
            } else {
                return CommonUtil.getReturnMap("1", "逻辑删除失败");
            }
        }
        // 2.恢复逻辑删除
        if (delMethod == 1) {
            int num = smartDataTaskMapper.restoreLogicDeleteMarkTaskById(id);
            if (num > 0) {
                return CommonUtil.getReturnMap("0", "恢复逻辑删除成功");
            } else {
                return CommonUtil.getReturnMap("1", "恢复逻辑删除失败");
            }
        }
        // 3.物理删除
        if (delMethod == 9) {
            int num = smartDataTaskMapper.physicsDeleteMarkTaskById(id);
            if (num > 0) {
                return CommonUtil.getReturnMap("0", "物理删除成功");
            } else {
                return CommonUtil.getReturnMap("1", "物理删除失败");
            }
        }
        // 0.参数错误
        return CommonUtil.getReturnMap("1", "删除方式错误");
    }

    @Override
    public PageInfo<SmartDataTaskDebug> queryPageSmartDataTaskDebug(int currentPage, int pageCount, Integer eTaskId, String startTime, String endTime) {
        // PageHelper applies paging to the next query run on the current thread, so startPage must
        // stay directly before the mapper call.
        PageHelper.startPage(currentPage, pageCount);
        List<SmartDataTaskDebug> result = smartDataTaskMapper.selectTaskDebugPageOrderByDatetimeDesc(eTaskId, startTime, endTime);
        return new PageInfo<>(result);
    }

    @Override
    public SmartDataTask getSmartById(int id) {
        return smartDataTaskMapper.selectById(id);
    }


    /**
     * 验证任务名称是否存在，返回任务对象
     *
     * @param smartDataTask 任务对象，包含任务名称属性
     * @return 成功时msg为任务对象，失败时msg为错误信息字符串
     */
    public Map<String, Object> TaskNameValidator(SmartDataTask smartDataTask) {

        // 检验传入参数是否正确
        if (smartDataTask.getTkName() == null) {
            // String.valueOf(1) is "1", the value every caller tests with "1".equals.
            return CommonUtil.getReturnMap(String.valueOf(1), "任务名称为空！");
        }
        QueryWrapper<SmartDataTask> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq(null != smartDataTask.getTkName(), "tk_name", smartDataTask.getTkName());
        // The found row travels back in msg as a SmartDataTask, which the scheduler methods cast
        // and use in place of the request's fields.
        SmartDataTask smartDataTask_return = smartDataTaskMapper.selectOne(queryWrapper);
        if (smartDataTask_return == null) {
            return CommonUtil.getReturnMap(String.valueOf(1), "【" + smartDataTask.getTkName() + "】没有找到！");
        }
        return CommonUtil.getReturnMap(String.valueOf(0), smartDataTask_return);
    }

    /**
     * @description 根据提供的任务对象创建计划任务
     * @param smartDataTask 任务对象，用于生成Job
     */
    @Override
    public Map<String,Object> createJob(SmartDataTask smartDataTask) {
        // Scheduling uses the stored row found by name, not the request's fields; the request
        // object is then reused to carry id, next run time and activation into
        // updateSmartDataTaskActivation.
        Map<String,Object> tmp_map=TaskNameValidator( smartDataTask);
        if("1".equals(tmp_map.get("code"))){
            return tmp_map;
        }

        // 强制转换
        SmartDataTask smartDataTask_return = (SmartDataTask) tmp_map.get("msg");
        // A task with a null tk_cron stops here, before any scheduler call.
        if (smartDataTask_return.getTkCron() == null) {
            return CommonUtil.getReturnMap(String.valueOf(1), "任务调度cron表达式为空！该任务未设置【定时信息】！");
        }
            Map<String, Object> returnMap = QuartzJobUtils.createScheduleJob(scheduler, smartDataTask_return);
            if ("0".equals(returnMap.get("code"))) {
                smartDataTask.setTkId(smartDataTask_return.getTkId());
                // The next run time is computed from the stored cron and saved with activation 1.
                String nextExeTime = QuartzJobUtils.getNextExeTime(smartDataTask_return.getTkCron());
                smartDataTask.setTkNextExeTime(nextExeTime);
                smartDataTask.setTkActivation(1);
                Map<String, Object> stringStringMap = updateSmartDataTaskActivation(smartDataTask);
                String msg;
                // The reply joins the scheduler message and the activation message and keeps code
                // "0" once the scheduler call succeeded, even if the activation update reported
                // "1".
                if ("0".equals(stringStringMap.get("code"))) {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                } else {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                }
                return CommonUtil.getReturnMap("0", msg);
            }
            else{
                return returnMap;
            }
    }


    /* 下线 */
    @Override
    public Map<String,Object> pauseJob(SmartDataTask smartDataTask){
        Map<String,Object> tmp_map=TaskNameValidator( smartDataTask);
        if("1".equals(tmp_map.get("code"))){
            return tmp_map;
        }
        // 强制转换
        SmartDataTask smartDataTask_return = (SmartDataTask) tmp_map.get("msg");
        // The job is paused by task name; on success the row is marked 2 and its next run time is
        // left as it was.
        Map<String, Object> returnMap=QuartzJobUtils.pauseScheduleJob(scheduler, smartDataTask_return.getTkName());
            if ("0".equals(returnMap.get("code"))) {
                smartDataTask.setTkId(smartDataTask_return.getTkId());
                smartDataTask.setTkActivation(2);
                Map<String, Object> stringStringMap = updateSmartDataTaskActivation(smartDataTask);
                String msg;
                if ("0".equals(stringStringMap.get("code"))) {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                } else {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                }
                return CommonUtil.getReturnMap("0", msg);
            }
            else{
                return returnMap;
            }
    }

    /* 上线 */
    @Override
    public Map<String, Object> resumeJob(SmartDataTask smartDataTask) {
        Map<String,Object> tmp_map=TaskNameValidator( smartDataTask);
        if("1".equals(tmp_map.get("code"))){
            return tmp_map;
        }
        // 强制转换
        SmartDataTask smartDataTask_return = (SmartDataTask) tmp_map.get("msg");

        // Resuming marks the row 1 and recomputes the next run time from the stored cron.
        Map<String, Object> returnMap=QuartzJobUtils.resumeScheduleJob(scheduler, smartDataTask_return.getTkName());
            if ("0".equals(returnMap.get("code"))) {
                smartDataTask.setTkId(smartDataTask_return.getTkId());
                smartDataTask.setTkActivation(1);
                smartDataTask.setTkNextExeTime(QuartzJobUtils.getNextExeTime(smartDataTask_return.getTkCron()));
                Map<String, Object> stringStringMap = updateSmartDataTaskActivation(smartDataTask);
                String msg;
                if ("0".equals(stringStringMap.get("code"))) {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                } else {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                }
                return CommonUtil.getReturnMap("0", msg);
            }
            else{
                return returnMap;
            }
    }

    /* 更新 */
    @Override
    public Map<String, Object> updateJob(SmartDataTask smartDataTask) {
        Map<String, Object> tmp_map = TaskNameValidator(smartDataTask);
        if ("1".equals(tmp_map.get("code"))) {
            return tmp_map;
        }
        SmartDataTask smartDataTask_return = (SmartDataTask) tmp_map.get("msg");

        // The stored row goes to QuartzJobUtils.updateScheduleJob and its map is returned as is;
        // activation and next run time in the table are not changed here.
        return QuartzJobUtils.updateScheduleJob(scheduler, smartDataTask_return);
    }

    /* 删除 */
    @Override
    public Map<String,Object> deleteJob(SmartDataTask smartDataTask){
        Map<String, Object> tmp_map = TaskNameValidator(smartDataTask);
        if ("1".equals(tmp_map.get("code"))) {
            return tmp_map;
        }
        SmartDataTask smartDataTask_return = (SmartDataTask) tmp_map.get("msg");
            // After the job is removed the row's next run time is cleared and activation set to 0.
            Map<String, Object> returnMap = QuartzJobUtils.deleteScheduleJob(scheduler, smartDataTask_return.getTkName());
            if ("0".equals(returnMap.get("code"))) {
                smartDataTask.setTkId(smartDataTask_return.getTkId());
                smartDataTask.setTkNextExeTime(null);
                smartDataTask.setTkActivation(0);
                Map<String, Object> stringStringMap = updateSmartDataTaskActivation(smartDataTask);
                String msg;
                if ("0".equals(stringStringMap.get("code"))) {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                } else {
                    msg = (String) returnMap.get("msg") + stringStringMap.get("msg");
                }
                return CommonUtil.getReturnMap("0", msg);
            }
            else{
                // On scheduler failure only the message is kept and rewrapped with code "1".
                return CommonUtil.getReturnMap(String.valueOf(1),returnMap.get("msg"));
            }
    }

    /**
     * 一次性跑任务，调用 runOnce 方法。
     * @param smartDataTask 任务对象，包含任务名称属性
     */
    @Override
    public Map<String,Object> runOnceJob(SmartDataTask smartDataTask){

        Map<String,Object> tmp_map=TaskNameValidator( smartDataTask);
        if("1".equals(tmp_map.get("code"))){
            return tmp_map;
        }
        // 强制转换
        SmartDataTask smartDataTask_return = (SmartDataTask) tmp_map.get("msg");
        // The stored name identifies the job to trigger; the result map from QuartzJobUtils is
        // returned unchanged.
        return QuartzJobUtils.runOnce(scheduler, smartDataTask_return.getTkName());
    }
    /**
     * @description 获取所有部门信息。
     */
    @Override
    public Map<String,Object> getDepart(){
        List<SmartDepartment> depart = smartDataSourceMapper.getDepart();
        // MyBatis list queries return an empty list rather than null, so an empty department table
        // still answers code "0".
        if(depart!=null){
            return CommonUtil.getReturnMap("0", depart);
        }
        return CommonUtil.getReturnMap("1", "部门为空");
    }
    /**
     * @Description 获取同步策略
     * @Param []
     * @Return Map<String,Object>
     */
    @Override
    public Map<String, Object> getSyncPolicy() {
        // Fixed option list for the client; 0 insert-or-update, 1 update with mark, 2 clear then
        // insert are the values tkSyncPolicy is expected to carry.
        Map<String, Object> syncPolicy1 = new HashMap<>();
        Map<String, Object> syncPolicy2 = new HashMap<>();
        Map<String, Object> syncPolicy3 = new HashMap<>();
        syncPolicy1.put("name", "插入更新");
        syncPolicy1.put("value", 0);
        syncPolicy2.put("name", "更新标记");
        syncPolicy2.put("value", 1);
        syncPolicy3.put("name", "清空插入");
        syncPolicy3.put("value", 2);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(syncPolicy1);
        list.add(syncPolicy2);
        list.add(syncPolicy3);
        return CommonUtil.getReturnMap("0", list);
    }

    /**
     * @Description 获取交换方式
     * @Param []
     * @Return Map<String,Object>
     */
    @Override
    public Map<String, Object> getExchangeType() {
        // Fixed exchange types: 0 custom SQL, 1 view, 2 table; insert and edit keep SQL only for 0
        // and treat every other value as an object name to wrap in a SELECT.
        Map<String, Object> syncPolicy1 = new HashMap<>();
        Map<String, Object> syncPolicy2 = new HashMap<>();
        Map<String, Object> syncPolicy3 = new HashMap<>();
        syncPolicy1.put("name", "自定义SQL语句");
        syncPolicy1.put("value", 0);
        syncPolicy2.put("name", "数据视图");
        syncPolicy2.put("value", 1);
        syncPolicy3.put("name", "数据表");
        syncPolicy3.put("value", 2);
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(syncPolicy1);
        list.add(syncPolicy2);
        list.add(syncPolicy3);
        return CommonUtil.getReturnMap("0", list);
    }

    /**
     * @Description 测试sql语句获取字段元数据
     * @Param [json]
     * @Return Map<String,Object>
     */
    @Override
    public Map<String, Object> testSql(String json) {
        int dsIdSource;
        int exchangeType;
        String sql;
        if (json == null) {
            return CommonUtil.getReturnMap("1", "json参数为空");
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            // getInteger returns null for a missing key and unboxing into int throws, which the
            // catch turns into the parameter message, just as it does for unparsable JSON.
            dsIdSource = jsonObject.getInteger("dsIdSource");
            exchangeType = jsonObject.getInteger("exchangeType");
            sql = jsonObject.getString("sql");
        } catch (Exception e) {
            return CommonUtil.getReturnMap("1", "请检查参数：【数据源id】、【交换方式】、【自定义sql语句】是否为空");
        }
        SmartDataSourceJobParams dataSourceInfo = smartDataSourceMapper.getDataSourceInfo(dsIdSource);
        // Only exchange type 0 is tested, because other types get a generated SELECT at save time.
        if (exchangeType == 0) {
            if (dataSourceInfo != null) {
                DBUtil dbUtil = new DBUtil(dataSourceInfo.getDsUrl(), dataSourceInfo.getDsUser(), dataSourceInfo.getDsPassword(), dataSourceInfo.getDsClsDriver(),"UTF8");
                Map<String, Object> map_return = dbUtil.getConnection();
                if (map_return.get("code") == "0") {
                    // Success means DBUtil could return column metadata for the SQL on the source
                    // database; the metadata itself is discarded and only the verdict is returned.
                    Map<String, Object> metaDataBySql = dbUtil.getMetaDataBySql((Connection) map_return.get("msg"), sql);
                    if (metaDataBySql.get("code") == "0") {
                        return CommonUtil.getReturnMap("0", "SQL语句正确");
                    } else {
                        return CommonUtil.getReturnMap("1", metaDataBySql.get("msg"));
                    }
                } else {
                    return CommonUtil.getReturnMap("1", map_return.get("msg"));
                }
            } else {
                return CommonUtil.getReturnMap("1", "来源数据源不存在");
            }
        } else {
            return CommonUtil.getReturnMap("1", "只有【自定义SQL语句】的交换方式才需要测试sql");
        }
    }

    /**
     * @Description 查询指定数据源中的所有表名和表注释【tname,tcomment】
     * @Param [json]
     * @Return Map<String,Object>
     */
    @Override
    public Map<String, Object> getTables(String json) {
        // {db} is filled by getTablesOrViews with the schema name taken from the data-source URL
        // before the query runs against INFORMATION_SCHEMA.TABLES.
        String sql = "SELECT TABLE_NAME tname,TABLE_COMMENT tcomment FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '{db}';";
        return getTablesOrViews(json,sql);
    }

    /**
     * @Description 查询指定数据源中的所有视图名和视图注释【tname,tcomment】
     * @Param [json]
     * @Return Map<String,Object>
     */
    @Override
    public Map<String, Object> getViews(String json) {
        // The TABLE_TYPE = 'VIEW' condition limits the list to views in the same schema.
        String sql = "SELECT TABLE_NAME tname,TABLE_COMMENT tcomment FROM INFORMATION_SCHEMA.TABLES WHERE TABLE_SCHEMA = '{db}' AND TABLE_TYPE = 'VIEW';";
        return getTablesOrViews(json,sql);
    }

    /**
     * @Description 批量删除定时同步任务的debug记录
     * @Param [requestData]
     * @Return Map<String, Object>
     */
    @Override
    public Map<String,Object> deleteSmartDataTaskDebugByIds(JSONObject requestData) {
        if (requestData.containsKey("ids")) {
            // ids is a comma-separated list such as "3,7,12", giving [3, 7, 12]; a blank or
            // non-numeric entry, e.g. the middle of "3,,7", makes Long.parseLong throw out of this
            // method.
            String ids = requestData.getString("ids");
            if (ids.equals("")) {
                return CommonUtil.getReturnMap("1", "参数ids不能为空");
            }
            String[] idsArr = ids.split(",");
            List<Long> idList = new ArrayList<>();
            for (String id : idsArr) {
                idList.add(Long.parseLong(id));
            }
            int rowCount = smartDataTaskMapper.deleteSmartDataTaskDebugByIds(idList);
            if (rowCount > 0) {
                return CommonUtil.getReturnMap("0", "删除成功，共删除 " + rowCount + " 条数据");
            } else {
                return CommonUtil.getReturnMap("1", "删除失败，共删除 " + rowCount + " 条数据");
            }
        }
        return CommonUtil.getReturnMap("1", "请传参数ids");
    }

    /**
     * @Description 分页查询定时任务的日志
     * @Param [currentPage, pageCount, eLogId, tkLogTaskName, tkLogAutoManual, tkLogDsSourceId, tkLogDsDestinationId, tkLogCostTime, tkLogExeStatus, startTime, endTime]
     * @Return PageInfo<SmartDataTaskLog>
     */
    @Override
    public PageInfo<SmartDataTaskLog> queryPageSmartDataTaskLog(int currentPage, int pageCount, Integer eLogId, String tkLogTaskName, Integer tkLogAutoManual, Integer tkLogDsSourceId, Integer tkLogDsDestinationId, Integer tkLogCostTime, Integer tkLogExeStatus, String startTime, String endTime) {
        // Same PageHelper rule as the debug query: startPage must immediately precede the mapper
        // call.
        PageHelper.startPage(currentPage, pageCount);
        List<SmartDataTaskLog> result = smartDataTaskMapper.selectTaskLogPageOrderByDatetimeDesc(eLogId, tkLogTaskName, tkLogAutoManual, tkLogDsSourceId, tkLogDsDestinationId, tkLogCostTime, tkLogExeStatus, startTime, endTime);
        // 将tkLogCostTime（毫秒）转换为可读的时长
        result.forEach(item -> {
            // tkLogCostTime holds milliseconds as text and is overwritten in place with the
            // readable form, e.g. "90061001" becomes "1天1小时1分钟1秒"; a non-numeric value throws
            // NumberFormatException.
            item.setTkLogCostTime(convertMillisToDaysHoursMinutesSecondsMillis(Long.parseLong(item.getTkLogCostTime())));
        });
        return new PageInfo<>(result);
    }

    @Override
    public List<SmartDataTask> queryAllTask() {
        List<SmartDataTask> smartDataTask = smartDataTaskMapper.queryAllTask();
        return smartDataTask;
    }

    @Override
    public List<SmartDataTaskSetDebugSql> queryTaskDebugSql() {
        List<SmartDataTaskSetDebugSql> smartDataTaskSetDebugSqls = smartDataTaskMapper.queryTaskDebugSql();
        return smartDataTaskSetDebugSqls;
    }

    @Override
    public int queryTaskSetDebugSql(int tkId, int tkDebugSql) {
        // Arguments go to the mapper as debug flag first, then task id, the reverse of this
        // method's parameter order.
        int result=smartDataTaskMapper.queryTaskSetDebugSql(tkDebugSql,tkId);
        return result;
    }

    /**
     * Splits a duration in milliseconds into days, hours, minutes and seconds and appends only the
     * non-zero parts; milliseconds appear only when every larger part is zero. E.g. 90061001 =
     * 86400000 + 3600000 + 60000 + 1000 + 1 gives "1天1小时1分钟1秒", 500 gives "500毫秒", and 0 or a
     * negative value gives "执行时间未知".
     */
    private String convertMillisToDaysHoursMinutesSecondsMillis(long millis) {
        // Calculate days
        long days = millis / (24 * 60 * 60 * 1000);
        // Calculate remaining hours
        long hours = (millis % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000);
        // Calculate remaining minutes
        long minutes = ((millis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000) % 60;
        // Calculate remaining seconds
        long seconds = (((millis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000 % 60;
        // Calculate remaining milliseconds
        long milliseconds = (((millis % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) % 1000;
        // Construct the result string
        StringBuilder returnStr = new StringBuilder();
        // Zero parts are skipped, so 3600500 ms prints "1小时" alone and its 500 ms are dropped.
        if (days > 0) {
            returnStr.append(days).append("天");
        }
        if (hours > 0) {
            returnStr.append(hours).append("小时");
        }
        if (minutes > 0) {
            returnStr.append(minutes).append("分钟");
        }
        if (seconds > 0) {
            returnStr.append(seconds).append("秒");
        }
        // An empty builder here means under one second, which is the only case where milliseconds
        // are shown.
        if (returnStr.length() == 0) {
            if (milliseconds > 0) {
                returnStr.append(milliseconds).append("毫秒");
            } else {
                returnStr.append("执行时间未知");
            }
        }
        return returnStr.toString();

    }

    /**
     * Shared by getTables and getViews: reads dsIdSource from the JSON, connects to that data
     * source, puts the schema name into the {db} placeholder and returns entries of the form "name
     * [comment]", the same form insert and edit later split at "[".
     */
    private Map<String, Object> getTablesOrViews(String json,String sql) {
        int dsIdSource;
        if (json == null) {
            return CommonUtil.getReturnMap("1", "json参数为空");
        }
        try {
            JSONObject jsonObject = JSONObject.parseObject(json);
            // As in testSql, a missing dsIdSource fails unboxing into int and is reported by the
            // catch.
            dsIdSource = jsonObject.getInteger("dsIdSource");
        } catch (Exception e) {
            return CommonUtil.getReturnMap("1", "请检查参数：【数据源id】是否为空");
        }
        SmartDataSourceJobParams dataSourceInfo = smartDataSourceMapper.getDataSourceInfo(dsIdSource);
        if (dataSourceInfo != null) {
            DBUtil dbUtil = new DBUtil(dataSourceInfo.getDsUrl(), dataSourceInfo.getDsUser(), dataSourceInfo.getDsPassword(), dataSourceInfo.getDsClsDriver(),"UTF8");
            Map<String, Object> map_return = dbUtil.getConnection();
            if (map_return.get("code") == "0") {
                Connection conn = (Connection) map_return.get("msg");
                // The schema is the text after the last "/" of the URL up to any "?", e.g. a URL
                // ending in "/shop?useSSL=false" gives "shop".
                String db = dataSourceInfo.getDsUrl().substring(dataSourceInfo.getDsUrl().lastIndexOf("/") + 1).split("\\?")[0];
                sql = sql.replace("{db}", db);
                Map<String, Object> tableMetaData = dbUtil.query(conn, sql);

                if (tableMetaData.get("code") == "0") {
                    Map<String, Object> map = (Map<String, Object>) tableMetaData.get("msg");
                    ResultSet rs = (ResultSet) map.get("rs");
                    PreparedStatement stmt = (PreparedStatement) map.get("stmt");
                    // The finally block closes result set, statement and connection both after a
                    // full read and after a SQLException.
                    try {
                        List<String> list = new ArrayList<>();
                        while (rs.next()) {
                            // A NULL comment is concatenated as the text "null", giving "name
                            // [null]".
                            list.add(rs.getString("tname") + " [" + rs.getString("tcomment") + "]");
                        }
                        return CommonUtil.getReturnMap("0", list);
                    } catch (SQLException e) {
                        return CommonUtil.getReturnMap("1", e.getMessage());
                    } finally {
                        dbUtil.closeResultSet(rs);
                        dbUtil.closeStatement(stmt);
                        dbUtil.closeConnection(conn);
                    }
                } else {
                    // On a failed query only the connection is closed here, before the error
                    // message is returned.
                    dbUtil.closeConnection(conn);
                    return CommonUtil.getReturnMap("1", tableMetaData.get("msg"));
                }
            } else {
                return CommonUtil.getReturnMap("1", map_return.get("msg"));
            }
        } else {
            return CommonUtil.getReturnMap("1", "数据源不存在");
        }
    }

}
