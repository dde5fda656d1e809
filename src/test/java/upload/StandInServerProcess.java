package upload;

import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;

import info.bramevik.framework.lib.NBlib;

/** Starts the stand-in server (stubs/server) on the port that NBlib's stand-in gives the API, for the tests that call it. */
public final class StandInServerProcess {

    public static Process start(String logName) throws Exception {
        int port = new URL(NBlib.de("KhB0Mhm6lY9rMguUKgfsLg9SKG1rLs5zMs92mC9ZNgf0NHmVI2rvI2ToJHMV")).getPort();
        Process server = new ProcessBuilder(ProcessHandle.current().info().command().get(), "../stubs/server/StandInServer.java",
                String.valueOf(port)).redirectErrorStream(true).redirectOutput(new File("target/" + logName)).start();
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
}
