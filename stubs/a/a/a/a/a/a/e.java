// Obfuscated name of httpmime's FileBody, kept by the app's code: hands on to httpmime.
package a.a.a.a.a.a;

import org.apache.http.entity.mime.content.FileBody;

import java.io.File;

public class e extends FileBody {
    public e(File file) {
        super(file);
    }
}
