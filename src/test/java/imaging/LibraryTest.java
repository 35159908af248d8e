/*
 * Checks small library-level classes against inputs built in each test. Option and Options are
 * covered for defaults, equality and disk-cache digests, and ImageTypeSwitchMap for the numbers it
 * gives each ImageType. StreamWriteException is checked for its messages and causes, and
 * DataCollectionConfig for the order in which it picks a setting. The tests also cover caching in
 * BackendRegistry, message delivery by LooperHandler, interface lookup through RemoteInterface and
 * ObjectWrapper, ProductSpec copying, and the ordering and filtering of numbered image files. The
 * options() helper fills an Options map directly with two entries.
 */
package imaging;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.*;
import app.settings.DataCollectionConfig;
import app.transport.*;
import app.wallpaper.*;
import binder.*;
import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.google.android.datatransport.runtime.backends.TransportBackend;
import com.google.android.datatransport.runtime.time.Clock;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import R.*;
import wrapper.ObjectWrapper;

/** The library-level classes' calls, on input made here. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void optionGivesItsDefaultUntilAValueIsStored() {
        // Option.of takes the default value first, then the key.
        Option size = Option.of(5, "size");
        Options options = new Options();
        assertEquals(5, options.get(size));
        options.values.put(size, 9);
        assertEquals(9, options.get(size));
        // A stored null is returned as null rather than replaced by the default, so get tells
        // "absent" apart from "null".
        options.values.put(size, null);
        assertNull(options.get(size));
    }

    @Test
    public void optionsAreEqualByKeysAndStoredValues() {
        Option a = Option.of(0, "a"), b = Option.of(0, "b");
        // Options compare by key alone: same key "a" with a different default and updater is still
        // equal, with the same hash.
        Option sameKey = new Option("a", 1, (key, value, digest) -> digest.update(key));
        assertEquals(a, sameKey);
        assertEquals(a.hashCode(), sameKey.hashCode());
        assertNotEquals(a, b);
        // An empty key is rejected.
        assertThrows(IllegalArgumentException.class, () -> Option.of(0, ""));
        Options one = options(a, 1, b, 2);
        // The same pairs inserted in the opposite order still give equal Options with equal
        // hashes.
        Options other = options(Option.of(0, "b"), 2, sameKey, 1);
        assertEquals(one, other);
        assertEquals(one.hashCode(), other.hashCode());
        assertNotEquals(one, options(a, 1, b, 3));
    }

    @Test
    public void diskCacheKeyGetsEachOptionsKeyBytesAndValue() throws Exception {
        // The updater writes the key's bytes, then the value's text.
        Option size = new Option("size", 0, (key, value, digest) -> {
            digest.update(key);
            digest.update(value.toString().getBytes(StandardCharsets.UTF_8));
        });
        // The expected digest covers only "size" then "7", so the Option.of entry adds no bytes;
        // two runs show the result repeats.
        Options options = options(size, 7, Option.of(0, "plain"), 8);
        MessageDigest expected = MessageDigest.getInstance("SHA-256");
        expected.update("size7".getBytes(StandardCharsets.UTF_8));
        byte[] want = expected.digest();
        for (int run = 0; run < 2; run++) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            options.updateDiskCacheKey(digest);
            assertArrayEquals(want, digest.digest());
        }
    }

    @Test
    public void switchMapNumbersTheWebpTypes() {
        for (ImageType type : ImageType.values()) {
            // WEBP maps to 1, WEBP_A to 2, ANIMATED_WEBP to 3, and every other type to 0.
            int want = type == ImageType.WEBP ? 1 : type == ImageType.WEBP_A ? 2 : type == ImageType.ANIMATED_WEBP ? 3 : 0;
            assertEquals(type.name(), want, ImageTypeSwitchMap.$SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[type.ordinal()]);
        }
    }

    @Test
    public void streamWriteExceptionMessages() {
        String full = "CodedOutputStream was writing to a flat byte array and ran out of space.";
        IndexOutOfBoundsException index = new IndexOutOfBoundsException();
        StreamWriteException text = new StreamWriteException("at 4", index);
        assertEquals(full + ": at 4", text.getMessage());
        assertSame(index, text.getCause());
        assertEquals(full, new StreamWriteException(index).getMessage());
        // The three-argument form appends the status code to the message.
        assertEquals("read failed, status code: 3", new StreamWriteException("read failed", 3, new java.io.IOException()).getMessage());
        assertEquals("plain", new StreamWriteException("plain").getMessage());
    }

    @Test
    public void dataCollectionStoredPreferenceThenManifestThenTrue() {
        String flag = "firebase_data_collection_default_enabled";
        // With no stored preference and no manifest flag, collection defaults to enabled.
        assertTrue(new DataCollectionConfig(app, "a").enabled);
        Bundle meta = new Bundle();
        meta.putBoolean(flag, false);
        // The manifest flag, set to false, applies when nothing is stored.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        assertFalse(new DataCollectionConfig(app, "a").enabled);
        // A value stored for name "a" in device-protected storage overrides the manifest; name "b"
        // still follows the manifest and stays false.
        app.createDeviceProtectedStorageContext().getSharedPreferences("com.google.firebase.common.prefs:a", 0).edit().putBoolean(flag, true).commit();
        assertTrue(new DataCollectionConfig(app, "a").enabled);
        assertFalse(new DataCollectionConfig(app, "b").enabled);
    }

    @Test
    public void backendIsCreatedOncePerNameAndNullWithoutFactory() {
        Clock clock = () -> 1L;
        BackendRegistry registry = new BackendRegistry(app, new BackendConfig(app, clock, clock));
        // Asking for "cct" twice returns the same instance, so it is built once.
        TransportBackend cct = registry.getBackend("cct");
        assertNotNull(cct);
        assertSame(cct, registry.getBackend("cct"));
        assertNull(registry.getBackend("none"));
        // A name with no factory gives null, and no entry is kept for it.
        assertFalse(registry.backends.containsKey("none"));
    }

    @Test
    public void handlerRunsOnItsLooperWithItsCallback() {
        HandlerThread thread = new HandlerThread("binder");
        thread.start();
        List<String> seen = new ArrayList<>();
        // A plain handler passes each message to its callback, and the callback records whether it
        // ran on the handler thread.
        new LooperHandler(thread.getLooper(), message -> seen.add("callback " + (Thread.currentThread() == thread))).sendEmptyMessage(1);
        // A subclass that overrides handleMessage receives the message there, alongside a default
        // callback.
        new LooperHandler(thread.getLooper(), CallbackDefaults.DEFAULT_CALLBACKS[0]) {
            @Override
            public void handleMessage(Message message) {
                seen.add("handler " + (Thread.currentThread() == thread));
            }
        }.sendEmptyMessage(2);
        // Runs both queued messages on the thread's looper in the order they were sent.
        shadowOf(thread.getLooper()).idle();
        thread.quit();
        assertEquals(Arrays.asList("callback true", "handler true"), seen);
    }

    @Test
    public void proxyFindsTheWrapperUnderItsDescriptor() {
        Object held = new Object();
        ObjectWrapper wrapper = new ObjectWrapper(held);
        RemoteInterface proxy = new RemoteInterface(wrapper, "com.google.android.gms.dynamic.IObjectWrapper") {};
        // The proxy's binder is the wrapper, which returns itself when asked for the proxy's
        // descriptor.
        assertSame(held, ((ObjectWrapper) proxy.asBinder().queryLocalInterface(proxy.descriptor)).value);
        assertNull(wrapper.queryLocalInterface("other"));
    }

    @Test
    public void productSpecCopiesItsTypeAndListenerIsALambda() {
        ProductSpec spec = new ProductSpec();
        spec.productType = "inapp";
        ProductSpec copy = spec.copy();
        assertNotSame(spec, copy);
        assertEquals("inapp", copy.productType);
        // Copying a spec with no product type throws.
        assertThrows(IllegalArgumentException.class, () -> new ProductSpec().copy());
        Result result = new Result();
        Result[] got = new Result[1];
        // FragmentListener has a single method, so a lambda can implement it.
        FragmentListener listener = r -> got[0] = r;
        listener.onHostAttached(result);
        assertSame(result, got[0]);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void filesSortByNumberBytesByLengthThenSignedValue() {
        File[] files = {new File("10"), new File("9"), new File("100")};
        Arrays.sort(files, new FileComparator(0));
        // File names are ordered by their numeric value; sorting them as text would put "10" and
        // "100" before "9".
        assertEquals("[9, 10, 100]", Arrays.toString(files));
        Comparator bytes = new FileComparator(1);
        // Byte arrays are ordered first by length, so the one-byte array comes first.
        assertTrue(bytes.compare(new byte[] {9}, new byte[] {0, 0}) < 0);
        // Arrays of equal length compare as signed bytes, so 0x80, which is -128, sorts before 1.
        assertTrue(bytes.compare(new byte[] {(byte) 0x80}, new byte[] {1}) < 0);
        assertEquals(0, bytes.compare(new byte[] {1, 2}, new byte[] {1, 2}));
    }

    @Test
    public void filterKeepsFilesNamedByNumber() throws Exception {
        folder.newFile("3");
        folder.newFile("3.jpg");
        folder.newFolder("4");
        // Only the plain file named by digits passes; "3.jpg" and the directory "4" are rejected.
        assertEquals("[3]", Arrays.toString(Arrays.stream(folder.getRoot().listFiles(new ImageFileFilter())).map(File::getName).toArray()));
    }

    private static Options options(Option first, Object firstValue, Option second, Object secondValue) {
        Options options = new Options();
        options.values.put(first, firstValue);
        options.values.put(second, secondValue);
        return options;
    }
}
