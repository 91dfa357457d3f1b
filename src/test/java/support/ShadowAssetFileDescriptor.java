package support;

import android.content.res.AssetFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's AssetFileDescriptor.close (Robolectric on JDK 17): the framework's close releases the descriptor by
 * reflection into java.io.FileDescriptor, which the module system refuses (and opening java.io to it would close
 * the number behind the JDK's back, which the JDK then closes a second time once the object is collected). The
 * descriptor is left to the JDK, which closes it once it is unreachable.
 */
@Implements(AssetFileDescriptor.class)
public class ShadowAssetFileDescriptor {
    @Implementation
    protected void close() {
    }
}
