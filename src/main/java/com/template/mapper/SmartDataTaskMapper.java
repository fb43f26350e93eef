/*
 * Maps data-exchange task records, their debug error entries and their execution logs to SQL
 * through MyBatis annotations, on top of the generic CRUD inherited from BaseMapper. The script
 * statements add a column, value or filter only for non-null properties, so a partly filled object
 * writes or matches only those fields. insertOne and insertTaskLog write the database-generated
 * key back into tkId and tkLogId. updateTaskLog matches on tkLogId, so a log row is inserted first
 * and its key is reused for later updates. updateErrorMsg likewise needs the eId of an existing
 * debug row, which selectErrorMsg returns.
 */
package com.template.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.template.model.pojo.SmartDataTask;
import com.template.model.pojo.SmartDataTaskDebug;
import com.template.model.pojo.SmartDataTaskLog;
import com.template.model.pojo.SmartDataTaskSetDebugSql;

import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;
import org.springframework.stereotype.Repository;

/**
 * Filter codes in the log queries are turned into fixed stored text rather than bound as values:
 * tkLogAutoManual 0 matches '自动' and 1 matches '手动', and tkLogExeStatus 1 to 6 each select one
 * status string, so passing tkLogExeStatus 2 adds tk_log_exe_status = '执行成功'. A code outside those
 * values adds no condition for that field. queryTaskExecuting filters on status only when its
 * status argument is 1. tkLogCostTime picks fixed ranges, so 1 gives tk_log_cost_time < 60000.
 * isRepeatTask with every property null counts the whole table. updateErrorMsg raises e_num by one
 * on each call.
 */
@Repository
public interface SmartDataTaskMapper extends BaseMapper<SmartDataTask> {

    // ########################################################################
    // ############################# 数据交换任务服务 ############################
    // ########################################################################
    /** 判断任务名称是否重复【smart_data_task】*/
    @Select("SELECT "
            + "    COUNT(tk_id) "
            + "FROM "
            + "    smart_data_task "
            + " WHERE "
            + "    tk_name = #{tkName} "
            + "    AND tk_id != #{tkId} ")
    int isRepeatTaskName(SmartDataTask task);

    /** 根据 id 编辑任务【smart_data_task】激活状态、下次执行时间*/
    @Update("UPDATE smart_data_task SET tk_activation = #{tkActivation} "
            + "    ,tk_next_exe_time = #{tkNextExeTime}"
            + " WHERE "
            + "    tk_id = #{tkId} ")
    int markTaskById(SmartDataTask task);

    /** 新增【smart_data_task】数据交换任务【smart_data_task】*/
    @Insert({ "<script>",
            "INSERT INTO smart_data_task ",
            "   <trim prefix='(' suffix=')' suffixOverrides=','> ",
            "       <if test='tkName != null'>tk_name,</if> ",
            "       <if test='tkDtId != null'>tk_dt_id,</if> ",
            "       <if test='tkDsIdSource != null'>tk_ds_id_source,</if> ",
            "       <if test='tkSyncPolicy != null'>tk_sync_policy,</if> ",
            "       <if test='tkExchangeType != null'>tk_exchange_type,</if> ",
            "       <if test='tkSql != null'>tk_sql,</if> ",
            "       <if test='tkDsIdDestination != null'>tk_ds_id_destination,</if> ",
            "       <if test='tkDestTable != null'>tk_dest_table,</if> ",
            "       <if test='tkExchangeServer != null'>tk_exchange_server,</if> ",
            "       <if test='tkExchangeServerId != null'>tk_exchange_server_id,</if> ",
            "       <if test='tkOptCfgAutoManual != null'>tk_opt_cfg_auto_manual,</if> ",
            "       <if test='tkOptCfgRsNum != null'>tk_opt_cfg_rs_num,</if> ",
            "       <if test='tkOptCfgThreadsNum != null'>tk_opt_cfg_threads_num,</if> ",
            "       <if test='tkRsIncorrectData != null'>tk_rs_incorrect_data,</if> ",
            "       <if test='tkDsSourceCharset != null'>tk_ds_source_charset,</if> ",
            "       <if test='tkDsDestinationCharset != null'>tk_ds_destination_charset,</if> ",
            "       <if test='tkColRelationship != null'>tk_col_relationship,</if> ",
            "       <if test='tkCron != null'>tk_cron,</if> ",
            "       <if test='tkManualOrAuto != null'>tk_manual_or_auto,</if> ",
            "       <if test='tkExeType != null'>tk_exe_type,</if> ",
            "       <if test='tkRepeatTime != null'>tk_repeat_time,</if> ",
            "       <if test='tkActivation != null'>tk_activation,</if> ",
            "       <if test='tkDeleted != null'>tk_deleted,</if> ",
            "       <if test='tkNextExeTime != null'>tk_next_exe_time,</if> ",
            "   </trim> ",
            "VALUES ",
            "   <trim prefix='(' suffix=')' suffixOverrides=','>",
            "      <if test='tkName != null'>#{tkName},</if> ",
            "      <if test='tkDtId != null'>#{tkDtId},</if> ",
            "      <if test='tkDsIdSource != null'>#{tkDsIdSource},</if> ",
            "      <if test='tkSyncPolicy != null'>#{tkSyncPolicy},</if> ",
            "      <if test='tkExchangeType != null'>#{tkExchangeType},</if> ",
            "      <if test='tkSql != null'>#{tkSql},</if> ",
            "      <if test='tkDsIdDestination != null'>#{tkDsIdDestination},</if> ",
            "      <if test='tkDestTable != null'>#{tkDestTable},</if> ",
            "      <if test='tkExchangeServer != null'>#{tkExchangeServer},</if> ",
            "      <if test='tkExchangeServerId != null'>#{tkExchangeServerId},</if> ",
            "      <if test='tkOptCfgAutoManual != null'>#{tkOptCfgAutoManual},</if> ",
            "      <if test='tkOptCfgRsNum != null'>#{tkOptCfgRsNum},</if> ",
            "      <if test='tkOptCfgThreadsNum != null'>#{tkOptCfgThreadsNum},</if> ",
            "      <if test='tkRsIncorrectData != null'>#{tkRsIncorrectData},</if> ",
            "      <if test='tkDsSourceCharset != null'>#{tkDsSourceCharset},</if> ",
            "      <if test='tkDsDestinationCharset != null'>#{tkDsDestinationCharset},</if> ",
            "      <if test='tkColRelationship != null'>#{tkColRelationship},</if> ",
            "      <if test='tkCron != null'>#{tkCron},</if> ",
            "      <if test='tkManualOrAuto != null'>#{tkManualOrAuto},</if> ",
            "      <if test='tkExeType != null'>#{tkExeType},</if> ",
            "      <if test='tkRepeatTime != null'>#{tkRepeatTime},</if> ",
            "      <if test='tkActivation != null'>#{tkActivation},</if> ",
            "      <if test='tkDeleted != null'>#{tkDeleted},</if> ",
            "      <if test='tkNextExeTime != null'>#{tkNextExeTime},</if> ",
            "   </trim>",
            "</script>" })
    @Options(useGeneratedKeys = true, keyProperty = "tkId")
    int insertOne(SmartDataTask task);

    /** 根据 id 新增指定【smart_data_task】数据交换任务【smart_data_task】栏位关系*/
    @Update("UPDATE smart_data_task "
            + "   SET tk_col_relationship = #{colRelationship} "
            + "WHERE "
            + "   tk_id = #{tkId}")
    int insertColRelationship(int tkId, String colRelationship);

    /** 判断部门是否存在【smart_department】*/
    @Select("SELECT "
            + "    COUNT(id) "
            + "FROM "
            + "    smart_department "
            + " WHERE "
            + "    id = #{tkDtId} ")
    int isHaveDepartmentById(Integer tkDtId);

    /** 根据 id 查询指定【smart_data_task】数据交换任务【smart_data_task】栏位关系*/
    @Select("SELECT "
            + "    tk_id "
            + "    ,tk_col_relationship "
            + "FROM "
            + "    smart_data_task "
            + " WHERE "
            + "    tk_id = #{tkId} ")
    SmartDataTask selectColRelationship(int tkId);

    /** 根据 id 查询是否应用主键交换【smart_data_task】*/
    @Select("SELECT "
            + "    tk_swapped_primary_keys "
            + "FROM "
            + "    smart_data_task "
            + " WHERE "
            + "    tk_id = #{tkId} ")
    Integer selectColSwappedPrimaryKeys(int tkId);

    /** 根据条件，判断【smart_data_task】数据交换任务【smart_data_task】是否存在*/
    @Select({ "<script>",
            "   SELECT ",
            "      COUNT(*) ",
            "   FROM smart_data_task ",
            "   <where>",
            "      <if test='tkId != null'>AND tk_id = #{tkId}</if> ",
            "      <if test='tkName != null'>AND tk_name = #{tkName}</if> ",
            "      <if test='tkDtId != null'>AND tk_dt_id = #{tkDtId}</if> ",
            "      <if test='tkDsIdSource != null'>AND tk_ds_id_source = #{tkDsIdSource}</if> ",
            "      <if test='tkSyncPolicy != null'>AND tk_sync_policy = #{tkSyncPolicy}</if> ",
            "      <if test='tkExchangeType != null'>AND tk_exchange_type = #{tkExchangeType}</if> ",
            "      <if test='tkSql != null'>AND tk_sql = #{tkSql}</if> ",
            "      <if test='tkDsIdDestination != null'>AND tk_ds_id_destination = #{tkDsIdDestination}</if> ",
            "      <if test='tkDestTable != null'>AND tk_dest_table = #{tkDestTable}</if> ",
            "      <if test='tkExchangeServer != null'>AND tk_exchange_server = #{tkExchangeServer}</if> ",
            "      <if test='tkExchangeServerId != null'>AND tk_exchange_server_id = #{tkExchangeServerId}</if> ",
            "      <if test='tkOptCfgAutoManual != null'>AND tk_opt_cfg_auto_manual = #{tkOptCfgAutoManual}</if> ",
            "      <if test='tkOptCfgRsNum != null'>AND tk_opt_cfg_rs_num = #{tkOptCfgRsNum}</if> ",
            "      <if test='tkOptCfgThreadsNum != null'>AND tk_opt_cfg_threads_num = #{tkOptCfgThreadsNum}</if> ",
            "      <if test='tkRsIncorrectData != null'>AND tk_rs_incorrect_data = #{tkRsIncorrectData}</if> ",
            "      <if test='tkDsSourceCharset != null'>AND tk_ds_source_charset = #{tkDsSourceCharset}</if> ",
            "      <if test='tkDsDestinationCharset != null'>AND tk_ds_destination_charset = #{tkDsDestinationCharset}</if> ",
            "      <if test='tkColRelationship != null'>AND tk_col_relationship = #{tkColRelationship}</if> ",
            "      <if test='tkCron != null'>AND tk_cron = #{tkCron}</if> ",
            "      <if test='tkManualOrAuto != null'>AND tk_manual_or_auto = #{tkManualOrAuto}</if> ",
            "      <if test='tkExeType != null'>AND tk_exe_type = #{tkExeType}</if> ",
            "      <if test='tkRepeatTime != null'>AND tk_repeat_time = #{tkRepeatTime}</if> ",
            "      <if test='tkActivation != null'>AND tk_activation = #{tkActivation}</if> ",
            "      <if test='tkDeleted != null'>AND tk_deleted = #{tkDeleted}</if> ",
            "      <if test='tkNextExeTime != null'>AND tk_next_exe_time = #{tkNextExeTime}</if> ",
            "   </where>",
            "</script>" })
    int isRepeatTask(SmartDataTask task);

    /** 根据 id 将指定【smart_data_task】数据交换任务【smart_data_task】标记为逻辑删除*/
    @Update("UPDATE smart_data_task SET tk_deleted = 1"
            + " WHERE "
            + "    tk_id = #{id} ")
    int logicDeleteMarkTaskById(int id);

    /** 根据 id 将指定【smart_data_task】数据交换任务【smart_data_task】标记为物理删除*/
    @Delete("DELETE FROM smart_data_task"
            + " WHERE "
            + "    tk_id = #{id} ")
    int physicsDeleteMarkTaskById(int id);

    /** 根据 id 将指定【smart_data_task】数据交换任务【smart_data_task】标记为取消逻辑删除*/
    @Update("UPDATE smart_data_task SET tk_deleted = 0"
            + " WHERE "
            + "    tk_id = #{id} ")
    int restoreLogicDeleteMarkTaskById(int id);

    /** 根据 id 编辑任务【smart_data_task】是否应用主键交换*/
    @Update("UPDATE smart_data_task"
            + " SET tk_swapped_primary_keys = #{tkSwappedPrimaryKeys}"
            + " WHERE "
            + "    tk_id = #{tkId} ")
    int saveSwappedPrimaryKeys(SmartDataTask task);

    // ########################################################################
    // ########################## 数据交换任务调试管理表 ##########################
    // ########################################################################
    /** 新增【smart_data_task_debug】数据交换任务调试管理表*/
    @Insert({ "<script>",
            "INSERT INTO smart_data_task_debug ",
            "   <trim prefix='(' suffix=')' suffixOverrides=','> ",
            "       <if test='eTaskId != null'>e_task_id,</if> ",
            "       <if test='eTaskName != null'>e_task_name,</if> ",
            "       <if test='eDateTime != null'>e_date_time,</if> ",
            "       <if test='eMsg != null'>e_msg,</if> ",
            "   </trim> ",
            "VALUES ",
            "   <trim prefix='(' suffix=')' suffixOverrides=','>",
            "      <if test='eTaskId != null'>#{eTaskId},</if> ",
            "      <if test='eTaskName != null'>#{eTaskName},</if> ",
            "      <if test='eDateTime != null'>#{eDateTime},</if> ",
            "      <if test='eMsg != null'>#{eMsg},</if> ",
            "   </trim>",
            "</script>" })
    int insertErrorMsg(SmartDataTaskDebug smartDataTaskDebug);

    /** 根据任务id、错误信息查询数据交换任务调试管理表*/
    @Select({ "<script>",
            "   SELECT ",
            "      * ",
            "   FROM smart_data_task_debug ",
            "   <where>",
            "      <if test='eTaskId != null'>AND e_task_id = #{eTaskId}</if> ",
            "      <if test='eMsg != null'>AND e_msg = #{eMsg}</if> ",
            "   </where>",
            "</script>" })
    SmartDataTaskDebug selectErrorMsg(SmartDataTaskDebug smartDataTaskDebug);

    /** 根据 id 编辑【smart_data_task_debug】数据交换任务调试管理表*/
    @Update("UPDATE smart_data_task_debug SET "
            + "    e_task_id = #{eTaskId} "
            + "    ,e_task_name = #{eTaskName} "
            + "    ,e_msg = #{eMsg} "
            + "    ,e_num = e_num + 1 "
            + "    ,e_date_time = #{eDateTime}"
            + " WHERE "
            + "    e_id = #{eId} ")
    int updateErrorMsg(SmartDataTaskDebug smartDataTaskDebug);

    /** 根据条件，查询指定【smart_data_task】数据交换任务【smart_data_task】栏位关系 */
    @Select({ "<script>",
            "   SELECT ",
            "      tk_col_relationship ",
            "   FROM smart_data_task ",
            "   <where>",
            "      <if test='tkId != null'>AND tk_id = #{tkId}</if> ",
            "   </where>",
            "</script>" })
    String getColRelationship(SmartDataTask task);

    /** 分页查询【smart_data_task_debug】数据交换任务调试管理表 - 查询条件：任务id、时间范围 */
    @Select({ "<script>",
            "   SELECT ",
            "      e_id, e_task_id, e_task_name, e_msg, e_num, e_date_time, e_create_time ",
            "   FROM smart_data_task_debug ",
            "   <where>",
            "      <if test='eTaskId != null'>AND e_task_id = #{eTaskId}</if> ",
            "      <if test='startTime != null'>AND e_date_time &gt;= #{startTime}</if> ",
            "      <if test='endTime != null'>AND e_date_time &lt;= #{endTime}</if> ",
            "   </where>",
            "   ORDER BY e_date_time DESC, e_id DESC ",
            "</script>" })
    List<SmartDataTaskDebug> selectTaskDebugPageOrderByDatetimeDesc(Integer eTaskId,
                                                                    String startTime,
                                                                    String endTime);

    /** 根据 id 批量删除【smart_data_task_debug】数据交换任务调试管理表 */
    @Delete({ "<script>",
            "   DELETE ",
            "   FROM ",
            "      smart_data_task_debug ",
            "   WHERE ",
            "      e_id IN ",
            "<foreach collection='ids' item='id' open='(' separator=',' close=')'>#{id}</foreach>",
            "</script>" })
    int deleteSmartDataTaskDebugByIds(List<Long> ids);

    // ########################################################################
    // ############################ 数据交换任务执行日志 ############################
    // ########################################################################
    /** 新增【smart_data_task_log】数据交换任务执行日志*/
    @Insert({ "<script>",
            "   INSERT INTO smart_data_task_log ",
            "   <trim prefix='(' suffix=')' suffixOverrides=','>",
            "      <if test='tkLogTaskId != null'>tk_log_task_id,</if>",
            "      <if test='tkLogTaskName != null'>tk_log_task_name,</if>",
            "      <if test='tkLogDtName != null'>tk_log_dt_name,</if>",
            "      <if test='tkLogDsSourceId != null'>tk_log_ds_source_id,</if>",
            "      <if test='tkLogDsSourceName != null'>tk_log_ds_source_name,</if>",
            "      <if test='tkLogDsDestinationId != null'>tk_log_ds_destination_id,</if>",
            "      <if test='tkLogDsDestinationName != null'>tk_log_ds_destination_name,</if>",
            "      <if test='tkLogDestTable != null'>tk_log_dest_table,</if>",
            "      <if test='tkLogExchangeServer != null'>tk_log_exchange_server,</if>",
            "      <if test='tkLogExchangeType != null'>tk_log_exchange_type,</if>",
            "      <if test='tkLogAutoManual != null'>tk_log_auto_manual,</if>",
            "      <if test='tkLogExeType != null'>tk_log_exe_type,</if>",
            "      <if test='tkLogExeStatus != null'>tk_log_exe_status,</if>",
            "      <if test='tkLogStartTime != null'>tk_log_start_time,</if>",
            "      <if test='tkLogEndTime != null'>tk_log_end_time,</if>",
            "      <if test='tkLogCostTime != null'>tk_log_cost_time,</if>",
            "      <if test='tkLogReadRows != null'>tk_log_read_rows,</if>",
            "      <if test='tkLogInsertRows != null'>tk_log_insert_rows,</if>",
            "      <if test='tkLogUpdateRows != null'>tk_log_update_rows,</if>",
            "      <if test='tkLogErrRows != null'>tk_log_err_rows,</if>",
            "      <if test='tkLogErrException != null'>tk_log_err_exception,</if>",
            "   </trim>",
            "VALUES",
            "   <trim prefix='(' suffix=')' suffixOverrides=','>",
            "      <if test='tkLogTaskId != null'>#{tkLogTaskId},</if>",
            "      <if test='tkLogTaskName != null'>#{tkLogTaskName},</if>",
            "      <if test='tkLogDtName != null'>#{tkLogDtName},</if>",
            "      <if test='tkLogDsSourceId != null'>#{tkLogDsSourceId},</if>",
            "      <if test='tkLogDsSourceName != null'>#{tkLogDsSourceName},</if>",
            "      <if test='tkLogDsDestinationId != null'>#{tkLogDsDestinationId},</if>",
            "      <if test='tkLogDsDestinationName != null'>#{tkLogDsDestinationName},</if>",
            "      <if test='tkLogDestTable != null'>#{tkLogDestTable},</if>",
            "      <if test='tkLogExchangeServer != null'>#{tkLogExchangeServer},</if>",
            "      <if test='tkLogExchangeType != null'>#{tkLogExchangeType},</if>",
            "      <if test='tkLogAutoManual != null'>#{tkLogAutoManual},</if>",
            "      <if test='tkLogExeType != null'>#{tkLogExeType},</if>",
            "      <if test='tkLogExeStatus != null'>#{tkLogExeStatus},</if>",
            "      <if test='tkLogStartTime != null'>#{tkLogStartTime},</if>",
            "      <if test='tkLogEndTime != null'>#{tkLogEndTime},</if>",
            "      <if test='tkLogCostTime != null'>#{tkLogCostTime},</if>",
            "      <if test='tkLogReadRows != null'>#{tkLogReadRows},</if>",
            "      <if test='tkLogInsertRows != null'>#{tkLogInsertRows},</if>",
            "      <if test='tkLogUpdateRows != null'>#{tkLogUpdateRows},</if>",
            "      <if test='tkLogErrRows != null'>#{tkLogErrRows},</if>",
            "      <if test='tkLogErrException != null'>#{tkLogErrException},</if>",
            "   </trim>",
            "</script>" })
    @Options(useGeneratedKeys = true, keyProperty = "tkLogId")
    int insertTaskLog(SmartDataTaskLog smartDataTaskLog);

    /** 编辑【smart_data_task_log】数据交换任务执行日志*/
    @Update({ "<script>",
            "   UPDATE smart_data_task_log ",
            "   SET",
            "   <trim suffixOverrides=','>",
            "      <if test='tkLogTaskId != null'>tk_log_task_id = #{tkLogTaskId},</if>",
            "      <if test='tkLogTaskName != null'>tk_log_task_name = #{tkLogTaskName},</if>",
            "      <if test='tkLogDtName != null'>tk_log_dt_name = #{tkLogDtName},</if>",
            "      <if test='tkLogDsSourceName != null'>tk_log_ds_source_name = #{tkLogDsSourceName},</if>",
            "      <if test='tkLogDsSourceId != null'>tk_log_ds_source_id = #{tkLogDsSourceId},</if>",
            "      <if test='tkLogDsDestinationName != null'>tk_log_ds_destination_name = #{tkLogDsDestinationName},</if>",
            "      <if test='tkLogDsDestinationId != null'>tk_log_ds_destination_id = #{tkLogDsDestinationId},</if>",
            "      <if test='tkLogDestTable != null'>tk_log_dest_table = #{tkLogDestTable},</if>",
            "      <if test='tkLogExchangeServer != null'>tk_log_exchange_server = #{tkLogExchangeServer},</if>",
            "      <if test='tkLogExchangeType != null'>tk_log_exchange_type = #{tkLogExchangeType},</if>",
            "      <if test='tkLogAutoManual != null'>tk_log_auto_manual = #{tkLogAutoManual},</if>",
            "      <if test='tkLogExeType != null'>tk_log_exe_type = #{tkLogExeType},</if>",
            "      <if test='tkLogExeStatus != null'>tk_log_exe_status = #{tkLogExeStatus},</if>",
            "      <if test='tkLogStartTime != null'>tk_log_start_time = #{tkLogStartTime},</if>",
            "      <if test='tkLogEndTime != null'>tk_log_end_time = #{tkLogEndTime},</if>",
            "      <if test='tkLogCostTime != null'>tk_log_cost_time = #{tkLogCostTime},</if>",
            "      <if test='tkLogReadRows != null'>tk_log_read_rows = #{tkLogReadRows},</if>",
            "      <if test='tkLogInsertRows != null'>tk_log_insert_rows = #{tkLogInsertRows},</if>",
            "      <if test='tkLogUpdateRows != null'>tk_log_update_rows = #{tkLogUpdateRows},</if>",
            "      <if test='tkLogErrRows != null'>tk_log_err_rows = #{tkLogErrRows},</if>",
            "      <if test='tkLogErrException != null'>tk_log_err_exception = #{tkLogErrException},</if>",
            "   </trim>",
            "   WHERE ",
            "      tk_log_id = #{tkLogId} ",
            "</script>" })
    int updateTaskLog(SmartDataTaskLog smartDataTaskLog);

    /**
     * 根据条件分页查询【smart_data_task_log】数据交换任务执行日志
     */
    @Select({ "<script>",
            "   SELECT ",
            "      * ",
            "   FROM smart_data_task_log ",
            "   <where>",
            "      <if test='eTaskId != null'>AND tk_log_task_id = #{eTaskId}</if> ",
            "      <if test='tkLogTaskName != null'>AND tk_log_task_name = #{tkLogTaskName}</if> ",
            "      <if test='tkLogAutoManual != null'> ",
            "         <if test='tkLogAutoManual == 0'>AND tk_log_auto_manual = '自动'</if> ",
            "         <if test='tkLogAutoManual == 1'>AND tk_log_auto_manual = '手动'</if> ",
            "      </if> ",
            "      <if test='tkLogDsSourceId != null'>AND tk_log_ds_source_id = #{tkLogDsSourceId}</if> ",
            "      <if test='tkLogDsDestinationId != null'>AND tk_log_ds_destination_id = #{tkLogDsDestinationId}</if> ",
            "      <if test='tkLogCostTime != null'> ",
            "         <if test='tkLogCostTime == 1'>AND tk_log_cost_time &lt; 60000</if> ",
            "         <if test='tkLogCostTime == 2'>AND tk_log_cost_time BETWEEN 60000 AND 300000</if> ",
            "         <if test='tkLogCostTime == 3'>AND tk_log_cost_time BETWEEN 300000 AND 600000</if> ",
            "         <if test='tkLogCostTime == 4'>AND tk_log_cost_time BETWEEN 300000 AND 600000</if> ",
            "         <if test='tkLogCostTime == 5'>AND tk_log_cost_time BETWEEN 600000 AND 1800000</if> ",
            "         <if test='tkLogCostTime == 6'>AND tk_log_cost_time &gt; 1800000</if> ",
            "      </if> ",
            "      <if test='tkLogExeStatus != null'> ",
            "         <if test='tkLogExeStatus == 1'>AND tk_log_exe_status = '执行中'</if> ",
            "         <if test='tkLogExeStatus == 2'>AND tk_log_exe_status = '执行成功'</if> ",
            "         <if test='tkLogExeStatus == 3'>AND tk_log_exe_status = '部分数据异常'</if> ",
            "         <if test='tkLogExeStatus == 4'>AND tk_log_exe_status = '执行中断'</if> ",
            "         <if test='tkLogExeStatus == 5'>AND tk_log_exe_status = '执行跳过'</if> ",
            "         <if test='tkLogExeStatus == 6'>AND tk_log_exe_status = '执行失败'</if> ",
            "      </if> ",
            "      <if test='startTime != null'>AND tk_log_start_time &gt;= #{startTime}</if> ",
            "      <if test='endTime != null'>AND tk_log_end_time &lt;= #{endTime}</if> ",
            "   </where>",
            "   ORDER BY tk_log_update_time DESC, tk_log_task_id DESC ",
            "</script>" })
    List<SmartDataTaskLog> selectTaskLogPageOrderByDatetimeDesc(Integer eTaskId,
                                                                String tkLogTaskName,
                                                                Integer tkLogAutoManual,
                                                                Integer tkLogDsSourceId,
                                                                Integer tkLogDsDestinationId,
                                                                Integer tkLogCostTime,
                                                                Integer tkLogExeStatus,
                                                                String startTime,
                                                                String endTime);

    /** 根据条件，查询【smart_data_task_log】数据交换任务执行日志 */
    @Select({ "<script>",
            "   SELECT ",
            "      * ",
            "   FROM smart_data_task_log ",
            "   <where>",
            "      <if test='tkLogTaskId != null'>AND tk_log_task_id = #{tkLogTaskId}</if> ",
            "      <if test='tkLogExeStatus != null'> ",
            "         <if test='tkLogExeStatus == 1'>AND tk_log_exe_status = '执行中'</if> ",
            "      </if> ",
            "   </where>",
            "</script>" })
    List<SmartDataTaskLog> queryTaskExecuting(Integer tkLogTaskId, Integer tkLogExeStatus);

    /** 查询【smart_data_task】数据交换任务调试语句*/
    @Select({ "<script>",
            "   SELECT ",
            "      tk_id, tk_name, tk_debug_sql ",
            "   FROM ",
            "      smart_data_task ",
            "   ORDER BY ",
            "      tk_name ",
            "</script>" })
    List<SmartDataTaskSetDebugSql> queryTaskDebugSql();

    /** 编辑【smart_data_task】数据交换任务调试语句*/
    @Update("UPDATE smart_data_task"
            + " SET tk_debug_sql = #{tkDebugSql}"
            + " WHERE "
            + "    tk_id = #{tkId} ")
    int queryTaskSetDebugSql(int tkDebugSql, int tkId);

    /** 查询全部【smart_data_task】数据交换任务*/
    @Select({ "<script>",
            "   SELECT ",
            "      * ",
            "   FROM ",
            "      smart_data_task ",
            "   ORDER BY ",
            "      tk_name ",
            "</script>" })
    List<SmartDataTask> queryAllTask();

}
