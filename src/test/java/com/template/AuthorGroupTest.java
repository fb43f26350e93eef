/*
 * Drives the author-group endpoints under /api/smartAuthorGroup through MockMvc, then reads
 * smart_author_group and smart_authority directly through JdbcTemplate to check what was stored.
 * Request bodies are built as strings: grp opens the body with the group object. Then one closes
 * it with a single department view/manage pair, used with samePower 1, or per closes it with a
 * userAuthors array of ua entries, used with samePower 2. group posts that body with samePower as
 * a query parameter, and gid, row, auth and count turn the stored rows into short strings or
 * numbers for assertEquals. Every test uses its own seeded users, because a user already in one
 * group is refused by another.
 */
package com.template;

import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.containsInAnyOrder;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.fastjson2.JSONObject;
import com.template.model.pojo.SmartAuthorGroup;
import com.template.services.SmartAuthorGroupService;

import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/** 权限组：添加、编辑、用户权限、树形、删除 */
class AuthorGroupTest extends BaseTest {

    /**
     * Called directly in pagesByName, without an HTTP request.
     */
    @Autowired
    private SmartAuthorGroupService smartAuthorGroupService;

    @BeforeEach
    void seed() {
        // Ids 84501 to 84503 serve as department, menu and apply ids. The department ids are the
        // ones the tests put into department_view and department_manage, and apply ids 84501 and
        // 84502 are the fixed applyId of every group.
        for (int i = 1; i <= 3; i++) {
            // INSERT IGNORE skips rows whose id already exists, so running this before every test
            // on the shared database does not fail; parent_id 0 makes each department top level.
            jdbc.update("INSERT IGNORE INTO smart_department (id, name, parent_id) VALUES (?, ?, 0)", 84500 + i, "权限部门" + i);
            jdbc.update("INSERT IGNORE INTO smart_menu (id, name) VALUES (?, ?)", 84500 + i, "权限菜单" + i);
            jdbc.update("INSERT IGNORE INTO smart_apply (id, name) VALUES (?, ?)", 84500 + i, "权限应用" + i);
        }
        // Users 84501 to 84516 get card numbers AG1 to AG16; the tests split these ids between
        // them, and 84599 is left unseeded on purpose.
        for (int i = 1; i <= 16; i++) {
            jdbc.update("INSERT IGNORE INTO smart_user (id, card_no, name) VALUES (?, ?, ?)", 84500 + i, "AG" + i, "权限用户" + i);
        }
    }

    /** 添加：统一设置时每个用户同一套部门权限，按用户设置时各自一套，组记下其用户 */
    @Test
    void insertsWithSameOrPerUserPower() throws Exception {
        // With samePower 1 both users receive the same pair, so the group row stores parent 0 and
        // the user list "84501,84502", and each user's live authority row reads group|view|manage.
        assertEquals("添加成功", ok(group("insertSmartAuthorGroup", 1, one(null, 0, "AG统一", "84501,84502", "84501,84502", "84501"))));
        int g = gid("AG统一");
        assertEquals("0|84501,84502", row(g));
        assertEquals(g + "|84501,84502|84501", auth(84501));
        assertEquals(g + "|84501,84502|84501", auth(84502));
        // With samePower 2 each ua entry carries its own pair, so 84504 gets view 84502 and manage
        // 84501. Parent g is stored as the new group's parent_id, and the user list is rebuilt
        // from userAuthors in order.
        assertEquals("添加成功", ok(group("insertSmartAuthorGroup", 2, per(null, g, "AG按用户", ua(84503, "84503", "84503") + "," + ua(84504, "84502", "84501")))));
        int g2 = gid("AG按用户");
        assertEquals(g + "|84503,84504", row(g2));
        assertEquals(g2 + "|84503|84503", auth(84503));
        assertEquals(g2 + "|84502|84501", auth(84504));
    }

    /** 编辑：改名、换用户，移出的用户解除权限，新用户得到权限 */
    @Test
    void updatesNameUsersAndPowers() throws Exception {
        group("insertSmartAuthorGroup", 1, one(null, 0, "AG编辑", "84505,84506", "84501", "84501"));
        int g = gid("AG编辑");
        // 84505 is dropped, 84506 stays and 84507 is added; the count on deleted = 0 only proves
        // 84505 has no live row, not that its row is gone.
        assertEquals("修改成功", ok(group("updateSmartAuthorGroup", 1, one(g, 0, "AG已编辑", "84506,84507", "84502", "84503"))));
        assertEquals("0|84506,84507", row(g));
        assertEquals(0, count("smart_authority WHERE deleted = 0 AND user_id = 84505"));
        assertEquals(g + "|84502|84503", auth(84506));
        assertEquals(g + "|84502|84503", auth(84507));
        // Switching the same group to per-user mode with only 84507 drops 84506 and replaces
        // 84507's pair with view 84501 and manage 84502.
        assertEquals("修改成功", ok(group("updateSmartAuthorGroup", 2, per(g, 0, "AG已编辑", ua(84507, "84501", "84502")))));
        assertEquals("0|84507", row(g));
        assertEquals(0, count("smart_authority WHERE deleted = 0 AND user_id = 84506"));
        assertEquals(g + "|84501|84502", auth(84507));
    }

    /** 用户权限：可查看、可管理的部门和组内菜单；无权限的用户得空列表 */
    @Test
    void answersUserAuthority() throws Exception {
        // User 84508 may view departments 84501 and 84502 and manage only 84502. contains requires
        // the manage list to be exactly that one name, while the view and menu lists may come in
        // any order.
        group("insertSmartAuthorGroup", 2, per(null, 0, "AG查权限", ua(84508, "84501,84502", "84502")));
        mvc.perform(get("/api/smartAuthorGroup/queryUserAuthor", "userId", 84508))
                .andExpect(jsonPath("$.data.departmentViewAuthor[*].name").value(containsInAnyOrder("权限部门1", "权限部门2")))
                .andExpect(jsonPath("$.data.departmentManageAuthor[*].name").value(contains("权限部门2")))
                .andExpect(jsonPath("$.data.treAuthor[*].name").value(containsInAnyOrder("权限菜单1", "权限菜单2")));
        // 84599 is in no group and not seeded, yet the reply is still code 200 with empty data,
        // not a refusal.
        mvc.perform(get("/api/smartAuthorGroup/queryUserAuthor", "userId", 84599))
                .andExpect(jsonPath("$.code").value("200")).andExpect(jsonPath("$.data.length()").value(0));
    }

    /** 树形：子组挂在父组下，带用户和应用 */
    @Test
    void answersGroupTree() throws Exception {
        group("insertSmartAuthorGroup", 1, one(null, 0, "AG树父", "84509", "84501", "84501"));
        int p = gid("AG树父");
        group("insertSmartAuthorGroup", 1, one(null, p, "AG树子", "84510", "84501", "84501"));
        // authorGroupId 0 answers the roots with their children nested under authorListGroups, so
        // the filter picks the parent by name and expects the child as its first entry.
        mvc.perform(get("/api/smartAuthorGroup/querySmartAuthorGroup", "authorGroupId", 0))
                .andExpect(jsonPath("$.data[?(@.name == 'AG树父')].authorListGroups[0].name").value("AG树子"));
        // Asking for the parent's id answers only its direct children; userId and applyId come
        // back containing the user's and app's names rather than only the ids that were sent.
        mvc.perform(get("/api/smartAuthorGroup/querySmartAuthorGroup", "authorGroupId", p))
                .andExpect(jsonPath("$.data.length()").value(1)).andExpect(jsonPath("$.data[0].name").value("AG树子"))
                .andExpect(jsonPath("$.data[0].userId").value(containsString("权限用户10")))
                .andExpect(jsonPath("$.data[0].applyId").value(containsString("权限应用2")));
    }

    /** 删除：组被删除 */
    @Test
    void deletesGroup() throws Exception {
        group("insertSmartAuthorGroup", 1, one(null, 0, "AG删除", "84511", "84501", "84501"));
        // gid is evaluated before the request, while the group still exists.
        assertEquals("删除成功", ok(call(get("/api/smartAuthorGroup/deleteSmartAuthorGroupById", "id", gid("AG删除")))));
        assertEquals(0, count("smart_author_group WHERE name = 'AG删除'"));
        // Re-adding user 84511 succeeds only because deleting the group freed that user; otherwise
        // the insert would be refused as in refusesBadInserts.
        assertEquals("添加成功", ok(group("insertSmartAuthorGroup", 1, one(null, 0, "AG删除后", "84511", "84501", "84501"))));
    }

    /** 分页：按名称筛选，已删除的组不在其中 */
    @Test
    void pagesByName() {
        // Rows are inserted directly with parent 84520. 甲 matches the name filter, 乙 matches but
        // has deleted = 1, and "AG另页" does not contain "AG分页", so the joined page holds exactly
        // one name.
        jdbc.update("INSERT IGNORE INTO smart_author_group (id, parent_id, name, deleted) VALUES (84521, 84520, 'AG分页甲', 0), (84522, 84520, 'AG分页乙', 1), (84523, 84520, 'AG另页', 0)");
        assertEquals("AG分页甲", smartAuthorGroupService.queryPageSmartAuthorGroups(1, 10, "AG分页").getList().stream()
                .map(SmartAuthorGroup::getName).collect(Collectors.joining(",")));
    }

    /** 添加的拒绝：缺 samePower、未知 samePower、同一父级下重名、用户已在其他组、重复用户 */
    @Test
    void refusesBadInserts() throws Exception {
        // A null samePower leaves the parameter out altogether, which is refused differently from
        // the unknown value 3.
        refused(group("insertSmartAuthorGroup", null, one(null, 0, "AG拒", "84512", "84501", "84501")), "samePower不能为空");
        refused(group("insertSmartAuthorGroup", 3, one(null, 0, "AG拒", "84512", "84501", "84501")), "参数格式错误");
        assertEquals("添加成功", ok(group("insertSmartAuthorGroup", 1, one(null, 0, "AG重名", "84512", "84501", "84501"))));
        int g = gid("AG重名");
        // The same name under the same parent 0 is refused even with a user not yet in any group,
        // so the refusal comes from the name alone.
        refused(group("insertSmartAuthorGroup", 1, one(null, 0, "AG重名", "84513", "84501", "84501")), "该管理员已存在，请勿重复添加");
        // The same name under parent g is accepted, so names need only be unique among siblings.
        // gid was read before this insert, because with two groups of that name it would no longer
        // find a single row.
        assertEquals("添加成功", ok(group("insertSmartAuthorGroup", 1, one(null, g, "AG重名", "84513", "84501", "84501"))));
        // 84512 already belongs to AG重名.
        refused(group("insertSmartAuthorGroup", 2, per(null, 0, "AG拒", ua(84512, "84501", "84501"))), "该用户已分配其他权限组");
        refused(group("insertSmartAuthorGroup", 1, one(null, 0, "AG拒", "84514,84514", "84501", "84501")), "请勿选择重复用户");
        // Neither refused insert left a group or an authority row behind, whether active or
        // deleted.
        assertEquals(0, count("smart_author_group WHERE name = 'AG拒'"));
        assertEquals(0, count("smart_authority WHERE user_id = 84514"));
    }

    /** 编辑与删除的拒绝：缺 samePower、未知 id、未知父级、重名、用户已在其他组、删除未知 id */
    @Test
    void refusesBadUpdatesAndDeletes() throws Exception {
        group("insertSmartAuthorGroup", 1, one(null, 0, "AG甲", "84515", "84501", "84501"));
        group("insertSmartAuthorGroup", 1, one(null, 0, "AG乙", "84516", "84501", "84501"));
        int g = gid("AG乙");
        refused(group("updateSmartAuthorGroup", null, one(g, 0, "AG乙", "84516", "84501", "84501")), "samePower不能为空");
        // The test expects id 1 to hold no live group; the same id then serves as an unknown
        // parent and for the refused delete.
        refused(group("updateSmartAuthorGroup", 1, one(1, 0, "AG乙", "84516", "84501", "84501")), "该条信息已删除");
        refused(group("updateSmartAuthorGroup", 2, per(g, 1, "AG乙", ua(84516, "84501", "84501"))), "父ID不存在");
        // Renaming AG乙 to its sibling's name under the same parent is refused.
        refused(group("updateSmartAuthorGroup", 1, one(g, 0, "AG甲", "84516", "84501", "84501")), "该管理员已存在，请勿重复修改");
        // 84515 belongs to AG甲, so adding it to AG乙 is refused.
        refused(group("updateSmartAuthorGroup", 1, one(g, 0, "AG乙", "84515,84516", "84501", "84501")), "该用户已分配其他权限组");
        // After all five refusals AG乙 still has parent 0 and only user 84516.
        assertEquals("0|84516", row(g));
        refused(call(get("/api/smartAuthorGroup/deleteSmartAuthorGroupById", "id", 1)), "当前数据不存在，删除失败！");
    }

    private JSONObject group(String op, Integer samePower, String body) throws Exception {
        MockHttpServletRequestBuilder r = post("/api/smartAuthorGroup/" + op, body);
        // A null samePower sends no parameter rather than the text "null".
        return call(samePower == null ? r : r.param("samePower", "" + samePower));
    }

    private static String grp(Object id, Object parent, String name, String users) {
        // id and parent are concatenated unquoted, so null becomes JSON null and a number stays a
        // number. The inner object is closed but the outer one is left open for one or per to
        // finish. For example, grp(null, 0, "X", "84501") gives
        // {"smartAuthorGroup":{"id":null,"parentId":0,"name":"X","userId":"84501","applyId":"84501,84502"}
        // with no final brace. A null users leaves userId out, as per needs.
        return "{\"smartAuthorGroup\":{\"id\":" + id + ",\"parentId\":" + parent + ",\"name\":\"" + name + "\","
                + (users == null ? "" : "\"userId\":\"" + users + "\",") + "\"applyId\":\"84501,84502\"}";
    }

    private static String one(Object id, Object parent, String name, String users, String view, String manage) {
        // Puts the shared department_view and department_manage at the top level beside
        // smartAuthorGroup and closes the outer object.
        return grp(id, parent, name, users) + ",\"department_view\":\"" + view + "\",\"department_manage\":\"" + manage + "\"}";
    }

    private static String per(Object id, Object parent, String name, String authors) {
        // authors is a comma-joined list of ua results, placed inside the array brackets.
        return grp(id, parent, name, null) + ",\"userAuthors\":[" + authors + "]}";
    }

    private static String ua(int user, String view, String manage) {
        // One per-user entry: userId is a number here, while view and manage stay comma-separated
        // strings.
        return "{\"userId\":" + user + ",\"department_view\":\"" + view + "\",\"department_manage\":\"" + manage + "\",\"deleted\":0}";
    }

    private int gid(String name) {
        // queryForObject needs exactly one matching row, so each name looked up must be unique
        // across the whole table at the time of the call.
        return jdbc.queryForObject("SELECT id FROM smart_author_group WHERE name = ?", Integer.class, name);
    }

    private String row(int id) {
        // Yields the parent and the member list, e.g. "0|84501,84502".
        return jdbc.queryForObject("SELECT CONCAT(parent_id, '|', user_id) FROM smart_author_group WHERE id = ?", String.class, id);
    }

    private String auth(int user) {
        // Only live rows count, and the user must have exactly one, so for a user in no group this
        // throws instead of returning null.
        return jdbc.queryForObject("SELECT CONCAT(group_id, '|', department_view, '|', department_manage) FROM smart_authority WHERE deleted = 0 AND user_id = ?", String.class, user);
    }

    private int count(String from) {
        // from is the table name plus an optional WHERE clause, pasted after FROM.
        return jdbc.queryForObject("SELECT COUNT(*) FROM " + from, Integer.class);
    }
}
