/*
 * Covers visitor records, appointments, review, teacher views, QR codes and gate scanning through
 * the visitor and QR endpoints. Users and visitor rows are seeded through JDBC or created through
 * the endpoints. Helpers find the newest row by MAX(id) and count visitor rows under a WHERE
 * clause. Dates are offsets from today, so appointments stay ahead of the current date. Each test
 * uses its own card, phone and day offset to keep rows apart, so the duplicate-booking rule does
 * not cut across tests.
 */
package com.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONObject;
import com.seewo.open.sdk.SeewoStore;
import com.template.model.vo.QrcodeImageVo;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Value;

/** 访客：访客记录、预约、审核、代理教师、二维码与闸机 */
class VisitorTest extends BaseTest {
    private static final String V = "/api/smartVisitor/", Q = "/api/smartQrcode/";
    private static final String DUP = "该时间段已预约，请勿重复预约！";
    /**
     * The signing key from configuration, so a test can sign a QR payload itself the same way
     * issued codes are signed.
     */
    @Value("${qrcode.secret}")
    private String secret;

    /** 访客记录：新增、编辑、按姓名分页、删除 */
    @Test
    void records() throws Exception {
        // Both names end in V37 so that the name filter below can match both.
        for (String name : List.of("登记甲V37", "登记乙V37")) {
            ok(call(post(V + "insertSmartVisitor", Map.of("userName", name, "userPhone", "13937000001", "statu", 1,
                    "visitorTime", day(1) + " 11:00:00", "visitorDeadline", day(1) + " 12:00:00", "visitorType", 2))));
        }
        int a = id("smart_visitor WHERE user_name = ?", "登记甲V37");
        // Only id and peerNum are sent; the next check shows visitor_time left unchanged.
        ok(call(post(V + "updateSmartVisitorById", Map.of("id", a, "peerNum", 3))));
        assertEquals(1, count("id = ? AND peer_num = 3 AND visitor_time = ?", a, day(1) + " 11:00:00"));
        // With page size 1, the total still counts both matches.
        JSONObject page = call(get(V + "queryPageSmartVisitor", "pageNum", 1, "pageSize", 1, "name", "V37")).getJSONObject("data");
        assertEquals(2, page.getIntValue("totalCount"));
        assertEquals(1, page.getJSONArray("list").size());
        ok(call(get(V + "deleteSmartVisitorById", "id", a)));
        assertEquals(1, count("user_name LIKE '%V37'"));
        // A second delete of the same id finds no row and is refused.
        refused(call(get(V + "deleteSmartVisitorById", "id", a)), "当前数据不存在，删除失败！");
    }

    /** 家长预约：每个受访学生一条待审核记录，到访截止为四小时后 */
    @Test
    void parentsAppointment() throws Exception {
        int p = user("V38P", 3, "13938000001", null, null);
        ok(call(post(V + "parentsAppointment", Map.of("userId", p, "visitorTime", day(2) + " 09:00:00",
                "students", List.of(kid(381, "V38A"), kid(382, "V38B"))))));
        // One pending row (status 1, type 1) per student; the deadline is 09:00 plus four hours,
        // which is 13:00.
        assertEquals(2, count("user_id = ? AND statu = 1 AND visitor_type = 1 AND visitor_deadline = ? AND respondent IN (381, 382)",
                p, day(2) + " 13:00:00"));
        // An empty student list is refused before anything is saved.
        refused(call(post(V + "parentsAppointment", Map.of("userId", p, "visitorTime", day(2) + " 15:00:00", "students", List.of()))),
                "请选择受访学生");
    }

    /** 其他访客预约：记下车牌，到访截止为当天结束，待审核 */
    @Test
    void otherAppointment() throws Exception {
        int u = user("V39", 3, "13939000001", null, null);
        ok(book(u, day(3) + " 09:30:00", "京A39039"));
        // Type 2, and the deadline is the last second of the visit day.
        assertEquals(1, count("user_id = ? AND car_num = '京A39039' AND statu = 1 AND visitor_type = 2 AND visitor_deadline = ?",
                u, day(3) + " 23:59:59"));
        // User id -1 matches no user, so the booking is refused.
        refused(call(post(V + "otherAppointment", Map.of("userId", -1, "visitorTime", day(3) + " 09:30:00"))),
                "当前用户信息不合法，无法进行预约！");
    }

    /** 用户的预约分页：按审核状态筛选 */
    @Test
    void appointmentPageRecord() throws Exception {
        int u = user("V40", 3, "13940000001", null, null);
        // Different days keep the second booking clear of the duplicate rule.
        ok(book(u, day(10) + " 09:00:00", null));
        int a = last(u);
        ok(book(u, day(11) + " 09:00:00", null));
        // Status 3 is set directly; type 0 returns both rows, while type 3 returns only this one.
        jdbc.update("UPDATE smart_visitor SET statu = 3 WHERE id = ?", a);
        assertEquals(2, call(get(V + "appointmentPageRecord", "pageNum", 1, "pageSize", 10, "userId", u, "type", 0))
                .getJSONObject("data").getIntValue("totalCount"));
        JSONArray list = call(get(V + "appointmentPageRecord", "pageNum", 1, "pageSize", 10, "userId", u, "type", 3))
                .getJSONObject("data").getJSONArray("list");
        assertEquals(1, list.size());
        assertEquals(a, list.getJSONObject(0).getIntValue("id"));
    }

    /** 审核：家长预约经希沃留言给孩子，有车的向停车场预约并记下单号，其他访客得访客码并发短信，拒绝记为已拒绝 */
    @Test
    void examineRecord() throws Exception {
        // Class uid fields are given so that the student's class carries identifiers for the
        // message path.
        jdbc.update("INSERT INTO smart_class (name, grade_id, class_uid, bs_class_no) VALUES ('访客41班', 1, 'v-cls-41', 'v-bs-41')");
        int cls = id("smart_class WHERE class_uid = ?", "v-cls-41");
        // The student and the parent are created through the user endpoint; the parent's affiliate
        // list holds the student's id as a string, and the parent's phone later appears as the
        // note's sender.
        ok(call(post("/api/smartUser/insertSmartUser", Map.of("cardNo", "V41S", "name", "小访", "identityId", 1, "sexId", 1,
                "grade", "一年级", "schoolClass", cls, "phone", "13941000001"))));
        int kid = id("smart_user WHERE card_no = ?", "V41S");
        ok(call(post("/api/smartUser/insertSmartUser", Map.of("cardNo", "V41P", "name", "访家长", "identityId", 3,
                "phone", "13941000002", "affiliate", List.of(String.valueOf(kid))))));
        int parent = id("smart_user WHERE card_no = ?", "V41P");
        ok(call(post(V + "parentsAppointment", Map.of("userId", parent, "visitorTime", day(4) + " 09:00:00",
                "students", List.of(Map.of("id", kid, "name", "小访", "cardNo", "V41S"))))));
        // a and b book the same time, which is allowed because they are different users.
        int a = user("V41A", 3, "13941000003", null, null), b = user("V41B", 3, "13941000004", null, null);
        ok(book(a, day(4) + " 10:00:00", null));
        ok(book(b, day(4) + " 10:00:00", "京A41041"));
        // The car booking must be fetched before b books again, or last(b) would return the newer
        // row.
        int car = last(b);
        ok(book(b, day(5) + " 10:00:00", null));
        // Type 1 approves; b's no-car booking on day 5 is rejected with type 2.
        ok(examine(last(parent), 1));
        ok(examine(last(a), 1));
        ok(examine(car, 1));
        ok(examine(last(b), 2));
        // The recorded notes must include one addressed to the student's code, sent from the
        // parent's phone.
        assertTrue(SeewoStore.NOTES.stream().anyMatch(n -> n.studentCode().equals("V41S")
                && n.senderPhone().equals("13941000002") && n.content().startsWith("小访你的家长")));
        assertEquals(1, count("user_id = ? AND statu = 2", parent));
        // An approved other-visitor record gets a six-digit visitor code.
        assertEquals(1, count("user_id = ? AND statu = 2 AND visitor_code REGEXP '^[0-9]{6}$'", a));
        // An approved booking with a car stores an order number beginning with RO.
        assertEquals(1, count("id = ? AND statu = 2 AND bs_order_no LIKE 'RO%'", car));
        // A rejected record gets status 3 and no visitor code.
        assertEquals(1, count("user_id = ? AND statu = 3 AND visitor_code IS NULL", b));
    }

    /** 代理教师：班主任看本班学生的来访，有代理预约权限的教师看其他访客的预约，非教师被拒 */
    @Test
    void visitingAgencys() throws Exception {
        // Both students are in class 94201; the master teacher has duties 1 and the same class,
        // while the agent has neither.
        int s1 = user("V42S1", 1, "13942000001", null, 94201), s2 = user("V42S2", 1, "13942000002", null, 94201);
        int master = user("V42T1", 2, "13942000003", 1, 94201), agent = user("V42T2", 2, "13942000004", null, null);
        // The group lists the agent's id as a string in user_id, which gives the agent the agency
        // view checked below.
        jdbc.update("INSERT INTO smart_author_group (id, name, user_id, apply_id) VALUES (94201, '代理预约V42', ?, '3,7')", String.valueOf(agent));
        int p = user("V42P", 3, "13942000005", null, null), o = user("V42O", 3, "13942000006", null, null);
        ok(call(post(V + "parentsAppointment", Map.of("userId", p, "visitorTime", day(6) + " 09:00:00",
                "students", List.of(kid(s1, "V42S1"), kid(s2, "V42S2"))))));
        ok(book(o, day(6) + " 09:00:00", null));
        int other = last(o);
        // The master teacher sees the parent's two records for the class's students and not the
        // other visitor's booking.
        assertEquals(2, agency(master).getIntValue("totalCount"));
        JSONArray list = agency(agent).getJSONArray("list");
        // The agent sees only type 2 records, including the other visitor's booking.
        assertTrue(list.stream().allMatch(e -> ((JSONObject) e).getIntValue("visitorType") == 2));
        assertTrue(list.stream().anyMatch(e -> ((JSONObject) e).getIntValue("id") == other));
        refused(call(get(V + "visitingAgencys", "pageNum", 1, "pageSize", 50, "userId", p, "type", 0)), "非教师身份无法获取到访数据");
    }

    /** 闸机扫码开闸：本程序签发的用户码开闸并记下刷码记录，不带签名的码被拒 */
    @Test
    void turnOnTheDevice() throws Exception {
        int u = user("V43", 3, "13943000001", null, null);
        // The same fields as an issued code but with no sign field.
        String unsigned = JSON.toJSONString(Map.of("id", u, "type", 1, "phone", "13943000001", "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        assertEquals("身份码无效，刷码失败", scan(unsigned).getString("message"));
        String qr = call(get(Q + "generateQrcode", "id", u)).getJSONObject("data").getString("qrcode");
        // resultcode 1 means the gate opened.
        assertEquals(1, scan(qr).getIntValue("resultcode"));
        // Exactly one scan record holds the phone, so the refused unsigned scan left none.
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM smart_qrcode WHERE source_code LIKE '%13943000001%'", Integer.class));
    }

    /** 用户二维码；访客按访客码取二维码 */
    @Test
    void qrcodes() throws Exception {
        int u = user("V44", 3, "13944000001", null, null);
        // The qrcode value is itself a JSON string carrying id, type 1 and phone.
        JSONObject q = JSON.parseObject(call(get(Q + "generateQrcode", "id", u)).getJSONObject("data").getString("qrcode"));
        assertEquals(List.of(u, 1, "13944000001"), List.of(q.getIntValue("id"), q.getIntValue("type"), q.getString("phone")));
        refused(call(get(Q + "generateQrcode", "id", -1)), "用户信息无效，无法生成二维码");
        // The window runs from one minute ago to one minute ahead, so the code is valid now.
        visit(u, "V44NOW", -60, 60);
        q = JSON.parseObject(call(get(Q + "visitorQrcode", "content", "V44NOW")).getJSONObject("data").getString("qrcode"));
        // A visitor code gives a payload of type 2.
        assertEquals(List.of(u, 2), List.of(q.getIntValue("id"), q.getIntValue("type")));
    }

    /** 二维码过期：一分钟前的用户码不能开闸；未到来访时间或已过截止时间的访客码不能生成 */
    @Test
    void qrcodeExpiry() throws Exception {
        int u = user("V46", 3, "13946000001", null, null);
        QrcodeImageVo old = new QrcodeImageVo();
        old.setId(u);
        old.setType(1);
        old.setPhone("13946000001");
        // 90 seconds old and signed with the real key, so age alone causes the refusal.
        old.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000 - 90));
        old.setSign(old.signWith(secret));
        assertEquals("身份码已过期", scan(JSON.toJSONString(old)).getString("message"));
        // One window starts in a minute and the other ended a minute ago.
        visit(u, "V46SOON", 60, 120);
        visit(u, "V46PAST", -120, -60);
        refused(call(get(Q + "visitorQrcode", "content", "V46SOON")), "未到来访时间，无法生成二维码");
        refused(call(get(Q + "visitorQrcode", "content", "V46PAST")), "访客时间已失效，无法生成二维码");
    }

    /** 重复预约：同一证件号当天该时刻之后已有预约时被拒，别的日子可以 */
    @Test
    void appointmentDuplicates() throws Exception {
        int p = user("V47", 3, "13947000001", null, null);
        // The same body is sent twice on purpose.
        Map<String, Object> body = Map.of("userId", p, "visitorTime", day(8) + " 10:00:00", "students", List.of(kid(471, "V47K")));
        ok(call(post(V + "parentsAppointment", body)));
        refused(call(post(V + "parentsAppointment", body)), DUP);
        // 08:00 on the same day is refused because an appointment at 10:00 already exists later
        // that day for the same id card.
        refused(book(p, day(8) + " 08:00:00", null), DUP);
        // Another day is accepted, leaving two rows.
        ok(book(p, day(9) + " 10:00:00", null));
        assertEquals(2, count("user_id = ?", p));
    }

    /** 已审核的记录：不能再审核，审核通过的不能删除 */
    @Test
    void examinedRecordsStay() throws Exception {
        int u = user("V48", 3, "13948000001", null, null);
        ok(book(u, day(12) + " 10:00:00", null));
        int v = last(u);
        ok(examine(v, 1));
        // An approved record cannot be reviewed again, not even to reject it.
        refused(examine(v, 2), "该记录已被操作过，请勿重复操作");
        refused(call(get(V + "deleteSmartVisitorById", "id", v)), "无法删除已审核通过的访客数据");
        assertEquals(1, count("id = ? AND statu = 2", v));
    }

    /**
     * id_card is derived from the card number; duties and class may be null.
     */
    private int user(String card, int identity, String phone, Integer duties, Integer schoolClass) {
        jdbc.update("INSERT INTO smart_user (card_no, name, identity_id, id_card, phone, duties, school_class, is_cancel) VALUES (?, ?, ?, ?, ?, ?, ?, 0)",
                card, "访" + card, identity, "ID" + card, phone, duties, schoolClass);
        return id("smart_user WHERE card_no = ?", card);
    }

    /**
     * Inserts an approved (status 2, type 2) visitor row with a code, its window given in minutes
     * relative to now.
     */
    private void visit(int user, String code, int fromMinutes, int toMinutes) {
        long now = System.currentTimeMillis();
        jdbc.update("INSERT INTO smart_visitor (user_id, user_phone, statu, visitor_type, visitor_code, visitor_time, visitor_deadline) VALUES (?, '13900000000', 2, 2, ?, ?, ?)",
                user, code, new Timestamp(now + fromMinutes * 60_000L), new Timestamp(now + toMinutes * 60_000L));
    }

    private static Map<String, Object> kid(int id, String card) {
        return Map.of("id", id, "name", "访" + card, "cardNo", card);
    }

    /**
     * ISO date string, joined with a time by callers.
     */
    private static String day(int plus) {
        return LocalDate.now().plusDays(plus).toString();
    }

    /**
     * The table and WHERE text are pasted into the SQL, and only the arguments are bound.
     */
    private int id(String from, Object... args) {
        return jdbc.queryForObject("SELECT MAX(id) FROM " + from, Integer.class, args);
    }

    private int last(int user) {
        return id("smart_visitor WHERE user_id = ?", user);
    }

    private int count(String where, Object... args) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM smart_visitor WHERE " + where, Integer.class, args);
    }

    /**
     * Takes name, phone and id card from the user row, so bookings share the id card that the
     * duplicate rule checks. A HashMap is used because Map.of rejects null values and the car
     * number is optional.
     */
    private JSONObject book(int user, String time, String car) throws Exception {
        Map<String, Object> u = jdbc.queryForMap("SELECT name, phone, id_card FROM smart_user WHERE id = ?", user);
        Map<String, Object> b = new HashMap<>(Map.of("userId", user, "userName", u.get("name"), "userPhone", u.get("phone"),
                "userCard", u.get("id_card"), "visitorTime", time, "respondentName", "李老师"));
        if (car != null) {
            b.put("carNum", car);
        }
        return call(post(V + "otherAppointment", b));
    }

    private JSONObject examine(int id, int type) throws Exception {
        // The id and type go as request parameters with an empty body.
        return call(post(V + "examineRecord", "").param("id", "" + id).param("type", "" + type));
    }

    private JSONObject agency(int teacher) throws Exception {
        return call(get(V + "visitingAgencys", "pageNum", 1, "pageSize", 50, "userId", teacher, "type", 0)).getJSONObject("data");
    }

    private JSONObject scan(String qr) throws Exception {
        // The nested data field is a JSON string, not an object.
        return call(post(V + "turnOnTheDevice", Map.of("actionName", "qrCodePush", "data", JSON.toJSONString(Map.of("qrCode", qr)),
                "deviceno", "GATE-1", "version", "1.0")));
    }
}
