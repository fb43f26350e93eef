/*
 * Manages school users through HTTP endpoints: bulk log-off and department moves, spreadsheet or
 * zip import of students with their parents, single create and update, paging, export, deletion
 * and binding a parent to a student. Creates and identity changes are also sent to two remote
 * systems: the Seewo SDK client (the Seewo* helpers and inline blocks) and a signed JSON endpoint
 * configured by ControlConfig (the bs* helpers). The remote ids they return are stored on the
 * SmartUser before it is written through SmartUserService. Each helper returns a CommonResult, and
 * callers mostly return at the first failure without undoing remote changes already made. A
 * parent's affiliate holds its students as comma-separated user ids. During import it briefly
 * holds a student number until the students are saved. Department names come from the full
 * department list, walking parent ids upward for paths or child ids downward for subtrees.
 */
package com.template.controller;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.toolkit.ObjectUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.qcloud.cos.utils.IOUtils;
import com.seewo.open.sdk.DefaultSeewoClient;
import com.seewo.open.sdk.SeewoClient;
import com.seewo.open.sdk.auth.Account;
import com.template.api.SmartUserControllerAPI;
import com.template.common.utils.AesTestOne;
import com.template.common.utils.CommonUtil;
import com.template.common.utils.ExcelUtils;
import com.template.common.utils.FileUtils;
import com.template.common.utils.RequestUtils;
import com.template.common.utils.TimeExchange;
import com.template.common.utils.imageUtils;
import com.template.common.utils.paramUtils;
import com.template.config.ControlConfig;
import com.template.config.SeewoConfig;
import com.template.model.enumModel.eDuties;
import com.template.model.enumModel.eFileType;
import com.template.model.enumModel.eIdentityStatu;
import com.template.model.enumModel.eLogOff;
import com.template.model.enumModel.eSexStatu;
import com.template.model.enumModel.eTimeGroup;
import com.template.model.pojo.SmartClass;
import com.template.model.pojo.SmartDepartment;
import com.template.model.pojo.SmartGrade;
import com.template.model.pojo.SmartIdentity;
import com.template.model.pojo.SmartUser;
import com.template.model.request.bindStudentRequest;
import com.template.model.request.changeDepartmentRequest;
import com.template.model.request.insertSmartUserRequest;
import com.template.model.request.updateSmartUserRequest;
import com.template.model.request.useridsRequest;
import com.template.model.result.CommonResult;
import com.template.model.result.PageUtils;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsParam;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsRequest;
import com.template.model.seewo.ParentServiceBatchSaveOrUpdateParentsResult;
import com.template.model.seewo.ParentServiceRemoveStudentParentConditionParam;
import com.template.model.seewo.ParentServiceRemoveStudentParentConditionRequest;
import com.template.model.seewo.ParentServiceRemoveStudentParentConditionResult;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsParam;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsRequest;
import com.template.model.seewo.StudentServiceBatchSaveClassStudentsResult;
import com.template.model.seewo.StudentServiceRemoveClassStudentsParam;
import com.template.model.seewo.StudentServiceRemoveClassStudentsRequest;
import com.template.model.seewo.StudentServiceRemoveClassStudentsResult;
import com.template.model.seewo.StudentServiceUpdateStudentInfoParam;
import com.template.model.seewo.StudentServiceUpdateStudentInfoRequest;
import com.template.model.seewo.StudentServiceUpdateStudentInfoResult;
import com.template.model.seewo.TeacherServiceBatchRemoveClassMastersParam;
import com.template.model.seewo.TeacherServiceBatchRemoveClassMastersRequest;
import com.template.model.seewo.TeacherServiceBatchRemoveClassMastersResult;
import com.template.model.seewo.TeacherServiceBatchRemoveTeachersParam;
import com.template.model.seewo.TeacherServiceBatchRemoveTeachersRequest;
import com.template.model.seewo.TeacherServiceBatchRemoveTeachersResult;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherParam;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherRequest;
import com.template.model.seewo.TeacherServiceBatchSaveOrUpdateTeacherResult;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersParam;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersRequest;
import com.template.model.seewo.TeacherServiceBatchSetClassMastersResult;
import com.template.model.vo.AffiliateParentVo;
import com.template.model.vo.AffiliateUserVo;
import com.template.model.vo.BsControlVo;
import com.template.model.vo.BsStaffNoVo;
import com.template.model.vo.BsStaffVo;
import com.template.model.vo.BsStudentNoVo;
import com.template.model.vo.BsStudentVo;
import com.template.model.vo.DepartmentTreeVo;
import com.template.model.vo.ParentOfStudentsVo;
import com.template.model.vo.TimeGroupVo;
import com.template.model.vo.UserVo;
import com.template.model.vo.WechatUserVo;
import com.template.services.SmartClassService;
import com.template.services.SmartDepartmentService;
import com.template.services.SmartGradeService;
import com.template.services.SmartIdentityService;
import com.template.services.SmartUploadService;
import com.template.services.SmartUserService;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * No request mapping annotations appear in this class; each public endpoint overrides a method of
 * SmartUserControllerAPI, and the public Seewo* and bs* helpers are called from those endpoints.
 */
@RestController
public class SmartUserController implements SmartUserControllerAPI {
    /**
     * Supplies the app id, app secret and school id that every Seewo SDK request here is built
     * from; a new client is made from the id and secret inside each endpoint that needs one.
     */
    @Resource
    private SeewoConfig seewoConfig;
    /**
     * Supplies app id, school code, app secret and base URL for the bs* calls; the secret is both
     * the AesTestOne key for the data field and the trailing key in the signed string.
     */
    @Resource
    private ControlConfig controlConfig;

    /**
     * All local user reads and writes go through this service; wherever a remote call belongs to a
     * change, it runs before the local write.
     */
    @Autowired
    private SmartUserService smartUserService;
    /**
     * Read only by the two spreadsheet readers, to turn the first three characters of a class cell
     * into a grade id.
     */
    @Autowired
    private SmartGradeService smartGradeService;
    /**
     * Class rows give classUid for Seewo requests and bsClassNo for the bs* student requests, and
     * the readers match class names against the full list.
     */
    @Autowired
    private SmartClassService smartClassService;
    /**
     * Used only by importZipUsers, to store the face photos pulled out of the archive in one call.
     */
    @Autowired
    private SmartUploadService smartUploadService;
    /**
     * Besides single lookups for a teacher's department number, the full department list is loaded
     * and searched in memory for import name matching and for the upward and downward walks.
     */
    @Autowired
    private SmartDepartmentService smartDepartmentService;
    /**
     * Used only by queryPageSmartUser, to turn identity ids into display names.
     */
    @Autowired
    private SmartIdentityService smartIdentityService;
    /** 存储桶的访问地址，上传后的头像地址以它开头 */
    @Value("${cos.url}")
    private String cosUrl;

    /**
     * 批量注销账号
     *
     * @param ur            请求参数
     * @param bindingResult 参数校验
     * @return
     */
    @Override
    public CommonResult logoffAccount(useridsRequest ur, BindingResult bindingResult) {
        // Validation errors from the bound request return first, before any database access, with
        // the text built by paramUtils.getParamError.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        // The stored count must equal the number of requested ids; if any id has no row the whole
        // request fails and no user is marked.
        int user = smartUserService.getSmartUserCountByIds(ur.getUserIds());
        if (user != ur.getUserIds().size()) {
            return CommonResult.fail("用户信息已失效");
        }
        List<SmartUser> users = smartUserService.getSmartUserByIds(ur.getUserIds());
        // Rows are flagged, not removed: each loaded user gets the eLogOff.Logout value and all
        // are written back in one batch update whose boolean picks the reply.
        users.forEach(e -> e.setIsCancel(eLogOff.Logout.getValue()));
        return smartUserService.updateUserBatchById(users) ? CommonResult.ok("注销成功") : CommonResult.fail("注销失败");
    }

    /**
     * 批量修改人员所属部门
     *
     * @param cdr
     * @return
     */
    @Override
    public CommonResult changeDepartment(changeDepartmentRequest cdr, BindingResult bindingResult) {
        // Same validation gate as the other write endpoints: bound-request errors return before
        // any user is loaded.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        List<SmartUser> users = smartUserService.getSmartUserByIds(cdr.getUserIds());
        // A null list means no usable users; the size check after it catches ids that resolved to
        // no row.
        if (users == null) {
            return CommonResult.fail("用户信息无效，移动失败！");
        }
        // All-or-nothing: with ids [3, 8, 11] and only two rows found, 2 != 3 and nobody is moved.
        if (users.size() != cdr.getUserIds().size()) {
            return CommonResult.fail("存在无效用户数据，移动失败！");
        }

        // Only departmentId changes on each loaded entity; the other fields are written back as
        // they were read.
        for (SmartUser user : users) {
            user.setDepartmentId(cdr.getDepartmentId());
        }

        // One batch update covers every user; its boolean chooses between the success and failure
        // messages.
        boolean result = smartUserService.updateUserBatchById(users);
        return result ? CommonResult.ok("移动成功") : CommonResult.fail("移动失败");
    }

    /**
     * 根据Excel导入用户数据
     *
     * @param excelFile
     * @param headImage
     * @return
     * @throws Exception
     */
    @Override
    public CommonResult importExcelUsers(MultipartFile excelFile, String headImage) throws Exception {
        // Replaced by the reader's list, which per data row holds a student followed by one or two
        // parents whose affiliate carries that student's number.
        List<SmartUser> result = new ArrayList<>();
        // The upload must contain bytes; the isEmpty test and the zero-size test give the same
        // reply.
        if (excelFile.isEmpty()) {
            return CommonResult.fail("压缩包中的excel文件不能为空");
        }
        if (excelFile.getSize() == 0) {
            return CommonResult.fail("压缩包中的excel文件不能为空");
        }

        // The declared MIME type, not the file name, picks the parser; it must equal the
        // eFileType.Xls or eFileType.Xlsx value exactly, otherwise the upload is refused.
        String ContentType = excelFile.getContentType();
        InputStream inputStream = excelFile.getInputStream();
        if (ContentType.equals(eFileType.Xls.getValue())) {//Excel文件
            CommonResult<List<SmartUser>> resultData = readXls(inputStream);
            // A reader failure is returned unchanged, so the caller sees the header or row message
            // the reader produced.
            if (!resultData.isSuccess()) {
                return resultData;
            }
            result = resultData.getData();
        } else if (ContentType.equals(eFileType.Xlsx.getValue())) {
            //读取
            CommonResult<List<SmartUser>> resultData = readXlsx(inputStream);
            if (!resultData.isSuccess()) {
                return resultData;
            }
            result = resultData.getData();
        } else {
            return CommonResult.fail("用户导入只支持Xls、Xlsx");
        }

        //与图片集合进行匹配
        List<String> uploadImages = Arrays.asList(headImage.split(","));
        // A photo cell holds a bare file name; it is replaced only when headImage contains exactly
        // cosUrl + "headImage/" + that name. For a cell a.jpg the list must hold
        // <cosUrl>headImage/a.jpg; with no match the bare name is kept.
        for (SmartUser user : result) {
            Optional<String> image = uploadImages == null ? null :
                    uploadImages.stream().filter(e -> e.equals(cosUrl + "headImage/" + user.getHeadImage())).findFirst();
            if (image != null && image.isPresent()) {
                user.setHeadImage(image.get());
            }
        }

        // Only students go to the remote systems one by one; parents are sent afterwards as Seewo
        // parent associations and saved locally after the students.
        List<SmartUser> studentDatas = result.stream().filter(e -> e.getIdentityId() == eIdentityStatu.Student.getValue()).collect(Collectors.toList());
        // Students are handled in file order and the first failure returns; students created
        // remotely in earlier passes stay there, while nothing is saved locally yet because
        // saveBatch runs after this loop.
        for (SmartUser student : studentDatas) {
            // Grade and class id must be present because the class row fetched next supplies the
            // remote class identifiers for both systems.
            if (student.getGrade() == null) {
                return CommonResult.fail("学生年级不能为空");
            }
            if (student.getSchoolClass() == null) {
                return CommonResult.fail("学生班级不能为空");
            }
            // The class row gives classUid for the Seewo request and bsClassNo for the second
            // request; a missing row stops the whole import.
            SmartClass classData = smartClassService.getSmartClassById(student.getSchoolClass());
            if (classData == null) {
                return CommonResult.fail("班级数据无效，新增失败");
            }

            //新增学生
            SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
            // Builds the same single-student Seewo save request as SeewoInsertStudent, with the
            // class uid taken from this student's class row.
            StudentServiceBatchSaveClassStudentsParam param = new StudentServiceBatchSaveClassStudentsParam();
            StudentServiceBatchSaveClassStudentsParam.JSONRequestBody requestBody = StudentServiceBatchSaveClassStudentsParam.JSONRequestBody.builder().build();
            param.setRequestBody(requestBody);
            // step 3: build query
            StudentServiceBatchSaveClassStudentsParam.StudentSaveQuery query = StudentServiceBatchSaveClassStudentsParam.StudentSaveQuery.builder()
                    .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).classUid(classData.getClassUid()).build();
            requestBody.setQuery(query);
            // A null phone is sent as an empty string, and sexId is passed through unchanged as
            // the gender value.
            StudentServiceBatchSaveClassStudentsParam.StudentInfo students = StudentServiceBatchSaveClassStudentsParam.StudentInfo.builder().
                    studentName(student.getName()).studentCode(student.getCardNo()).gender(student.getSexId()).phone(student.getPhone() == null ? "" : student.getPhone()).build();
            // One student per request; the inPlaceOld flag is set to true, the same value
            // SeewoInsertStudent sends.
            query.setStudents(Collections.singletonList(students));
            query.setInPlaceOld(true);
            // step 4: build requestBody
            param.setRequestBody(requestBody);
            // step 5.
            StudentServiceBatchSaveClassStudentsRequest request = new StudentServiceBatchSaveClassStudentsRequest(param);
            // step 6
            System.out.println("入参：" + request);
            // invoke returns a general result that is cast to the matching result class; a null
            // result counts as failure.
            StudentServiceBatchSaveClassStudentsResult studentResult = (StudentServiceBatchSaveClassStudentsResult) seewoClient.invoke(request);
            System.out.println("出参：" + studentResult);
            if (studentResult == null) {
                return CommonResult.fail("希沃学生数据新增失败！");
            } else {
                // Any response code other than "000000" is a failure, and the remote message
                // becomes the reply.
                if (!studentResult.getResponseBody().getCode().equals("000000")) {
                    return CommonResult.fail(studentResult.getResponseBody().getMessage());
                }
            }
            // The first entry of the response data carries the new Seewo user uid, stored on the
            // student so it is saved with the row.
            student.setXwStudentUid(studentResult.getResponseBody().getData().get(0).getUserUid());

            //百胜新增学生
            String appId = controlConfig.getAppId();
            // The school code, timestamp and secret feed both the request body and the signed
            // string, so each is read once and reused in both places.
            String schoolno = controlConfig.getSchoolCode();
            String timestamp = TimeExchange.DateNowTimeStamo();
            String appSecret = controlConfig.getAppSecret();

            // Same create endpoint and payload as bsInsertStudent, written out here for each
            // imported student.
            String url = controlConfig.getUrl() + "student/create";
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("appid", appId);
            // Plaintext JSON by string concatenation: name, class number, student number, sex id,
            // the photo converted by imageUtils.getBase64Url and the time-group text from
            // eTimeGroup.stringOf.
            String str = "{\"student_name\":\"" + student.getName() + "\",\"classtab_no\":\"" + classData.getBsClassNo() + "\",\"student_number\":\""
                    + student.getCardNo() + "\",\"student_sex\":\"" + student.getSexId() + "\",\"student_photo\":\"" + imageUtils.getBase64Url(student.getHeadImage()) + "\",\"student_tgno\":\""
                    + eTimeGroup.stringOf(student.getTimeGroupId()) + "\"}";

            // The data field carries the plaintext passed through AesTestOne.encrypt with the app
            // secret and then URL-encoded as UTF-8.
            String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");//百胜的data
            jsonobject.put("data", aesStr);
            jsonobject.put("schoolno", schoolno);
            jsonobject.put("timestamp", timestamp);

            // The signature covers the plaintext JSON, not the encrypted form, joined as appid,
            // data, schoolno, timestamp and key in that order; its data text must match str
            // character for character, so any edit to one needs the same edit to the other.
            String md5Str = "appid=" + appId + "&data={\"student_name\":\"" + student.getName() + "\",\"classtab_no\":\"" + classData.getBsClassNo() + "\",\"student_number\":\""
                    + student.getCardNo() + "\",\"student_sex\":\"" + student.getSexId() + "\",\"student_photo\":\"" + imageUtils.getBase64Url(student.getHeadImage()) + "\",\"student_tgno\":\""
                    + eTimeGroup.stringOf(student.getTimeGroupId()) +
                    "\"}&schoolno=" + schoolno + "&timestamp=" + timestamp + "&key=" + appSecret;
            // CommonUtil.MD5 of that string is placed in the sign field next to appid, data,
            // schoolno and timestamp.
            String sign = CommonUtil.MD5(md5Str);
            jsonobject.put("sign", sign);

            // The fastjson object is serialised to a JSON string and posted; the raw response text
            // is tested before any parsing.
            String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
            // Success is recognised only by the substring 添加成功 in the raw response; the data field
            // is then URL-decoded, decrypted with the same secret and parsed to read student_no.
            if (bsResult.contains("添加成功")) {
                ObjectMapper objectMapper = new ObjectMapper();
                BsStudentVo grade = objectMapper.readValue(bsResult, BsStudentVo.class);
                String decodedUrl = URLDecoder.decode(grade.getData(), "UTF-8");//百胜的密文
                BsStudentNoVo studentNo = objectMapper.readValue(AesTestOne.decrypt(decodedUrl, controlConfig.getAppSecret()), BsStudentNoVo.class);//百胜的data
                student.setBsStudentNo(studentNo.getStudent_no());
            } else {
                // On failure the response is parsed as BsStudentVo only to pass its msg field back
                // to the caller.
                return CommonResult.fail(new ObjectMapper().readValue(bsResult, BsStudentVo.class).getMsg());
            }
        }
        // Students are saved in one batch only after every remote create succeeded; a failed save
        // returns before any parent association is sent.
        if (studentDatas != null && studentDatas.size() > 0) {//学生数据
            boolean resultBool = smartUserService.saveBatch(studentDatas);
            if (!resultBool) {
                return CommonResult.fail("导入失败");
            }

            //新增关联
            List<String> cardNos = studentDatas.stream().map(SmartUser::getCardNo).collect(Collectors.toList());
            // For each pass, every imported student gets a StudentParentsItem keyed by student
            // number and holding the parents whose affiliate equals that number.
            for (String cardNo : cardNos) {
                List<ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem> studentParents = new ArrayList<>();
                for (SmartUser student : studentDatas) {
                    // The item is added to the list before its parents are set; setParents below
                    // still reaches it because the list holds the same object.
                    ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem students = ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem.builder().
                            studentCode(student.getCardNo()).build();
                    studentParents.add(students);

                    // Parents are found in the reader output by parent identity and an affiliate
                    // equal to the student number, which is what affiliate holds at this point.
                    List<SmartUser> parentDatas = result.stream().filter(e -> e.getIdentityId() == eIdentityStatu.Parent.getValue() && e.getAffiliate().equals(student.getCardNo())).collect(Collectors.toList());
                    List<ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem> parents = new ArrayList<>();
                    // Order within one student decides the index: the first parent gets 0 and a
                    // second parent gets 1.
                    int i = 0;
                    for (SmartUser parent : parentDatas) {
                        //添加关联
                        ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem data = ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem.builder()
                                .name(parent.getName()).phone(parent.getPhone()).index(i).build();
                        parents.add(data);
                        i++;
                    }
                    students.setParents(parents);
                }

                // A fresh client and one batch request carry the parent associations for all
                // listed students.
                SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
                ParentServiceBatchSaveOrUpdateParentsParam param = new ParentServiceBatchSaveOrUpdateParentsParam();
                ParentServiceBatchSaveOrUpdateParentsParam.RequestBody requestBody = ParentServiceBatchSaveOrUpdateParentsParam.RequestBody.builder().build();
                param.setRequestBody(requestBody);
                // step 3: build query
                ParentServiceBatchSaveOrUpdateParentsParam.Query query = ParentServiceBatchSaveOrUpdateParentsParam.Query.builder().
                        appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).build();
                requestBody.setQuery(query);
                query.setStudentParents(studentParents);
                // step 4: build requestBody
                param.setRequestBody(requestBody);
                // step 5.
                ParentServiceBatchSaveOrUpdateParentsRequest request = new ParentServiceBatchSaveOrUpdateParentsRequest(param);
                // step 6
                System.out.println("入参：" + request);
                // Same null and "000000" checks as the student request; on failure the students
                // already saved locally stay saved and no parent is saved.
                ParentServiceBatchSaveOrUpdateParentsResult parentResult = (ParentServiceBatchSaveOrUpdateParentsResult) seewoClient.invoke(request);
                System.out.println("出参：" + parentResult);
                if (parentResult == null) {
                    return CommonResult.fail("希沃学生家长数据添加失败！");
                } else {
                    if (!parentResult.getResponseBody().getCode().equals("000000")) {
                        return CommonResult.fail(parentResult.getResponseBody().getMessage());
                    }
                }
            }
        }

        // Parents come from the same reader output; their affiliate still holds a student number
        // and is swapped for a stored id below.
        List<SmartUser> parents = result.stream().filter(e -> e.getIdentityId() == eIdentityStatu.Parent.getValue()).collect(Collectors.toList());
        //家长数据
        List<String> cardNos = studentDatas.stream().map(SmartUser::getCardNo).collect(Collectors.toList());
        // Parents are saved only when the file produced students; with no students neither list is
        // written.
        if (cardNos != null && cardNos.size() > 0) {
            // Reloads the saved students by number so their database ids are available for the
            // rewrite.
            List<SmartUser> students = smartUserService.querySmartUserByCardNos(cardNos);

            for (SmartUser parent : parents) {
                // Matches by student number and rewrites affiliate to the id: a parent with
                // affiliate 2021001 and a stored student with id 57 ends up with affiliate "57".
                // Without a match the number stays.
                Optional<SmartUser> student = students.stream().filter(e -> e.getCardNo().equals(parent.getAffiliate())).findFirst();
                if (student != null && student.isPresent()) {
                    parent.setAffiliate(String.valueOf(student.get().getId()));
                }
            }

            // All parents are saved in one batch after the rewrite, so their affiliate already
            // holds ids.
            if (parents != null && parents.size() > 0) {
                boolean resultBool = smartUserService.saveBatch(parents);
                if (!resultBool) {
                    return CommonResult.fail("导入失败！");
                }
            }
        }

        return CommonResult.ok("导入成功");
    }

    /**
     * 导入Zip格式的用户数据
     *
     * @param zipFile
     * @return
     * @throws IOException
     */
    @Override
    public CommonResult importZipUsers(MultipartFile zipFile) throws IOException {
        // Filled from whichever reader runs; stays empty only until then.
        List<SmartUser> result = new ArrayList<>();
        MultipartFile excelFile = null;
        // Collects every extracted face photo as a MultipartFile for a single upload call after
        // parsing.
        List<MultipartFile> multipartFileHashMap = new ArrayList<>();
        // Remembers the spreadsheet entry's extension, which picks the reader here instead of the
        // content type used by importExcelUsers.
        String excelStr = null;

        // With a null archive the loop is skipped and the missing-spreadsheet reply below is
        // returned.
        if (zipFile != null) {
            ByteArrayOutputStream byteOut = null;
            ZipInputStream zipIn = null;
            try {
                ZipEntry zipEntry = null;
                // Entry names are decoded with GBK rather than the default UTF-8, so the Chinese
                // keywords tested below can match names stored in that encoding.
                zipIn = new ZipInputStream(zipFile.getInputStream(), Charset.forName("GBK"));//GBK 防乱码
                // getNextEntry advances through the entries in order; entries matching neither
                // pattern are passed over without reading their bytes.
                while ((zipEntry = zipIn.getNextEntry()) != null) {
                    String fileName = zipEntry.getName();
                    // Photo entries need 人脸照片 anywhere in the path and a lower-case .jpg, .png or
                    // .jpeg ending; the test is case-sensitive, so PHOTO.JPG is ignored.
                    if (fileName.contains("人脸照片") && (fileName.endsWith(".jpg") || fileName.endsWith(".png") || fileName.endsWith(".jpeg"))) {//图片
                        byteOut = new ByteArrayOutputStream();
                        // IOUtils.copy drains only the current entry, since ZipInputStream signals
                        // end of stream at each entry's end; a new buffer is made for each entry.
                        IOUtils.copy(zipIn, byteOut);
                        InputStream inputStream = new ByteArrayInputStream(byteOut.toByteArray());
                        // FileUtils.getMultipartFile wraps the bytes under the entry name, path
                        // included, and that is what the upload receives.
                        MultipartFile multipartFile = FileUtils.getMultipartFile(inputStream, fileName);
                        multipartFileHashMap.add(multipartFile);
                    } else if (fileName.contains("人员信息采集表") && (fileName.endsWith(".xlsx") || fileName.endsWith(".xls"))) {//Excel文件
                        // A spreadsheet entry needs 人员信息采集表 in its name; when several match, the
                        // last one read replaces the earlier ones.
                        excelStr = fileName.endsWith(".xlsx") ? "xlsx" : "xls";

                        byteOut = new ByteArrayOutputStream();
                        IOUtils.copy(zipIn, byteOut);

                        InputStream inputStream = new ByteArrayInputStream(byteOut.toByteArray());
                        excelFile = FileUtils.getMultipartFile(inputStream, fileName);
                    }
                }
            } catch (Exception e) {
                // Any read error, such as a corrupt archive failing in getNextEntry, ends the
                // import with one message; the stack trace goes to standard error.
                e.printStackTrace();
                return CommonResult.fail("压缩包读取失败，导入失败");
            } finally {
                // These closes run on every exit from the try, including the early return in the
                // catch; only the most recently created buffer is still referenced.
                if (byteOut != null) {
                    byteOut.close();
                }
                if (zipIn != null) {
                    zipIn.close();
                }
            }
        }
        // No matching spreadsheet entry, or an empty one, stops the import before anything is
        // uploaded or saved.
        if (excelFile == null || excelFile.isEmpty()) {
            return CommonResult.fail("压缩包中的excel文件不能为空");
        }
        if (excelFile.getSize() == 0) {
            return CommonResult.fail("压缩包中的excel文件不能为空");
        }

        String ContentType = excelFile.getContentType();
        // Reads the buffered spreadsheet bytes back out of the wrapped file.
        InputStream inputStream = excelFile.getInputStream();
        // excelStr is non-null here because it is set in the same branch that sets excelFile,
        // which the checks above required.
        if (excelStr.equals("xls")) {//Excel文件
            CommonResult<List<SmartUser>> resultData = readXls(inputStream);
            if (!resultData.isSuccess()) {
                return resultData;
            }
            result = resultData.getData();
        } else if (excelStr.equals("xlsx")) {
            //读取
            CommonResult<List<SmartUser>> resultData = readXlsx(inputStream);
            if (!resultData.isSuccess()) {
                return resultData;
            }
            result = resultData.getData();
        } else {
            return CommonResult.fail("用户导入只支持Xls、Xlsx");
        }

        //上传压缩文件中的文件（人脸照片）
        String uploadResult = smartUploadService.upload(multipartFileHashMap.toArray(new MultipartFile[0]));
        //与图片集合进行匹配
        List<String> uploadImages = Arrays.asList(uploadResult.split(","));
        // The upload result is split on commas and each user's photo cell is matched as cosUrl +
        // "headImage/" + name, as in importExcelUsers; unmatched cells keep the bare name.
        for (SmartUser user : result) {
            Optional<String> headImage = uploadImages == null ? null :
                    uploadImages.stream().filter(e -> e.equals(cosUrl + "headImage/" + user.getHeadImage())).findFirst();
            if (headImage != null && headImage.isPresent()) {
                user.setHeadImage(headImage.get());
            }
        }

        // Students and parents are saved together in one batch, with no remote calls on this path;
        // parents still carry a student number in affiliate at this point.
        boolean resultBool = smartUserService.saveBatch(result);
        //家长暂存的是学生学号，换成已保存学生的Id
        List<SmartUser> users = result;
        // Parents are selected after the save, so both their ids and the student ids exist for the
        // rewrite and update below.
        List<SmartUser> parents = users.stream().filter(e -> e.getIdentityId() == eIdentityStatu.Parent.getValue()).collect(Collectors.toList());
        // For each parent, the first saved student with the same number supplies the id: affiliate
        // 2021001 becomes "57" when that student was saved with id 57. This needs the saved
        // objects to carry their new ids.
        parents.forEach(p -> users.stream().filter(e -> e.getIdentityId() == eIdentityStatu.Student.getValue() && e.getCardNo().equals(p.getAffiliate()))
                .findFirst().ifPresent(e -> p.setAffiliate(String.valueOf(e.getId()))));
        // The && skips the parent update when the batch save already failed; a false from either
        // step gives the failure reply.
        resultBool = resultBool && smartUserService.updateUserBatchById(parents);
        return resultBool ? CommonResult.ok("导入成功") : CommonResult.fail("导入失败");
    }

    /**
     * Turns the first sheet of an .xlsx stream into students and their parents, checking the
     * header, required cells, duplicates and grade and class names; the first problem ends the
     * parse with a failure result.
     */
    private CommonResult<List<SmartUser>> readXlsx(InputStream inputStream) throws IOException {
        // Values seen in earlier rows; each new value is appended and the list's distinct count
        // compared with its size to detect a repeat.
        List<String> phones = new ArrayList<>();
        List<String> idCards = new ArrayList<>();
        List<String> cardNos = new ArrayList<>();
        List<SmartUser> result = new ArrayList<>();
        // Loads the whole workbook into memory; the finally block below closes it on every return
        // path.
        XSSFWorkbook sheets = new XSSFWorkbook(inputStream);
        // All departments, grades and classes are fetched once and searched in memory for every
        // row.
        List<SmartDepartment> departments = smartDepartmentService.list(null);
        List<SmartGrade> grades = smartGradeService.list(null);
        List<SmartClass> classs = smartClassService.list(null);
        // Only the first sheet is read; any further sheets are ignored.
        XSSFSheet sheetAt = sheets.getSheetAt(0);
        // DataFormatter gives each cell as its displayed text and an empty string for a missing
        // cell, so blank cells reach the isEmpty checks as empty strings.
        DataFormatter dataFormatter = new DataFormatter();
        try {
            // getLastRowNum is the zero-based index of the last row, so the + 1 makes the loop
            // include it; a sheet with only the header row yields an empty result.
            for (int rowNum = 0; rowNum < sheetAt.getLastRowNum() + 1; rowNum++) {
                XSSFRow row = sheetAt.getRow(rowNum);
                // Rows never created in the file come back null and are skipped without error.
                if (row != null) {
                    if (rowNum == 0) {
                        //第一列
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(0));
                        if (!schoolClass.equals("班级")) {
                            return CommonResult.fail("导入数据第一列为班级");
                        }
                        //第二列
                        String cardNo = dataFormatter.formatCellValue(row.getCell(1));
                        if (!cardNo.equals("学号")) {
                            return CommonResult.fail("导入数据第二列为学号");
                        }
                        //第三列
                        String name = dataFormatter.formatCellValue(row.getCell(2));
                        if (!name.equals("姓名")) {
                            return CommonResult.fail("导入数据第三列为姓名");
                        }
                        //第四列
                        String sex = dataFormatter.formatCellValue(row.getCell(3));
                        if (!sex.equals("性别")) {
                            return CommonResult.fail("导入数据第四列为性别");
                        }
                        //第五列
                        String nation = dataFormatter.formatCellValue(row.getCell(4));
                        if (!nation.equals("民族")) {
                            return CommonResult.fail("导入数据第五列为民族");
                        }
                        //第六列
                        String cardId = dataFormatter.formatCellValue(row.getCell(5));
                        if (!cardId.equals("身份证")) {
                            return CommonResult.fail("导入数据第六列为身份证");
                        }
                        //第七列
                        String headImage = dataFormatter.formatCellValue(row.getCell(6));
                        if (!headImage.equals("照片")) {
                            return CommonResult.fail("导入数据第七列为照片");
                        }
                        //第八列
                        String timeGroup = dataFormatter.formatCellValue(row.getCell(7));
                        if (!timeGroup.equals("常规时间组")) {
                            return CommonResult.fail("导入数据第八列为常规时间组");
                        }
                        //第九列
                        String address = dataFormatter.formatCellValue(row.getCell(8));
                        if (!address.equals("住址")) {
                            return CommonResult.fail("导入数据第九列为住址");
                        }
                        //第十列
                        String phone = dataFormatter.formatCellValue(row.getCell(9));
                        if (!phone.equals("联系电话")) {
                            return CommonResult.fail("导入数据第十列为联系电话");
                        }
                        //第十一列
                        String family = dataFormatter.formatCellValue(row.getCell(10));
                        if (!family.equals("家属")) {
                            return CommonResult.fail("导入数据第十一列为家属");
                        }
                        //第十二列
                        String familyShip = dataFormatter.formatCellValue(row.getCell(11));
                        if (!familyShip.equals("家属与本人关系")) {
                            return CommonResult.fail("导入数据第十二列为家属与本人关系");
                        }
                        //第十三列
                        String phoneTwo = dataFormatter.formatCellValue(row.getCell(12));
                        // The second phone sits in column M before the second family name in N;
                        // the data branch reads them as cells 12 and 13 in that order.
                        if (!phoneTwo.equals("联系电话2")) {
                            return CommonResult.fail("导入数据第十三列为联系电话2");
                        }
                        //第十四列
                        String familyTwo = dataFormatter.formatCellValue(row.getCell(13));
                        if (!familyTwo.equals("家属2")) {
                            return CommonResult.fail("导入数据第十四列为家属2");
                        }
                        //第十五列
                        String familyShipTwo = dataFormatter.formatCellValue(row.getCell(14));
                        if (!familyShipTwo.equals("家属与本人关系2")) {
                            return CommonResult.fail("导入数据第十五列为家属与本人关系2");
                        }
                    } else {
                        // Each data row yields one student, one parent built from the family and
                        // phone columns, and an optional second parent.
                        SmartUser user = new SmartUser();
                        //第一步验证名字
                        String name = dataFormatter.formatCellValue(row.getCell(2));
                        // Name is checked first because later messages quote it; this message
                        // counts the row as rowNum + 2.
                        if (ObjectUtils.isEmpty(name)) {
                            return CommonResult.fail("第" + (rowNum + 2) + "条数据的名称不能为空");
                        }

                        //验证班级
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(0));
                        // The class cell is required because grade, department and class are all
                        // derived from it below.
                        if (ObjectUtils.isEmpty(schoolClass)) {
                            return CommonResult.fail(name + "的班级不能为空");
                        }

                        //验证联系电话
                        String phone = dataFormatter.formatCellValue(row.getCell(9));
                        // Column J is required and serves as both the student's phone and the
                        // first parent's phone.
                        if (ObjectUtils.isEmpty(phone)) {
                            return CommonResult.fail(name + "家属的手机号不能为空");
                        }
                        if (!ObjectUtils.isEmpty(phone)) {
                            phones.add(phone);
                        }
                        // The phone must be unique across the file: with J values A, B, A the
                        // third row makes the list three long with two distinct values, and the
                        // parse stops naming A.
                        if (phones.stream().distinct().count() != phones.size()) {
                            return CommonResult.fail("导入的Excel中，联系电话：" + phone + "存在重复数据");
                        }

                        //验证家属
                        String family = dataFormatter.formatCellValue(row.getCell(10));
                        // Column K, the first parent's name, is required for every student.
                        if (ObjectUtils.isEmpty(family)) {
                            return CommonResult.fail(name + "的家属不能为空");
                        }

                        //性别
                        String sex = dataFormatter.formatCellValue(row.getCell(3));
                        if (ObjectUtils.isEmpty(sex)) {
                            return CommonResult.fail(name + "的性别不能为空");
                        }

                        //住址
                        String address = dataFormatter.formatCellValue(row.getCell(8));
                        if (ObjectUtils.isEmpty(address)) {
                            return CommonResult.fail(name + "的家庭住址不能为空");
                        }

                        //民族
                        String nation = dataFormatter.formatCellValue(row.getCell(4));
                        if (ObjectUtils.isEmpty(nation)) {
                            return CommonResult.fail(name + "的民族不能为空");
                        }

                        //部门
                        String department = dataFormatter.formatCellValue(row.getCell(0)).replace("年级", "") + "学生";
                        // Department name is the class cell with every 年级 removed and 学生 appended;
                        // departmentId stays null when no department has exactly that name, and
                        // the row is still accepted.
                        if (ObjectUtils.isEmpty(department)) {
                            return CommonResult.fail(name + "的部门不能为空");
                        }
                        Integer departmentId = null;
                        Optional<SmartDepartment> departModel = departments.stream().filter(e1 -> e1.getName().equals(department)).findFirst();
                        if (departModel != null && departModel.isPresent()) {
                            departmentId = departModel.get().getId();
                        }

                        //学号
                        String cardNo = dataFormatter.formatCellValue(row.getCell(1));
                        // Student number may be blank; only non-blank numbers join the duplicate
                        // check, so several blank numbers pass.
                        if (!ObjectUtils.isEmpty(cardNo)) {
                            cardNos.add(cardNo);
                        }
                        if (cardNos.stream().distinct().count() != cardNos.size()) {
                            return CommonResult.fail("导入的Excel中，" + name + "的学号：" + cardNo + "存在重复数据");
                        }

                        //身份证号码
                        String idCard = dataFormatter.formatCellValue(row.getCell(5));
                        // ID card follows the same rule: optional, but a non-blank value repeated
                        // in another row stops the parse.
                        if (!ObjectUtils.isEmpty(idCard)) {
                            idCards.add(idCard);
                        }
                        if (idCards.stream().distinct().count() != idCards.size()) {
                            return CommonResult.fail("导入的Excel中，" + name + "的身份证号：" + idCard + "存在重复数据");
                        }

                        // Student fields from the row; sex text is mapped to an id by
                        // eSexStatu.integerOf, and the remaining text fields default to empty
                        // strings.
                        user.setCardNo(cardNo == null ? "" : cardNo);
                        user.setName(name == null ? "" : name);
                        user.setIdentityId(eIdentityStatu.Student.getValue());
                        user.setIdCard(idCard == null ? "" : idCard);
                        user.setSexId(sex == null ? eSexStatu.Man.getValue() : eSexStatu.integerOf(sex));
                        user.setDepartmentId(departmentId);

                        // The photo cell keeps its bare file name here; the caller later swaps it
                        // for an uploaded address when one matches.
                        String cellImage = dataFormatter.formatCellValue(row.getCell(6));
                        user.setHeadImage(cellImage);
                        user.setDormitoryNumber("");

                        // Grade is the first three characters of the class cell: a cell ABCDE
                        // gives grade ABC. A cell shorter than three characters throws, and the
                        // catch below turns that into the template-format reply.
                        String grade = schoolClass == null ? "" : schoolClass.substring(0, 3);
                        user.setGrade(grade);
                        // The derived grade must match a grade row's name exactly, or the parse
                        // stops naming the student.
                        Optional<SmartGrade> oGrade = grades.stream().filter(e -> e.getName().equals(grade)).findFirst();
                        if (oGrade == null || !oGrade.isPresent()) {
                            return CommonResult.fail(name + "的年级数据无效，导入失败");
                        }
                        Integer gradeId = oGrade.get().getId();
                        // The class is looked up by the cell text with any literal grade removed
                        // and must belong to the grade just found, so equal class names under
                        // different grades resolve separately.
                        String schoolClassStr = schoolClass.replace("grade", "");
                        Optional<SmartClass> oClass = classs.stream().filter(e -> e.getName().equals(schoolClassStr) && e.getGradeId().equals(gradeId)).findFirst();
                        if (oClass == null || !oClass.isPresent()) {
                            return CommonResult.fail(name + "的班级数据无效，导入失败");
                        }

                        user.setSchoolClass(oClass.get().getId());
                        user.setCollege("");
                        user.setSpeciality("");
                        user.setCampus("");
                        user.setPhone(phone == null ? "" : phone);
                        user.setAffiliate("");
                        user.setTitle("");
                        user.setAddress(address == null ? "" : address);
                        user.setNation(nation == null ? "" : nation);
                        user.setOfStudent("");
                        user.setGraduate("");
                        user.setDuties(null);//学生无职务
                        // The time-group text is turned into an id by
                        // eTimeGroup.integerOfTimeName.
                        String timeGroup = dataFormatter.formatCellValue(row.getCell(7));
                        user.setTimeGroupId(eTimeGroup.integerOfTimeName(timeGroup));
                        // Imported students start as not logged off.
                        user.setIsCancel(eLogOff.Unlogout.getValue());

                        // The student is appended before its parents, giving the interleaved order
                        // that callers later filter by identity.
                        result.add(user);

                        //第一个家长
                        SmartUser familyOne = new SmartUser();
                        // The first parent gets only name, phone, parent identity, affiliate and
                        // relationship; every other field is left unset.
                        familyOne.setName(family);
                        familyOne.setPhone(phone);
                        familyOne.setIdentityId(eIdentityStatu.Parent.getValue());
                        //只要是家长，就只添加对应学生的学号，方便关联
                        familyOne.setAffiliate(user.getCardNo());
                        String familyShip = dataFormatter.formatCellValue(row.getCell(11));
                        familyOne.setShip(familyShip == null ? "" : familyShip);

                        result.add(familyOne);

                        //第二个家长
                        SmartUser familyTwo = new SmartUser();
                        // A second parent is added only when column N has a name; its phone from
                        // column M may be blank and takes no part in the duplicate phone check.
                        String familyNameTwo = dataFormatter.formatCellValue(row.getCell(13));
                        if (!ObjectUtils.isEmpty(familyNameTwo)) {
                            familyTwo.setName(familyNameTwo);
                            String phoneTwo = dataFormatter.formatCellValue(row.getCell(12));
                            familyTwo.setPhone(phoneTwo == null ? "" : phoneTwo);
                            familyTwo.setIdentityId(eIdentityStatu.Parent.getValue());
                            //只要是家长，就只添加对应学生的学号，方便关联
                            familyTwo.setAffiliate(user.getCardNo());
                            String familyShipTwo = dataFormatter.formatCellValue(row.getCell(14));
                            familyTwo.setShip(familyShipTwo == null ? "" : familyShipTwo);

                            result.add(familyTwo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception in the row loop, such as a short class cell, becomes one generic
            // template-format reply; the specific messages above are returned before reaching
            // here.
            return CommonResult.fail("请按模板格式导入数据");
        } finally {
            // Closes the workbook on normal completion and on every early return.
            sheets.close();
        }
        return CommonResult.ok(result);
    }

    /**
     * Same parse as readXlsx for the older .xls format through HSSFWorkbook; header titles, column
     * indexes, duplicate rules and lookups are identical, so a change to one reader needs the same
     * change in the other.
     */
    private CommonResult<List<SmartUser>> readXls(InputStream inputStream) throws IOException {
        List<String> phones = new ArrayList<>();
        List<String> idCards = new ArrayList<>();
        List<String> cardNos = new ArrayList<>();
        List<SmartUser> result = new ArrayList<>();
        // Reads the whole binary workbook; a stream that is not .xls throws here, outside the try,
        // so the exception leaves the method instead of becoming a failure result.
        HSSFWorkbook sheets = new HSSFWorkbook(inputStream);
        List<SmartDepartment> departments = smartDepartmentService.list(null);
        List<SmartGrade> grades = smartGradeService.list(null);
        List<SmartClass> classs = smartClassService.list(null);
        HSSFSheet sheetAt = sheets.getSheetAt(0);
        DataFormatter dataFormatter = new DataFormatter();
        try {
            // Zero-based getLastRowNum plus one covers the last row; rows that come back null are
            // skipped.
            for (int rowNum = 0; rowNum < sheetAt.getLastRowNum() + 1; rowNum++) {
                HSSFRow row = sheetAt.getRow(rowNum);

                if (row != null) {
                    // Header row: the same fifteen titles as readXlsx, checked in column order
                    // with the first mismatch named.
                    if (rowNum == 0) {
                        //第一列
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(0));
                        if (!schoolClass.equals("班级")) {
                            return CommonResult.fail("导入数据第一列为班级");
                        }
                        //第二列
                        String cardNo = dataFormatter.formatCellValue(row.getCell(1));
                        if (!cardNo.equals("学号")) {
                            return CommonResult.fail("导入数据第二列为学号");
                        }
                        //第三列
                        String name = dataFormatter.formatCellValue(row.getCell(2));
                        if (!name.equals("姓名")) {
                            return CommonResult.fail("导入数据第三列为姓名");
                        }
                        //第四列
                        String sex = dataFormatter.formatCellValue(row.getCell(3));
                        if (!sex.equals("性别")) {
                            return CommonResult.fail("导入数据第四列为性别");
                        }
                        //第五列
                        String nation = dataFormatter.formatCellValue(row.getCell(4));
                        if (!nation.equals("民族")) {
                            return CommonResult.fail("导入数据第五列为民族");
                        }
                        //第六列
                        String cardId = dataFormatter.formatCellValue(row.getCell(5));
                        if (!cardId.equals("身份证")) {
                            return CommonResult.fail("导入数据第六列为身份证");
                        }
                        //第七列
                        String headImage = dataFormatter.formatCellValue(row.getCell(6));
                        if (!headImage.equals("照片")) {
                            return CommonResult.fail("导入数据第七列为照片");
                        }
                        //第八列
                        String timeGroup = dataFormatter.formatCellValue(row.getCell(7));
                        if (!timeGroup.equals("常规时间组")) {
                            return CommonResult.fail("导入数据第八列为常规时间组");
                        }
                        //第九列
                        String address = dataFormatter.formatCellValue(row.getCell(8));
                        if (!address.equals("住址")) {
                            return CommonResult.fail("导入数据第九列为住址");
                        }
                        //第十列
                        String phone = dataFormatter.formatCellValue(row.getCell(9));
                        if (!phone.equals("联系电话")) {
                            return CommonResult.fail("导入数据第十列为联系电话");
                        }
                        //第十一列
                        String family = dataFormatter.formatCellValue(row.getCell(10));
                        if (!family.equals("家属")) {
                            return CommonResult.fail("导入数据第十一列为家属");
                        }
                        //第十二列
                        String familyShip = dataFormatter.formatCellValue(row.getCell(11));
                        if (!familyShip.equals("家属与本人关系")) {
                            return CommonResult.fail("导入数据第十二列为家属与本人关系");
                        }
                        //第十三列
                        String phoneTwo = dataFormatter.formatCellValue(row.getCell(12));
                        if (!phoneTwo.equals("联系电话2")) {
                            return CommonResult.fail("导入数据第十三列为联系电话2");
                        }
                        //第十四列
                        String familyTwo = dataFormatter.formatCellValue(row.getCell(13));
                        if (!familyTwo.equals("家属2")) {
                            return CommonResult.fail("导入数据第十四列为家属2");
                        }
                        //第十五列
                        String familyShipTwo = dataFormatter.formatCellValue(row.getCell(14));
                        if (!familyShipTwo.equals("家属与本人关系2")) {
                            return CommonResult.fail("导入数据第十五列为家属与本人关系2");
                        }
                    } else {
                        // Each data row builds one student and up to two parents, as in readXlsx.
                        SmartUser user = new SmartUser();
                        //第一步验证名字
                        String name = dataFormatter.formatCellValue(row.getCell(2));
                        if (ObjectUtils.isEmpty(name)) {
                            return CommonResult.fail("第" + (rowNum + 2) + "条数据的名称不能为空");
                        }

                        //验证班级
                        String schoolClass = dataFormatter.formatCellValue(row.getCell(0));
                        if (ObjectUtils.isEmpty(schoolClass)) {
                            return CommonResult.fail(name + "的班级不能为空");
                        }

                        //验证联系电话
                        String phone = dataFormatter.formatCellValue(row.getCell(9));
                        if (ObjectUtils.isEmpty(phone)) {
                            return CommonResult.fail(name + "家属的手机号不能为空");
                        }
                        if (!ObjectUtils.isEmpty(phone)) {
                            phones.add(phone);
                        }
                        // A phone seen in an earlier row stops the parse at the row where the
                        // value reappears.
                        if (phones.stream().distinct().count() != phones.size()) {
                            return CommonResult.fail("导入的Excel中，联系电话：" + phone + "存在重复数据");
                        }

                        //验证家属
                        String family = dataFormatter.formatCellValue(row.getCell(10));
                        if (ObjectUtils.isEmpty(family)) {
                            return CommonResult.fail(name + "的家属不能为空");
                        }

                        //性别
                        String sex = dataFormatter.formatCellValue(row.getCell(3));
                        if (ObjectUtils.isEmpty(sex)) {
                            return CommonResult.fail(name + "的性别不能为空");
                        }

                        //住址
                        String address = dataFormatter.formatCellValue(row.getCell(8));
                        if (ObjectUtils.isEmpty(address)) {
                            return CommonResult.fail(name + "的家庭住址不能为空");
                        }

                        //民族
                        String nation = dataFormatter.formatCellValue(row.getCell(4));
                        if (ObjectUtils.isEmpty(nation)) {
                            return CommonResult.fail(name + "的民族不能为空");
                        }

                        //部门
                        String department = dataFormatter.formatCellValue(row.getCell(0)).replace("年级", "") + "学生";
                        // The derived department name always ends in 学生; an unmatched name leaves
                        // departmentId null without failing the row.
                        if (ObjectUtils.isEmpty(department)) {
                            return CommonResult.fail(name + "的部门不能为空");
                        }
                        Integer departmentId = null;
                        Optional<SmartDepartment> departModel = departments.stream().filter(e1 -> e1.getName().equals(department)).findFirst();
                        if (departModel != null && departModel.isPresent()) {
                            departmentId = departModel.get().getId();
                        }

                        //学号
                        String cardNo = dataFormatter.formatCellValue(row.getCell(1));
                        if (!ObjectUtils.isEmpty(cardNo)) {
                            cardNos.add(cardNo);
                        }
                        if (cardNos.stream().distinct().count() != cardNos.size()) {
                            return CommonResult.fail("导入的Excel中，" + name + "的学号：" + cardNo + "存在重复数据");
                        }

                        //身份证号码
                        String idCard = dataFormatter.formatCellValue(row.getCell(5));
                        if (!ObjectUtils.isEmpty(idCard)) {
                            idCards.add(idCard);
                        }
                        if (idCards.stream().distinct().count() != idCards.size()) {
                            return CommonResult.fail("导入的Excel中，" + name + "的身份证号：" + idCard + "存在重复数据");
                        }

                        user.setCardNo(cardNo == null ? "" : cardNo);
                        user.setName(name == null ? "" : name);
                        user.setIdentityId(eIdentityStatu.Student.getValue());
                        user.setIdCard(idCard == null ? "" : idCard);
                        user.setSexId(sex == null ? eSexStatu.Man.getValue() : eSexStatu.integerOf(sex));
                        user.setDepartmentId(departmentId);

                        String cellImage = dataFormatter.formatCellValue(row.getCell(6));
                        user.setHeadImage(cellImage);
                        user.setDormitoryNumber("");

                        // A class cell under three characters throws here and is reported by the
                        // catch as a template-format error.
                        String grade = schoolClass == null ? "" : schoolClass.substring(0, 3);
                        user.setGrade(grade);
                        Optional<SmartGrade> oGrade = grades.stream().filter(e -> e.getName().equals(grade)).findFirst();
                        if (oGrade == null || !oGrade.isPresent()) {
                            return CommonResult.fail(name + "的年级数据无效，导入失败");
                        }
                        Integer gradeId = oGrade.get().getId();
                        // The class name match is scoped to the grade id found above.
                        String schoolClassStr = schoolClass.replace("grade", "");
                        Optional<SmartClass> oClass = classs.stream().filter(e -> e.getName().equals(schoolClassStr) && e.getGradeId().equals(gradeId)).findFirst();
                        if (oClass == null || !oClass.isPresent()) {
                            return CommonResult.fail(name + "的班级数据无效，导入失败");
                        }

                        user.setSchoolClass(oClass.get().getId());
                        user.setCollege("");
                        user.setSpeciality("");
                        user.setCampus("");
                        user.setPhone(phone == null ? "" : phone);
                        user.setAffiliate("");
                        user.setTitle("");
                        user.setAddress(address == null ? "" : address);
                        user.setNation(nation == null ? "" : nation);
                        user.setOfStudent("");
                        user.setGraduate("");
                        user.setDuties(null);//学生无职务
                        String timeGroup = dataFormatter.formatCellValue(row.getCell(7));
                        user.setTimeGroupId(eTimeGroup.integerOfTimeName(timeGroup));
                        user.setIsCancel(eLogOff.Unlogout.getValue());

                        result.add(user);

                        //第一个家长
                        SmartUser familyOne = new SmartUser();
                        familyOne.setName(family);
                        familyOne.setPhone(phone);
                        familyOne.setIdentityId(eIdentityStatu.Parent.getValue());
                        // Holds the student number, not an id; the calling import replaces it with
                        // the saved student's id.
                        familyOne.setAffiliate(user.getCardNo());
                        String familyShip = dataFormatter.formatCellValue(row.getCell(11));
                        familyOne.setShip(familyShip == null ? "" : familyShip);

                        result.add(familyOne);

                        //第二个家长
                        SmartUser familyTwo = new SmartUser();
                        String familyNameTwo = dataFormatter.formatCellValue(row.getCell(13));
                        // The second parent exists only when column N has a name.
                        if (!ObjectUtils.isEmpty(familyNameTwo)) {
                            familyTwo.setName(familyNameTwo);
                            String phoneTwo = dataFormatter.formatCellValue(row.getCell(12));
                            familyTwo.setPhone(phoneTwo == null ? "" : phoneTwo);
                            familyTwo.setIdentityId(eIdentityStatu.Parent.getValue());
                            familyTwo.setAffiliate(user.getCardNo());
                            String familyShipTwo = dataFormatter.formatCellValue(row.getCell(14));
                            familyTwo.setShip(familyShipTwo == null ? "" : familyShipTwo);

                            result.add(familyTwo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Unexpected cell problems collapse into one template-format reply.
            return CommonResult.fail("请按模板格式导入数据");
        } finally {
            // The workbook is closed on every exit from the try.
            sheets.close();
        }
        return CommonResult.ok(result);
    }

    /**
     * 获取所有时间组
     */
    @Override
    public CommonResult timeGroups() {
        List<TimeGroupVo> result = new ArrayList<>();
        // Lists ids 1 through 3 with names from eTimeGroup.stringOfName; no database read is
        // involved.
        for (int i = 1; i <= 3; i++) {
            TimeGroupVo data = new TimeGroupVo();
            data.setId(i);
            data.setName(eTimeGroup.stringOfName(i));
            result.add(data);
        }
        return CommonResult.ok(result);
    }

    /**
     * 新增用户信息
     *
     * @param isur          请求参数
     * @param bindingResult 参数校验
     * @return
     */
    @Override
    public CommonResult insertSmartUser(insertSmartUserRequest isur, BindingResult bindingResult) throws Exception {
        // Validation errors return before any lookup or remote call.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        //判断当前学号是否已存在
        int existCount = smartUserService.querySmartUserByCardNo(isur.getCardNo());
        // A student number already held by any user blocks the insert, for every identity, before
        // any remote call.
        if (existCount > 0) {
            return CommonResult.fail("当前学号已存在，请勿重复添加");
        }

        // One client is made per request and shared by all Seewo helpers called below.
        SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
        SmartUser su = new SmartUser();
        su.setTimeGroupId(isur.getTimeGroupId());
        su.setCardNo(isur.getCardNo());
        su.setName(isur.getName());
        su.setIdentityId(isur.getIdentityId());
        su.setIdCard(isur.getIdCard());
        su.setSexId(isur.getSexId());
        su.setDepartmentId(isur.getDepartmentId());
        su.setHeadImage(isur.getHeadImage());
        su.setGrade(isur.getGrade());
        su.setCollege(isur.getCollege());
        su.setSpeciality(isur.getSpeciality());
        su.setSchoolClass(isur.getSchoolClass());
        su.setCampus(isur.getCampus());
        su.setDormitoryNumber(isur.getDormitoryNumber());
        su.setPhone(isur.getPhone());
        // The id list is stored comma-joined, so [12, 15] becomes "12,15"; StringUtils.join
        // returns null for a null list.
        su.setAffiliate(StringUtils.join(isur.getAffiliate(), ","));
        su.setTitle(isur.getTitle());
        su.setAddress(isur.getAddress());
        su.setNation(isur.getNation());
        su.setOfStudent(isur.getOfStudent());
        su.setGraduate(isur.getGraduate());
        su.setDuties(isur.getDuties());
        // New users start as not logged off.
        su.setIsCancel(eLogOff.Unlogout.getValue());
        // Parents need a phone and at least one linked student; the association is sent to Seewo
        // for every listed student before the local insert.
        if (isur.getIdentityId() == eIdentityStatu.Parent.getValue()) {//家长
            //失效判断
            if (isur.getPhone() == null) {
                // A parent's phone identifies it in the Seewo association request, so it is
                // required here.
                return CommonResult.fail("家长手机号不能为空");
            }
            if (isur.getAffiliate() == null) {
                return CommonResult.fail("被关联人不能为空");
            }
            if (isur.getAffiliate().size() <= 0) {
                return CommonResult.fail("被关联人不能为空");
            }
            // Linked students are loaded by id; their student numbers identify them in the Seewo
            // parent request.
            List<SmartUser> studentDatas = smartUserService.getSmartUserIds(isur.getAffiliate());
            CommonResult insertOrUpdateStudent = insertOrUpdateStudentParent(seewoClient, studentDatas, isur.getName(), isur.getPhone());
            if (!insertOrUpdateStudent.isSuccess()) {
                return CommonResult.fail(insertOrUpdateStudent.getMessage());
            }
        } else if (isur.getIdentityId() == eIdentityStatu.Student.getValue()) {//学生
            // Students need grade and class, and their class row supplies the remote class
            // identifiers.
            if (isur.getGrade() == null) {
                return CommonResult.fail("学生年级不能为空");
            }
            if (isur.getSchoolClass() == null) {
                return CommonResult.fail("学生班级不能为空");
            }

            SmartClass classData = smartClassService.getSmartClassById(isur.getSchoolClass());
            if (classData == null) {
                return CommonResult.fail("班级数据无效，新增失败");
            }

            //希沃学生数据
            CommonResult<String> insertStudent = SeewoInsertStudent(seewoClient, isur.getName(), isur.getCardNo(), isur.getSexId(), isur.getPhone(), classData.getClassUid());
            // A Seewo failure stops before the second service is called.
            if (!insertStudent.isSuccess()) {
                return CommonResult.fail(insertStudent.getMessage());
            }
            // The Seewo uid is stored on the new row so later updates can address the same remote
            // student.
            su.setXwStudentUid(insertStudent.getData());

            //百胜添加学生
            CommonResult<String> insertBsStudent = bsInsertStudent(isur.getName(), isur.getCardNo(), isur.getSexId(), isur.getHeadImage(), isur.getTimeGroupId(), classData.getBsClassNo());
            // If this second create fails, the Seewo student created just before stays in place
            // and no local row is written.
            if (!insertBsStudent.isSuccess()) {
                return CommonResult.fail(insertBsStudent.getMessage());
            }
            su.setBsStudentNo(insertBsStudent.getData());
        } else if (isur.getIdentityId() == eIdentityStatu.Teacher.getValue()) {//老师
            // Teachers need a title and a phone; the phone becomes the Seewo account and teacher
            // code.
            if (isur.getTitle() == null) {
                return CommonResult.fail("老师职称不能为空");
            }
            if (isur.getPhone() == null) {
                return CommonResult.fail("老师手机号不能为空");
            }

            //希沃教师数据
            CommonResult<String> insertTeacher = SeewoInsertTeacher(seewoClient, isur.getPhone(), isur.getName(), isur.getHeadImage());
            if (!insertTeacher.isSuccess()) {
                return CommonResult.fail(insertTeacher.getMessage());
            }
            // Stores the teacher code returned in the Seewo response.
            su.setXwTeacherCode(insertTeacher.getData());
            // Duties equal to eDuties.ClassTeacher also make the teacher class master of the
            // chosen class; the equals call treats a null duties value as not a class teacher.
            if (Integer.valueOf(eDuties.ClassTeacher.getValue()).equals(isur.getDuties())) {//添加班老师
                SmartClass classData = smartClassService.getSmartClassById(isur.getSchoolClass());
                if (classData == null) {
                    return CommonResult.fail("班级数据无效，新增失败");
                }
                CommonResult pushMaster = SeewoPushMaster(seewoClient, isur.getPhone(), classData.getClassUid());
                if (!pushMaster.isSuccess()) {
                    return CommonResult.fail(pushMaster.getMessage());
                }
            }

            //百胜参数
            SmartDepartment departmentData = smartDepartmentService.getSmartById(isur.getDepartmentId());
            // The department's number is needed for the staff create in the second service.
            if (departmentData == null) {
                return CommonResult.fail("部门数据无效，新增教师失败");
            }
            String departmentNo = departmentData.getBsDepartmentNo();

            //百胜教师添加
            CommonResult<String> insertBsTeacher = bsInsertTeacher(su, departmentNo);
            if (!insertBsTeacher.isSuccess()) {
                return CommonResult.fail(insertBsTeacher.getMessage());
            }
            // bsInsertTeacher has already set this field on su; the result data holds the same
            // staff number.
            su.setBsStaffCode(insertBsTeacher.getData());
        }

        // Identities other than parent, student and teacher skip every remote call and are only
        // inserted locally.
        int result = smartUserService.insertSmartUser(su);
        return result > 0 ? CommonResult.ok("添加成功") : CommonResult.fail("添加失败");
    }

    /**
     * 修改用户信息
     *
     * @param usur
     * @return
     */
    @Override
    public CommonResult updateSmartUserById(updateSmartUserRequest usur, BindingResult bindingResult) throws Exception {
        // Validation errors return before the stored row is loaded.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }
        // The stored row is loaded and then overwritten field by field, so the final update writes
        // the whole entity.
        SmartUser su = smartUserService.getSmartById(usur.getId());
        if (su == null) {
            return CommonResult.fail("用户数据已失效，修改失败！");
        }
        // These old values are captured before the setters below replace them; removing the
        // previous identity's remote records needs the old phone, student number, class, staff
        // number and linked ids.
        boolean changeIdentity = false;
        Integer oldIdentity = null;
        String oldAffiliate = su.getAffiliate();
        Integer oldSchoolClass = su.getSchoolClass();
        String oldStaffNo = su.getBsStaffCode();
        String oldCardNo = su.getCardNo();
        String oldPhone = su.getPhone();
        // An identity change is detected by comparing int values; the old identity then decides
        // which remote records are removed.
        if (usur.getIdentityId().intValue() != su.getIdentityId().intValue()) {//用户身份有所变更
            changeIdentity = true;
            oldIdentity = su.getIdentityId();
        }

        // One client per request, shared by the Seewo helpers on every branch below.
        SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
        su.setTimeGroupId(usur.getTimeGroupId());
        su.setCardNo(usur.getCardNo());
        su.setName(usur.getName());
        su.setIdentityId(usur.getIdentityId());
        su.setIdCard(usur.getIdCard());
        su.setSexId(usur.getSexId());
        su.setDepartmentId(usur.getDepartmentId());
        su.setHeadImage(usur.getHeadImage());
        su.setGrade(usur.getGrade());
        su.setCollege(usur.getCollege());
        su.setSpeciality(usur.getSpeciality());
        su.setSchoolClass(usur.getSchoolClass());
        su.setCampus(usur.getCampus());
        su.setDormitoryNumber(usur.getDormitoryNumber());
        su.setPhone(usur.getPhone());
        su.setAffiliate(StringUtils.join(usur.getAffiliate(), ","));
        su.setTitle(usur.getTitle());
        su.setAddress(usur.getAddress());
        su.setNation(usur.getNation());
        su.setOfStudent(usur.getOfStudent());
        su.setGraduate(usur.getGraduate());
        su.setDuties(usur.getDuties());
        // Every save through this endpoint sets the user back to not logged off.
        su.setIsCancel(eLogOff.Unlogout.getValue());
        // A parent needs at least one linked student in the request.
        if (usur.getIdentityId() == eIdentityStatu.Parent.getValue()) {//家长
            //失效判断
            if (usur.getAffiliate() == null) {
                return CommonResult.fail("被关联人不能为空");
            }
            if (usur.getAffiliate().size() <= 0) {
                return CommonResult.fail("被关联人不能为空");
            }
            // Linked students are loaded by id for their student numbers.
            List<SmartUser> studentDatas = smartUserService.getSmartUserIds(usur.getAffiliate());
            // Same identity: the current list of students is sent as a save-or-update association
            // with the new name and phone.
            if (!changeIdentity) {//身份未发生改变
                CommonResult insertOrUpdateResult = insertOrUpdateStudentParent(seewoClient, studentDatas, usur.getName(), usur.getPhone());
                if (!insertOrUpdateResult.isSuccess()) {
                    return CommonResult.fail(insertOrUpdateResult.getMessage());
                }
            } else {//身份发生改变
                if (oldIdentity == eIdentityStatu.Student.getValue()) {//老身份为学生
                    // From student to parent: the old class row supplies the class uid the Seewo
                    // removal needs.
                    SmartClass classData = smartClassService.getSmartClassById(oldSchoolClass);
                    if (classData == null) {
                        return CommonResult.fail("班级数据无效，更新失败");
                    }
                    //删除希沃学生
                    CommonResult deleteStudent = SeewoDeleteStudent(seewoClient, classData.getClassUid(), oldCardNo);
                    // The Seewo student is removed from the old class by the old student number.
                    if (!deleteStudent.isSuccess()) {
                        return CommonResult.fail(deleteStudent.getMessage());
                    }

                    //删除百胜学生
                    CommonResult deleteBsStudent = bsDeleteStudent(su);
                    // bsDeleteStudent reads the stored student number from su, which the setters
                    // above leave unchanged.
                    if (!deleteBsStudent.isSuccess()) {
                        return CommonResult.fail(deleteBsStudent.getMessage());
                    }
                } else if (oldIdentity == eIdentityStatu.Teacher.getValue()) {//老身份为老师
                    SmartClass classData = smartClassService.getSmartClassById(oldSchoolClass);
                    // From teacher to parent: a teacher may have no class, so only a class id that
                    // resolves to no row fails.
                    if (classData == null && oldSchoolClass != null) {
                        return CommonResult.fail("班级数据无效，更新失败");
                    }

                    //删除希沃老师
                    CommonResult deleteTeacher = SeewoDeleteTeacher(seewoClient, oldPhone);
                    // The Seewo teacher is addressed by the phone captured before the update.
                    if (!deleteTeacher.isSuccess()) {
                        return CommonResult.fail(deleteTeacher.getMessage());
                    }

                    //删除希沃老师班主任信息
                    CommonResult deleteTeacherMaster = classData == null ? CommonResult.ok("删除成功") : SeewoDeleteTeacherMaster(seewoClient, classData.getClassUid(), oldPhone);
                    // Class-master removal is skipped when the old teacher had no class; the ok
                    // result lets the flow continue.
                    if (!deleteTeacherMaster.isSuccess()) {
                        return CommonResult.fail(deleteTeacherMaster.getMessage());
                    }

                    //删除百胜老师
                    CommonResult bsDeleteTeacher = bsDeleteTeacher(oldStaffNo);
                    // The staff number captured before the setters addresses the old staff record.
                    if (!bsDeleteTeacher.isSuccess()) {
                        return CommonResult.fail(bsDeleteTeacher.getMessage());
                    }
                }

                // After the old records are gone, the parent association is created under the new
                // name and phone.
                CommonResult insertOrUpdate = insertOrUpdateStudentParent(seewoClient, studentDatas, su.getName(), su.getPhone());
                if (!insertOrUpdate.isSuccess()) {
                    return CommonResult.fail(insertOrUpdate.getMessage());
                }
            }
        } else if (usur.getIdentityId() == eIdentityStatu.Student.getValue()) {//学生
            // A student needs grade and class whether or not the identity changed.
            if (usur.getGrade() == null) {
                return CommonResult.fail("学生年级不能为空");
            }
            if (usur.getSchoolClass() == null) {
                return CommonResult.fail("学生班级不能为空");
            }

            // Same identity: the Seewo record is updated by its stored uid with the new number and
            // name.
            if (!changeIdentity) {//身份未发生改变
                //修改希沃学生数据
                CommonResult updateStudent = SeewoUpdateStudent(seewoClient, su);
                if (!updateStudent.isSuccess()) {
                    return CommonResult.fail(updateStudent.getMessage());
                }

                //修改百胜学生数据
                CommonResult updateBsStudent = bsUpdateStudent(su);
                if (!updateBsStudent.isSuccess()) {
                    // A failure whose message is exactly 人员不存在或已删除 is treated as a missing record
                    // and the student is created there instead; any other failure stops the
                    // update.
                    if (updateBsStudent.getMessage().equals("人员不存在或已删除")) {//百胜不存在当前学生数据则添加
                        SmartClass classData = smartClassService.getSmartClassById(usur.getSchoolClass());
                        if (classData == null) {
                            return CommonResult.fail("班级数据无效，更新失败");
                        }

                        CommonResult<String> insertBsStudent = bsInsertStudent(usur.getName(), usur.getCardNo(), usur.getSexId(), usur.getHeadImage(), usur.getTimeGroupId(), classData.getBsClassNo());
                        if (!insertBsStudent.isSuccess()) {
                            return CommonResult.fail(insertBsStudent.getMessage());
                        }
                        // The new student number replaces the old one on the row.
                        su.setBsStudentNo(insertBsStudent.getData());
                    } else {
                        return CommonResult.fail(updateBsStudent.getMessage());
                    }
                }
            } else {//身份发生变化
                // New student: the current class row supplies identifiers for both creates.
                SmartClass classData = smartClassService.getSmartClassById(su.getSchoolClass());
                if (classData == null) {
                    return CommonResult.fail("班级数据无效，新增失败");
                }

                //希沃添加学生
                CommonResult<String> insertStudent = SeewoInsertStudent(seewoClient, su.getName(), su.getCardNo(), su.getSexId(), su.getPhone(), classData.getClassUid());
                // A Seewo failure stops before the second create.
                if (!insertStudent.isSuccess()) {
                    return CommonResult.fail(insertStudent.getMessage());
                }
                su.setXwStudentUid(insertStudent.getData());

                //百胜添加学生
                CommonResult<String> insertBsStudent = bsInsertStudent(su.getName(), su.getCardNo(), su.getSexId(), su.getHeadImage(), su.getTimeGroupId(), classData.getBsClassNo());
                // If the second create fails, the Seewo student just created is removed again, and
                // the reply explains that the second service refused the student.
                if (!insertBsStudent.isSuccess()) {
                    //删除刚添加的希沃学生
                    CommonResult deleteStudent = SeewoDeleteStudent(seewoClient, classData.getClassUid(), su.getCardNo());
                    if (!deleteStudent.isSuccess()) {
                        return CommonResult.fail(deleteStudent.getMessage());
                    }

                    return CommonResult.fail("切换身份后，" + insertBsStudent.getMessage() + "，百胜无法插入学生数据");
                }
                su.setBsStudentNo(insertBsStudent.getData());

                // From parent: old associations are removed using the previously linked ids and
                // the previous phone.
                if (oldIdentity == eIdentityStatu.Parent.getValue()) {//老身份为家长
                    List<SmartUser> studentDatas = smartUserService.getSmartUserIds(Arrays.asList(oldAffiliate.split(",")));
                    //删除老关联
                    CommonResult deleteResult = deleteOldParentShip(seewoClient, studentDatas, oldPhone);
                    if (!deleteResult.isSuccess()) {
                        return CommonResult.fail(deleteResult.getMessage());
                    }
                } else if (oldIdentity == eIdentityStatu.Teacher.getValue()) {//老身份为老师
                    // From teacher: the Seewo teacher, the class-master role if a class was set,
                    // and the staff record are removed in that order.
                    SmartClass oldClassData = smartClassService.getSmartClassById(oldSchoolClass);
                    if (oldClassData == null && oldSchoolClass != null) {
                        return CommonResult.fail("班级数据无效，更新失败");
                    }

                    //删除希沃老师
                    CommonResult deleteTeacher = SeewoDeleteTeacher(seewoClient, oldPhone);
                    if (!deleteTeacher.isSuccess()) {
                        return CommonResult.fail(deleteTeacher.getMessage());
                    }

                    //删除希沃老师班主任
                    CommonResult deleteMaster = oldClassData == null ? CommonResult.ok("删除成功") : SeewoDeleteTeacherMaster(seewoClient, oldClassData.getClassUid(), oldPhone);
                    if (!deleteMaster.isSuccess()) {
                        return CommonResult.fail(deleteMaster.getMessage());
                    }

                    //删除百胜老师
                    CommonResult deleteBsTeacher = bsDeleteTeacher(oldStaffNo);
                    if (!deleteBsTeacher.isSuccess()) {
                        return CommonResult.fail(deleteBsTeacher.getMessage());
                    }
                }
            }
        } else if (usur.getIdentityId() == eIdentityStatu.Teacher.getValue()) {//老师
            // Same teacher identity: Seewo's save-or-update request is sent again with the current
            // phone, name and photo.
            if (!changeIdentity) {//身份未发生变化
                //修改希沃老师
                CommonResult<String> updateTeacher = SeewoUpdateTeacher(seewoClient, su.getPhone(), su.getName(), su.getHeadImage());
                if (!updateTeacher.isSuccess()) {
                    return CommonResult.fail(updateTeacher.getMessage());
                }
                // Stores the teacher code the update response returns.
                su.setXwTeacherCode(updateTeacher.getData());

                //百胜部门数据查询
                SmartDepartment departmentData = smartDepartmentService.getSmartById(su.getDepartmentId());
                // The department number is needed for the staff update payload.
                if (departmentData == null) {
                    return CommonResult.fail("部门数据无效，更新教师失败");
                }
                String departmentNo = departmentData.getBsDepartmentNo();

                //修改百胜老师
                CommonResult<String> bsUpdateTeacher = updateBsTeacher(su, departmentNo);
                if (!bsUpdateTeacher.isSuccess()) {
                    return CommonResult.fail(bsUpdateTeacher.getMessage());
                }
                // The staff number decrypted from the update reply is stored.
                su.setBsStaffCode(bsUpdateTeacher.getData());
            } else {//身份发生变化
                // Teacher from parent: old Seewo associations are removed using the old linked ids
                // and phone.
                if (oldIdentity == eIdentityStatu.Parent.getValue()) {//老身份为家长
                    List<SmartUser> studentDatas = smartUserService.getSmartUserIds(Arrays.asList(oldAffiliate.split(",")));
                    //删除老关联
                    CommonResult deleteOldShip = deleteOldParentShip(seewoClient, studentDatas, oldPhone);
                    if (!deleteOldShip.isSuccess()) {
                        return CommonResult.fail(deleteOldShip.getMessage());
                    }
                } else if (oldIdentity == eIdentityStatu.Student.getValue()) {//老身份为学生
                    // Teacher from student: both remote student records are removed before the
                    // teacher is created.
                    SmartClass classData = smartClassService.getSmartClassById(oldSchoolClass);
                    if (classData == null) {
                        return CommonResult.fail("班级数据无效，更新失败");
                    }
                    //删除希沃学生数据
                    CommonResult deleteStudent = SeewoDeleteStudent(seewoClient, classData.getClassUid(), oldCardNo);
                    if (!deleteStudent.isSuccess()) {
                        return CommonResult.fail(deleteStudent.getMessage());
                    }

                    //删除百胜的学生数据
                    CommonResult deleteBsStudent = bsDeleteStudent(su);
                    if (!deleteBsStudent.isSuccess()) {
                        return CommonResult.fail(deleteBsStudent.getMessage());
                    }
                }

                //新增希沃老师数据
                CommonResult<String> insertTeacher = SeewoInsertTeacher(seewoClient, su.getPhone(), su.getName(), su.getHeadImage());
                // Then created as a Seewo teacher; a failure here leaves the old remote records
                // already removed.
                if (!insertTeacher.isSuccess()) {
                    return CommonResult.fail(insertTeacher.getMessage());
                }
                su.setXwTeacherCode(insertTeacher.getData());

                // A class teacher is also made class master of the current class.
                if (Integer.valueOf(eDuties.ClassTeacher.getValue()).equals(su.getDuties())) {//班老师
                    //新增班老师
                    SmartClass classData = smartClassService.getSmartClassById(su.getSchoolClass());
                    if (classData == null) {
                        return CommonResult.fail("班级数据无效，新增失败");
                    }
                    CommonResult pushMaster = SeewoPushMaster(seewoClient, su.getPhone(), classData.getClassUid());
                    if (!pushMaster.isSuccess()) {
                        return CommonResult.fail(pushMaster.getMessage());
                    }
                }

                //百胜新增老师
                SmartDepartment departmentData = smartDepartmentService.getSmartById(su.getDepartmentId());
                // The department number is needed for the staff create.
                if (departmentData == null) {
                    return CommonResult.fail("部门数据无效，新增教师失败");
                }
                String departmentNo = departmentData.getBsDepartmentNo();

                CommonResult<String> insertBsTeacher = bsInsertTeacher(su, departmentNo);
                if (!insertBsTeacher.isSuccess()) {
                    return CommonResult.fail(insertBsTeacher.getMessage());
                }
                su.setBsStaffCode(insertBsTeacher.getData());
            }
        }

        // The whole entity, with any remote ids gathered above, is written in one update.
        int result = smartUserService.updateSmartUser(su);
        return result > 0 ? CommonResult.ok("修改成功") : CommonResult.fail("修改失败");
    }

    /**
     * 新增希沃学生数据
     *
     * @param seewoClient
     * @param name
     * @param cardNo
     * @param sexId
     * @param Phone
     * @param classUid
     * @return
     */
    public CommonResult<String> SeewoInsertStudent(SeewoClient seewoClient, String name, String cardNo, Integer sexId, String Phone, String classUid) {
        // Builds a Seewo save-class-students request for one student and returns the new user uid
        // as data with code 200.
        StudentServiceBatchSaveClassStudentsParam param = new StudentServiceBatchSaveClassStudentsParam();
        // step 2: build requestBody
        StudentServiceBatchSaveClassStudentsParam.JSONRequestBody requestBody = StudentServiceBatchSaveClassStudentsParam.JSONRequestBody.builder().build();
        // The body is attached before its query is filled in; the query object is then set on that
        // same body, so later setters still reach the request.
        param.setRequestBody(requestBody);
        // step 3: build query
        StudentServiceBatchSaveClassStudentsParam.StudentSaveQuery query = StudentServiceBatchSaveClassStudentsParam.StudentSaveQuery.builder()
                .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).classUid(classUid).build();
        requestBody.setQuery(query);
        // A null phone is sent as an empty string; sexId is passed as the gender value.
        StudentServiceBatchSaveClassStudentsParam.StudentInfo students = StudentServiceBatchSaveClassStudentsParam.StudentInfo.builder()
                .studentName(name).studentCode(cardNo).gender(sexId).phone(Phone == null ? "" : Phone).build();
        query.setStudents(Collections.singletonList(students));
        // inPlaceOld is set to true, the same value the import path sends.
        query.setInPlaceOld(true);
        // step 4: build requestBody
        param.setRequestBody(requestBody);
        // step 5.
        StudentServiceBatchSaveClassStudentsRequest request = new StudentServiceBatchSaveClassStudentsRequest(param);
        // step 6
        System.out.println("入参：" + request);
        // invoke returns a general result; the cast matches the request type.
        StudentServiceBatchSaveClassStudentsResult result = (StudentServiceBatchSaveClassStudentsResult) seewoClient.invoke(request);
        System.out.println("出参：" + result);
        if (result == null) {
            return CommonResult.fail("希沃学生数据新增失败！");
        } else {
            // "000000" is the only response code any Seewo helper here accepts as success.
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        }
        // Reads the uid from the first data entry; the reply carries code 200, a message and that
        // uid.
        return CommonResult.ok("200", "添加成功", result.getResponseBody().getData().get(0).getUserUid());
    }

    /**
     * 更新希沃学生数据
     *
     * @param seewoClient
     * @param su
     * @return
     */
    public CommonResult SeewoUpdateStudent(SeewoClient seewoClient, SmartUser su) {
        // Updates one Seewo student addressed by the stored uid, sending only student number and
        // name.
        StudentServiceUpdateStudentInfoParam param = new StudentServiceUpdateStudentInfoParam();
        // step 2: build requestBody
        StudentServiceUpdateStudentInfoParam.RequestBody requestBody = StudentServiceUpdateStudentInfoParam.RequestBody.builder().build();
        param.setRequestBody(requestBody);
        // step 3: build query
        StudentServiceUpdateStudentInfoParam.Query query = StudentServiceUpdateStudentInfoParam.Query.builder()
                .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).studentUid(su.getXwStudentUid()).studentCode(su.getCardNo()).studentName(su.getName()).build();
        requestBody.setQuery(query);
        // step 4: build requestBody
        param.setRequestBody(requestBody);
        // step 5.
        StudentServiceUpdateStudentInfoRequest request = new StudentServiceUpdateStudentInfoRequest(param);
        // step 6.
        System.out.println("入参：" + request);
        // A null result or a non-"000000" code returns a failure with a message.
        StudentServiceUpdateStudentInfoResult result = (StudentServiceUpdateStudentInfoResult) seewoClient.invoke(request);
        System.out.println("出参：" + result);
        if (result == null) {
            return CommonResult.fail("希沃学生数据更新失败！");
        } else {
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        }

        return CommonResult.ok("更新成功");
    }

    /**
     * 删除希沃学生数据
     *
     * @param seewoClient
     * @param ClassUid
     * @param CardNo
     */
    public CommonResult SeewoDeleteStudent(SeewoClient seewoClient, String ClassUid, String CardNo) {
        //删除原来的学生-解绑学生
        StudentServiceRemoveClassStudentsParam deleteParam = new StudentServiceRemoveClassStudentsParam();
        // step 2: build requestBody
        StudentServiceRemoveClassStudentsParam.JSONRequestBody deleteRequestBody = StudentServiceRemoveClassStudentsParam.JSONRequestBody.builder().build();
        // Removes one student from a class, identified by class uid and student number.
        deleteParam.setRequestBody(deleteRequestBody);
        // step 3: build query
        StudentServiceRemoveClassStudentsParam.UnbindStudentQuery deleteQuery = StudentServiceRemoveClassStudentsParam.UnbindStudentQuery.builder()
                .appId(seewoConfig.getAppId())
                .schoolUid(seewoConfig.getSchoolId())
                .classUid(ClassUid)
                .studentCodes(Collections.singletonList(CardNo))
                .build();
        deleteRequestBody.setQuery(deleteQuery);
        // step 4: build requestBody
        deleteParam.setRequestBody(deleteRequestBody);
        // step 5.
        StudentServiceRemoveClassStudentsRequest deleteRequest = new StudentServiceRemoveClassStudentsRequest(deleteParam);
        // step 6
        System.out.println("入参：" + deleteRequest);
        // Null result and error code are handled as in the other Seewo helpers.
        StudentServiceRemoveClassStudentsResult deleteResult = (StudentServiceRemoveClassStudentsResult) seewoClient.invoke(deleteRequest);
        System.out.println("出参：" + deleteResult);
        if (deleteResult == null) {
            return CommonResult.fail("希沃删除学生数据失败！");
        } else {
            if (!deleteResult.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(deleteResult.getResponseBody().getMessage());
            }
        }

        return CommonResult.ok("删除成功");
    }

    /**
     * 新增希沃老师数据
     *
     * @param seewoClient
     * @param phone
     * @param name
     * @param headImage
     * @return
     */
    public CommonResult<String> SeewoInsertTeacher(SeewoClient seewoClient, String phone, String name, String headImage) {
        // Sends a save-or-update for one teacher keyed by phone: the phone is the account, the
        // account type is phone and the phone is also the teacher code.
        TeacherServiceBatchSaveOrUpdateTeacherParam param = new TeacherServiceBatchSaveOrUpdateTeacherParam();
        // step 2: build requestBody
        TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody requestBody = TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody.builder().build();
        param.setRequestBody(requestBody);
        // step 3: build query
        TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery query = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery.builder()
                .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).build();
        requestBody.setQuery(query);
        TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery teachers = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery.builder()
                .account(phone).name(name).accountType("phone").teacherCode(phone).photoUrl(headImage).build();
        query.setTeachers(Collections.singletonList(teachers));
        // step 4: build requestBody
        param.setRequestBody(requestBody);
        // step 5.
        TeacherServiceBatchSaveOrUpdateTeacherRequest request = new TeacherServiceBatchSaveOrUpdateTeacherRequest(param);
        // step 6
        System.out.println("入参：" + request);
        TeacherServiceBatchSaveOrUpdateTeacherResult result = (TeacherServiceBatchSaveOrUpdateTeacherResult) seewoClient.invoke(request);
        System.out.println("出参：" + result);
        if (result == null) {
            return CommonResult.fail("希沃教师数据新增失败！");
        } else {
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        }

        // Returns the teacher code from the first response entry.
        return CommonResult.ok("200", "操作成功", result.getResponseBody().getData().get(0).getTeacherCode());
    }

    /**
     * 更新希沃老师
     *
     * @param seewoClient
     * @param phone
     * @param name
     * @param headImage
     * @return
     */
    public CommonResult<String> SeewoUpdateTeacher(SeewoClient seewoClient, String phone, String name, String headImage) {
        // Sends the same save-or-update request as SeewoInsertTeacher; only the failure message
        // differs, so the remote side decides whether it creates or updates.
        TeacherServiceBatchSaveOrUpdateTeacherParam param = new TeacherServiceBatchSaveOrUpdateTeacherParam();
        // step 2: build requestBody
        TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody requestBody = TeacherServiceBatchSaveOrUpdateTeacherParam.JSONRequestBody.builder().build();
        param.setRequestBody(requestBody);
        // step 3: build query
        TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery query = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherBatchQuery.builder()
                .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).build();
        requestBody.setQuery(query);
        TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery teachers = TeacherServiceBatchSaveOrUpdateTeacherParam.SaveOrUpdateTeacherQuery.builder()
                .account(phone).name(name).accountType("phone").teacherCode(phone).photoUrl(headImage).build();
        query.setTeachers(Collections.singletonList(teachers));
        // step 4: build requestBody
        param.setRequestBody(requestBody);
        // step 5.
        TeacherServiceBatchSaveOrUpdateTeacherRequest request = new TeacherServiceBatchSaveOrUpdateTeacherRequest(param);
        // step 6.
        System.out.println("入参：" + request);
        TeacherServiceBatchSaveOrUpdateTeacherResult result = (TeacherServiceBatchSaveOrUpdateTeacherResult) seewoClient.invoke(request);
        System.out.println("出参：" + result);
        if (result == null) {
            return CommonResult.fail("希沃教师数据更新失败！");
        } else {
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        }

        // Returns the teacher code from the first response entry, as the insert does.
        return CommonResult.ok("200", "操作成功", result.getResponseBody().getData().get(0).getTeacherCode());
    }

    /**
     * 删除希沃老师
     *
     * @param seewoClient
     * @param phone
     * @return
     */
    public CommonResult SeewoDeleteTeacher(SeewoClient seewoClient, String phone) {
        // Removes one teacher from the school, addressed by phone.
        TeacherServiceBatchRemoveTeachersParam param = new TeacherServiceBatchRemoveTeachersParam();
        // step 2: build requestBody
        TeacherServiceBatchRemoveTeachersParam.RequestBody requestBody = TeacherServiceBatchRemoveTeachersParam.RequestBody.builder().build();
        param.setRequestBody(requestBody);
        // step 3: build query
        TeacherServiceBatchRemoveTeachersParam.Query query = TeacherServiceBatchRemoveTeachersParam.Query.builder()
                .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).phones(Collections.singletonList(phone)).build();
        requestBody.setQuery(query);
        // step 4: build requestBody
        param.setRequestBody(requestBody);
        // step 5.
        TeacherServiceBatchRemoveTeachersRequest request = new TeacherServiceBatchRemoveTeachersRequest(param);
        // step 6
        System.out.println("入参：" + request);
        TeacherServiceBatchRemoveTeachersResult result = (TeacherServiceBatchRemoveTeachersResult) seewoClient.invoke(request);
        System.out.println("出参：" + result);
        if (result == null) {
            return CommonResult.fail("希沃教师数据删除失败！");
        } else {
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        }

        return CommonResult.ok("删除成功");
    }

    /**
     * 删除希沃老师班主任信息
     *
     * @param seewoClient
     * @param classUid
     * @param phone
     * @return
     */
    public CommonResult SeewoDeleteTeacherMaster(SeewoClient seewoClient, String classUid, String phone) {
        // Removes this phone's class-master role in one class; the teacher record itself is
        // removed separately by SeewoDeleteTeacher.
        TeacherServiceBatchRemoveClassMastersParam mastersParam = new TeacherServiceBatchRemoveClassMastersParam();
        // step 2: build requestBody
        TeacherServiceBatchRemoveClassMastersParam.RequestBody mastersRequestBody = TeacherServiceBatchRemoveClassMastersParam.RequestBody.builder().build();
        mastersParam.setRequestBody(mastersRequestBody);
        // step 3: build query
        TeacherServiceBatchRemoveClassMastersParam.Query mastersQuery = TeacherServiceBatchRemoveClassMastersParam.Query.builder().appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).classUid(classUid).userPhones(Collections.singletonList(phone)).build();
        mastersRequestBody.setQuery(mastersQuery);
        // step 4: build requestBody
        mastersParam.setRequestBody(mastersRequestBody);
        // step 5.
        TeacherServiceBatchRemoveClassMastersRequest mastersRequest = new TeacherServiceBatchRemoveClassMastersRequest(mastersParam);
        // step 6
        System.out.println("入参：" + mastersRequest);
        TeacherServiceBatchRemoveClassMastersResult masterResult = (TeacherServiceBatchRemoveClassMastersResult) seewoClient.invoke(mastersRequest);
        System.out.println("出参：" + masterResult);
        if (masterResult == null) {
            return CommonResult.fail("希沃教师数据删除失败！");
        } else {
            if (!masterResult.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(masterResult.getResponseBody().getMessage());
            }
        }
        return CommonResult.ok("删除成功");
    }

    /**
     * 新增希沃老师班主任信息
     *
     * @param seewoClient
     * @param phone
     * @param classUid
     * @return
     */
    public CommonResult SeewoPushMaster(SeewoClient seewoClient, String phone, String classUid) {
        // Makes the teacher with this phone class master of the class; the phone list holds one
        // entry.
        TeacherServiceBatchSetClassMastersParam teacherClassParam = new TeacherServiceBatchSetClassMastersParam();
        // step 2: build requestBody
        TeacherServiceBatchSetClassMastersParam.RequestBody teacherClassRequestBody = TeacherServiceBatchSetClassMastersParam.RequestBody.builder().build();
        teacherClassParam.setRequestBody(teacherClassRequestBody);
        List<String> teacherPhones = new ArrayList<>();
        teacherPhones.add(phone);
        TeacherServiceBatchSetClassMastersParam.Query teacherClassQuery = TeacherServiceBatchSetClassMastersParam.Query.builder().appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId())
                .classUid(classUid).userPhones(teacherPhones).build();
        teacherClassRequestBody.setQuery(teacherClassQuery);
        // step 4: build requestBody
        teacherClassParam.setRequestBody(teacherClassRequestBody);
        // step 5.
        TeacherServiceBatchSetClassMastersRequest teacherClassRequest = new TeacherServiceBatchSetClassMastersRequest(teacherClassParam);
        // step 6
        System.out.println("入参：" + teacherClassRequest);
        TeacherServiceBatchSetClassMastersResult teacherClassResult = (TeacherServiceBatchSetClassMastersResult) seewoClient.invoke(teacherClassRequest);
        System.out.println("出参：" + teacherClassResult);
        if (teacherClassResult == null) {
            return CommonResult.fail("希沃教师数据新增失败！");
        } else {
            if (!teacherClassResult.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(teacherClassResult.getResponseBody().getMessage());
            }
        }

        return CommonResult.ok("添加成功");
    }

    /**
     * 新增更新学生-家长关联
     *
     * @param seewoClient
     * @param studentDatas 学生数据
     * @param name         家长姓名
     * @param phone        家长手机号
     * @return
     */
    public CommonResult insertOrUpdateStudentParent(SeewoClient seewoClient, List<SmartUser> studentDatas, String name, String phone) {
        //家长操作更新及新增
        List<ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem> studentParents = new ArrayList<>();
        // One StudentParentsItem per student, each listing this single parent at index 0; an empty
        // student list still sends a request with no items.
        for (SmartUser student : studentDatas) {
            ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem students = ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem.builder().studentCode(student.getCardNo()).build();
            studentParents.add(students);

            //添加关联
            ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem parents = ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem.builder().name(name).phone(phone).index(0).build();
            students.setParents(Collections.singletonList(parents));
        }

        ParentServiceBatchSaveOrUpdateParentsParam param = new ParentServiceBatchSaveOrUpdateParentsParam();
        // step 2: build requestBody
        ParentServiceBatchSaveOrUpdateParentsParam.RequestBody requestBody = ParentServiceBatchSaveOrUpdateParentsParam.RequestBody.builder().build();
        param.setRequestBody(requestBody);
        // step 3: build query
        ParentServiceBatchSaveOrUpdateParentsParam.Query query = ParentServiceBatchSaveOrUpdateParentsParam.Query.builder()
                .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).build();
        requestBody.setQuery(query);
        query.setStudentParents(studentParents);
        // step 4: build requestBody
        param.setRequestBody(requestBody);
        // step 5.
        ParentServiceBatchSaveOrUpdateParentsRequest request = new ParentServiceBatchSaveOrUpdateParentsRequest(param);
        // step 6
        System.out.println("入参：" + request);
        // The save-or-update result is checked for null and for the "000000" code.
        ParentServiceBatchSaveOrUpdateParentsResult result = (ParentServiceBatchSaveOrUpdateParentsResult) seewoClient.invoke(request);
        System.out.println("出参：" + result);
        if (result == null) {
            return CommonResult.fail("希沃学生家长数据更新失败！");
        } else {
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        }
        return CommonResult.ok("新增成功");
    }

    /**
     * 删除老关联
     *
     * @param seewoClient
     * @param studentDatas
     * @param phone
     * @return
     */
    public CommonResult deleteOldParentShip(SeewoClient seewoClient, List<SmartUser> studentDatas, String phone) {
        //删除老关联
        ParentServiceRemoveStudentParentConditionParam deleteOldFamilyParam = new ParentServiceRemoveStudentParentConditionParam();
        // step 2: build requestBody
        ParentServiceRemoveStudentParentConditionParam.JSONRequestBody deleteOldFamilyRequestBody = ParentServiceRemoveStudentParentConditionParam.JSONRequestBody.builder().build();
        // Removes associations between this parent phone and every given student number in one
        // request.
        deleteOldFamilyParam.setRequestBody(deleteOldFamilyRequestBody);
        // step 3: build query
        ParentServiceRemoveStudentParentConditionParam.ThirdRemoveStudentParentQuery deleteOldFamilyquery = ParentServiceRemoveStudentParentConditionParam.ThirdRemoveStudentParentQuery.builder()
                .appId(seewoConfig.getAppId())
                .schoolUid(seewoConfig.getSchoolId())
                .studentCodes(studentDatas.stream().map(SmartUser::getCardNo).collect(Collectors.toList()))
                .parentPhones(Collections.singletonList(phone))
                .build();
        deleteOldFamilyRequestBody.setQuery(deleteOldFamilyquery);
        // step 4: build requestBody
        deleteOldFamilyParam.setRequestBody(deleteOldFamilyRequestBody);
        // step 5.
        ParentServiceRemoveStudentParentConditionRequest deleteOldFamilyRequest = new ParentServiceRemoveStudentParentConditionRequest(deleteOldFamilyParam);
        // step 6
        System.out.println("入参：" + deleteOldFamilyRequest);
        ParentServiceRemoveStudentParentConditionResult deleteOldFamilyResult = (ParentServiceRemoveStudentParentConditionResult) seewoClient.invoke(deleteOldFamilyRequest);
        System.out.println("出参：" + deleteOldFamilyResult);
        if (deleteOldFamilyResult == null) {
            return CommonResult.fail("希沃家长数据删除失败！");
        } else {
            // This response nests code and message one level deeper, under getResult, unlike the
            // other Seewo results.
            if (!deleteOldFamilyResult.getResponseBody().getResult().getCode().equals("000000")) {
                return CommonResult.fail(deleteOldFamilyResult.getResponseBody().getResult().getMessage());
            }
        }
        return CommonResult.ok("删除成功");
    }

    /**
     * 更新百胜学生
     *
     * @param su
     * @return
     */
    public CommonResult bsUpdateStudent(SmartUser su) throws Exception {
        //百胜修改学生数据
        String appId = controlConfig.getAppId();
        // Updates a student in the second service by its stored student number; the payload
        // carries no class number but adds the ID card.
        String schoolno = controlConfig.getSchoolCode();
        String timestamp = TimeExchange.DateNowTimeStamo();
        String appSecret = controlConfig.getAppSecret();

        String url = controlConfig.getUrl() + "student/update";

        JSONObject jsonobject = new JSONObject();
        jsonobject.put("appid", appId);
        // Plaintext JSON with student number, name, student code, sex id, ID card, the base64
        // photo and the time-group text.
        String str = "{\"student_no\":\"" + su.getBsStudentNo() + "\",\"student_name\":\"" + su.getName() + "\",\"student_number\":\""
                + su.getCardNo() + "\",\"student_sex\":\"" + su.getSexId() + "\",\"student_idcard\":\"" + su.getIdCard() + "\",\"student_photo\":\"" + imageUtils.getBase64Url(su.getHeadImage()) + "\",\"student_tgno\":\""
                + eTimeGroup.stringOf(su.getTimeGroupId()) + "\"}";

        // Encrypted with AesTestOne under the app secret, then URL-encoded.
        String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");//百胜的data
        jsonobject.put("data", aesStr);
        jsonobject.put("schoolno", schoolno);
        jsonobject.put("timestamp", timestamp);

        // Signed over the same plaintext with appid, schoolno, timestamp and key around it, in the
        // same fixed order as the create call.
        String md5Str = "appid=" + appId + "&data={\"student_no\":\"" + su.getBsStudentNo() + "\",\"student_name\":\"" + su.getName() + "\",\"student_number\":\""
                + su.getCardNo() + "\",\"student_sex\":\"" + su.getSexId() + "\",\"student_idcard\":\"" + su.getIdCard() + "\",\"student_photo\":\"" + imageUtils.getBase64Url(su.getHeadImage()) + "\",\"student_tgno\":\""
                + eTimeGroup.stringOf(su.getTimeGroupId()) +
                "\"}&schoolno=" + schoolno + "&timestamp=" + timestamp + "&key=" + appSecret;
        String sign = CommonUtil.MD5(md5Str);
        jsonobject.put("sign", sign);

        String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
        ObjectMapper objectMapper = new ObjectMapper();
        // The reply is parsed before the success test, so a body that is not JSON throws from
        // readValue instead of returning a failure result.
        BsControlVo result = objectMapper.readValue(bsResult, BsControlVo.class);
        // Success is recognised by the substring 更新成功; otherwise the parsed msg is returned, which
        // updateSmartUserById compares against a fixed text.
        if (!bsResult.contains("更新成功")) {
            return CommonResult.fail(result.getMsg());
        }
        return CommonResult.ok("更新成功");
    }

    /**
     * 新增百胜学生数据
     *
     * @param name
     * @param cardNo
     * @param sexId
     * @param headImage
     * @param timeGroupId
     * @param bsClassNo
     * @return
     */
    public CommonResult<String> bsInsertStudent(String name, String cardNo, Integer sexId, String headImage, Integer timeGroupId, String bsClassNo) throws Exception {
        // Creates one student in the second service and returns the new student number taken from
        // the decrypted reply.
        String appId = controlConfig.getAppId();
        String schoolno = controlConfig.getSchoolCode();
        String timestamp = TimeExchange.DateNowTimeStamo();
        String appSecret = controlConfig.getAppSecret();
        String url = controlConfig.getUrl() + "student/create";

        JSONObject jsonobject = new JSONObject();
        jsonobject.put("appid", appId);
        // Plaintext JSON with name, class number, student number, sex id, the base64 photo and the
        // time-group text.
        String str = "{\"student_name\":\"" + name + "\",\"classtab_no\":\"" + bsClassNo + "\",\"student_number\":\""
                + cardNo + "\",\"student_sex\":\"" + sexId + "\",\"student_photo\":\"" + imageUtils.getBase64Url(headImage) + "\",\"student_tgno\":\""
                + eTimeGroup.stringOf(timeGroupId) + "\"}";

        String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");//百胜的data
        jsonobject.put("data", aesStr);
        jsonobject.put("schoolno", schoolno);
        jsonobject.put("timestamp", timestamp);

        // The signed string repeats that plaintext exactly, with appid, schoolno, timestamp and
        // key in fixed order.
        String md5Str = "appid=" + appId + "&data={\"student_name\":\"" + name + "\",\"classtab_no\":\"" + bsClassNo + "\",\"student_number\":\""
                + cardNo + "\",\"student_sex\":\"" + sexId + "\",\"student_photo\":\"" + imageUtils.getBase64Url(headImage) + "\",\"student_tgno\":\""
                + eTimeGroup.stringOf(timeGroupId) +
                "\"}&schoolno=" + schoolno + "&timestamp=" + timestamp + "&key=" + appSecret;
        String sign = CommonUtil.MD5(md5Str);
        jsonobject.put("sign", sign);

        //发起请求
        String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
        ObjectMapper objectMapper = new ObjectMapper();
        // Parsed before the success test, so the msg field is available for the failure reply.
        BsStudentVo grade = objectMapper.readValue(bsResult, BsStudentVo.class);
        if (!bsResult.contains("添加成功")) {
            return CommonResult.fail(grade.getMsg());
        }
        // The data field is URL-decoded and then decrypted with the app secret into BsStudentNoVo.
        String decodedUrl = URLDecoder.decode(grade.getData(), "UTF-8");//百胜的密文
        BsStudentNoVo studentNo = objectMapper.readValue(AesTestOne.decrypt(decodedUrl, controlConfig.getAppSecret()), BsStudentNoVo.class);//百胜的data
        return CommonResult.ok("200", "新增成功", studentNo.getStudent_no());
    }

    /**
     * 删除百胜学生数据
     *
     * @param su
     * @return
     */
    public CommonResult bsDeleteStudent(SmartUser su) throws Exception {
        //百胜删除学生数据
        String appId = controlConfig.getAppId();
        // Deletes the student by the number stored on su; the payload holds that number alone.
        String schoolno = controlConfig.getSchoolCode();
        String timestamp = TimeExchange.DateNowTimeStamo();
        String appSecret = controlConfig.getAppSecret();

        String url = controlConfig.getUrl() + "student/delete";

        JSONObject jsonobject = new JSONObject();
        jsonobject.put("appid", appId);
        String str = "{\"student_no\":\"" + su.getBsStudentNo() + "\"}";
        String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");//百胜的data
        jsonobject.put("data", aesStr);
        jsonobject.put("schoolno", schoolno);
        jsonobject.put("timestamp", timestamp);

        // The signed string repeats the one-field plaintext between appid and schoolno.
        String md5Str = "appid=" + appId + "&data={\"student_no\":\"" + su.getBsStudentNo() + "\"}&schoolno=" + schoolno + "&timestamp=" + timestamp + "&key=" + appSecret;
        String sign = CommonUtil.MD5(md5Str);
        jsonobject.put("sign", sign);

        String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
        ObjectMapper objectMapper = new ObjectMapper();
        BsControlVo result = objectMapper.readValue(bsResult, BsControlVo.class);
        // Success is recognised by the substring 删除成功 in the raw reply.
        if (!bsResult.contains("删除成功")) {
            return CommonResult.fail(result.getMsg());
        }
        return CommonResult.ok("操作成功");
    }

    /**
     * 新增百胜老师数据
     *
     * @param su
     * @return
     */
    public CommonResult<String> bsInsertTeacher(SmartUser su, String departmentNo) throws Exception {
        // Creates one staff record in the second service for a teacher and returns its staff
        // number.
        String appId = controlConfig.getAppId();
        String schoolno = controlConfig.getSchoolCode();
        String timestamp = TimeExchange.DateNowTimeStamo();
        String appSecret = controlConfig.getAppSecret();

        String url = controlConfig.getUrl() + "staff/create";

        JSONObject jsonobject = new JSONObject();
        jsonobject.put("appid", appId);
        // The key stafft_number appears with this spelling in both the plaintext and the signed
        // string; the two must agree.
        String str = "{\"staff_name\":\"" + su.getName() + "\",\"department_no\":\"" + departmentNo + "\",\"stafft_number\":\""
                + su.getCardNo() + "\",\"staff_phone\":\"" + su.getPhone() + "\",\"staff_sex\":\"" + su.getSexId() + "\",\"staff_photo\":\"" + imageUtils.getBase64Url(su.getHeadImage()) + "\",\"staff_tgno\":\""
                + eTimeGroup.stringOf(su.getTimeGroupId()) + "\"}";

        String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");//百胜的data
        jsonobject.put("data", aesStr);
        jsonobject.put("schoolno", schoolno);
        jsonobject.put("timestamp", timestamp);

        String md5Str = "appid=" + appId + "&data={\"staff_name\":\"" + su.getName() + "\",\"department_no\":\"" + departmentNo + "\",\"stafft_number\":\""
                + su.getCardNo() + "\",\"staff_phone\":\"" + su.getPhone() + "\",\"staff_sex\":\"" + su.getSexId() + "\",\"staff_photo\":\"" + imageUtils.getBase64Url(su.getHeadImage()) + "\",\"staff_tgno\":\""
                + eTimeGroup.stringOf(su.getTimeGroupId()) +
                "\"}&schoolno=" + schoolno + "&timestamp=" + timestamp + "&key=" + appSecret;
        String sign = CommonUtil.MD5(md5Str);
        jsonobject.put("sign", sign);

        String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
        ObjectMapper objectMapper = new ObjectMapper();
        // Parsed before the success test, so msg is available for the failure reply.
        BsStaffVo staff = objectMapper.readValue(bsResult, BsStaffVo.class);
        if (!bsResult.contains("添加成功")) {
            return CommonResult.fail(staff.getMsg());
        }
        String decodedUrl = URLDecoder.decode(staff.getData(), "UTF-8");//百胜的密文
        BsStaffNoVo staffNo = objectMapper.readValue(AesTestOne.decrypt(decodedUrl, controlConfig.getAppSecret()), BsStaffNoVo.class);//百胜的data
        // Sets the staff number on su as a side effect as well as returning it.
        su.setBsStaffCode(staffNo.getStaff_no());
        return CommonResult.ok("200", "新增成功", staffNo.getStaff_no());
    }

    /**
     * 更新百胜老师数据
     *
     * @param su
     * @param departmentNo
     * @return
     */
    public CommonResult<String> updateBsTeacher(SmartUser su, String departmentNo) throws Exception {
        // Updates the staff record addressed by su's stored staff number and returns the staff
        // number from the decrypted reply.
        String appId = controlConfig.getAppId();
        String schoolno = controlConfig.getSchoolCode();
        String timestamp = TimeExchange.DateNowTimeStamo();
        String appSecret = controlConfig.getAppSecret();

        String url = controlConfig.getUrl() + "staff/update";

        JSONObject jsonobject = new JSONObject();
        jsonobject.put("appid", appId);
        String str = "{\"staff_no\":\"" + su.getBsStaffCode() + "\",\"staff_name\":\"" + su.getName() + "\",\"department_no\":\"" + departmentNo + "\",\"stafft_number\":\""
                + su.getCardNo() + "\",\"staff_phone\":\"" + su.getPhone() + "\",\"staff_sex\":\"" + su.getSexId() + "\",\"staff_photo\":\"" + imageUtils.getBase64Url(su.getHeadImage()) + "\",\"staff_tgno\":\""
                + eTimeGroup.stringOf(su.getTimeGroupId()) + "\"}";

        String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");//百胜的data
        jsonobject.put("data", aesStr);
        jsonobject.put("schoolno", schoolno);
        jsonobject.put("timestamp", timestamp);

        String md5Str = "appid=" + appId + "&data={\"staff_no\":\"" + su.getBsStaffCode() + "\",\"staff_name\":\"" + su.getName() + "\",\"department_no\":\"" + departmentNo + "\",\"stafft_number\":\""
                + su.getCardNo() + "\",\"staff_phone\":\"" + su.getPhone() + "\",\"staff_sex\":\"" + su.getSexId() + "\",\"staff_photo\":\"" + imageUtils.getBase64Url(su.getHeadImage()) + "\",\"staff_tgno\":\""
                + eTimeGroup.stringOf(su.getTimeGroupId()) +
                "\"}&schoolno=" + schoolno + "&timestamp=" + timestamp + "&key=" + appSecret;
        String sign = CommonUtil.MD5(md5Str);
        jsonobject.put("sign", sign);

        String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
        ObjectMapper objectMapper = new ObjectMapper();
        // Success is recognised by 更新成功 in the raw reply; the encrypted data field is then decoded
        // and decrypted.
        BsStaffVo staff = objectMapper.readValue(bsResult, BsStaffVo.class);
        if (!bsResult.contains("更新成功")) {
            return CommonResult.fail(staff.getMsg());
        }
        String decodedUrl = URLDecoder.decode(staff.getData(), "UTF-8");//百胜的密文
        BsStaffNoVo staffNo = objectMapper.readValue(AesTestOne.decrypt(decodedUrl, controlConfig.getAppSecret()), BsStaffNoVo.class);//百胜的data
        return CommonResult.ok("200", "操作成功", staffNo.getStaff_no());
    }

    /**
     * 删除百胜老师信息
     *
     * @param staffNo
     * @return
     */
    public CommonResult bsDeleteTeacher(String staffNo) throws Exception {
        //百胜删除老师数据
        String appId = controlConfig.getAppId();
        // Deletes a staff record by the number passed in, which callers capture before overwriting
        // the user.
        String schoolno = controlConfig.getSchoolCode();
        String timestamp = TimeExchange.DateNowTimeStamo();
        String appSecret = controlConfig.getAppSecret();

        String url = controlConfig.getUrl() + "staff/delete";

        JSONObject jsonobject = new JSONObject();
        jsonobject.put("appid", appId);
        String str = "{\"staff_no\":\"" + staffNo + "\"}";

        String aesStr = URLEncoder.encode(AesTestOne.encrypt(str, controlConfig.getAppSecret()), "UTF-8");//百胜的data
        jsonobject.put("data", aesStr);
        jsonobject.put("schoolno", schoolno);
        jsonobject.put("timestamp", timestamp);

        String md5Str = "appid=" + appId + "&data={\"staff_no\":\"" + staffNo + "\"}&schoolno=" + schoolno + "&timestamp=" + timestamp + "&key=" + appSecret;
        String sign = CommonUtil.MD5(md5Str);
        jsonobject.put("sign", sign);

        String bsResult = RequestUtils.httpPost(url, jsonobject.toJSONString());
        ObjectMapper objectMapper = new ObjectMapper();
        BsControlVo result = objectMapper.readValue(bsResult, BsControlVo.class);
        // Success is recognised by 删除成功; otherwise the parsed msg is returned.
        if (!bsResult.contains("删除成功")) {
            return CommonResult.fail(result.getMsg());
        }
        return CommonResult.ok("删除成功");
    }

    /**
     * 分页获取用户列表
     *
     * @param currentPage  当前页
     * @param pageCount    每页获取条数
     * @param departmentId 部门Id
     * @param name         用户名/学生
     * @return
     */
    @Override
    public CommonResult queryPageSmartUser(int currentPage, int pageCount, Integer departmentId, String name) {
        // Starts with the chosen department, then QueryDepartmentTreeRecords appends every
        // descendant id.
        List<Integer> childDepartmentIds = new ArrayList<>();
        List<SmartDepartment> departments = smartDepartmentService.list(null);//查询所有部门

        //当前部门包含子级部门
        childDepartmentIds.add(departmentId);
        // Appends the subtree depth-first: for department 2 with children 5 and 6 and grandchild 9
        // under 5, the list becomes [2, 5, 9, 6].
        QueryDepartmentTreeRecords(departmentId, departments, childDepartmentIds);

        // With no department given, null is passed to the service instead of the list.
        if (departmentId == null) {
            childDepartmentIds = null;
        }

        //查询所有的用户进行分页筛选
        PageUtils<UserVo> result = smartUserService.querySmartUserPages(currentPage, pageCount, childDepartmentIds, name);
        if (result != null && result.getList() != null) {
            List<Integer> studentIds = new ArrayList<>();
            // All affiliate strings on the page are joined and split again so linked ids can be
            // fetched in one query: "3,5", null and "7" join to "3,5,,7" because null joins as
            // empty, and the empty piece is skipped.
            List<String> studentStrs = Arrays.asList(StringUtils.join(result.getList().stream().map(UserVo::getAffiliate).collect(Collectors.toList()), ",").split(","));
            for (String studentStr : studentStrs) {
                if (!ObjectUtils.isEmpty(studentStr)) {
                    studentIds.add(Integer.valueOf(studentStr));
                }
            }
            // One lookup for every linked user on the page, rather than one per row.
            List<SmartUser> students = smartUserService.getSmartUserByIds(studentIds);
            // Classes and identities are also loaded whole for in-memory lookup.
            List<SmartClass> classs = smartClassService.list(null);
            List<SmartIdentity> idnetitys = smartIdentityService.list(null);
            for (UserVo data : result.getList()) {
                // Identity id is turned into its name when found.
                Optional<SmartIdentity> identityData = idnetitys.stream().filter(e -> e.getId().equals(data.getIdentityId())).findFirst();
                if (identityData != null && identityData.isPresent()) {
                    data.setIdentity(identityData.get().getName());
                }

                // Sex id is turned into text by eSexStatu.stringOf.
                data.setSex(eSexStatu.stringOf(data.getSexId()));
                // Only the department's own name is shown here, not its full path.
                Optional<SmartDepartment> departmentData = departments == null ? null :
                        departments.stream().filter(e -> e.getId().equals(data.getDepartmentId())).findFirst();
                if (departmentData != null && departmentData.isPresent()) {
                    data.setDepartment(departmentData.get().getName());
                }

                //班级
                Optional<SmartClass> nowClass = classs == null ? null :
                        classs.stream().filter(e -> e.getId().equals(data.getSchoolClass())).findFirst();
                // The class name is filled in when the class id matches a loaded class.
                if (nowClass != null && nowClass.isPresent()) {
                    data.setClassStr(nowClass.get().getName());
                }

                List<AffiliateUserVo> datas = new ArrayList<>();
                // Linked ids are turned into summaries; ids with no loaded user are skipped.
                if (data.getAffiliate() != null) {
                    List<String> affiliates = Arrays.asList(data.getAffiliate().split(","));

                    for (String affiliateId : affiliates) {
                        if (!ObjectUtils.isEmpty(affiliateId)) {
                            Optional<SmartUser> student = students.stream().filter(e -> e.getId().equals(Integer.valueOf(affiliateId))).findFirst();
                            if (student != null && student.isPresent()) {
                                AffiliateUserVo affiliate = new AffiliateUserVo();
                                affiliate.setId(student.get().getId());
                                affiliate.setName(student.get().getName());
                                affiliate.setCardNo(student.get().getCardNo());
                                affiliate.setDepartmentId(student.get().getDepartmentId());

                                datas.add(affiliate);
                            }
                        }
                    }
                }
                // Rows without links get an empty list rather than null.
                data.setAffiliates(datas);
            }
        }
        return CommonResult.ok(result);
    }

    /**
     * 导出数据
     *
     * @param response     文件流放到请求流中
     * @param departmentId 当前部门Id
     * @param name         用户名
     */
    @Override
    public void smartUserExport(HttpServletResponse response, Integer departmentId, String name) {
        // Collects the chosen department plus every descendant id before the query.
        List<Integer> childDepartmentIds = new ArrayList<>();
        List<SmartDepartment> departments = smartDepartmentService.list(null);//查询所有部门

        //当前部门包含子级部门
        childDepartmentIds.add(departmentId);
        QueryDepartmentTreeRecords(departmentId, departments, childDepartmentIds);

        //查询满足的数据
        List<SmartUser> users = smartUserService.querySmartUsers(childDepartmentIds, name);

        //创建工作簿对象
        Workbook workbook = new XSSFWorkbook();

        //创建工作表
        Sheet sheet = workbook.createSheet("用户信息管理");

        // Twenty-two header cells at indexes 0 to 21; each data row below writes the same indexes.
        Row headerRow = sheet.createRow(0);
        headerRow.createCell(0).setCellValue("序号");
        headerRow.createCell(1).setCellValue("学号");
        headerRow.createCell(2).setCellValue("姓名");
        headerRow.createCell(3).setCellValue("身份");
        headerRow.createCell(4).setCellValue("身份证号");
        headerRow.createCell(5).setCellValue("性别");
        headerRow.createCell(6).setCellValue("部门");
        headerRow.createCell(7).setCellValue("人脸");
        headerRow.createCell(8).setCellValue("年级");
        headerRow.createCell(9).setCellValue("学院");
        headerRow.createCell(10).setCellValue("专业");
        headerRow.createCell(11).setCellValue("班级");
        headerRow.createCell(12).setCellValue("校区");
        headerRow.createCell(13).setCellValue("宿舍号");
        headerRow.createCell(14).setCellValue("手机号");
        headerRow.createCell(15).setCellValue("关联人");
        headerRow.createCell(16).setCellValue("职称");
        headerRow.createCell(17).setCellValue("家庭住址");
        headerRow.createCell(18).setCellValue("民族");
        headerRow.createCell(19).setCellValue("生源地");
        headerRow.createCell(20).setCellValue("毕业学校");
        headerRow.createCell(21).setCellValue("职务");
        // Data starts on row 1 and column 0 holds a 1-based serial: the first user gets 1.
        for (int i = 0; i < users.size(); i++) {
            SmartUser user = users.get(i);
            Row dataRow = sheet.createRow(i + 1);
            dataRow.createCell(0).setCellValue((i + 1));
            dataRow.createCell(1).setCellValue(user.getCardNo());
            dataRow.createCell(2).setCellValue(user.getName());
            dataRow.createCell(3).setCellValue(eIdentityStatu.stringOf(user.getIdentityId()));
            dataRow.createCell(4).setCellValue(user.getIdCard());
            dataRow.createCell(5).setCellValue(eSexStatu.stringOf(user.getSexId()));
            // The department cell shows the full path from QueryParentDepartments and is not
            // created when the department is unknown.
            Optional<SmartDepartment> department = departments.stream().filter(e -> e.getId().equals(user.getDepartmentId())).findFirst();
            if (department != null && department.isPresent()) {
                dataRow.createCell(6).setCellValue(QueryParentDepartments(department.get().getId(), departments, null));
            }
            dataRow.createCell(7).setCellValue(user.getHeadImage() == null ? "" : user.getHeadImage());
            dataRow.createCell(8).setCellValue(user.getGrade() == null ? "" : user.getGrade());
            dataRow.createCell(9).setCellValue(user.getCollege() == null ? "" : user.getCollege());
            dataRow.createCell(10).setCellValue(user.getSpeciality() == null ? "" : user.getSpeciality());
            // Class and duties are written as numbers, with 0 for null; the text cells use an
            // empty string for null.
            dataRow.createCell(11).setCellValue(user.getSchoolClass() == null ? 0 : user.getSchoolClass());
            dataRow.createCell(12).setCellValue(user.getCampus() == null ? "" : user.getCampus());
            dataRow.createCell(13).setCellValue(user.getDormitoryNumber() == null ? "" : user.getDormitoryNumber());
            dataRow.createCell(14).setCellValue(user.getPhone() == null ? "" : user.getPhone());
            dataRow.createCell(15).setCellValue(user.getAffiliate() == null ? "" : user.getAffiliate());
            dataRow.createCell(16).setCellValue(user.getTitle() == null ? "" : user.getTitle());
            dataRow.createCell(17).setCellValue(user.getAddress() == null ? "" : user.getAddress());
            dataRow.createCell(18).setCellValue(user.getNation() == null ? "" : user.getNation());
            dataRow.createCell(19).setCellValue(user.getOfStudent() == null ? "" : user.getOfStudent());
            dataRow.createCell(20).setCellValue(user.getGraduate() == null ? "" : user.getGraduate());
            dataRow.createCell(21).setCellValue(user.getDuties() == null ? 0 : user.getDuties());
        }
        //下载文件
        ExcelUtils.excelDownload(workbook, "用户信息.xlsx", response);
    }

    //补充查询下级部门
    private List<DepartmentTreeVo> QueryDepartmentTreeRecords(Integer parentID, List<SmartDepartment> lists, List<Integer> departmentIds) {
        List<DepartmentTreeVo> newTrees = new ArrayList<>();
        // Depth-first: each child id is appended and its own children follow before the next
        // sibling. The parent ids must form a tree, since a cycle would recurse without end.
        List<SmartDepartment> datas = lists.stream().filter(e -> e.getParentId().equals(parentID)).collect(Collectors.toList());
        for (SmartDepartment data : datas) {
            departmentIds.add(data.getId());
            QueryDepartmentTreeRecords(data.getId(), lists, departmentIds);
        }
        return newTrees;
    }

    /**
     * Walks upward from a department, putting each ancestor's name in front with a slash, and
     * stops at the first parent id that matches no department.
     */
    private String QueryParentDepartments(Integer parentID, List<SmartDepartment> lists, String departmentStr) {
        Optional<SmartDepartment> data = lists.stream().filter(e -> e.getId().equals(parentID)).findFirst();
        if (data != null && data.isPresent()) {
            // With ids 1 A (parent 0), 4 B (parent 1) and 9 C (parent 4), starting at 9 gives C,
            // then B/C, then A/B/C, and parent 0 ends the walk.
            departmentStr = departmentStr == null ? data.get().getName() : data.get().getName() + "/" + departmentStr;
            departmentStr = QueryParentDepartments(data.get().getParentId(), lists, departmentStr);
        }
        // When the id is not found, the string passed in is returned unchanged, which is null on
        // the first call.
        return departmentStr;
    }

    /**
     * 批量删除
     *
     * @param ur            请求参数
     * @param bindingResult 参数校验
     * @return
     */
    @Override
    public CommonResult deleteSmartUserById(useridsRequest ur, BindingResult bindingResult) {
        // Validation errors return before any lookup.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        // Every id must exist or nothing is deleted.
        int data = smartUserService.getSmartUserCountByIds(ur.getUserIds());
        if (data != ur.getUserIds().size()) {
            return CommonResult.fail("存在无效用户数据，删除失败！");
        }

        // Deletes local rows only; no remote record is removed here.
        int result = smartUserService.deleteSmartUserByIds(ur.getUserIds());
        return result > 0 ? CommonResult.ok("删除成功") : CommonResult.fail("删除失败");
    }

    /**
     * 查询用户关联人
     *
     * @param id 家长Id
     * @return
     */
    @Override
    public CommonResult queryAffiliateUserById(int id) {
        // Linked users come from the service; each gets its full department path built from the
        // full department list.
        List<AffiliateUserVo> result = smartUserService.queryAffiliateUserById(id);
        if (result != null && result.size() > 0) {
            List<SmartDepartment> departments = smartDepartmentService.list(null);
            for (AffiliateUserVo data : result) {
                Optional<SmartDepartment> department = departments.stream().filter(e -> e.getId().equals(data.getDepartmentId())).findFirst();
                if (department != null && department.isPresent()) {
                    String departmentName = QueryParentDepartments(department.get().getId(), departments, null);
                    data.setDepartmentName(departmentName);
                }
            }
        }
        return CommonResult.ok(result);
    }

    /**
     * 下载用户信息模板
     *
     * @return 模板下载链接
     */
    @Override
    public CommonResult downloadUserExcel() {
        // Returns a fixed template address as data; nothing is generated.
        return CommonResult.ok("200", "操作成功", "https://cos-bucket.example/excelModel/人员信息表.xlsx");
    }

    /**
     * 查询用户关联的学生信息
     *
     * @param userId 用户Id
     * @return
     */
    @Override
    public CommonResult queryStudents(int userId) {
        // Returned as is when the user has no links, so that reply is an empty list.
        List<SmartUser> students = new ArrayList<>();
        SmartUser user = smartUserService.getSmartById(userId);

        if (user == null) {
            return CommonResult.fail("用户信息为空，获取学生列表数据失败");
        }

        // An empty or null affiliate means no linked students.
        if (StringUtils.isEmpty(user.getAffiliate())) {//没有关联关系的有可能是老师等
            return CommonResult.ok(students);
        }

        List<Integer> affiliateIds = new ArrayList<>();
        // Each comma piece must be a number; Integer.valueOf throws on anything else, such as an
        // empty piece from a trailing comma.
        List<String> affiliates = Arrays.asList(user.getAffiliate().split(","));
        for (String affiliate : affiliates) {
            affiliateIds.add(Integer.valueOf(affiliate));
        }

        students = smartUserService.getSmartUserByIds(affiliateIds);

        List<ParentOfStudentsVo> result = new ArrayList<>();
        // Only id, name, student number and department are exposed for each linked user.
        for (SmartUser student : students) {
            ParentOfStudentsVo data = new ParentOfStudentsVo();
            data.setId(student.getId());
            data.setName(student.getName());
            data.setCardNo(student.getCardNo());
            data.setDepartmentId(student.getDepartmentId());
            result.add(data);
        }
        return CommonResult.ok(result);
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    @Override
    public CommonResult queryInfoData(int id) {
        // A missing user stops before the department list is loaded.
        SmartUser su = smartUserService.getSmartById(id);
        if (su == null) {
            return CommonResult.fail("用户信息失效，获取用户信息失败");
        }

        List<SmartDepartment> departments = smartDepartmentService.list(null);
        WechatUserVo userData = new WechatUserVo();
        userData.setId(su.getId());
        userData.setCardNo(su.getCardNo());
        userData.setTimeGroupId(su.getTimeGroupId());
        userData.setName(su.getName());
        userData.setIdentityId(su.getIdentityId());
        userData.setIdCard(su.getIdCard());
        userData.setSexId(su.getSexId());
        userData.setDepartmentId(su.getDepartmentId());
        // The name is the parent path plus the department's own name: C under B under A gives
        // A/B/C, and a top-level department gives just its name.
        Optional<SmartDepartment> department = departments.stream().filter(e -> e.getId().equals(su.getDepartmentId())).findFirst();
        if (department != null && department.isPresent()) {
            String departmentName = QueryParentDepartments(department.get().getParentId(), departments, null);
            userData.setDepartmentName(departmentName == null ? department.get().getName() : departmentName + "/" + department.get().getName());
        }

        userData.setHeadImage(su.getHeadImage());
        userData.setGrade(su.getGrade());
        userData.setCollege(su.getCollege());
        userData.setSpeciality(su.getSpeciality());
        userData.setSchoolClass(su.getSchoolClass());
        userData.setCampus(su.getCampus());
        userData.setDormitoryNumber(su.getDormitoryNumber());
        userData.setPhone(su.getPhone());
        userData.setAffiliate(su.getAffiliate());
        // A student's affiliate name lists its parents' names, comma-joined.
        if (su.getIdentityId() == eIdentityStatu.Student.getValue()) {//当前用户为学生
            List<AffiliateParentVo> parents = smartUserService.queryAffiliateParents(su.getId());
            if (parents != null && parents.size() > 0) {
                String affiliateStr = StringUtils.join(parents.stream().map(AffiliateParentVo::getName).collect(Collectors.toList()), ",");
                userData.setAffiliateName(affiliateStr);
            }
        } else if (su.getIdentityId() == eIdentityStatu.Parent.getValue()) {
            // A parent's affiliate name lists its linked students' names, comma-joined.
            if (su.getAffiliate() != null) {
                List<String> affiliates = Arrays.asList(su.getAffiliate().split(","));
                List<SmartUser> childs = smartUserService.getSmartUserIds(affiliates);
                String affiliateStr = StringUtils.join(childs.stream().map(SmartUser::getName).collect(Collectors.toList()), ",");
                userData.setAffiliateName(affiliateStr);
            }
        }
        userData.setTitle(su.getTitle());
        userData.setAddress(su.getAddress());
        userData.setNation(su.getNation());
        userData.setOfStudent(su.getOfStudent());
        userData.setGraduate(su.getGraduate());
        userData.setDuties(su.getDuties());
        userData.setIsPush(su.getIsPush());
        userData.setIsCancel(su.getIsCancel());
        userData.setOpenId(su.getOpenId());
        userData.setXOpenId(su.getXOpenId());
        userData.setGzhOpenId(su.getGzhOpenId());
        userData.setXwStudentUid(su.getXwStudentUid());
        userData.setBsStudentNo(su.getBsStudentNo());
        userData.setXwTeacherCode(su.getXwTeacherCode());
        userData.setBsStaffCode(su.getBsStaffCode());
        return CommonResult.ok(userData);
    }

    /**
     * 绑定已有的学生账号
     *
     * @param bsr           绑定参数
     * @param bindingResult
     * @return
     */
    @Override
    public CommonResult bindStudent(bindStudentRequest bsr, BindingResult bindingResult) {
        // Validation errors return before any lookup.
        if (bindingResult.hasErrors()) {
            String st = paramUtils.getParamError(bindingResult);
            return CommonResult.fail(st);
        }

        SmartUser parentUser = smartUserService.getSmartById(bsr.getUserId());
        if (parentUser == null) {
            return CommonResult.fail("当前用户信息无效，绑定失败！");
        }
        // Only parent users may bind a student.
        if (parentUser.getIdentityId() != eIdentityStatu.Parent.getValue()) {
            return CommonResult.fail("当前用户身份无法进行绑定操作");
        }
        // The student must match name, student number and ID card together.
        SmartUser studentUser = smartUserService.queryUserInfo(bsr.getName(), bsr.getCardNo(), bsr.getIdCard());
        if (studentUser == null) {
            return CommonResult.fail("当前学生不存在，绑定失败！");
        }

        // The first association sets affiliate to the student id alone.
        if (parentUser.getAffiliate() == null) {
            parentUser.setAffiliate(String.valueOf(studentUser.getId()));
        } else {
            List<String> affiliates = new ArrayList<>();
            affiliates = Arrays.asList(parentUser.getAffiliate().split(","));
            // Duplicates are found by exact comparison of each id piece: with "12,15", binding id
            // 15 fails, while binding id 5 gives "12,15,5".
            long existCount = affiliates.stream().filter(e -> e.equals(String.valueOf(studentUser.getId()))).count();
            if (existCount > 0) {
                return CommonResult.fail("当前学生信息已绑定过，请勿重复操作！");
            }
            parentUser.setAffiliate(parentUser.getAffiliate() + "," + String.valueOf(studentUser.getId()));
        }

        //更新希沃关联数据
        SeewoClient seewoClient = new DefaultSeewoClient(new Account(seewoConfig.getAppId(), seewoConfig.getAppSecret()));
        // Sends one Seewo association for this student and this parent at index 0.
        ParentServiceBatchSaveOrUpdateParentsParam param = new ParentServiceBatchSaveOrUpdateParentsParam();
        // step 2: build requestBody
        ParentServiceBatchSaveOrUpdateParentsParam.RequestBody requestBody = ParentServiceBatchSaveOrUpdateParentsParam.RequestBody.builder().build();
        param.setRequestBody(requestBody);
        // step 3: build query
        ParentServiceBatchSaveOrUpdateParentsParam.Query query = ParentServiceBatchSaveOrUpdateParentsParam.Query.builder()
                .appId(seewoConfig.getAppId()).schoolUid(seewoConfig.getSchoolId()).build();
        requestBody.setQuery(query);
        ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem studentParents = ParentServiceBatchSaveOrUpdateParentsParam.StudentParentsItem.builder().
                studentCode(studentUser.getCardNo()).build();
        query.setStudentParents(Collections.singletonList(studentParents));

        ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem parents = ParentServiceBatchSaveOrUpdateParentsParam.ParentsItem.builder()
                .name(parentUser.getName()).phone(parentUser.getPhone()).index(0).build();
        studentParents.setParents(Collections.singletonList(parents));
        // step 4: build requestBody
        param.setRequestBody(requestBody);
        // step 5.
        ParentServiceBatchSaveOrUpdateParentsRequest request = new ParentServiceBatchSaveOrUpdateParentsRequest(param);
        // step 6
        System.out.println("入参：" + request);
        ParentServiceBatchSaveOrUpdateParentsResult result = (ParentServiceBatchSaveOrUpdateParentsResult) seewoClient.invoke(request);
        System.out.println("出参：" + result);
        // A null result or a non-"000000" code stops before the local update.
        if (result == null) {
            return CommonResult.fail("希沃学生家长数据添加失败！");
        } else {
            if (!result.getResponseBody().getCode().equals("000000")) {
                return CommonResult.fail(result.getResponseBody().getMessage());
            }
        }

        //更新数据库家长数据
        int updateResult = smartUserService.updateSmartUser(parentUser);
        // The local row is updated only after Seewo accepted the association; if the update fails,
        // the remote association remains.
        return updateResult > 0 ? CommonResult.ok("绑定成功") : CommonResult.fail("绑定失败");
    }

}
