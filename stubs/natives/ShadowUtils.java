/*
 * Stand-in for the "check" native library of com.taltevel.helper.common.Utils: the system info it
 * signs is the device's build fingerprint and model.
 */
package natives;

import android.content.Context;
import android.os.Build;

import com.taltevel.helper.common.Utils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Utils.class)
public class ShadowUtils {
    @Implementation
    protected static byte[] checkSystemInfo(Context context) {
        return (Build.FINGERPRINT + "|" + Build.MODEL).getBytes();
    }
}
