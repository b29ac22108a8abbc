/* Stand-in for the push library's native side of com.pelredor.lib.SService: it logs each call. */
package natives;

import android.util.Log;

import com.pelredor.lib.SService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

@Implements(SService.class)
public class ShadowSService extends ShadowService {
    @Implementation
    protected static void reload(String path) {
        Log.i(ShadowSUtility.TAG, "service reload " + path);
    }

    @Implementation
    protected static void breathe() {
        Log.i(ShadowSUtility.TAG, "service breathe");
    }

    @Implementation
    protected static void schedule() {
        Log.i(ShadowSUtility.TAG, "service schedule");
    }
}
