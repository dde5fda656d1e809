/*
 * Starts a server process once for the class and calls it through ServerResponseParser and
 * UserApi. Each test waits on a one-slot answer array that its callback fills. The client answers
 * on a worker and posts to the main looper, so the waiting loops alternate a short sleep with
 * idling that looper. The first test signs a user in first, so the status call carries that user.
 * A token the server does not know must end with a null answer.
 */
package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static upload.StandInServerProcess.idle;

import android.content.Context;


import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import action.DataCallback;
import app.account.UserApi;
import app.garmevik.ServerResponseParser;
import app.model.CredentialPair;
import app.model4.Summary;
import app.telralor.callback.TelralorItemCallback;
import info.bramevik.framework.lib.NBlib;
import storage.prefs.AccountInfoStore;
import storage.prefs.TokenStore;

/** The app's own server calls, through NBlib's stand-in library, to the stand-in server (stubs/server) and back. */
@RunWith(RobolectricTestRunner.class)
public class ServerRoundTripTest {
    /**
     * Started once for the class and destroyed after all its tests.
     */
    private static Process server;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A one-slot holder the anonymous callbacks can write into, since they can't assign a local
     * variable. JUnit makes a new instance per test, so it starts at null each time.
     */
    private final Object[] answer = new Object[1];

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServerProcess.start("stand-in-server.log");
    }

    @AfterClass
    public static void stopServer() throws InterruptedException {
        server.destroy();
        // waitFor returns only once the process has exited.
        server.waitFor();
    }

    @Test
    public void statusCheckThroughReportSenderNamesTheSignedInUser() {
        // Registers and signs in this number first, so the account store holds it for the last
        // assertion.
        StandInServerProcess.signIn(context, "09120000001");
        new ServerResponseParser(context).requestServerLoopj(new DataCallback() {
            @Override
            public void onData(Summary summary) {
                answer[0] = summary;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        });
        Summary summary = (Summary) awaitAnswer();
        assertEquals(0, summary.getCount());
        // The sign-in entry is read back as the stored account's password.
        assertEquals("09120000001", AccountInfoStore.getInstance(context).getAccountInfo().getPassword());
    }

    @Test
    public void statusCheckThroughPostRequestTaskIsParsed() {
        new ServerResponseParser(context).requestServerCommunication(new DataCallback() {
            @Override
            public void onData(Summary summary) {
                answer[0] = summary;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        });
        assertEquals(0, ((Summary) awaitAnswer()).getCount());
    }

    @Test
    public void aTokenTheServerDoesNotKnowIsALostSession() {
        TokenStore.getInstance(context).setToken("unknown");
        // The marker is preset rather than null because the expected answer is itself null. The
        // loop waits until either callback overwrites it.
        answer[0] = "no answer";
        new UserApi(context).getUserInfo(new TelralorItemCallback() {
            @Override
            public void onTelralorChanged(CredentialPair info) {
                answer[0] = info;
            }

            @Override
            public void onError(String message) {
                answer[0] = message;
            }
        });
        for (int i = 0; i < 200 && "no answer".equals(answer[0]); i++) idle();
        // Null means the callback ran with neither an account nor a message.
        assertNull(answer[0]);
    }


    /**
     * Waits up to 200 rounds of a 50 ms sleep plus looper idling, about ten seconds, then fails if
     * there is still no answer.
     */
    private Object awaitAnswer() {
        for (int i = 0; i < 200 && answer[0] == null; i++) idle();
        assertNotNull(answer[0]);
        return answer[0];
    }

}
