/*
 * Handles visitor appointments for a school: plain create, update, page and delete of visitor
 * records, plus two booking paths that store new records in the Audit state. examineRecord is the
 * approval step. It moves an Audit record to Pushed or Refused. On approval it either sends a
 * Seewo note to the student for a parent visit, registers a car reservation with the parking
 * service, or generates a six-digit visitor code that is then texted to the visitor.
 * visitingAgencys lists visits for a teacher, based on their permission groups and their class.
 * turnOnTheDevice checks a signed, time-limited QR code scanned at a gate and logs each accepted
 * scan.
 */
package com.template.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.seewo.open.sdk.DefaultSeewoClient;
import com.seewo.open.sdk.SeewoClient;
import com.seewo.open.sdk.auth.Account;
import com.template.api.SmartVisitorControllerAPI;
import com.template.common.utils.CommonUtil;
import com.template.common.utils.GetVertifyCode;
import com.template.common.utils.RequestUtils;
import com.template.common.utils.SendSms;
import com.template.common.utils.TimeExchange;
import com.template.common.utils.paramUtils;
import com.template.config.ParkConfig;
import com.template.config.SeewoConfig;
import com.template.model.enumModel.eApproveStatu;
import com.template.model.enumModel.eDuties;
import com.template.model.enumModel.eExamineStatu;
import com.template.model.enumModel.eIdentityStatu;
import com.template.model.enumModel.eVisitorType;
import com.template.model.pojo.SmartAuthorGroup;
import com.template.model.pojo.SmartQrcode;
import com.template.model.pojo.SmartUser;
import com.template.model.pojo.SmartVisitor;
import com.template.model.request.otherAppointmentRequest;
import com.template.model.request.parentsAppointmentRequest;
import com.template.model.request.turnOnTheDeviceRequest;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.model.seewo.HomeSchoolServiceSendNoteToKidParam;
import com.template.model.seewo.HomeSchoolServiceSendNoteToKidRequest;
import com.template.model.seewo.HomeSchoolServiceSendNoteToKidResult;
import com.template.model.vo.AffiliateUserVo;
import com.template.model.vo.BsReservationVo;
import com.template.model.vo.QrcodeImageVo;
import com.template.model.vo.TurnOnDeviceVo;
import com.template.model.vo.VisitorPageVo;
import com.template.model.vo.qrCodeVo;
import com.template.services.SmartAuthorGroupService;
import com.template.services.SmartQrcodeService;
import com.template.services.SmartUserService;
import com.template.services.SmartVisitorService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SmartVisitorController implements SmartVisitorControllerAPI {
    @Autowired
    private SmartAuthorGroupService smartAuthorGroupService;
    @Autowired
    private SmartVisitorService smartVisitorService;
    @Autowired
    private SmartQrcodeService smartQrcodeService;
    @Autowired
    private SmartUserService smartUserService;
    @Resource
    private SeewoConfig seewoConfig;
    @Resource
    private ParkConfig parkConfig;
    /**
     * Used only by turnOnTheDevice, which rejects any QR payload whose signature does not check
     * against this secret.
     */
    @Value("${qrcode.secret}")
    private String qrcodeSecret;

    /**
     * 新增接口
     *
     * @param smartApply 用户提交的新增数据
     */
    @Override
    public CommonResult insertSmartVisitor(SmartVisitor smartApply, BindingResult bindingResult) {
        // Bean-validation errors are turned into one message and returned before anything is
        // written.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The service returns an affected-row count, so any value above zero counts as success.
        int result = smartVisitorService.insertSmartVisitor(smartApply);
        return result > 0 ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    /**
     * Uses the same validate-then-write pattern as insert; an update that matches no row returns 0
     * and is reported as a failure.
     */
    @Override
    public CommonResult updateSmartVisitorById(SmartVisitor sa, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        int result = smartVisitorService.updateSmartVisitor(sa);
        return result > 0 ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
    }

    @Override
    public CommonResult queryPageSmartVisitor(int currentPage, int pageCount, String name) {
        // Paging and the name filter are left entirely to the service; the page object is returned
        // unchanged.
        PageUtils<SmartVisitor> result = smartVisitorService.queryPageSmartVisitors(currentPage, pageCount, name);
        return CommonResult.ok(result);
    }

    /**
     * 根据访客id删除访客数据
     *
     * @param id 访客id
     */
    @Override
    public CommonResult deleteSmartVisitorById(int id) {
        SmartVisitor data = smartVisitorService.getSmartById(id);
        if (data == null) {
            return CommonResult.fail("当前数据不存在，删除失败！");
        }
        // Records already approved (Pushed) are protected from deletion, while pending and refused
        // records can still be removed.
        if (data.getStatu() == eApproveStatu.Pushed.getValue()) {
            return CommonResult.fail("无法删除已审核通过的访客数据");
        }
        int result = smartVisitorService.deleteSmartVisitorById(id);
        return result > 0 ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    /**
     * 家长预约
     *
     * @param par 家长预约请求参数
     */
    @Override
    public CommonResult parentsAppointment(parentsAppointmentRequest par, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // A null list and an empty list are both rejected with the same message.
        if (par.getStudents() == null) {
            return CommonResult.fail("请选择受访学生");
        }
        if (par.getStudents().size() <= 0) {
            return CommonResult.fail("请选择受访学生");
        }
        // The visitor's name, phone and ID card are taken from the stored user, not from the
        // request, so an unknown userId stops the booking.
        SmartUser su = smartUserService.getSmartById(par.getUserId());
        if (su == null) {
            return CommonResult.fail("当前用户信息不合法，无法进行预约！");
        }
        String startTime = par.getVisitorTime();
        // The duplicate window runs from the requested visit time to the end of that same day; a
        // visit at 14:00 is checked against 14:00 up to the day's end.
        String endTime = TimeExchange.getEndOfDayStr(TimeExchange.StringToDate(startTime,
                "yyyy-MM-dd HH:mm:ss"));
        // Duplicates are keyed on the stored user's ID card, and any existing record in the window
        // blocks the whole booking for all students.
        Integer count = smartVisitorService.queryVisitorCount(su.getIdCard(), startTime, endTime);
        if (count > 0) {
            return CommonResult.fail("该时间段已预约，请勿重复预约！");
        }
        // One record is built per selected student. All of them share the parent's details and
        // visit time, and they are written in a single batch.
        List<SmartVisitor> svs = new ArrayList<>();

        for (AffiliateUserVo student : par.getStudents()) {
            SmartVisitor sv = new SmartVisitor();
            sv.setUserId(par.getUserId());
            sv.setUserName(su.getName());
            sv.setUserPhone(su.getPhone());
            sv.setUserNumber(su.getIdCard());
            sv.setPeerNum(par.getPeerNum());
            sv.setVisitReason(par.getVisitReason());
            sv.setStatu(eApproveStatu.Audit.getValue());
            sv.setVisitorTime(TimeExchange.StringToDate(par.getVisitorTime(), "yyyy-MM-dd HH:mm:ss"));
            // The deadline comes from TimeExchange.TimeDesH applied to the parsed visit time with
            // 4. Other bookings use the end of the day instead.
            sv.setVisitorDeadline(TimeExchange.StringToDate(TimeExchange.TimeDesH(sv.getVisitorTime(), 4), "yyyy-MM-dd HH:mm:ss"));
            sv.setRespondent(student.getId());
            sv.setResponcode(student.getCardNo());
            sv.setRespondentName(student.getName());
            sv.setDepartmentId(student.getDepartmentId());
            // The Parent type later makes examineRecord send a Seewo note instead of issuing a
            // visitor code or parking reservation.
            sv.setVisitorType(eVisitorType.Parent.getValue());//家长预约
            svs.add(sv);
        }
        // The batch insert reports a boolean rather than a row count.
        boolean result = smartVisitorService.insertVisitorBatch(svs);
        return result ? CommonResult.ok("预约成功，等待审批通过") : CommonResult.fail("预约失败");
    }

    /**
     * 其他预约
     *
     * @param oar 请求参数
     */
    @Override
    public CommonResult otherAppointment(otherAppointmentRequest oar, BindingResult bindingResult) {
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        SmartUser su = smartUserService.getSmartById(oar.getUserId());
        if (su == null) {
            return CommonResult.fail("当前用户信息不合法，无法进行预约！");
        }
        String startTime = oar.getVisitorTime();
        String endTime = TimeExchange.getEndOfDayStr(TimeExchange.StringToDate(startTime,
                "yyyy-MM-dd HH:mm:ss"));
        // Unlike the parent path, the duplicate check here uses the card number supplied in the
        // request, not the stored user's ID card.
        Integer count = smartVisitorService.queryVisitorCount(oar.getUserCard(), startTime, endTime);
        if (count > 0) {
            return CommonResult.fail("该时间段已预约，请勿重复预约！");
        }
        // Only the existence of userId is checked against the database; every visitor detail below
        // comes straight from the request.
        SmartVisitor sv = new SmartVisitor();
        sv.setUserId(oar.getUserId());
        sv.setUserName(oar.getUserName());
        sv.setUserPhone(oar.getUserPhone());
        sv.setUserNumber(oar.getUserCard());
        sv.setPeerNum(oar.getPeerNum());
        sv.setCarNum(oar.getCarNum());
        sv.setVisitReason(oar.getVisitReason());
        sv.setStatu(eApproveStatu.Audit.getValue());
        sv.setVisitorTime(TimeExchange.StringToDate(startTime, "yyyy-MM-dd HH:mm:ss"));
        // The deadline is the same end-of-day value that bounds the duplicate check.
        sv.setVisitorDeadline(TimeExchange.StringToDate(endTime, "yyyy-MM-dd HH:mm:ss"));
        sv.setRespondentName(oar.getRespondentName());
        sv.setRespondentPhone(oar.getRespondentPhone());
        sv.setVisitorType(eVisitorType.Other.getValue());
        int result = smartVisitorService.insertSmartVisitor(sv);
        return result > 0 ? CommonResult.ok("预约成功，等待审批通过") : CommonResult.fail("预约失败");
    }

    /**
     * 预约分页记录
     *
     * @param currentPage      当前页
     * @param pageCount        每页数据
     * @param userId           预约人id
     * @param type             类型
     * @param createStartTime  创建开始时刻
     * @param createEndTime    创建结束时刻
     * @param keyWord          关键词（预约人名称）
     * @param visitorStartTime 到访开始时刻
     * @param visitorEndTime   到访结束时刻
     */
    @Override
    public CommonResult appointmentPageRecord(int currentPage, int pageCount, Integer userId, int type, String createStartTime, String createEndTime, String keyWord, String visitorStartTime, String visitorEndTime) {
        // All filtering, including the optional userId and the create and visit time ranges, is
        // done by the service.
        PageUtils<VisitorPageVo> result = smartVisitorService.smartVisitorPageByUserId(currentPage, pageCount, userId, type, createStartTime, createEndTime, keyWord, visitorStartTime, visitorEndTime);
        return CommonResult.ok(result);
    }

    /**
     * 审核预约记录
     *
     * @param id   预约记录id
     * @param type 操作类型
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public CommonResult examineRecord(int id, int type) throws Exception {
        // Runs in a transaction that rolls back on any Exception, so every failure path below
        // throws rather than returning, which undoes the status update.
        SmartVisitor visitor = smartVisitorService.getSmartById(id);
        if (visitor == null) {
            return CommonResult.fail("访客记录已失效，审核失败！");
        }
        // Only records still in Audit can be examined. This stops a second approval from sending
        // notes, reservations or texts again.
        if (visitor.getStatu() != eApproveStatu.Audit.getValue()) {
            return CommonResult.fail("该记录已被操作过，请勿重复操作");
        }
        try {
            // Agree sets Pushed first, so the update below stores the new status together with any
            // code or order number set in this branch.
            if (type == eExamineStatu.Agree.getValue()) {
                visitor.setStatu(eApproveStatu.Pushed.getValue());
                if (visitor.getVisitorType() == eVisitorType.Parent.getValue()) {
                    // The note names the student and gives the visit time in Chinese date format;
                    // it is sent as if from the parent's phone to the student code.
                    String content = visitor.getRespondentName() + "你的家长将于" + TimeExchange.chineseDateTime(visitor.getVisitorTime()) + "到校！";
                    CommonResult seewo = pushInfo(visitor.getUserPhone(), visitor.getResponcode(), content);
                    // pushInfo reports failure through its code, and anything other than "200"
                    // aborts the approval.
                    if (!seewo.getCode().equals("200")) {
                        throw new Exception("审核失败");
                    }
                } else {
                    // A visit without a car number gets a random six-digit visitor code, which
                    // later triggers the text message.
                    if (ObjectUtils.isEmpty(visitor.getCarNum())) {
                        String code = GetVertifyCode.getRandomNumCode(6);
                        visitor.setVisitorCode(code);
                    } else {
                        String appId = parkConfig.getAppId();
                        /*车牌号*/
                        String carNo = visitor.getCarNum();
                        /*停车场code*/
                        String parkKey = parkConfig.getParkKey();
                        // rand is sent both as a body field and inside the signed string, so each
                        // request gets its own signature.
                        String rand = String.valueOf(Math.random());
                        String reserveTime = TimeExchange.DateToString(visitor.getVisitorTime(), "yyyy-MM-dd HH:mm:ss");
                        String reserveEndTime = TimeExchange.DateToString(visitor.getVisitorDeadline(), "yyyy-MM-dd HH:mm:ss");
                        String version = "v1.0";
                        String appSecret = parkConfig.getAppSecret();
                        String url = parkConfig.getUrl() + "Inform/Reservation";
                        JSONObject jsonobject = new JSONObject();
                        jsonobject.put("appid", appId);
                        jsonobject.put("carNo", carNo);
                        jsonobject.put("parkKey", parkKey);
                        jsonobject.put("rand", rand);
                        jsonobject.put("reserveEndTime", reserveEndTime);
                        jsonobject.put("reserveTime", reserveTime);
                        jsonobject.put("version", version);
                        // The signed string lists the same seven fields as key=value pairs joined
                        // with "&", in alphabetical key order, followed by "&" and the app secret,
                        // then MD5-hashed. Keys, values and order must match the body exactly, or
                        // the parking service's signature check will not agree.
                        String md5Str = "appid=" + appId + "&carNo=" + carNo + "&parkKey=" + parkKey
                                + "&rand=" + rand + "&reserveEndTime=" + reserveEndTime + "&reserveTime=" + reserveTime
                                + "&version=" + version + "&" + appSecret;
                        String sign = CommonUtil.MD5(md5Str);
                        jsonobject.put("sign", sign);
                        String result = RequestUtils.httpPost(url, jsonobject.toJSONString());
                        System.out.println(result);
                        // Success is detected by the substring 预约成功 in the raw response before it
                        // is parsed, so a response without that text aborts the approval.
                        if (!result.contains("预约成功")) {
                            throw new Exception("审核失败");
                        }
                        ObjectMapper objectMapper = new ObjectMapper();
                        // The reservation order number returned by the parking service is kept on
                        // the record with the approval.
                        BsReservationVo reservation = objectMapper.readValue(result, BsReservationVo.class);
                        visitor.setBsOrderNo(reservation.getData().getReOrderNo());
                    }
                }
            } else if (type == eExamineStatu.Refused.getValue()) {
                visitor.setStatu(eApproveStatu.Refused.getValue());
            }
            // A zero row count is treated as failure and thrown, so the transaction rolls back.
            int result = smartVisitorService.updateSmartVisitor(visitor);
            if (result <= 0) {
                throw new Exception("审核失败");
            }
            // The text is sent only for approvals that carry a visitor code. After the update it
            // fails unless the reply contains "success", and the throw rolls back the stored
            // approval.
            if (!ObjectUtils.isEmpty(visitor.getVisitorCode()) && type == eExamineStatu.Agree.getValue()) {
                //短信通知
                String message = SendSms.sendVisitorSms("+86" + visitor.getUserPhone(), TimeExchange.getYear(visitor.getVisitorTime()),
                        TimeExchange.getMonth(visitor.getVisitorTime()), TimeExchange.getDay(visitor.getVisitorTime()),
                        TimeExchange.getTime(visitor.getVisitorTime()),
                        TimeExchange.getTime(visitor.getVisitorDeadline()), visitor.getVisitorCode());
                if (!message.contains("success")) {
                    throw new Exception("审核失败");
                }
            }

        } catch (Exception e) {
            // Every error inside the block, including JSON parse errors and external-call
            // failures, is rethrown as a plain "审核失败" exception. This keeps the rollback but drops
            // the original cause.
            throw new Exception("审核失败");
        }
        return CommonResult.ok("审核成功");
    }

    /**
     * 通过希沃家校服务向学生发送留言
     *
     * @param parentPhone 家长手机号
     * @param studentCode 学生号
     * @param content     内容
     */

    public CommonResult pushInfo(String parentPhone, String studentCode, String content) {
        // A new client is built on every call from the configured app id and secret.
        SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
        HomeSchoolServiceSendNoteToKidParam param = new HomeSchoolServiceSendNoteToKidParam();
        // The body is built empty, and the query is attached to it afterwards; setRequestBody is
        // called twice with the same object.
        HomeSchoolServiceSendNoteToKidParam.RequestBody requestBody = HomeSchoolServiceSendNoteToKidParam.RequestBody.builder()
                .build();
        param.setRequestBody(requestBody);
        HomeSchoolServiceSendNoteToKidParam.Query query = HomeSchoolServiceSendNoteToKidParam.Query
                .builder().appId(seewoConfig.getAppId())
                .schoolUid(seewoConfig.getSchoolId())
                .senderPhone(parentPhone)
                .studentCode(studentCode)
                .type(1)
                .content(content)
                .autoRegister(0)
                .build();
        requestBody.setQuery(query);
        param.setRequestBody(requestBody);
        HomeSchoolServiceSendNoteToKidRequest request = new HomeSchoolServiceSendNoteToKidRequest(param);
        System.out.println("入参：" + request);
        // Success is judged only by the result message being "success"; any other message returns
        // a plain fail result, which examineRecord treats as a failed approval.
        HomeSchoolServiceSendNoteToKidResult result = seewoClient.invoke(request);
        System.out.println("出参：" + result);
        if (!result.getMessage().equals("success")) {
            return CommonResult.fail();
        }
        return CommonResult.ok();
    }

    /**
     * 代理教师界面接口
     *
     * @param currentPage 当前页
     * @param pageCount   每页显示数量
     * @param userId      当前用户id
     * @param type        类型
     */
    @Override
    public CommonResult visitingAgencys(int currentPage, int pageCount, int userId, int type) {
        SmartUser user = smartUserService.getSmartById(userId);
        if (user == null) {
            return CommonResult.fail("当前用户数据无效，获取到访数据失败");
        }
        // Only users whose identity is Teacher can see visits; any other identity is refused
        // before permission groups are read.
        if (user.getIdentityId() != eIdentityStatu.Teacher.getValue()) {
            return CommonResult.fail("非教师身份无法获取到访数据");
        }
        //是否拥有代理预约权限 SQL语句
        String whereSql = null;
        List<SmartAuthorGroup> authorGroups = smartAuthorGroupService.smartAuthorGroup(user.getId());
        for (SmartAuthorGroup authorGroup : authorGroups) {
            // applyId is a comma-separated list matched element by element, so "17" does not match
            // but "3,7" does.
            List<String> applyIds = Arrays.asList(authorGroup.getApplyId().split(","));
            long appointCount = applyIds.stream().filter(e -> e.equals("7")).count();
            if (appointCount > 0) {
                //拥有预约权限
                whereSql = "visitor_type = 2";
                break;
            }
        }
        //指定班级学生
        List<Integer> studentIds = null;
        // Integer.valueOf(...).equals copes with a null duties value. Only class teachers collect
        // the ids of students in their class.
        if (Integer.valueOf(eDuties.ClassTeacher.getValue()).equals(user.getDuties())) {
            user.getSchoolClass();
            List<SmartUser> students = smartUserService.queryStudentBySchoolClass(user.getSchoolClass());
            // A null list fails, but an empty list gives an empty, non-null studentIds, which
            // still counts as a filter below.
            if (students == null) {
                return CommonResult.fail("当前身份下不存在学生信息");
            }
            studentIds = students.stream().map(SmartUser::getId).collect(Collectors.toList());
        }
        // The empty page is built in advance and returned when the user has neither the apply-id
        // permission nor class-teacher duties.
        PageUtils<SmartVisitor> result = new PageUtils<>(null, 0, pageCount, currentPage);
        if (whereSql == null && studentIds == null) {
            return CommonResult.ok(result);
        }
        // When both filters exist, the extra condition is passed as "or visitor_type = 2" so the
        // service can join it to the student filter. With only one filter, whereSql is passed
        // unchanged, so it is null when only studentIds is set.
        result = smartVisitorService.queryVisitorPageDatas(currentPage, pageCount, type, studentIds, studentIds == null || whereSql == null ? whereSql : "or " + whereSql);
        return CommonResult.ok(result);
    }

    /**
     * 开闸
     *
     * @param data 请求参数
     */
    @Override
    public TurnOnDeviceVo turnOnTheDevice(turnOnTheDeviceRequest data) throws JsonProcessingException {
        // Every rejection below returns resultcode 2 with actionName qrCodePush and a reason; only
        // the final success path sets resultcode 1.
        TurnOnDeviceVo result = new TurnOnDeviceVo();
        if (data == null) {
            result.setResultcode(2);
            result.setMessage("扫码参数不能为空");
            result.setActionName("qrCodePush");
            return result;
        }
        if (data.getActionName() == null) {
            result.setResultcode(2);
            result.setMessage("指令不能为空");
            result.setActionName("qrCodePush");
            return result;
        } else if (!data.getActionName().equals("qrCodePush")) {
            result.setResultcode(2);
            result.setMessage("指令错误");
            result.setActionName("qrCodePush");
            return result;
        }
        if (data.getData() == null) {
            result.setResultcode(2);
            result.setMessage("二维码内容不能为空");
            result.setActionName("qrCodePush");
            return result;
        }
        ObjectMapper objectMapper = new ObjectMapper();
        // The data field is itself a JSON string holding qrCode, which is parsed again below.
        // Malformed JSON at either level throws JsonProcessingException out of this method instead
        // of returning code 2.
        qrCodeVo codeVo = objectMapper.readValue(data.getData(), qrCodeVo.class);

        if (codeVo == null) {
            result.setResultcode(2);
            result.setMessage("二维码内容不能为空");
            result.setActionName("qrCodePush");
            return result;
        }
        if (codeVo.getQrCode() == null) {
            result.setResultcode(2);
            result.setMessage("二维码内容不能为空");
            result.setActionName("qrCodePush");
            return result;
        }
        if (data.getDeviceno() == null) {
            result.setResultcode(2);
            result.setMessage("设备编号不能为空");
            result.setActionName("qrCodePush");
            return result;
        }
        if (data.getVersion() == null) {
            result.setResultcode(2);
            result.setMessage("版本不能为空");
            result.setActionName("qrCodePush");
            return result;
        }
        QrcodeImageVo qiv = objectMapper.readValue(codeVo.getQrCode(), QrcodeImageVo.class);
        // The signature is checked with the configured secret before any user lookup, so a forged
        // payload never reaches the database.
        if (!qiv.signedWith(qrcodeSecret)) {
            result.setResultcode(2);
            result.setMessage("身份码无效，刷码失败");
            result.setActionName("qrCodePush");
            return result;
        }

        // The user id comes from the signed payload, so a valid signature still fails if that user
        // no longer exists.
        SmartUser user = smartUserService.getSmartById(qiv.getId());
        if (user == null) {
            result.setResultcode(2);
            result.setMessage("用户身份无效，刷码失败");
            result.setActionName("qrCodePush");
            return result;
        }
        // The expiry limit is derived from the QR timestamp by TimeExchange.TimeRangeI10 with 1.
        // If that instant is earlier than the current time, the code is rejected as expired.
        Date dateNow = TimeExchange.StringToDate(TimeExchange.TimeRangeI10(qiv.getTimestamp(), 1), "yyyy-MM-dd HH:mm:ss");
        if (dateNow.compareTo(new Date()) < 0) {
            result.setResultcode(2);
            result.setMessage("身份码已过期");
            result.setActionName("qrCodePush");
            return result;
        }
        //插入刷码记录
        SmartQrcode sq = new SmartQrcode();
        // Only accepted scans reach this point, so each logged row stores the raw data string with
        // isSuccess 1; rejected scans leave no record.
        sq.setUserId(qiv.getId());
        sq.setSourceCode(data.getData());
        sq.setIsSuccess(1);
        int insertResult = smartQrcodeService.insertSmartQrcode(sq);
        // If the log row cannot be written, the scan is refused even though the code itself was
        // valid.
        if (insertResult <= 0) {
            result.setResultcode(2);
            result.setMessage("新增刷码记录失败");
            result.setActionName("qrCodePush");
            return result;
        }
        result.setResultcode(1);
        result.setMessage("成功");
        result.setActionName("qrCodePush");
        return result;
    }
}
