package upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import action.WarningCallback;
import app.account.UserApi;
import app.model.DeviceSettings;
import app.telralor.callback.TelralorNamedCallback;
import info.bramevik.framework.lib.NBlib;
import storage.prefs.TokenStore;

/** Starts the stand-in server (stubs/server) on the port that NBlib's stand-in gives the API, and signs a user in, for the tests that call it. */
public final class StandInServerProcess {

    /** javaOptions go before the server's source, e.g. -Dcontent=FILE for another content file. */
    public static Process start(String logName, String... javaOptions) throws Exception {
        int port = new URL(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs92mC9ZNgf0NHmVI2rvI2ToJHMV")).getPort();
        List<String> command = new ArrayList<>(List.of(ProcessHandle.current().info().command().get()));
        command.addAll(List.of(javaOptions));
        command.addAll(List.of("../stubs/server/StandInServer.java", String.valueOf(port)));
        Process server = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/" + logName)).start();
        for (int i = 0; i < 150; i++) {
            try (Socket socket = new Socket("127.0.0.1", port)) {
                return server;
            } catch (IOException e) {
                Thread.sleep(200);
            }
        }
        fail("the stand-in server did not start");
        return server;
    }

    /** Registers the entry through the app's UserApi, signs it in and stores its token, as the login screen does. */
    public static String signIn(Context context, String entry) {
        Object[] answer = new Object[1];
        new UserApi(context).register(new WarningCallback() {
            @Override
            public void onWarning(String accountId) {
                answer[0] = accountId;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, "Ali", entry, "secret", "");
        assertEquals(entry, await(answer));
        answer[0] = null;
        new UserApi(context).login(new TelralorNamedCallback() {
            @Override
            public void onNamedTelralorLoaded(String token, DeviceSettings deviceSettings) {
                answer[0] = token;
            }

            @Override
            public void onError(String message) {
                fail(message);
            }
        }, entry, "secret", "");
        String token = (String) await(answer);
        assertFalse(token.isEmpty());
        TokenStore.getInstance(context).setToken(token);
        return token;
    }

    private static Object await(Object[] answer) {
        for (int i = 0; i < 200 && answer[0] == null; i++) idle();
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** Lets the client's worker answer, then runs what it posted to the main thread. */
    public static void idle() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
