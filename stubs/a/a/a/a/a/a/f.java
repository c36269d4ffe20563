// Obfuscated name of httpmime's StringBody, kept by the app's code: hands on to httpmime.
package a.a.a.a.a.a;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.StringBody;

public class f extends StringBody {
    public f(String text) {
        super(text, ContentType.TEXT_PLAIN);
    }
}
