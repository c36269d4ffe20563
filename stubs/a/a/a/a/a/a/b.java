// Obfuscated name of httpmime's ByteArrayBody, kept by the app's code: hands on to httpmime.
package a.a.a.a.a.a;

import org.apache.http.entity.mime.content.ByteArrayBody;

public class b extends ByteArrayBody {
    public b(byte[] data, String fileName) {
        super(data, fileName);
    }
}
