/*
 * Shared base for the Robolectric tests. Before each test it makes sure a local DoctorServer is
 * running and resets it. Its helpers pump the main looper until asynchronous answers show up in
 * views, toasts, lists or started activities. After serverDown, the next setup starts a new server
 * on the same port, so the URL already published stays valid. Static fields keep one server for
 * every test class in the JVM.
 */
package com.yf.hlkj.doctormonthclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import doctorserver.DoctorServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts the server stand-in once on 127.0.0.1, points the app at it, and resets its state before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static DoctorServer server;
    private static boolean down;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port. The resulting base URL is published through
            // the doctormonth.server property only here, so any later server must reuse that port.
            server = DoctorServer.start(0, "stubs/server/data.json");
            System.setProperty("doctormonth.server", server.baseUrl());
        } else if (down) {
            // The stopped server's port is reused, so the published URL reaches the new server.
            server = DoctorServer.start(new java.net.URL(server.baseUrl()).getPort(), "stubs/server/data.json");
            down = false;
        }
        // Runs for a fresh or a reused server alike, so each test starts from the server's reset
        // state.
        server.reset();
    }

    /** No server until the next test: every request fails as without network. */
    protected static void serverDown() {
        server.stop();
        down = true;
    }

    /** Runs the main looper until the condition holds (answers arrive from background threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each round idles the main looper so posted callbacks run, checks
        // the condition, and then sleeps 20 ms to let background threads progress.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    /** The next activity the given one starts, waited for. */
    protected static Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array lets the anonymous Callable hand the found intent back, since it can
        // only capture final locals.
        final Intent[] next = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity consumes the intent it returns, so a second call waits
                // for a further start.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected static void assertStarts(Class<?> expected, Activity activity) throws Exception {
        Intent next = nextStarted(activity);
        // Only the component's class name is compared, so the intent must name an explicit
        // activity class.
        assertNotNull(next.getComponent());
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    /** Waits for a toast with that text among those shown since the last one asserted. */
    protected static void assertToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
        // Clearing the recorded toasts after a match keeps an earlier toast with the same text
        // from satisfying the next assertToast.
        ShadowToast.reset();
    }

    protected static void waitText(final View root, final int id, final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(((TextView) root.findViewById(id)).getText().toString());
            }
        });
    }

    /** The adapter of a list (PullToRefreshListView or ListView), once it holds that many rows. */
    protected static ListAdapter rows(View root, int id, final int count) throws Exception {
        View view = root.findViewById(id);
        // A PullToRefreshListView wraps the real ListView, so the inner one is used for adapter
        // lookups.
        final ListView list = view instanceof PullToRefreshListView ? ((PullToRefreshListView) view).getRefreshableView() : (ListView) view;
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Waits for an exact count, not a minimum, so a list holding more rows times out.
                return list.getAdapter() != null && adapter(list).getCount() == count;
            }
        });
        return adapter(list);
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // Headers or footers make ListView wrap the adapter in HeaderViewListAdapter. Unwrapping
        // gives the app's own adapter, whose count excludes those extra rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The logged-in doctor, as LoginActivity leaves it. */
    protected static void loggedIn(String dId) {
        // commit writes synchronously, so d_id is in the private preferences file named id before
        // the next activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("id", Context.MODE_PRIVATE)
                .edit().putString("d_id", dId).commit();
    }
}
