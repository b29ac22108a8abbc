/*
 * Stand-in for the auto-updater's native side of com.pelredor.lib.SLaunchActivity (a library that
 * can't be had here). It says "no update" unless the data folder holds an update list,
 * updatelist.txt, with a line "<target> <source>" a file: then the update "downloads" each source
 * file (a path, relative to the data folder or absolute) into the data folder, reporting it through
 * the update events that SLaunchActivity.processUpdateEvent reads. A missing source fails the
 * update.
 */
package natives;

import android.util.Log;

import com.pelredor.lib.SLaunchActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Update events are int[5] records {type, subtype, three params}. The updater thread adds them to
 * events, and peekUpdateEvent moves them one at a time into latest, which the getters read. After
 * posting type 1 subtype 6 the worker waits until param 2 is set.
 */
@Implements(SLaunchActivity.class)
public class ShadowSLaunchActivity extends ShadowActivity {
    private static final String TAG = "updater";
    static final String UPDATE_LIST = "updatelist.txt";
    private static final LinkedBlockingQueue<int[]> events = new LinkedBlockingQueue<>();
    private static volatile int[] latest = new int[5];
    private static volatile String root;
    private static volatile int answer;

    @Implementation
    protected static boolean prepareUpdate(String rootPath, String libPath, String logPath, String pkg,
                                           String abi, int version) {
        root = rootPath;
        events.clear();
        Log.i(TAG, "prepare " + rootPath + " " + pkg + " " + abi + " " + version);
        return true;
    }

    @Implementation
    protected static int chkNeedUpdate() {
        if (root == null) return 0;
        return new File(root, UPDATE_LIST).exists() ? 1 : 2;
    }

    @Implementation
    protected static boolean startUpdate(boolean needFull) {
        // needFull is ignored. With no list, only a type 1 subtype 4 event is posted.
        final File list = new File(root, UPDATE_LIST);
        if (!list.exists()) {
            post(1, 4, 0, 0, 0);
            return true;
        }
        new Thread(() -> update(list), "updater").start();
        return true;
    }

    private static void update(File list) {
        try {
            List<File[]> files = new ArrayList<>();
            long total = 0;
            for (String line : Files.readAllLines(list.toPath())) {
                String[] parts = line.trim().split("\\s+");
                if (parts.length < 2) continue;
                File src = new File(parts[1]).isAbsolute() ? new File(parts[1]) : new File(root, parts[1]);
                files.add(new File[]{new File(root, parts[0]), src});
                total += src.length();
            }
            answer = -1;
            post(1, 6, files.size(), (int) total, 1);
            synchronized (events) {
                while (answer == -1) events.wait();
            }
            if (answer != 1) {
                Log.i(TAG, "update refused");
                return;
            }
            long start = System.currentTimeMillis();
            long done = 0;
            byte[] buf = new byte[16 * 1024];
            for (File[] f : files) {
                if (!f[1].isFile()) {
                    Log.w(TAG, "missing " + f[1]);
                    post(1, 0, 0, 0, 0);
                    return;
                }
                f[0].getParentFile().mkdirs();
                long len = f[1].length(), copied = 0;
                try (InputStream in = new FileInputStream(f[1]); OutputStream out = new FileOutputStream(f[0])) {
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                        copied += n;
                        done += n;
                        long ms = Math.max(1, System.currentTimeMillis() - start);
                        // Param 2 is bytes per second, at least 1; e.g. 32768 bytes after 500 ms
                        // gives 65536.
                        post(0, 3, (int) copied, (int) Math.max(len, 1), (int) Math.max(1, done * 1000 / ms));
                    }
                }
                post(0, 4, 0, 0, 0);
            }
            post(1, 2, 0, 0, 0);
            list.delete();
            post(1, 4, 0, 0, 0);
        } catch (Exception e) {
            Log.w(TAG, "update failed: " + e);
            post(1, 0, 0, 0, 0);
        }
    }

    private static void post(int type, int sub, int p0, int p1, int p2) {
        events.add(new int[]{type, sub, p0, p1, p2});
    }

    @Implementation
    protected static boolean peekUpdateEvent() {
        int[] e = events.poll();
        if (e == null) return false;
        latest = e;
        return true;
    }

    @Implementation
    protected static int getLatestUpdateEventType() {
        return latest[0];
    }

    @Implementation
    protected static int getLatestUpdateEventSubType() {
        return latest[1];
    }

    @Implementation
    protected static int getLatestUpdateEventParam(int id) {
        return latest[2 + id];
    }

    /** Param 2 of the download-wait event is the user's answer: 1 goes on, 0 stops. */
    @Implementation
    protected static void modifyLatestUpdateEventParamAsPointer(int id, int value) {
        latest[2 + id] = value;
        if (id == 2) {
            synchronized (events) {
                answer = value;
                events.notifyAll();
            }
        }
    }

    @Implementation
    protected static void doneUpdate() {
        Log.i(TAG, "doneUpdate");
    }

    @Implementation
    protected static void downloadSvrList() {
        Log.i(TAG, "downloadSvrList");
    }

    @Implementation
    protected static boolean chkUpdateCfg(String name, String localPath, String failTip, String src,
                                          String crcFile, int type) {
        Log.i(TAG, "chkUpdateCfg " + name + " from " + src);
        // Nothing is fetched: the check passes only if localPath already exists.
        return new File(localPath).exists();
    }
}
