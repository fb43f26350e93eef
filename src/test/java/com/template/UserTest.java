package com.template;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson2.JSONObject;
import com.seewo.open.sdk.SeewoStore;
import com.template.config.ControlConfig;
import com.template.model.enumModel.eFileType;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** 人员：/api/smartUser */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class UserTest extends BaseTest {
    private static final String U = "/api/smartUser/", XLSX = eFileType.Xlsx.getValue();
    private static final String HEAD = "班级,学号,姓名,性别,民族,身份证,照片,常规时间组,住址,联系电话,家属,家属与本人关系,联系电话2,家属2,家属与本人关系2";
    private int c1, c2, dRoot, dTeach, dStu;
    @Autowired
    private ControlConfig control;

    /**
     * The PER_CLASS lifecycle lets this non-static method fill instance fields once. Every test
     * shares these grade, class and department rows.
     */
    @BeforeAll
    void seed() {
        int g = seed("INSERT INTO smart_grade (name) VALUES ('特教级')", "smart_grade");
        // class_uid is the key into SeewoStore.STUDENTS and MASTERS, so u-cls-1 stands for c1 and
        // u-cls-2 for c2.
        c1 = seed("INSERT INTO smart_class (name, grade_id, class_uid, bs_class_no) VALUES ('特教级1班', " + g + ", 'u-cls-1', 'u-bs-1')", "smart_class");
        c2 = seed("INSERT INTO smart_class (name, grade_id, class_uid, bs_class_no) VALUES ('特教级2班', " + g + ", 'u-cls-2', 'u-bs-2')", "smart_class");
        dRoot = seed("INSERT INTO smart_department (name, parent_id, bs_department_no) VALUES ('特教部', 0, 'u-d-0')", "smart_department");
        dTeach = seed("INSERT INTO smart_department (name, parent_id, bs_department_no) VALUES ('特教教师', " + dRoot + ", 'u-d-1')", "smart_department");
        // dTeach and dStu are children of dRoot. Paging and export by dRoot include them, and
        // department names render as paths like 特教部/特教教师.
        dStu = seed("INSERT INTO smart_department (name, parent_id, bs_department_no) VALUES ('特教级1班学生', " + dRoot + ", 'u-d-2')", "smart_department");
    }

    /**
     * Returns the highest id in the table, taken as the row just inserted.
     */
    private int seed(String sql, String table) {
        jdbc.update(sql);
        return jdbc.queryForObject("SELECT MAX(id) FROM " + table, Integer.class);
    }

    /**
     * This wraps the text in braces and swaps single quotes for double, so j("'a':1") gives
     * {"a":1}. Values therefore cannot contain a single quote.
     */
    private static String j(String s) {
        return "{" + s.replace('\'', '"') + "}";
    }

    /**
     * An Integer selects by id and anything else by card_no, so a numeric string is looked up as a
     * card number.
     */
    private Map<String, Object> user(Object idOrCard) {
        return jdbc.queryForMap("SELECT * FROM smart_user WHERE " + (idOrCard instanceof Integer ? "id" : "card_no") + " = ?", idOrCard);
    }

    private int id(String card) {
        return (Integer) user(card).get("id");
    }

    private Map<String, Object> parentNamed(String name) {
        return jdbc.queryForMap("SELECT * FROM smart_user WHERE name = ? AND identity_id = 3", name);
    }

    /**
     * This inserts straight into the table, bypassing the API, so nothing reaches SeewoStore or
     * the access-control side. The phone is "1" plus the card, so UO3 gets 1UO3.
     */
    private int row(String card, String name, int identity, Integer dept, String affiliate) {
        jdbc.update("INSERT INTO smart_user (card_no, name, identity_id, department_id, affiliate, phone) VALUES (?, ?, ?, ?, ?, ?)", card, name, identity, dept, affiliate, "1" + card);
        return id(card);
    }

    private int student(String card, int cls) throws Exception {
        // Going through the API registers the student in SeewoStore and access control. The name
        // is 生 plus the card, so UO2 gets 生UO2, which bindStudent relies on.
        assertEquals("添加成功", ok(call(post(U + "insertSmartUser", j("'identityId':1,'cardNo':'" + card + "','name':'生" + card + "','sexId':1,'grade':'特教级','schoolClass':" + cls
                + ",'departmentId':" + dStu + ",'timeGroupId':1")))));
        return id(card);
    }

    /**
     * With cls null, duties and class are left out and the teacher masters no class. Otherwise
     * duties 1 plus the class makes them its master.
     */
    private int teacher(String card, String phone, Integer cls) throws Exception {
        assertEquals("添加成功", ok(call(post(U + "insertSmartUser", j("'identityId':2,'cardNo':'" + card + "','name':'师" + card + "','sexId':2,'title':'一级','phone':'" + phone
                + "'" + (cls == null ? "" : ",'duties':1,'schoolClass':" + cls) + ",'departmentId':" + dTeach + ",'timeGroupId':3")))));
        return id(card);
    }

    private static boolean inClass(String cls, String card) {
        return SeewoStore.STUDENTS.getOrDefault(cls, Map.of()).containsKey(card);
    }

    private static boolean parentOf(String card, String phone) {
        return SeewoStore.PARENTS.getOrDefault(card, Map.of()).containsKey(phone);
    }

    private static boolean master(String cls, String phone) {
        return SeewoStore.MASTERS.getOrDefault(cls, Set.of()).contains(phone);
    }

    /** 门禁接口地址改指替身上没有的路径：门禁以“接口不存在”拒绝这一请求中的每次调用 */
    private JSONObject controlRefusing(MockHttpServletRequestBuilder request) throws Exception {
        // The ControlConfig bean is shared. The finally block restores the URL even if the call
        // throws, so later tests reach the working path.
        String url = control.getUrl();
        control.setUrl(url + "x/");
        try {
            return call(request);
        } finally {
            control.setUrl(url);
        }
    }

    /**
     * A null excel leaves out the spreadsheet entry. The photo entry's content is its own file
     * name in bytes, which the zip import test reads back.
     */
    private static byte[] zip(byte[] excel, String photo) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            if (excel != null) {
                zip.putNextEntry(new ZipEntry("人员信息采集表.xlsx"));
                zip.write(excel);
            }
            zip.putNextEntry(new ZipEntry("人脸照片/" + photo));
            zip.write(photo.getBytes());
        }
        return out.toByteArray();
    }

    /** 添加学生、班主任老师、家长：登记到希沃与门禁，存下门禁替身答复的编号 */
    @Test
    void addsStudentTeacherAndParent() throws Exception {
        int s = student("UA1", c1);
        // The access-control student number has the form S followed by digits.
        assertTrue(((String) user(s).get("bs_student_no")).matches("S\\d+"));
        assertEquals(SeewoStore.STUDENTS.get("u-cls-1").get("UA1").uid(), user(s).get("xw_student_uid"));
        int t = teacher("UA2", "15500000002", c1);
        assertTrue(((String) user(t).get("bs_staff_code")).matches("T\\d+"));
        // The teacher code is the phone number.
        assertEquals("15500000002", user(t).get("xw_teacher_code"));
        assertTrue(master("u-cls-1", "15500000002"));
        // affiliate is sent as an array of id strings and stored comma-joined.
        assertEquals("添加成功", ok(call(post(U + "insertSmartUser", j("'identityId':3,'cardNo':'UA3','name':'家长UA3','phone':'15500000003','affiliate':['" + s + "']")))));
        assertEquals(String.valueOf(s), user("UA3").get("affiliate"));
        assertTrue(parentOf("UA1", "15500000003"));
    }

    /** 添加与编辑的拒绝：重复学号、无效班级/部门、缺年级/职称/手机号/关联人/身份、未知用户 */
    @Test
    void refusesBadUsers() throws Exception {
        int s = student("UB1", c1);
        refused(call(post(U + "insertSmartUser", j("'identityId':1,'cardNo':'UB1','name':'重','grade':'特教级','schoolClass':" + c1))), "当前学号已存在，请勿重复添加");
        refused(call(post(U + "insertSmartUser", j("'identityId':1,'cardNo':'UB2','name':'班','grade':'特教级','schoolClass':-1"))), "班级数据无效，新增失败");
        refused(call(post(U + "insertSmartUser", j("'identityId':1,'cardNo':'UB2','name':'级','schoolClass':" + c1))), "学生年级不能为空");
        refused(call(post(U + "insertSmartUser", j("'identityId':2,'cardNo':'UB2','name':'职','phone':'15500000020'"))), "老师职称不能为空");
        refused(call(post(U + "insertSmartUser", j("'identityId':2,'cardNo':'UB2','name':'部','title':'一级','phone':'15500000020','duties':0,'departmentId':-1"))), "部门数据无效，新增教师失败");
        refused(call(post(U + "insertSmartUser", j("'identityId':3,'cardNo':'UB2','name':'话','affiliate':['" + s + "']"))), "家长手机号不能为空");
        refused(call(post(U + "insertSmartUser", j("'identityId':3,'cardNo':'UB2','name':'联','phone':'15500000021','affiliate':[]"))), "被关联人不能为空");
        refused(call(post(U + "insertSmartUser", j("'cardNo':'UB2','name':'身'"))), "用户身份不能为空");
        // Every refusal above used UB2, and none stored a row.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM smart_user WHERE card_no = 'UB2'", Integer.class));
        refused(call(post(U + "updateSmartUserById", j("'id':-1,'identityId':1,'name':'无'"))), "用户数据已失效，修改失败！");
        refused(call(post(U + "updateSmartUserById", j("'identityId':1,'name':'无'"))), "用户id不能为空");
    }

    /** 编辑学生与老师（身份不变）：希沃与门禁随之更新 */
    @Test
    void editsUser() throws Exception {
        int s = student("UC1", c1);
        assertEquals("修改成功", ok(call(post(U + "updateSmartUserById", j("'id':" + s + ",'identityId':1,'cardNo':'UC1','name':'改名','sexId':1,'grade':'特教级','schoolClass':" + c1 + ",'timeGroupId':2")))));
        assertEquals("改名", user(s).get("name"));
        assertEquals(2, user(s).get("time_group_id"));
        assertEquals("改名", SeewoStore.STUDENTS.get("u-cls-1").get("UC1").name());
        int t = teacher("UC2", "15500000012", null);
        Object staff = user(t).get("bs_staff_code");
        assertEquals("修改成功", ok(call(post(U + "updateSmartUserById", j("'id':" + t + ",'identityId':2,'cardNo':'UC2','name':'新师','title':'高级','phone':'15500000012','duties':0,'departmentId':" + dTeach + ",'timeGroupId':3")))));
        assertEquals("高级", user(t).get("title"));
        // Editing without an identity change keeps the access-control staff code.
        assertEquals(staff, user(t).get("bs_staff_code"));
        assertEquals("新师", SeewoStore.TEACHERS.get("15500000012").name());
    }

    /**
     * Every step reuses card UD1 and phone 15500000031 and always sends a grade. The identity
     * column must follow each switch.
     */
    private void become(int id, int identity, String extra) throws Exception {
        assertEquals("修改成功", ok(call(post(U + "updateSmartUserById", j("'id':" + id + ",'identityId':" + identity + ",'cardNo':'UD1','name':'变身','sexId':1,'phone':'15500000031','timeGroupId':1,'grade':'特教级'," + extra)))));
        assertEquals(identity, user(id).get("identity_id"));
    }

    /** 变更身份：学生→老师→学生→家长→老师→家长→学生→无职务的老师，每步在希沃中撤旧建新；无班级的老师可改为家长、学生；门禁拒绝时撤回刚加的希沃学生 */
    @Test
    void changesIdentity() throws Exception {
        // teach ends with 'schoolClass': so a class id can be appended.
        String p = "15500000031", teach = "'title':'教员','duties':1,'departmentId':" + dTeach + ",'schoolClass':";
        // other is the student that the parent steps link to.
        int other = student("UD2", c1), u = student("UD1", c1);
        become(u, 2, teach + c2);
        assertFalse(inClass("u-cls-1", "UD1"));
        assertTrue(master("u-cls-2", p));
        assertTrue(((String) user(u).get("bs_staff_code")).matches("T\\d+"));
        become(u, 1, "'schoolClass':" + c1);
        assertTrue(inClass("u-cls-1", "UD1"));
        // Switching back to student drops both the teacher entry and the class-master role.
        assertFalse(SeewoStore.TEACHERS.containsKey(p) || master("u-cls-2", p));
        become(u, 3, "'affiliate':['" + other + "']");
        assertFalse(inClass("u-cls-1", "UD1"));
        assertTrue(parentOf("UD2", p));
        become(u, 2, teach + c1);
        assertFalse(parentOf("UD2", p));
        assertTrue(master("u-cls-1", p));
        become(u, 3, "'affiliate':['" + other + "']");
        assertFalse(SeewoStore.TEACHERS.containsKey(p) || master("u-cls-1", p));
        assertTrue(parentOf("UD2", p));
        become(u, 1, "'schoolClass':" + c2);
        assertFalse(parentOf("UD2", p));
        assertTrue(inClass("u-cls-2", "UD1"));
        int t = teacher("UD3", "15500000033", null);
        // A teacher with no class can become a parent, and the teacher entry is removed.
        assertEquals("修改成功", ok(call(post(U + "updateSmartUserById", j("'id':" + t + ",'identityId':3,'cardNo':'UD3','name':'师','phone':'15500000033','affiliate':['" + other + "']")))));
        assertFalse(SeewoStore.TEACHERS.containsKey("15500000033"));
        t = teacher("UD4", "15500000034", null);
        assertEquals("修改成功", ok(call(post(U + "updateSmartUserById", j("'id':" + t + ",'identityId':1,'cardNo':'UD4','name':'师','phone':'15500000034','grade':'特教级','schoolClass':" + c1)))));
        assertTrue(inClass("u-cls-1", "UD4"));
        t = teacher("UD5", "15500000035", c1);
        // Access control refuses only after the switch began. The check below shows the student
        // just added to SeewoStore is withdrawn again.
        refused(controlRefusing(post(U + "updateSmartUserById", j("'id':" + t + ",'identityId':1,'cardNo':'UD5','name':'师','phone':'15500000035','grade':'特教级','schoolClass':" + c2))),
                "切换身份后，接口不存在，百胜无法插入学生数据");
        assertFalse(inClass("u-cls-2", "UD5"));
        // A teacher sent without duties or class is listed in TEACHERS but is master of no class.
        become(u, 2, "'title':'教员','departmentId':" + dTeach);
        assertTrue(SeewoStore.TEACHERS.containsKey(p));
        assertTrue(SeewoStore.MASTERS.values().stream().noneMatch(m -> m.contains(p)));
    }

    /** 按部门（含子部门）和姓名分页 */
    @Test
    void pagesUsers() throws Exception {
        int s = row("UE1", "页甲", 1, dStu, null);
        row("UE2", "页乙", 2, dTeach, null);
        row("UE3", "页丙", 3, dRoot, String.valueOf(s));
        // Filtering by dRoot counts users in its child departments, and the student comes first.
        // Page 2 holds the parent, whose affiliate ids are resolved to names.
        mvc.perform(get(U + "queryPageSmartUser", "pageNum", 1, "pageSize", 2, "departmentId", dRoot, "name", "页"))
                .andExpect(jsonPath("$.data.totalCount").value(3)).andExpect(jsonPath("$.data.list.length()").value(2))
                .andExpect(jsonPath("$.data.list[0].department").value("特教级1班学生")).andExpect(jsonPath("$.data.list[0].identity").value("学生"));
        mvc.perform(get(U + "queryPageSmartUser", "pageNum", 2, "pageSize", 2, "departmentId", dRoot, "name", "页"))
                .andExpect(jsonPath("$.data.list[0].affiliates[0].name").value("页甲"));
        // dTeach has no children, so only the teacher matches.
        mvc.perform(get(U + "queryPageSmartUser", "pageNum", 1, "pageSize", 9, "departmentId", dTeach, "name", "页"))
                .andExpect(jsonPath("$.data.totalCount").value(1)).andExpect(jsonPath("$.data.list[0].name").value("页乙"));
    }

    /** 导出人员到 Excel */
    @Test
    void exportsUsers() throws Exception {
        row("UF1", "出甲", 1, dStu, null);
        row("UF2", "出乙", 2, dTeach, null);
        var sheet = sheet(get(U + "smartUserExport", "departmentId", dRoot, "name", "出"));
        // The sheet holds a header plus two rows. Column 6 is the department path joined with /.
        assertEquals(2, sheet.getLastRowNum());
        assertEquals("学号", sheet.getRow(0).getCell(1).getStringCellValue());
        assertEquals("UF1", sheet.getRow(1).getCell(1).getStringCellValue());
        assertEquals("出乙", sheet.getRow(2).getCell(2).getStringCellValue());
        assertEquals("教师", sheet.getRow(2).getCell(3).getStringCellValue());
        assertEquals("特教部/特教教师", sheet.getRow(2).getCell(6).getStringCellValue());
    }

    /** Excel 导入（.xlsx、.xls）：学生登记到希沃与门禁并只写一次，家长关联到自己的学生；模板链接 */
    @Test
    void importsExcel() throws Exception {
        byte[] xlsx = excel(true, HEAD, "特教级1班,UG1,导甲,男,汉族,,ug1.jpg,走读生,一路1号,15500000041,导甲父,父子,,,",
                "特教级2班,UG2,导乙,女,回族,,,住校生,一路2号,15500000042,导乙父,父女,15500000043,导乙母,母女");
        // The photo is PUT to the local host first, and the import fetches it by this URL. The
        // student record kept in HostStubs must carry the bytes in Base64.
        String url = "http://127.0.0.1:" + HOSTS_PORT + "/headImage/ug1.jpg";
        byte[] photo = "ug1 photo".repeat(1000).getBytes();
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write(photo);
        assertEquals(200, put.getResponseCode());
        assertEquals("导入成功", ok(call(upload(U + "importExcelUsers", "u.xlsx", XLSX, xlsx).param("headImage", url))));
        Map<String, Object> s = user("UG1");
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM smart_user WHERE card_no IN ('UG1', 'UG2')", Integer.class));
        assertEquals("汉族", s.get("nation"));
        assertEquals(dStu, s.get("department_id"));
        assertEquals(c1, s.get("school_class"));
        assertEquals(url, s.get("head_image"));
        // For a student, queryStudents returns an empty list.
        mvc.perform(get(U + "queryStudents", "userId", s.get("id"))).andExpect(jsonPath("$.data.length()").value(0));
        assertTrue(((String) s.get("bs_student_no")).matches("S\\d+"));
        // This reads the static students map of HostStubs by reflection, keyed by bs_student_no.
        var students = Class.forName("HostStubs").getDeclaredField("students");
        students.setAccessible(true);
        assertTrue(((Map<?, ?>) students.get(null)).get(s.get("bs_student_no")).toString().contains(Base64.getEncoder().encodeToString(photo)));
        assertTrue(inClass("u-cls-1", "UG1") && inClass("u-cls-2", "UG2"));
        // Each family column group creates a parent named in the row, whose affiliate is that
        // student's id. The second group makes a second parent.
        assertEquals(String.valueOf(s.get("id")), parentNamed("导甲父").get("affiliate"));
        assertEquals(String.valueOf(id("UG2")), parentNamed("导乙母").get("affiliate"));
        // Empty second-family columns add no second parent, so UG1 has one phone and UG2 has two.
        assertEquals(Set.of("15500000041"), SeewoStore.PARENTS.get("UG1").keySet());
        assertEquals(Set.of("15500000042", "15500000043"), SeewoStore.PARENTS.get("UG2").keySet());
        byte[] xls = excel(false, HEAD, "特教级1班,UG3,导丙,男,壮族,,,走读生,一路3号,15500000044,导丙父,父子,,,");
        // An empty headImage is accepted for .xls input.
        assertEquals("导入成功", ok(call(upload(U + "importExcelUsers", "u.xls", eFileType.Xls.getValue(), xls).param("headImage", ""))));
        assertEquals("壮族", user("UG3").get("nation"));
        assertEquals(String.valueOf(id("UG3")), parentNamed("导丙父").get("affiliate"));
        assertEquals("https://cos-bucket.example/excelModel/人员信息表.xlsx", ok(call(get(U + "downloadUserExcel"))));
    }

    /** 压缩包导入：照片上传到 COS，地址存到人员上，家长关联学生 Id */
    @Test
    void importsZipWithPhotos() throws Exception {
        byte[] xlsx = excel(true, HEAD, "特教级1班,UH1,压甲,男,汉族,,uh1.jpg,走读生,二路1号,15500000051,压甲父,父子,,,");
        // The import expects 人员信息采集表.xlsx and photos under 人脸照片/, and the photo column names the
        // entry.
        assertEquals("导入成功", ok(call(upload(U + "importZipUsers", "u.zip", "application/zip", zip(xlsx, "uh1.jpg")))));
        String url = "http://127.0.0.1:" + HOSTS_PORT + "/headImage/uh1.jpg";
        assertEquals(url, user("UH1").get("head_image"));
        // The stored photo bytes equal the zip entry content.
        assertArrayEquals("uh1.jpg".getBytes(), new URL(url).openStream().readAllBytes());
        assertEquals(String.valueOf(id("UH1")), parentNamed("压甲父").get("affiliate"));
        // The name filter 压甲 matches both the student and the parent 压甲父.
        mvc.perform(get(U + "queryPageSmartUser", "pageNum", 1, "pageSize", 5, "name", "压甲")).andExpect(jsonPath("$.data.totalCount").value(2));
    }

    /** 导入的拒绝：表头不符、文件类型、压缩包缺 Excel、行内缺民族、无效班级、门禁拒绝学生 */
    @Test
    void importRefusesBadFiles() throws Exception {
        String good = "特教级1班,UI1,拒甲,男,汉族,,,走读生,三路1号,15500000061,拒父,父子,,,";
        refused(call(upload(U + "importExcelUsers", "u.xlsx", XLSX, excel(true, HEAD.replace("民族", "民俗"), good)).param("headImage", "")), "导入数据第五列为民族");
        refused(call(upload(U + "importExcelUsers", "u.xls", eFileType.Xls.getValue(), excel(false, HEAD.replace("家属与本人关系2", "关系2"), good)).param("headImage", "")),
                "导入数据第十五列为家属与本人关系2");
        refused(call(upload(U + "importZipUsers", "u.zip", "application/zip", zip(excel(true, HEAD.replace("学号", "工号"), good), "ui1.jpg"))), "导入数据第二列为学号");
        // The content is a valid xlsx, but the declared name and type refuse it.
        refused(call(upload(U + "importExcelUsers", "u.txt", "text/plain", excel(true, HEAD, good)).param("headImage", "")), "用户导入只支持Xls、Xlsx");
        refused(call(upload(U + "importZipUsers", "u.zip", "application/zip", zip(null, "ui1.jpg"))), "压缩包中的excel文件不能为空");
        refused(call(upload(U + "importExcelUsers", "u.xlsx", XLSX, excel(true, HEAD, good.replace("汉族", ""))).param("headImage", "")), "拒甲的民族不能为空");
        refused(call(upload(U + "importExcelUsers", "u.xlsx", XLSX, excel(true, HEAD, good.replace("1班", "9班"))).param("headImage", "")), "拒甲的班级数据无效，导入失败");
        // The access-control refusal text is passed through, and the count below shows no user was
        // kept.
        refused(controlRefusing(upload(U + "importExcelUsers", "u.xlsx", XLSX, excel(true, HEAD, good)).param("headImage", "")), "接口不存在");
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM smart_user WHERE card_no = 'UI1'", Integer.class));
    }

    /** 批量删除人员 */
    @Test
    void deletesUsers() throws Exception {
        int a = row("UJ1", "删甲", 1, dStu, null), b = row("UJ2", "删乙", 1, dStu, null);
        assertEquals("删除成功", ok(call(post(U + "deleteSmartUserById", j("'userIds':[" + a + "," + b + "]")))));
        // Deletion only sets the deleted flag. A deleted user is then unreadable through
        // queryInfoData.
        assertEquals(1, user(a).get("deleted"));
        refused(call(get(U + "queryInfoData", "id", b)), "用户信息失效，获取用户信息失败");
    }

    /** 批量注销账号 */
    @Test
    void logsOffAccounts() throws Exception {
        int a = row("UK1", "销甲", 1, dStu, null), b = row("UK2", "销乙", 2, dTeach, null);
        assertEquals("注销成功", ok(call(post(U + "logoffAccount", j("'userIds':[" + a + "," + b + "]")))));
        assertEquals(1, user(a).get("is_cancel"));
        assertEquals(1, user(b).get("is_cancel"));
    }

    /** 批量移动人员到部门 */
    @Test
    void movesUsers() throws Exception {
        int a = row("UL1", "移甲", 1, dStu, null), b = row("UL2", "移乙", 2, dRoot, null);
        assertEquals("移动成功", ok(call(post(U + "changeDepartment", j("'userIds':[" + a + "," + b + "],'departmentId':" + dTeach)))));
        assertEquals(dTeach, user(a).get("department_id"));
        assertEquals(dTeach, user(b).get("department_id"));
    }

    /** 时间组列表 */
    @Test
    void listsTimeGroups() throws Exception {
        mvc.perform(get(U + "timeGroups")).andExpect(jsonPath("$.data.length()").value(3)).andExpect(jsonPath("$.data[1].name").value("住校生"));
    }

    /** 家长关联的学生 */
    @Test
    void listsParentsStudents() throws Exception {
        // The parent's affiliate lists both ids comma-joined, and results follow that order.
        int a = row("UM1", "关甲", 1, dStu, null), b = row("UM2", "关乙", 1, dStu, null), p = row("UM3", "关父", 3, null, a + "," + b);
        mvc.perform(get(U + "queryAffiliateUserById", "id", p)).andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[0].name").value("关甲")).andExpect(jsonPath("$.data[0].departmentName").value("特教部/特教级1班学生"));
        mvc.perform(get(U + "queryStudents", "userId", p)).andExpect(jsonPath("$.data[1].cardNo").value("UM2"));
        mvc.perform(get(U + "queryStudents", "userId", a)).andExpect(jsonPath("$.data.length()").value(0));
    }

    /** 一个人员的详情 */
    @Test
    void readsUserInfo() throws Exception {
        int s = row("UN1", "详甲", 1, dStu, null);
        row("UN2", "详父", 3, null, String.valueOf(s));
        mvc.perform(get(U + "queryInfoData", "id", s)).andExpect(jsonPath("$.data.cardNo").value("UN1"))
                .andExpect(jsonPath("$.data.departmentName").value("特教部/特教级1班学生")).andExpect(jsonPath("$.data.affiliateName").value("详父"));
    }

    /** 家长绑定已有学生 */
    @Test
    void bindsStudent() throws Exception {
        int first = row("UO1", "绑甲", 1, dStu, null), s = student("UO2", c2), p = row("UO3", "绑父", 3, null, String.valueOf(first));
        assertEquals("绑定成功", ok(call(post(U + "bindStudent", j("'userId':" + p + ",'name':'生UO2','cardNo':'UO2'")))));
        // Binding appends the new id after a comma.
        assertEquals(first + "," + s, user(p).get("affiliate"));
        // 1UO3 is the phone row() gave the parent.
        assertTrue(parentOf("UO2", "1UO3"));
    }

    /** 批量操作与查询的拒绝：未知用户、缺用户id、重复绑定、学生不存在、非家长绑定 */
    @Test
    void refusesUnknownUsers() throws Exception {
        int a = row("UP1", "拒一", 1, dStu, null), p = row("UP2", "拒父", 3, null, String.valueOf(a));
        String ids = j("'userIds':[" + a + ",-1],'departmentId':" + dRoot);
        // A single unknown id refuses the whole batch. The check below shows a was left unchanged
        // by all three calls.
        refused(call(post(U + "deleteSmartUserById", ids)), "存在无效用户数据，删除失败！");
        refused(call(post(U + "logoffAccount", ids)), "用户信息已失效");
        refused(call(post(U + "changeDepartment", ids)), "存在无效用户数据，移动失败！");
        // An empty body has no userIds.
        refused(call(post(U + "logoffAccount", "{}")), "用户id不能为空");
        assertEquals(Map.of("deleted", 0, "is_cancel", 0, "department_id", dStu), jdbc.queryForMap("SELECT deleted, is_cancel, department_id FROM smart_user WHERE id = ?", a));
        refused(call(post(U + "bindStudent", j("'userId':" + p + ",'name':'拒一','cardNo':'UP1'"))), "当前学生信息已绑定过，请勿重复操作！");
        refused(call(post(U + "bindStudent", j("'userId':" + p + ",'name':'拒一','cardNo':'UP9'"))), "当前学生不存在，绑定失败！");
        // Only parents can bind, so a student user is refused.
        refused(call(post(U + "bindStudent", j("'userId':" + a + ",'name':'拒一','cardNo':'UP1'"))), "当前用户身份无法进行绑定操作");
        refused(call(post(U + "bindStudent", j("'userId':-1,'name':'拒一','cardNo':'UP1'"))), "当前用户信息无效，绑定失败！");
        refused(call(get(U + "queryStudents", "userId", -1)), "用户信息为空，获取学生列表数据失败");
    }
}
