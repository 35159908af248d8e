package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.FileUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;


import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IntentFragment extends Fragment {
    /**
     * From API 29 the platform copy is used and returns true only if at least one byte was copied;
     * the fallback always returns true. Both close both streams when done.
     */
    public static boolean copyStream(InputStream input, OutputStream output) throws IOException {
        if (Build.VERSION.SDK_INT >= 29) {
            try (input; output) {
                return FileUtils.copy(input, output) > 0;
            }
        }
        byte[] buffer = new byte[1024];
        while (true) {
            int read = input.read(buffer);
            // A read of 0 or less is treated as end of stream.
            if (read <= 0) {
                input.close();
                output.flush();
                output.close();
                return true;
            }
            output.write(buffer, 0, read);
        }
    }

    /**
     * Throws IllegalStateException when the fragment has no host, e.g. before attach or after
     * detach.
     */
    public void startIntent(Intent intent) {
        Object host = getHost();
        if (host == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to Activity");
        }
        ContextCompat.startActivity(requireContext(), intent, null);
    }
}
