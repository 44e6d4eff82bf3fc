/*
 * Tests the story data layer at three points: DictumDao's search, category, flag and count queries
 * on a seeded database; DictumStoryConnector's paging against the test server's cursor rules; and
 * the ways HttpResult reports failures. The two ids helpers reduce results to checkable lists: one
 * turns DAO rows into dictum ids, the other turns a server page into count, first id and last id.
 * The server tests depend on TestSupport.start, and SERVER_URL changes are undone in finally.
 */
package com.talretra.englishdictumstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.talretra.englishdictumstory.common.AppConfig;
import com.talretra.englishdictumstory.data.AccountConnector;
import com.talretra.englishdictumstory.data.DictumDao;
import com.talretra.englishdictumstory.data.DictumStoryConnector;
import com.talretra.englishdictumstory.database.Dictum;
import com.talretra.englishdictumstory.entity.HttpResult;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DictumDao's queries, DictumStoryConnector against the server's cursor rules, HttpResult's failures. */
@RunWith(RobolectricTestRunner.class)
public class StoryDataTest {

    /**
     * Stories with deleted set to 1 are saved but left out of search results.
     */
    private static Dictum story(String id, String operation, String title, String category, String keyWord, int deleted) {
        Dictum d = new Dictum();
        d.setDictumId(id);
        d.setOperationId(operation);
        d.setTitle(title);
        d.setCategory(category);
        d.setKeyWord(keyWord);
        d.setDeleted(deleted);
        return d;
    }

    /**
     * Accepts null, which the DAO returns when nothing matches, and gives an empty list.
     */
    private static List<String> ids(List<Dictum> rows) {
        List<String> ids = new ArrayList<>();
        if (rows != null) for (Dictum d : rows) ids.add(d.getDictumId());
        return ids;
    }

    @Test
    public void daoSearchesFiltersCountsAndMarks() {
        DictumDao dao = new DictumDao(RuntimeEnvironment.getApplication());
        // Story 303 is deleted, and 304 has operation 310, newer than its own id, so the latest
        // dictum id and the latest operation differ.
        assertTrue(dao.saveDictums(Arrays.asList(
                story("301", "301", "The Fox and the Grapes", "寓言故事", "[{\"fox\":\"狐狸\"}]", 0),
                story("302", "302", "Spear and Shield", "成语", null, 0),
                story("303", "303", "Fox Hunt", "小故事", null, 1),
                story("304", "310", "The Seed", "小故事", "[{\"seed\":\"种子\"}]", 0))));

        // search: any text field, deleted stories left out, paged; by category
        assertEquals(Arrays.asList("301"), ids(dao.searchDictums("fox", "dictum_id", "DESC", 0, 10)));
        // The search also matches text inside the keyWord JSON.
        assertEquals(Arrays.asList("304"), ids(dao.searchDictums("种子", "dictum_id", "DESC", 0, 10)));
        // The last two arguments are page index and page size: page 1 of size 2 over 304, 302, 301
        // skips two rows and leaves 301.
        assertEquals(Arrays.asList("301"), ids(dao.searchDictums(null, "dictum_id", "DESC", 1, 2)));
        // No match gives null, not an empty list.
        assertNull(dao.searchDictums("dragon", "dictum_id", "DESC", 0, 10));
        assertEquals(Arrays.asList("302"), ids(dao.queryDictumsByCategory("成语", "dictum_id", "DESC", 0, 10)));
        assertTrue(dao.existsDictum("302") && !dao.existsDictum("399"));
        assertEquals("304 310", dao.getLatestDictumId() + " " + dao.getLatestOperationId());

        // liked / shared flags by row id, and their counts
        Integer id = dao.searchDictums("Spear", "dictum_id", "DESC", 0, 1).get(0).getId();
        dao.updateLiked(id, 1);
        dao.markShared(id);
        // Sharing the same story twice still counts as one shared story.
        dao.markShared(id);
        assertEquals(Arrays.asList("302"), ids(dao.queryDictums("liked=?", new String[]{"1"}, "dictum_id", "DESC", 0, 10)));
        assertEquals("1 1", dao.countLiked() + " " + dao.countShared());
        dao.updateLiked(id, 0);
        assertEquals(0, dao.countLiked());
    }

    /**
     * Fails with the server's message when flag is false; otherwise a page of 10 becomes ["10",
     * newest id, oldest id].
     */
    private static List<String> ids(HttpResult result) throws Exception {
        assertTrue(result.message, result.flag);
        List<String> ids = ids(result.deSerialize(result.list, Dictum.class));
        return ids.isEmpty() ? ids : Arrays.asList(ids.size() + "", ids.get(0), ids.get(ids.size() - 1));
    }

    @Test
    public void connectorFollowsServerCursorRules() throws Exception {
        TestSupport.start();
        DictumStoryConnector connector = new DictumStoryConnector();
        // no cursor: pages of the newest first
        assertEquals(Arrays.asList("10", "20240204080000000", "20240126080000000"), ids(connector.queryDictumStory(null, 0, 10)));
        assertEquals(Arrays.asList("10", "20240125080000000", "20240116080000000"), ids(connector.queryDictumStory(null, 1, 10)));
        // cursor, page 0: newer than the cursor; page n: older, continuing below it
        String cursor = "20240130080000000";
        // Page 0 with a cursor returns only the stories newer than it: 5 here.
        assertEquals(Arrays.asList("5", "20240204080000000", "20240131080000000"), ids(connector.queryDictumStory(cursor, 0, 10)));
        // Page 1 continues directly below the cursor, and each later page moves 10 further down;
        // page 4 is past the end and empty.
        assertEquals(Arrays.asList("10", "20240129080000000", "20240120080000000"), ids(connector.queryDictumStory(cursor, 1, 10)));
        assertEquals(Arrays.asList("10", "20240119080000000", "20240110080000000"), ids(connector.queryDictumStory(cursor, 2, 10)));
        assertEquals(new ArrayList<String>(), ids(connector.queryDictumStory(cursor, 4, 10)));
        // change feed: changes after the cursor, oldest first
        assertEquals(Arrays.asList("3", "20240202080000000", "20240204080000000"),
                ids(connector.queryDictumOperation("20240201080000000", 0, 10)));
        HttpResult newest = connector.queryDictumStory(null, 0, 1);
        Dictum story = newest.deSerialize(newest.list, Dictum.class).get(0);
        assertEquals("The Seed", story.getTitle());
        // keyWord stays the raw JSON string from the server.
        assertEquals("[{\"seed\":\"种子\"},{\"honest\":\"诚实的\"}]", story.getKeyWord());
    }

    @Test
    public void failuresReachCallersAsFlagFalse() throws Exception {
        TestSupport.start();
        String server = AppConfig.SERVER_URL;
        try {
            AppConfig.SERVER_URL = server + "old/";
            // A path the server does not know still parses as a result, with flag false, the
            // server's message and no list.
            HttpResult wrongPath = new DictumStoryConnector().queryDictumStory(null, 0, 10);
            assertFalse(wrongPath.flag);
            assertTrue(wrongPath.message.startsWith("unknown path"));
            assertNull(wrongPath.list);
            AppConfig.SERVER_URL = "http://127.0.0.1:1/";
            // An unreachable host returns the shared HttpResult.FAILED instance instead of
            // throwing.
            assertSame(HttpResult.FAILED, new DictumStoryConnector().queryDictumOperation("0", 0, 10));
            assertFalse(HttpResult.FAILED.flag);
        } finally {
            AppConfig.SERVER_URL = server;
        }
        // A body that is not JSON makes the constructor throw instead of giving flag false.
        assertThrows(JSONException.class, () -> new HttpResult("<html>502 Bad Gateway</html>"));

        HttpResult expired = new AccountConnector().recommendCode("expired-token", "10001", "test");
        assertFalse(expired.flag);
        // An expired token is reported through the message, which isTokenInvalid recognises; other
        // error messages do not count as token failures.
        assertTrue(HttpResult.isTokenInvalid(expired.message));
        assertFalse(HttpResult.isTokenInvalid("旧密码错误"));
    }
}
