// Obfuscated name of httpmime's HttpMultipartMode, kept by the app's code: hands on to httpmime.
package a.a.a.a.a;

import org.apache.http.entity.mime.HttpMultipartMode;

public enum e {
    BROWSER_COMPATIBLE(HttpMultipartMode.BROWSER_COMPATIBLE);

    final HttpMultipartMode mode;

    e(HttpMultipartMode mode) {
        this.mode = mode;
    }
}
