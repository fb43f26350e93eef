// Stand-in for the Seewo open-platform Java SDK (not served by any registry): written from the callers in
// com.template.controller and com.template.model.seewo; it keeps the school's data in memory (see SeewoStore).
package com.seewo.open.sdk;

import com.template.model.seewo.HomeSchoolServiceSendNoteToKidParam;
import com.template.model.seewo.HomeSchoolServiceSendNoteToKidResult;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsParam;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsResult;
import com.template.model.seewo.ParentServiceRemoveStudentParentConditionParam;
import com.template.model.seewo.ParentServiceRemoveStudentParentConditionResult;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsParam;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsResult;
import com.template.model.seewo.StudentServiceRemoveClassStudentsParam;
import com.template.model.seewo.StudentServiceRemoveClassStudentsResult;
import com.template.model.seewo.StudentServiceUpdateStudentInfoParam;
import com.template.model.seewo.StudentServiceUpdateStudentInfoResult;
import com.template.model.seewo.TeacherServiceBatchRemoveClassMastersParam;
import com.template.model.seewo.TeacherServiceBatchRemoveClassMastersResult;
import com.template.model.seewo.TeacherServiceBatchRemoveTeachersParam;
import com.template.model.seewo.TeacherServiceBatchRemoveTeachersResult;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherParam;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherResult;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersParam;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * 希沃平台的内存状态（整个 JVM 共享）：按请求类型分派，每个请求都按当前状态作答。
 * 成功 code=000000、message=success；所需的编号/手机号缺失或不存在时返回错误码与错误信息，且不改动状态。
 */
public final class SeewoStore {
    private static final String OK = "000000";
    private static final String MISSING = "400001";
    private static final String UNKNOWN = "400002";
    private static final String EXISTS = "400003";

    public record Student(String uid, String classUid, String code, String name, Integer gender, String phone) {
    }

    public record Teacher(String phone, String name, String code) {
    }

    public record Parent(String phone, String name) {
    }

    public record Note(String senderPhone, String studentCode, String content) {
    }

    /** 班级uid -> 学生编号 -> 学生 */
    public static final Map<String, Map<String, Student>> STUDENTS = new LinkedHashMap<>();
    /** 手机号 -> 老师 */
    public static final Map<String, Teacher> TEACHERS = new LinkedHashMap<>();
    /** 班级uid -> 班主任手机号 */
    public static final Map<String, Set<String>> MASTERS = new LinkedHashMap<>();
    /** 学生编号 -> 家长手机号 -> 家长 */
    public static final Map<String, Map<String, Parent>> PARENTS = new LinkedHashMap<>();
    /** 已发送给孩子的留言 */
    public static final List<Note> NOTES = new ArrayList<>();

    private SeewoStore() {
    }

    private static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /**
     * Answers each request from the in-memory maps above instead of calling the Seewo open
     * platform over the network, so results depend only on earlier calls in the same JVM; a
     * request type without a branch here throws UnsupportedOperationException.
     */
    public static synchronized SeewoResult answer(SeewoParam p) {
        if (p instanceof StudentServiceBatchSaveClassStudentsParam x) return saveStudents(x.getRequestBody().getQuery());
        if (p instanceof StudentServiceUpdateStudentInfoParam x) return updateStudent(x.getRequestBody().getQuery());
        if (p instanceof StudentServiceRemoveClassStudentsParam x) return removeStudents(x.getRequestBody().getQuery());
        if (p instanceof TeacherServiceBatchSaveOrUpdateTeacherParam x) return saveTeachers(x.getRequestBody().getQuery());
        if (p instanceof TeacherServiceBatchRemoveTeachersParam x) return removeTeachers(x.getRequestBody().getQuery());
        if (p instanceof TeacherServiceBatchSetClassMastersParam x) return setMasters(x.getRequestBody().getQuery());
        if (p instanceof TeacherServiceBatchRemoveClassMastersParam x) return removeMasters(x.getRequestBody().getQuery());
        if (p instanceof ParentServiceBatchSaveOrUpdateParentsParam x) return saveParents(x.getRequestBody().getQuery());
        if (p instanceof ParentServiceRemoveStudentParentConditionParam x) return removeParents(x.getRequestBody().getQuery());
        if (p instanceof HomeSchoolServiceSendNoteToKidParam x) return sendNote(x.getRequestBody().getQuery());
        throw new UnsupportedOperationException("希沃替身不支持该请求：" + p.getClass().getName());
    }

    private static StudentServiceBatchSaveClassStudentsResult saveStudents(StudentServiceBatchSaveClassStudentsParam.StudentSaveQuery q) {
        StudentServiceBatchSaveClassStudentsResult r = new StudentServiceBatchSaveClassStudentsResult();
        List<StudentServiceBatchSaveClassStudentsResult.StudentData> data = new ArrayList<>();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getClassUid(), "classUid");
            need(q.getStudents(), "students");
            Map<String, Student> old = STUDENTS.getOrDefault(q.getClassUid(), Map.of());
            for (StudentServiceBatchSaveClassStudentsParam.StudentInfo s : q.getStudents()) {
                need(s.getStudentCode(), "studentCode");
                need(s.getStudentName(), "studentName");
                if (old.containsKey(s.getStudentCode()) && !Boolean.TRUE.equals(q.getInPlaceOld())) {
                    throw new Fail(EXISTS, "学生编号已存在：" + s.getStudentCode());
                }
            }
            Map<String, Student> cls = STUDENTS.computeIfAbsent(q.getClassUid(), k -> new LinkedHashMap<>());
            for (StudentServiceBatchSaveClassStudentsParam.StudentInfo s : q.getStudents()) {
                Student was = cls.get(s.getStudentCode());
                String uid = was == null ? UUID.randomUUID().toString().replace("-", "") : was.uid();
                cls.put(s.getStudentCode(), new Student(uid, q.getClassUid(), s.getStudentCode(), s.getStudentName(), s.getGender(), s.getPhone()));
                data.add(new StudentServiceBatchSaveClassStudentsResult.StudentData(uid));
            }
        });
        r.setResponseBody(new StudentServiceBatchSaveClassStudentsResult.ResponseBody(r.getCode(), r.getMessage(), data));
        return r;
    }

    private static StudentServiceUpdateStudentInfoResult updateStudent(StudentServiceUpdateStudentInfoParam.Query q) {
        StudentServiceUpdateStudentInfoResult r = new StudentServiceUpdateStudentInfoResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getStudentCode(), "studentCode");
            need(q.getStudentName(), "studentName");
            Student old = isBlank(q.getStudentUid()) ? student(q.getStudentCode()) : STUDENTS.values().stream()
                    .flatMap(m -> m.values().stream()).filter(s -> s.uid().equals(q.getStudentUid())).findFirst()
                    .orElseThrow(() -> new Fail(UNKNOWN, "学生不存在：" + q.getStudentUid()));
            Map<String, Student> cls = STUDENTS.get(old.classUid());
            if (!old.code().equals(q.getStudentCode()) && cls.containsKey(q.getStudentCode())) {
                throw new Fail(EXISTS, "学生编号已存在：" + q.getStudentCode());
            }
            cls.remove(old.code());
            cls.put(q.getStudentCode(), new Student(old.uid(), old.classUid(), q.getStudentCode(), q.getStudentName(), old.gender(), old.phone()));
            Map<String, Parent> parents = PARENTS.remove(old.code());
            if (parents != null) {
                PARENTS.put(q.getStudentCode(), parents);
            }
        });
        r.setResponseBody(new StudentServiceUpdateStudentInfoResult.ResponseBody(r.getCode(), r.getMessage()));
        return r;
    }

    private static StudentServiceRemoveClassStudentsResult removeStudents(StudentServiceRemoveClassStudentsParam.UnbindStudentQuery q) {
        StudentServiceRemoveClassStudentsResult r = new StudentServiceRemoveClassStudentsResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getClassUid(), "classUid");
            need(q.getStudentCodes(), "studentCodes");
            Map<String, Student> cls = STUDENTS.getOrDefault(q.getClassUid(), Map.of());
            for (String code : q.getStudentCodes()) {
                if (!cls.containsKey(code)) {
                    throw new Fail(UNKNOWN, "班级中不存在该学生：" + code);
                }
            }
            for (String code : q.getStudentCodes()) {
                cls.remove(code);
                if (find(code) == null) {//学生已不在任何班级，家长关联随之解除
                    PARENTS.remove(code);
                }
            }
        });
        r.setResponseBody(new StudentServiceRemoveClassStudentsResult.ResponseBody(r.getCode(), r.getMessage()));
        return r;
    }

    private static TeacherServiceBatchSaveOrUpdateTeacherResult saveTeachers(TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery q) {
        TeacherServiceBatchSaveOrUpdateTeacherResult r = new TeacherServiceBatchSaveOrUpdateTeacherResult();
        List<TeacherServiceBatchSaveOrUpdateTeacherResult.TeacherData> data = new ArrayList<>();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getTeachers(), "teachers");
            for (TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery t : q.getTeachers()) {
                need(t.getAccount(), "account");
                need(t.getName(), "name");
            }
            for (TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery t : q.getTeachers()) {
                String code = isBlank(t.getTeacherCode()) ? t.getAccount() : t.getTeacherCode();
                TEACHERS.put(t.getAccount(), new Teacher(t.getAccount(), t.getName(), code));
                data.add(new TeacherServiceBatchSaveOrUpdateTeacherResult.TeacherData(code));
            }
        });
        r.setResponseBody(new TeacherServiceBatchSaveOrUpdateTeacherResult.ResponseBody(r.getCode(), r.getMessage(), data));
        return r;
    }

    private static TeacherServiceBatchRemoveTeachersResult removeTeachers(TeacherServiceBatchRemoveTeachersParam.Query q) {
        TeacherServiceBatchRemoveTeachersResult r = new TeacherServiceBatchRemoveTeachersResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getPhones(), "phones");
            for (String phone : q.getPhones()) {
                teacher(phone);
            }
            for (String phone : q.getPhones()) {
                TEACHERS.remove(phone);
                MASTERS.values().forEach(m -> m.remove(phone));
            }
        });
        r.setResponseBody(new TeacherServiceBatchRemoveTeachersResult.ResponseBody(r.getCode(), r.getMessage()));
        return r;
    }

    private static TeacherServiceBatchSetClassMastersResult setMasters(TeacherServiceBatchSetClassMastersParam.Query q) {
        TeacherServiceBatchSetClassMastersResult r = new TeacherServiceBatchSetClassMastersResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getClassUid(), "classUid");
            need(q.getUserPhones(), "userPhones");
            for (String phone : q.getUserPhones()) {
                teacher(phone);
            }
            MASTERS.computeIfAbsent(q.getClassUid(), k -> new LinkedHashSet<>()).addAll(q.getUserPhones());
        });
        r.setResponseBody(new TeacherServiceBatchSetClassMastersResult.ResponseBody(r.getCode(), r.getMessage()));
        return r;
    }

    // 不是该班班主任的手机号直接跳过：调用方在删除老师后、以及对非班主任的老师也会调用它
    private static TeacherServiceBatchRemoveClassMastersResult removeMasters(TeacherServiceBatchRemoveClassMastersParam.Query q) {
        TeacherServiceBatchRemoveClassMastersResult r = new TeacherServiceBatchRemoveClassMastersResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getClassUid(), "classUid");
            need(q.getUserPhones(), "userPhones");
            for (String phone : q.getUserPhones()) {
                need(phone, "userPhones");
            }
            MASTERS.getOrDefault(q.getClassUid(), new HashSet<>()).removeAll(q.getUserPhones());
        });
        r.setResponseBody(new TeacherServiceBatchRemoveClassMastersResult.ResponseBody(r.getCode(), r.getMessage()));
        return r;
    }

    private static ParentServiceBatchSaveOrUpdateParentsResult saveParents(ParentServiceBatchSaveOrUpdateParentsParam.Query q) {
        ParentServiceBatchSaveOrUpdateParentsResult r = new ParentServiceBatchSaveOrUpdateParentsResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getStudentParents(), "studentParents");
            for (ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem sp : q.getStudentParents()) {
                student(sp.getStudentCode());
                for (ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem p : list(sp.getParents())) {
                    need(p.getPhone(), "phone");
                }
            }
            for (ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem sp : q.getStudentParents()) {
                Map<String, Parent> parents = PARENTS.computeIfAbsent(sp.getStudentCode(), k -> new LinkedHashMap<>());
                for (ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem p : list(sp.getParents())) {
                    parents.put(p.getPhone(), new Parent(p.getPhone(), p.getName()));
                }
            }
        });
        r.setResponseBody(new ParentServiceBatchSaveOrUpdateParentsResult.ResponseBody(r.getCode(), r.getMessage()));
        return r;
    }

    private static ParentServiceRemoveStudentParentConditionResult removeParents(ParentServiceRemoveStudentParentConditionParam.ThirdRemoveStudentParentQuery q) {
        ParentServiceRemoveStudentParentConditionResult r = new ParentServiceRemoveStudentParentConditionResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getStudentCodes(), "studentCodes");
            need(q.getParentPhones(), "parentPhones");
            for (String code : q.getStudentCodes()) {
                student(code);
            }
            for (String phone : q.getParentPhones()) {
                if (PARENTS.values().stream().noneMatch(m -> m.containsKey(phone))) {
                    throw new Fail(UNKNOWN, "家长不存在：" + phone);
                }
            }
            for (String code : q.getStudentCodes()) {
                PARENTS.getOrDefault(code, new HashMap<>()).keySet().removeAll(q.getParentPhones());
            }
        });
        r.setResponseBody(new ParentServiceRemoveStudentParentConditionResult.ResponseBody(
                new ParentServiceRemoveStudentParentConditionResult.RemoveResult(r.getCode(), r.getMessage())));
        return r;
    }

    private static HomeSchoolServiceSendNoteToKidResult sendNote(HomeSchoolServiceSendNoteToKidParam.Query q) {
        HomeSchoolServiceSendNoteToKidResult r = new HomeSchoolServiceSendNoteToKidResult();
        run(r, () -> {
            need(q.getSchoolUid(), "schoolUid");
            need(q.getSenderPhone(), "senderPhone");
            need(q.getContent(), "content");
            student(q.getStudentCode());
            if (!PARENTS.getOrDefault(q.getStudentCode(), Map.of()).containsKey(q.getSenderPhone())) {
                throw new Fail(UNKNOWN, "该手机号不是学生的家长：" + q.getSenderPhone());
            }
            NOTES.add(new Note(q.getSenderPhone(), q.getStudentCode(), q.getContent()));
        });
        return r;
    }

    // 执行一次请求：先校验后改动，失败时写入错误码与信息
    private static void run(SeewoResult r, Runnable work) {
        try {
            work.run();
            r.setCode(OK);
            r.setMessage("success");
        } catch (Fail f) {
            r.setCode(f.code);
            r.setMessage(f.getMessage());
        }
    }

    private static boolean isBlank(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static void need(String v, String name) {
        if (isBlank(v)) {
            throw new Fail(MISSING, name + "不能为空");
        }
    }

    private static void need(List<?> v, String name) {
        if (v == null || v.isEmpty()) {
            throw new Fail(MISSING, name + "不能为空");
        }
    }

    private static <T> List<T> list(List<T> v) {
        return v == null ? List.of() : v;
    }

    private static Student find(String code) {
        return STUDENTS.values().stream().map(m -> m.get(code)).filter(Objects::nonNull).findFirst().orElse(null);
    }

    private static Student student(String code) {
        need(code, "studentCode");
        Student s = find(code);
        if (s == null) {
            throw new Fail(UNKNOWN, "学生不存在：" + code);
        }
        return s;
    }

    private static Teacher teacher(String phone) {
        need(phone, "phone");
        Teacher t = TEACHERS.get(phone);
        if (t == null) {
            throw new Fail(UNKNOWN, "老师不存在：" + phone);
        }
        return t;
    }
}
