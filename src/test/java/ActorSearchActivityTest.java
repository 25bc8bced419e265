/*
 * Tests drive the actor search activity under Robolectric, with AsyncTask background work held in
 * a list so each test decides when requests run. step() idles the main looper, runs the queued
 * work, then idles again so results reach the screen. Helpers type a query and fire the search
 * action, scroll to the last row to ask for the next page, or clear the active network to act
 * offline. Tests compare the adapter's rows, the newest snackbar and toasts against string
 * resources, some with a local HTTP server from SongServer or a GreenMail SMTP receiver, and
 * tearDown stops any server left in the field.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belviTec.AmitabhBachchan.Activity.ActorSearchActivity;
import com.belviTec.AmitabhBachchan.DataBase.MySQLiteHelper;
import com.belviTec.AmitabhBachchan.GetterSetter.Song;
import com.belviTec.AmitabhBachchan.R;
import com.belviTec.AmitabhBachchan.Utility.Constant;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.internet.MimeMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * What the actor search screen does, launched as the app starts it, against the song server
 * stand-in (stubs/server) and GreenMail on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ActorSearchActivityTest
{
    /**
     * The ten names expected as the first page, both for "Raj Malhotra" and for the query
     * "malhotra".
     */
    static final List<String> RAJ_PAGE_1 = Arrays.asList("Morning Rain", "Paper Boats", "City Lights", "Slow Train", "Blue Kite", "Sand Castles", "Old Friend", "Lanterns", "River Song", "Fireflies");

    ActorSearchActivity activity;
    ListView list;
    MySQLiteHelper helper;
    HttpServer server;
    /**
     * Filled by the overridden executor and emptied by step().
     */
    List<Runnable> background = new ArrayList<>();

    @Before
    public void setUp()
    {
        // The tasks' background work waits here until step() runs it.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        activity = Robolectric.buildActivity(ActorSearchActivity.class).setup().get();
        list = activity.findViewById(R.id.lv_main);
        // Tests seed rows and read back the activity's cache through this helper, opened on the
        // activity's own context.
        helper = new MySQLiteHelper(activity);
    }

    @After
    public void tearDown()
    {
        // Null in tests that never start a server.
        if (server != null)
        {
            server.stop(0);
        }
    }

    /** Idles the main looper, runs the background work started so far, and delivers its results. */
    void step()
    {
        // Lets posted main-thread work run first, so tasks it starts are queued before the drain.
        shadowOf(Looper.getMainLooper()).idle();
        // The copy means work queued while these run waits for the next step(); clearing stops
        // finished work from running twice.
        List<Runnable> started = new ArrayList<>(background);
        background.clear();
        for (Runnable task : started)
        {
            task.run();
        }
        // Delivers the results the finished background work posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void search(String text)
    {
        EditText field = activity.findViewById(R.id.et_search);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        step();
    }

    void scrollToEnd()
    {
        // getCount() includes the footer, so this selects the footer and brings the list's end
        // into view.
        list.setSelection(list.getCount() - 1);
        step();
    }

    void goOffline()
    {
        // Null active network info is how the activity is made to see no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    ListAdapter adapter()
    {
        // The list wraps the real adapter because of its footer view.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    List<String> rows()
    {
        List<String> names = new ArrayList<>();
        // The null check runs on every pass, so before any search this returns an empty list.
        for (int i = 0; list.getAdapter() != null && i < adapter().getCount(); i++)
        {
            names.add(((Song) adapter().getItem(i)).SongName);
        }
        return names;
    }

    /** The text of the newest snackbar, or null. */
    String snackbar()
    {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The snackbar is taken to be the content frame's last child; with none showing, the
        // lookup yields null.
        TextView text = content.getChildAt(content.getChildCount() - 1).findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    void cache(int id, String name, String actors)
    {
        // Only the id, name, "Film" and the actors string vary; the other columns stay empty.
        helper.AddSearchSongList(id, 1, name, "", "", "", "", "", "", "Film", "", "", actors);
    }

    @Test
    public void opensInSearchMode()
    {
        assertEquals(View.GONE, activity.findViewById(R.id.ll_main).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_search).getVisibility());
        assertEquals(activity.getString(R.string.actor_hint), ((EditText) activity.findViewById(R.id.et_search)).getHint().toString());
        assertEquals(1, list.getFooterViewsCount());
        // Pull-to-refresh starts disabled in search mode.
        assertFalse(activity.findViewById(R.id.swipe_refresh_activity_song).isEnabled());
    }

    @Test
    public void searchOnlineShowsAndCachesTheFirstPage() throws Exception
    {
        server = SongServer.start();
        search("Raj Malhotra");
        assertEquals(RAJ_PAGE_1, rows());
        List<String> cached = new ArrayList<>();
        for (Song song : helper.getSearchSongByActor("Raj Malhotra"))
        {
            cached.add(song.SongName);
        }
        assertEquals(RAJ_PAGE_1, cached);

        // A query with no match leaves the list empty.
        search("Nobody Known");
        assertEquals(activity.getString(R.string.no_record_found), snackbar());
        assertTrue(rows().isEmpty());
    }

    @Test
    public void scrollingAppendsTheNextPageUntilNoRecord() throws Exception
    {
        server = SongServer.start();
        search("malhotra");
        ListAdapter first = adapter();
        scrollToEnd();
        scrollToEnd();
        // The same adapter object means the next page is appended, not swapped in.
        assertSame(first, adapter());
        // 10 rows from the first page plus 2 from the second; the third request returns no record.
        assertEquals(12, rows().size());
        assertEquals("Winter Tea", rows().get(11));
        assertEquals(activity.getString(R.string.no_record_found), snackbar());

        // Once paging ends, the footer row is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(list.getCount() - 1, null, list).getVisibility());

        // With the server down, one more request would show something_went_wrong.
        server.stop(0);
        // After the end is reached, scrolling requests nothing, so the snackbar stays as it was.
        scrollToEnd();
        assertEquals(activity.getString(R.string.no_record_found), snackbar());
    }

    @Test
    public void pagingReportsAFailedPageAndNoConnection() throws Exception
    {
        server = SongServer.start();
        search("malhotra");
        server.stop(0);
        scrollToEnd();
        assertEquals(activity.getString(R.string.something_went_wrong), snackbar());
        goOffline();
        scrollToEnd();
        assertEquals(activity.getString(R.string.no_internet), snackbar());
        // Failed pages leave the rows already shown untouched.
        assertEquals(RAJ_PAGE_1, rows());
    }

    @Test
    public void searchOfflineUsesTheCacheThenTheSongTable()
    {
        goOffline();
        search("Meera Sen");
        // Offline with nothing cached and nothing in the song table.
        assertEquals(activity.getString(R.string.no_internet), snackbar());

        ContentValues song = new ContentValues();
        song.put("SId", 7);
        song.put("SongName", "Table Song");
        song.put("Actors", "Meera Sen");
        // Written straight to the song table so the offline search has only that source.
        helper.getWritableDatabase().insert(MySQLiteHelper.TABLE_SONG, null, song);
        search("Meera Sen");
        assertEquals(Arrays.asList("Table Song"), rows());

        // The actor is one name in a comma-separated list, and the cache row now wins over the
        // table row.
        cache(3, "Cached Song", "Karan Dev, Meera Sen");
        search("Meera Sen");
        assertEquals(Arrays.asList("Cached Song"), rows());
    }

    @Test
    public void serverFailureFallsBackToTheCache()
    {
        // No server runs, so the request fails and the cached row is shown.
        cache(5, "Cached Song", "Meera Sen");
        search("Meera Sen");
        assertEquals(Arrays.asList("Cached Song"), rows());
        scrollToEnd();
        assertNull(snackbar());

        search("Karan Dev");
        // With nothing cached for this actor, the failure shows a toast, not a snackbar.
        assertEquals(activity.getString(R.string.no_record_found), ShadowToast.getTextOfLatestToast());
        // Hands the callback an HTML body directly, as if the server had answered with it.
        activity.OnProcessFinish("<html>", Constant.LOAD_FROM_SERVER_METHOD);
        step();
        assertEquals(activity.getString(R.string.something_went_wrong), snackbar());
    }

    @Test
    public void queryErrorsShowTheirMessages()
    {
        // A blank query and a query of short words give different errors.
        search("   ");
        assertEquals(activity.getString(R.string.actor_name_error), snackbar());
        search("a b c");
        assertEquals(activity.getString(R.string.character_limit), snackbar());
    }

    @Test
    public void cancelClearsTheFieldAndBackLeaves()
    {
        EditText field = activity.findViewById(R.id.et_search);
        field.setText("Raj");
        // The view ids are used exactly as the layout spells them.
        activity.findViewById(R.id.iv_search_canclce).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", field.getText().toString());
        activity.findViewById(R.id.iv_search_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anErrorIsMailed() throws Exception
    {
        // GreenMail listens on the port the app sends its error mail to.
        GreenMail greenMail = new GreenMail(new ServerSetup(Constant.SMTP_PORT, "localhost", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
        try
        {
            // No server runs, so this request fails with a ConnectException; the second step()
            // runs the work the error started.
            search("Karan Dev");
            step();
            // Waits up to 5000 ms for exactly one message.
            assertTrue(greenMail.waitForIncomingEmail(5000, 1));
            MimeMessage mail = greenMail.getReceivedMessages()[0];
            assertEquals(Constant.EMAIL_SUBJECT_ERROR + activity.getPackageName(), mail.getSubject());
            String body = GreenMailUtil.getBody(mail);
            // The body is passed as the failure message so a mismatch prints it.
            assertTrue(body, body.contains(activity.getPackageName()) && body.contains("OnError") && body.contains("ConnectException"));
        }
        finally
        {
            greenMail.stop();
        }
    }
}
