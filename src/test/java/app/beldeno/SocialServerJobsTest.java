/*
 * Drives the app's own API clients and screens for khatm groups, news and support tickets against
 * a server process that is started once for the whole class. Each client call is asynchronous. Its
 * callback writes the result into the one-element answer slot, and await idles until that slot
 * fills, returns the value and empties the slot, so every call must be awaited before the next one
 * starts. Any onError callback fails the test at once. Tests that touch user data sign in first,
 * each with a number no other test here uses, because the server outlives any single test.
 */
package app.beldeno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static upload.StandInServerProcess.idle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.negahetazheco.brarano.R;
import com.obvaria.brarano.ui.activity.ActivityNewsDetail;
import com.obvaria.brarano.ui.activity.ActivityTelralorQuranGroup;
import com.obvaria.brarano.ui.activity.ActivityTelralorQuranGroupSuggestion;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import action.SuccessCallback;
import action.WarningCallback;
import app.profile.UserProfile;
import app.telralor.ReadingBookmark;
import app.telralor.ReadingProgress;
import article.Article;
import callback.DataCallback;
import callback.ItemsCallback;
import callback.ProgressCallback;
import callback.TicketCallback;
import listener.TicketMessagesCallback;
import listeners.NewsCheckListener;
import listeners.NewsListListener;
import model.TicketItem;
import model.TicketMessage;
import news.NewsService;
import storage.news.NewsLikeStore;
import upload.StandInServerProcess;
import ticket.TicketController;

/** Khatm groups, news and tickets through the app's own clients against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class SocialServerJobsTest {
    /**
     * Started before the first test and ended after the last, so every test in the class talks to
     * the same running process.
     */
    private static Process server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One-element slot shared by every callback below, where null means no answer yet. That is why
     * await treats a null result as a failure, and why the empty-ticket test uses its own marker
     * instead.
     */
    private final Object[] answer = new Object[1];

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerProcess.start("stand-in-server-social.log");
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        server.destroy();
        // Waiting after destroy makes sure the process has really exited before the class
        // finishes.
        server.waitFor();
    }

    @Test
    public void khatmGroupIsCreatedJoinedAndCounted() {
        StandInServerProcess.signIn(context, "09120000101");
        TelralorApi api = new TelralorApi(context);
        api.addTelralor(warning(), "Khatm for rain", "desc");
        // The create call answers through onWarning, and the text it gives is the group's code,
        // used below to list the group.
        String token = (String) await();

        api.getTelralor(items(), token, false);
        // The group's title comes back through getMobile.
        @SuppressWarnings("unchecked") UserProfile group = ((ArrayList<UserProfile>) await()).get(0);
        assertEquals("Khatm for rain", group.getMobile());
        assertEquals(2, group.getExpireTimestamp()); // open: the screens let only status 2 be joined

        // The callback reports the start and end of the block the subscription takes; a first
        // member asking for 10 gets 1 to 10.
        api.subscribe(new ProgressCallback() {
            @Override
            public void onProgress(int start, int end) {
                answer[0] = start + "-" + end;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, group.getLevel(), 10);
        assertEquals("1-10", await());

        api.getTelralorStats(new DataCallback() {
            @Override
            public void onDataLoaded(ReadingProgress stat, ArrayList<ReadingBookmark> users) {
                answer[0] = new Object[]{stat, users};
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, group.getLevel());
        Object[] stats = (Object[]) await();
        ReadingProgress stat = (ReadingProgress) stats[0];
        assertEquals(10, stat.getReadCount());
        // The 10 read plus the 594 remaining make 604, the total this group is counted against.
        assertEquals(594, stat.getRemainCount());
        assertEquals(1, stat.getUserCount());
        assertEquals("Khatm for rain", stat.getNameValue());
        // The one member's bookmark holds position 10, the end of the block taken above.
        assertEquals(10, ((ReadingBookmark) ((ArrayList<?>) stats[1]).get(0)).getPosition());

        // With an empty code and the flag set, the list holds one group: the one this user created
        // above.
        api.getTelralor(items(), "", true);
        assertEquals(1, ((ArrayList<?>) await()).size());
    }

    @Test
    public void noSuggestedGroupIsAnEmptyListAndAnUnknownCodeFindsNoGroup() {
        StandInServerProcess.signIn(context, "09120000104");
        // The suggestion screen loads on setup. With nothing to suggest it shows zero rows and no
        // toast, so an empty answer is not reported as an error.
        assertEquals(0, groupsShown(Robolectric.buildActivity(ActivityTelralorQuranGroupSuggestion.class).setup().get()));
        assertNull(ShadowToast.getLatestToast());

        new TelralorApi(context).addTelralor(warning(), "Khatm for peace", "desc");
        String token = (String) await();
        ActivityTelralorQuranGroup groups = Robolectric.buildActivity(ActivityTelralorQuranGroup.class).setup().get();
        // Letting the screen's first load finish before searching keeps that load's rows from
        // being counted as a search result.
        groupsShown(groups);
        for (String code : new String[]{token, "unknown"}) {
            ((EditText) groups.findViewById(R.id.etTelralorQuranSearch)).setText(code);
            // Enter on the search field starts the search; the code from addTelralor finds exactly
            // its one group, and an unknown code finds none.
            groups.findViewById(R.id.etTelralorQuranSearch).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(code.equals(token) ? 1 : 0, groupsShown(groups));
        }
    }

    /** Waits until the screen's list has loaded and gives its row count. */
    private static int groupsShown(Activity screen) {
        // Up to 200 idle rounds, stopping as soon as the loading view is hidden. If it never
        // hides, the count is read anyway and the caller's assertion decides.
        for (int i = 0; i < 200; i++) {
            idle();
            if (screen.findViewById(R.id.llLoading).getVisibility() != View.VISIBLE) break;
        }
        return ((RecyclerView) screen.findViewById(R.id.rvTelralorGroup)).getAdapter().getItemCount();
    }

    @Test
    public void newsAreListedAndTheBadgeCountsOnlyUnseenOnes() {
        new NewsService(context).loadNews(new NewsListListener() {
            @Override
            public void onNewsLoaded(ArrayList<Article> list) {
                answer[0] = list;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        });
        @SuppressWarnings("unchecked") ArrayList<Article> news = (ArrayList<Article>) await();
        assertEquals("Stand-in news", news.get(0).getTitle());

        // Before any article is marked as seen, the check counts the one article the server lists.
        assertEquals(1, newsCount());
        NewsLikeStore store = new NewsLikeStore(context);
        // Storing the article's id marks it as seen, after which the check counts zero.
        store.addNews(news.get(0).getId());
        store.close();
        assertEquals(0, newsCount());
    }

    @Test
    public void aNewsLinkWithMarkedUpTextIsShownAndOneNoAppOpensKeepsTheArticleOpen() {
        // The text field holds an HTML link wrapping bold text, which the detail screen must
        // render as plain words carrying a clickable span.
        Article article = new Article("{\"id\":7,\"title\":\"Stand-in news\",\"text\":\"Read <a href=\\\"page/2\\\"><b>more</b></a> here\"}");
        Intent intent = new Intent(context, ActivityNewsDetail.class).putExtra("info", article.toJson());
        Activity screen = Robolectric.buildActivity(ActivityNewsDetail.class, intent).setup().get();
        TextView body = screen.findViewById(R.id.tvNewsText);
        assertEquals("Read more here", body.getText().toString());

        Spanned text = (Spanned) body.getText();
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        // "Read " is five characters long, so the link span begins at index 5, on "more".
        assertEquals(5, text.getSpanStart(link));
        // With this set, Robolectric throws ActivityNotFoundException when no activity matches a
        // started intent, as a device does, so the click below reaches the screen's handling of
        // that case.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        link.onClick(body); // no app opens "page/2"; the article stays
        assertEquals("Read more here", body.getText().toString());
    }

    @Test
    public void aTicketIsAddedListedAndAnswered() {
        StandInServerProcess.signIn(context, "09120000102");
        TicketController tickets = new TicketController(context);
        // Opens a new ticket with empty strings for the two middle fields and category 1.
        tickets.sendTicket(success(), "The app does not start", "", "", 1, 0);
        // Only the arrival of the answer matters here; onSuccess stores true.
        await();

        tickets.loadTicketPage(new TicketCallback() {
            @Override
            public void onTicketsLoaded(ArrayList<TicketItem> items) {
                answer[0] = items;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, 0);
        @SuppressWarnings("unchecked") TicketItem ticket = ((ArrayList<TicketItem>) await()).get(0);
        assertEquals("The app does not start", ticket.getText());
        assertEquals(1, ticket.getCategory());

        // Passing the ticket's id in place of the empty string sends a reply inside that ticket
        // rather than opening a new one, with -1 in both number fields.
        tickets.sendTicket(success(), "More detail", "", ticket.getId(), -1, -1);
        await();
        tickets.loadTicketDetail(new TicketMessagesCallback() {
            @Override
            public void onSuccess(ArrayList<TicketMessage> messages) {
                answer[0] = messages;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, ticket.getId());
        @SuppressWarnings("unchecked") ArrayList<TicketMessage> messages = (ArrayList<TicketMessage>) await();
        // The thread holds the opening text and then the reply, in that order.
        assertEquals(2, messages.size());
        assertEquals("More detail", messages.get(1).getText());
        // The reply came from the user, so it is not marked as the admin's.
        assertTrue(!messages.get(1).isAdmin());
    }

    @Test
    public void anEmptyTicketPageIsNull() {
        StandInServerProcess.signIn(context, "09120000103");
        // A marker instead of null, because null is the expected answer here. await cannot be
        // used, since it takes null to mean no answer yet and fails on it.
        answer[0] = "no answer";
        new TicketController(context).loadTicketPage(new TicketCallback() {
            @Override
            public void onTicketsLoaded(ArrayList<TicketItem> items) {
                answer[0] = items;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, 0);
        // Idles until the callback replaces the marker, for up to 200 rounds.
        for (int i = 0; i < 200 && "no answer".equals(answer[0]); i++) idle();
        assertNull(answer[0]); // the list screen shows "no ticket" for a null first page
    }

    private int newsCount() {
        // Clears any leftover value, so await waits for this check's own count.
        answer[0] = null;
        new NewsService(context).checkNews(new NewsCheckListener() {
            @Override
            public void onNewsCount(int count) {
                answer[0] = count;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        });
        // onNewsCount stores an Integer, which is unboxed here.
        return (Integer) await();
    }

    /**
     * The three callback factories below are shared by several tests: each stores its result in
     * answer and fails the test on onError.
     */
    private ItemsCallback items() {
        return new ItemsCallback() {
            @Override
            public void onItemsLoaded(ArrayList<UserProfile> list) {
                answer[0] = list;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        };
    }

    private WarningCallback warning() {
        return new WarningCallback() {
            @Override
            public void onWarning(String text) {
                answer[0] = text;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        };
    }

    private SuccessCallback success() {
        return new SuccessCallback() {
            @Override
            public void onSuccess() {
                // onSuccess carries no value, so true is stored just to make the slot non-null for
                // await.
                answer[0] = true;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        };
    }


    /**
     * Polls for up to 200 rounds of idle and fails if no answer came. It then empties the slot so
     * the next call's await cannot return this value.
     */
    private Object await() {
        for (int i = 0; i < 200 && answer[0] == null; i++) idle();
        assertNotNull(answer[0]);
        Object value = answer[0];
        answer[0] = null;
        return value;
    }

}
