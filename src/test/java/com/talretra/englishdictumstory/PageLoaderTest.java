/*
 * Tests PageLoader's refresh, load-more and sync paths against Source, an in-memory
 * NetworkDataSource. Source's local map is the store and its server list holds stories 201..235;
 * calls records every request in order and synced the ids handed over by sync saves. PageLoader
 * writes its progress as NearlyRequest rows, which ranges() reads back: type 2 rows carry the sync
 * position, and type 1 rows the spans of ids already fetched. The loader's cursors, rows and
 * preferences persist between loadPage calls, so each test's steps depend on the steps before
 * them.
 */
package com.talretra.englishdictumstory;

import static java.util.stream.Collectors.toList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.talretra.englishdictumstory.data.PageLoader;
import com.talretra.englishdictumstory.database.Dictum;
import com.talretra.englishdictumstory.database.NearlyRequest;
import com.xiaotian.model.provider.UtilSQLContentProviderAnnotation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/** PageLoader's ranges and cursors, with an in-memory store and a server keeping the stand-in's cursor rules. */
@RunWith(RobolectricTestRunner.class)
public class PageLoaderTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Stories 201..235 on the server; isNewItem means "already stored", as in FragmentStory. */
    static class Source implements PageLoader.NetworkDataSource<Dictum> {
        /**
         * Reverse order makes firstKey the largest id; string order works only because every id
         * has three digits.
         */
        final TreeMap<String, Dictum> local = new TreeMap<>(Collections.reverseOrder());
        final List<Dictum> server = new ArrayList<>();
        final List<String> calls = new ArrayList<>(), synced = new ArrayList<>();
        /**
         * offline makes both fetches return null; failSync makes sync saves report failure after
         * still storing the rows; inclusive makes fetchNextPage also return the cursor's own
         * story.
         */
        boolean offline, failSync, inclusive;

        Source(int editedId) {
            // The edited story gets operation 236, newer than every other change. Source(205) thus
            // puts 205 into a sync that starts from 210.
            for (int id = 201; id <= 235; id++) server.add(story(id, id == editedId ? 236 : id));
        }

        static Dictum story(int id, int operation) {
            Dictum d = new Dictum();
            d.setDictumId(String.valueOf(id));
            d.setOperationId(String.valueOf(operation));
            return d;
        }

        static List<Dictum> slice(List<Dictum> rows, int from, int size) {
            // Both ends are clamped, so a page past the end comes back empty instead of throwing.
            return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
        }

        public String getLatestId() { return local.isEmpty() ? null : local.firstKey(); }
        /**
         * The highest stored operation id, or "0" for an empty store.
         */
        public String getStartId() { return local.values().stream().map(Dictum::getOperationId).max(Comparator.naturalOrder()).orElse("0"); }
        public boolean isNewItem(Dictum d) { return local.containsKey(d.getDictumId()); }
        public List<Dictum> queryLocalPage(String cursor, int page, int size) {
            List<Dictum> rows = slice(new ArrayList<>(local.values()), (page - 1) * size, size);
            // An empty page is reported as null rather than as an empty list.
            return rows.isEmpty() ? null : rows;
        }
        public boolean saveItems(List<Dictum> items, boolean sync) {
            for (Dictum d : items) local.put(d.getDictumId(), d);
            if (sync) items.forEach(d -> synced.add(d.getDictumId()));
            // Rows are stored even when the save fails, but false tells the loader not to advance
            // the sync position.
            return !(sync && failSync);
        }
        public List<Dictum> fetchSyncPage(String cursor, int page, int size) {
            calls.add("sync " + cursor + " " + page);
            // The change feed returns operations strictly after the cursor, oldest first. From 210
            // with 205 edited that is 211..236: 26 rows, or pages of 10, 10 and 6.
            return offline ? null : slice(server.stream().filter(d -> cursor == null || d.getOperationId().compareTo(cursor) > 0)
                    .sorted(Comparator.comparing(Dictum::getOperationId)).collect(toList()), (page - 1) * size, size);
        }
        public List<Dictum> fetchNextPage(String cursor, int page, int size) {
            calls.add("next " + cursor + " " + page);
            // With a cursor, page 1 holds ids above it and later pages hold ids below it, newest
            // first. Page n starts at offset (n-2)*size, so with cursor 226 page 2 is 225..216 and
            // page 3 is 215..206.
            return offline ? null : slice(server.stream()
                    .filter(d -> cursor == null || Integer.signum(d.getDictumId().compareTo(cursor)) == (page == 1 ? 1 : -1)
                            || inclusive && d.getDictumId().equals(cursor))
                    .sorted(Comparator.comparing(Dictum::getDictumId).reversed()).collect(toList()),
                    cursor == null ? (page - 1) * size : Math.max(0, page - 2) * size, size);
        }
    }

    private static String span(List<Dictum> page) {
        // Formats a page as "count:first..last"; it needs a page that is not empty.
        return page.size() + ":" + page.get(0).getDictumId() + ".." + page.get(page.size() - 1).getDictumId();
    }

    /** NearlyRequest rows as "type:idMax..idMin". */
    private List<String> ranges() {
        List<String> rows = new ArrayList<>();
        // Sorting by _id returns the rows in the order they were inserted.
        Cursor c = app.getContentResolver().query(UtilSQLContentProviderAnnotation.getContentURI(NearlyRequest.class),
                new String[]{"type", "idMax", "idMin"}, null, null, "_id");
        while (c.moveToNext()) rows.add(c.getInt(0) + ":" + c.getString(1) + ".." + c.getString(2));
        c.close();
        return rows;
    }

    @Test
    public void refreshAndLoadMoreKeepRangesAndCursor() throws Exception {
        Source src = new Source(205);
        // The store holds 201..210 with operations equal to their ids, so both the latest id and
        // the sync start are 210.
        for (int id = 201; id <= 210; id++) src.local.put(String.valueOf(id), Source.story(id, id));
        PageLoader<Dictum> loader = new PageLoader<>(app, Dictum.class);
        // The page already shown is the store's newest ten, 210..201.
        List<Dictum> shown = src.queryLocalPage(null, 1, 10);

        // refresh: sync from the newest stored change, handing over only stored stories (205 was edited),
        // then the page above the newest stored id; a full page is kept as a range
        List<Dictum> page = loader.loadPage(1, 10, shown, src);
        // The sync stops after its third page because that page holds only 6 of 10 rows; the next
        // page above 210 is then 235..226.
        assertEquals(Arrays.asList("sync 210 1", "sync 210 2", "sync 210 3", "next 210 1"), src.calls);
        // Of the changed stories, only 205 was already stored, so only it is handed over as
        // synced.
        assertEquals(Collections.singletonList("205"), src.synced);
        assertEquals("10:235..226", span(page));
        assertEquals(Arrays.asList("2:236..0", "1:235..226"), ranges());

        // a refresh whose page holds only the newest stored story (a server counting its cursor in)
        // leaves the range as it is
        src.inclusive = true;
        // The first refresh stored 235..226, so the newest stored id is now 235 and the inclusive
        // server returns only that story; the result still spans 235..226.
        assertEquals("10:235..226", span(loader.loadPage(1, 10, shown, src)));
        assertEquals(Arrays.asList("2:236..0", "1:235..226"), ranges());
        src.inclusive = false;
        // Cleared so that the load-more asserts count only their own requests.
        src.calls.clear();

        // load more: the cursor is the oldest row shown and stays while pages grow; the range widens
        shown = new ArrayList<>(page);
        // The cursor 226 is the oldest row of the first page; page 2 starts just below it.
        shown.addAll(page = loader.loadPage(2, 10, shown, src));
        assertEquals("10:225..216", span(page));
        assertEquals("10:215..206", span(loader.loadPage(3, 10, shown, src)));
        assertEquals(Arrays.asList("next 226 2", "next 226 3"), src.calls);
        // The new pages widen the existing type 1 row to 206 instead of adding rows.
        assertEquals(Arrays.asList("2:236..0", "1:235..206"), ranges());

        // a later run takes a page inside the range from the store, without the server
        assertEquals("10:225..216", span(new PageLoader<>(app, Dictum.class).loadPage(2, 10, src.queryLocalPage(null, 1, 10), src)));
        assertEquals(2, src.calls.size());

        // nothing older on the server: the store is complete (newest id kept, paging ranges dropped,
        // sync progress kept), no more requests
        loader.loadPage(4, 10, shown, src);
        assertNull(loader.loadPage(5, 10, shown, src));
        loader.loadPage(6, 10, shown, src);
        assertEquals(Arrays.asList("next 226 4", "next 226 5"), src.calls.subList(2, 4));
        assertEquals(4, src.calls.size());
        assertEquals(Collections.singletonList("2:236..0"), ranges());
        assertEquals("235", PreferenceManager.getDefaultSharedPreferences(app).getString(
                "com.talretra.englishdictumstory.util.UtilNearlyRequest.KEY_LAST_ID.1." + Dictum.class.getName(), null));
    }

    @Test
    public void firstLoadSeedsSyncAndFailuresFallBack() throws Exception {
        // With no edit, every story's operation id equals its dictum id.
        Source src = new Source(0);
        PageLoader<Dictum> loader = new PageLoader<>(app, Dictum.class);

        // empty store: the sync start from the change feed's second page, the stories from the newest page
        List<Dictum> shown = loader.loadPage(1, 10, new ArrayList<>(), src);
        // An empty store has no sync start, so the loader takes it from the change feed's page 2
        // (211 here) and then fetches the newest ten stories.
        assertEquals(Arrays.asList("sync null 2", "next null 1"), src.calls);
        assertEquals("10:235..226", span(shown));
        assertEquals(Collections.singletonList("2:211..0"), ranges());

        // offline refresh: sync fails and nothing else is asked; offline load more: local data from then on
        src.offline = true;
        // The offline refresh fails at sync and asks for nothing more; the offline load more fails
        // as well.
        assertNull(loader.loadPage(1, 10, shown, src));
        assertNull(loader.loadPage(2, 10, shown, src));
        src.offline = false;
        // Once a load more has failed, page 2 is served from the store even online, so the server
        // gets no new request.
        assertNull(loader.loadPage(2, 10, shown, src));
        assertEquals(Arrays.asList("sync 211 1", "next 226 2"), src.calls.subList(2, src.calls.size()));

        // a sync page that fails to save is not marked synced: the next sync asks for it again
        src.failSync = true;
        // The failed save returns false, and the recorded position stops at 221, so the unsaved
        // page is fetched again on the next sync.
        assertFalse(loader.sync(10, src));
        assertEquals(Collections.singletonList("2:221..0"), ranges());
    }

    @Test
    public void requestRangesOverlapWidenAndCount() {
        // Ranges are written as idMax..idMin; these two share the id 226.
        NearlyRequest range = range(235, 226), below = range(226, 216);

        // merging: a range sharing an end overlaps; a new range apart (above or below) is not merged
        assertTrue(range.isContainIds(below));
        assertFalse(range.isContainIds(range(215, 206)));
        // notContainIds is true only when the new span lies wholly above or wholly below the
        // range.
        assertTrue(range.notContainIds("245", "236"));
        assertTrue(range.notContainIds("215", "206"));
        assertFalse(range.notContainIds("230", "221"));
        // a page (newest first) lies inside the range or not
        assertTrue(range.isContainIds(Arrays.asList("233", "228")));
        assertFalse(range.isContainIds(Arrays.asList("230", "221")));

        range.updateData(below);
        // The ends take the outermost ids and the count adds the sizes: after the merge the range
        // is 235..216, after 240..230 it is 240..216 with count 10, and 238..236 lies inside it
        // and only adds 5, giving 15.
        range.updateData("240", "230", 10);
        range.updateData("238", "236", 5);
        assertEquals("240..216 15", range.getIdMax() + ".." + range.getIdMin() + " " + range.getCount());
    }

    /**
     * Builds a range with only its ends set; its count is left at the default.
     */
    private static NearlyRequest range(int max, int min) {
        NearlyRequest r = new NearlyRequest();
        r.setIdMax(String.valueOf(max));
        r.setIdMin(String.valueOf(min));
        return r;
    }
}
