/*
 * Robolectric tests of the app scan screen against a local report server. installApps registers
 * four packages whose source files are temporary APKs holding known text. Each scan test points
 * the request builder's host at a server address through a system property, starts MD5Activity,
 * waits until the scan records its end time, and then reads the list rows as "name: state".
 * stopServer clears the property and stops any server, so no test sees another's address. The last
 * test calls the response parser directly.
 */
package com.nordevo.booster.antivirus.antivirus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nordevo.booster.antivirus.R;
import com.nordevo.booster.antivirus.ShadowRequestBuilder;
import com.nordevo.booster.antivirus.antivirus.parser.ResponseParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import virusreport.VirusReportServer;

@RunWith(RobolectricTestRunner.class)
public class MD5ActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private VirusReportServer server;

    @Before
    public void installApps() throws Exception {
        // The system package below holds the same bytes as this one and differs only by
        // FLAG_SYSTEM, so its absence from the rows can't come from a clean result.
        install("com.example.bad", "Bad app", "bad.apk contents", 0);
        install("com.example.clean", "Clean app", "clean.apk contents", 0);
        install("com.example.fresh", "New app", "new.apk contents", 0);
        install("com.example.system", "System app", "bad.apk contents", ApplicationInfo.FLAG_SYSTEM);
    }

    @After
    public void stopServer() {
        System.clearProperty(ShadowRequestBuilder.SERVER_PROPERTY + "reports.example");
        // Null when the test started no server, as in the down-server and parser tests.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Writes the text as UTF-8 into pkg.apk in the temporary folder and points sourceDir at it, so
     * each app's source file has fixed contents; the label becomes the row name the assertions
     * match.
     */
    private void install(String pkg, String label, String apk, int flags) throws Exception {
        File file = folder.newFile(pkg + ".apk");
        Files.write(file.toPath(), apk.getBytes("UTF-8"));
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Starts the scan screen and waits for the scan's end; returns each row's name and state. */
    private List<String> scan(MD5Activity[] screen) throws Exception {
        // The scan runs off the main thread and writes last_clean_time_long when it ends. The loop
        // polls that key up to 200 times at 50 ms, about ten seconds; on timeout it falls through
        // and reads whatever rows exist.
        SharedPreferences store = app.getSharedPreferences("antivirus_shared", 0);
        // The one-element array hands the activity back to the caller while the method returns the
        // rows.
        screen[0] = Robolectric.buildActivity(MD5Activity.class).setup().get();
        for (int i = 0; i < 200 && !store.contains("last_clean_time_long"); i++) {
            Thread.sleep(50);
        }
        // Runs work posted to the main thread, so results handed back from the scan reach the list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter rows = ((ListView) screen[0].findViewById(R.id.lv_scan_apps)).getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index.
            android.view.View row = rows.getView(i, null, null);
            texts.add(((TextView) row.findViewById(R.id.tv_app_name)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_scan_state)).getText());
        }
        return texts;
    }

    private String summary(MD5Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_scan_summary)).getText().toString();
    }

    @Test
    public void scansEachInstalledAppAgainstTheReportServer() throws Exception {
        // Port 0 is passed in and port() supplies the address used in the property below.
        server = VirusReportServer.start(0, VirusReportServer.DATA);
        System.setProperty(ShadowRequestBuilder.SERVER_PROPERTY + "reports.example",
                "http://127.0.0.1:" + server.port());
        MD5Activity[] screen = new MD5Activity[1];
        List<String> rows = scan(screen);

        assertTrue(rows.contains("Bad app: Threat found (3 of 4 engines flag it)"));
        assertTrue(rows.contains("Clean app: Safe (0 of 4 engines flag it)"));
        assertTrue(rows.contains("New app: Unknown app: sent for analysis"));
        assertFalse(rows.toString().contains("System app"));
        // The app under test is installed too, unknown to the server.
        assertEquals(4, rows.size());
        // Only the bad app counts as a threat, while the unknown app still counts as scanned.
        assertEquals("Scan finished. Apps scanned: 4. Threats found: 1.", summary(screen[0]));
        assertTrue(app.getSharedPreferences("antivirus_shared", 0)
                .contains("last_clean_time_long"));
    }

    @Test
    public void aServerThatIsDownFailsEveryApp() throws Exception {
        // Binding port 0 gets a free port, and closing it right after leaves an address nothing
        // listens on, so every request fails; the port must be read before the close.
        ServerSocket closed = new ServerSocket(0);
        System.setProperty(ShadowRequestBuilder.SERVER_PROPERTY + "reports.example",
                "http://127.0.0.1:" + closed.getLocalPort());
        closed.close();
        MD5Activity[] screen = new MD5Activity[1];
        List<String> rows = scan(screen);

        assertTrue(rows.contains("Bad app: Scan failed"));
        assertTrue(rows.contains("New app: Scan failed"));
        // Failed apps count neither as scanned nor as threats.
        assertEquals("Scan finished. Apps scanned: 0. Threats found: 0.", summary(screen[0]));
    }

    @Test
    public void badOrEmptyJsonParsesToNullAReportWithoutScansToItself() {
        // Truncated JSON and an empty string both give null. A zero response code with null scans
        // still gives a report object. An HTML error page gives no upload response.
        assertNull(ResponseParser.parseVirusResponse("{\"response_code\": 1, \"scans\": {"));
        assertNull(ResponseParser.parseVirusResponse(""));
        assertEquals(0, ResponseParser.parseVirusResponse("{\"response_code\": 0, \"scans\": null}")
                .getResponse_code());
        assertNull(ResponseParser.parsePostFileResponse("<html>502 Bad Gateway</html>"));
    }
}
