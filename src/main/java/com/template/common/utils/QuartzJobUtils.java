/*
 * Wraps the Quartz Scheduler calls for data exchange tasks. Each method looks up the job by task
 * name in the default group and returns a CommonUtil map whose code is "0" on success and "1" on
 * failure; exceptions become failure maps instead of propagating. updateScheduleJob reuses
 * createScheduleJob after deleting the old job. runOnce fires a job immediately with the manual
 * flag that DataExchangeJob.execute checks, and getNextExeTime is shared with that job for
 * computing next run times.
 */
package com.template.common.utils;

import com.template.model.pojo.SmartDataTask;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import org.quartz.CronExpression;
import org.quartz.CronScheduleBuilder;
import org.quartz.JobBuilder;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;
import org.quartz.TriggerKey;

/**
 * 数据交换任务的调度工具：Job 与 Trigger 都以任务名称为 key，执行类为 DataExchangeJob
 */
public class QuartzJobUtils {

    /** 创建调度：有 cron 的按 cron 触发；cron 为空（手动执行）的只加入可持久的 Job，由 runOnce 触发 */
    public static Map<String, Object> createScheduleJob(Scheduler scheduler, SmartDataTask task) {
        try {
            // Duplicates are detected by task name only, so a second task with the same name
            // cannot be scheduled.
            JobKey jobKey = JobKey.jobKey(task.getTkName());
            if (scheduler.checkExists(jobKey)) {
                return CommonUtil.getReturnMap("1", "定时任务【" + task.getTkName() + "】已存在，无需重复创建！");
            }
            // A blank cron makes the job durable, because Quartz rejects addJob for a non-durable
            // job that has no trigger.
            boolean manual = task.getTkCron() == null || task.getTkCron().trim().isEmpty();
            JobDetail job = JobBuilder.newJob(DataExchangeJob.class).withIdentity(jobKey)
                    .usingJobData(DataExchangeJob.TASK_ID, task.getTkId()).storeDurably(manual).build();
            if (manual) {
                scheduler.addJob(job, false);
            } else {
                scheduler.scheduleJob(job, cronTrigger(task));
            }
            return CommonUtil.getReturnMap("0", "创建定时任务成功！");
        } catch (Exception e) {
            // Exception is caught here so that an invalid cron, which cronSchedule reports as an
            // unchecked exception, also becomes a failure map.
            return CommonUtil.getReturnMap("1", "创建定时任务失败：" + e.getMessage());
        }
    }

    /** 暂停调度 */
    public static Map<String, Object> pauseScheduleJob(Scheduler scheduler, String tkName) {
        try {
            if (!scheduler.checkExists(JobKey.jobKey(tkName))) {
                return notFound(tkName);
            }
            // Pausing a job pauses all of its triggers; a manual job has none, so pausing it has
            // no effect.
            scheduler.pauseJob(JobKey.jobKey(tkName));
            return CommonUtil.getReturnMap("0", "暂停定时任务成功！");
        } catch (SchedulerException e) {
            return CommonUtil.getReturnMap("1", "暂停定时任务失败：" + e.getMessage());
        }
    }

    /** 恢复调度 */
    public static Map<String, Object> resumeScheduleJob(Scheduler scheduler, String tkName) {
        try {
            if (!scheduler.checkExists(JobKey.jobKey(tkName))) {
                return notFound(tkName);
            }
            scheduler.resumeJob(JobKey.jobKey(tkName));
            return CommonUtil.getReturnMap("0", "恢复定时任务成功！");
        } catch (SchedulerException e) {
            return CommonUtil.getReturnMap("1", "恢复定时任务失败：" + e.getMessage());
        }
    }

    /** 按任务当前的 cron 重建调度，保留暂停状态 */
    public static Map<String, Object> updateScheduleJob(Scheduler scheduler, SmartDataTask task) {
        try {
            JobKey jobKey = JobKey.jobKey(task.getTkName());
            if (!scheduler.checkExists(jobKey)) {
                return notFound(task.getTkName());
            }
            // 新 cron 无效或不再触发时保留原调度
            if (task.getTkCron() != null && !task.getTkCron().trim().isEmpty() && getNextExeTime(task.getTkCron()) == null) {
                return CommonUtil.getReturnMap("1", "更新定时任务失败：定时表达式【" + task.getTkCron() + "】无效或不再触发！");
            }
            // The state is read before deletion. A manual job has no trigger, so Quartz reports
            // NONE and it counts as not paused.
            boolean paused = scheduler.getTriggerState(TriggerKey.triggerKey(task.getTkName())) == Trigger.TriggerState.PAUSED;
            scheduler.deleteJob(jobKey);
            Map<String, Object> result = createScheduleJob(scheduler, task);
            if (!"0".equals(result.get("code"))) {
                return result;
            }
            // The new trigger starts out active, so a previous pause is reapplied.
            if (paused) {
                scheduler.pauseJob(jobKey);
            }
            return CommonUtil.getReturnMap("0", "更新定时任务成功！");
        } catch (SchedulerException e) {
            return CommonUtil.getReturnMap("1", "更新定时任务失败：" + e.getMessage());
        }
    }

    /** 删除调度 */
    public static Map<String, Object> deleteScheduleJob(Scheduler scheduler, String tkName) {
        try {
            // deleteJob returns false when no job has that key, which is reported as not found.
            if (!scheduler.deleteJob(JobKey.jobKey(tkName))) {
                return notFound(tkName);
            }
            return CommonUtil.getReturnMap("0", "删除定时任务成功！");
        } catch (SchedulerException e) {
            return CommonUtil.getReturnMap("1", "删除定时任务失败：" + e.getMessage());
        }
    }

    /** 立即执行一次（标记为手动执行） */
    public static Map<String, Object> runOnce(Scheduler scheduler, String tkName) {
        try {
            if (!scheduler.checkExists(JobKey.jobKey(tkName))) {
                return notFound(tkName);
            }
            JobDataMap data = new JobDataMap();
            // This map is merged into the job data for this firing only, where execute sees it
            // through getMergedJobDataMap.
            data.put(DataExchangeJob.MANUAL, true);
            scheduler.triggerJob(JobKey.jobKey(tkName), data);
            return CommonUtil.getReturnMap("0", "任务已开始执行一次！");
        } catch (SchedulerException e) {
            return CommonUtil.getReturnMap("1", "执行任务失败：" + e.getMessage());
        }
    }

    /** cron 的下次执行时间 yyyy-MM-dd HH:mm:ss，cron 为空或不再执行时为 null */
    public static String getNextExeTime(String cron) {
        if (cron == null || cron.trim().isEmpty()) {
            return null;
        }
        try {
            // Returns the first firing strictly after now; a parse error or a cron with no further
            // firings gives null.
            Date next = new CronExpression(cron).getNextValidTimeAfter(new Date());
            return next == null ? null : TimeExchange.DateToString(next, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            return null;
        }
    }

    private static Trigger cronTrigger(SmartDataTask task) {
        // With the misfire policy set to do nothing, missed firings are dropped and the trigger
        // waits for its next regular time.
        return TriggerBuilder.newTrigger().withIdentity(task.getTkName())
                .withSchedule(CronScheduleBuilder.cronSchedule(task.getTkCron()).withMisfireHandlingInstructionDoNothing()).build();
    }

    private static Map<String, Object> notFound(String tkName) {
        return CommonUtil.getReturnMap("1", "定时任务【" + tkName + "】不存在，请先创建定时任务！");
    }
}
