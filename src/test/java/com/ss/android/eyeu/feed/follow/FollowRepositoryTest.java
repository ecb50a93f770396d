/*
 * Checks paging in the followed-users feed for user 1001, who has four posts. A first page of
 * three posts leaves hasMore true and sets minCursor to the oldest post's create_time.
 * loadNextPage then resumes below that time and returns the single remaining post. After that,
 * hasMore is false and loadNextPage returns null.
 */
package com.ss.android.eyeu.feed.follow;

import static com.ss.android.eyeu.social.SocialTestSupport.await;
import static com.ss.android.eyeu.social.SocialTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ss.android.eyeu.common.main.EyeUApplication;
import com.ss.android.eyeu.model.ugc.FeedDetailItem;
import com.ss.android.eyeu.social.SocialTestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = EyeUApplication.class)
public class FollowRepositoryTest {
    @Rule
    public final SocialTestSupport social = new SocialTestSupport();

    @Test
    public void nextPageContinuesBelowTheLastPostAndStopsAtTheEnd() {
        login("facebook", 11226, 1001);
        // Ada follows Ben and Cleo: four posts, newest first.
        FollowRepository repository = new FollowRepository();
        List<List<FeedDetailItem>> pages = new ArrayList<>();
        // Of the four posts, the first page returns three, leaving one for the next page.
        repository.loadPage(0, 3, 1).subscribe(pages::add);
        await(() -> pages.size() == 1);
        assertEquals(3, pages.get(0).size());
        assertTrue(repository.hasMore());
        // minCursor equals the create_time of the page's last post, the oldest because posts come
        // newest first; loadNextPage resumes from it.
        assertEquals(pages.get(0).get(2).create_time, repository.minCursor);

        repository.loadNextPage().subscribe(pages::add);
        await(() -> pages.size() == 2);
        assertEquals(1, pages.get(1).size());
        assertEquals("Tags and colours", pages.get(1).get(0).content);
        assertFalse(repository.hasMore());
        // With no more data, loadNextPage returns null rather than an empty page, so a caller must
        // check before subscribing.
        assertNull(repository.loadNextPage());
    }
}
