// Obfuscated name of httpmime's MultipartEntity, kept by the app's code: hands on to httpmime.
package a.a.a.a.a;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;

import java.io.IOException;
import java.io.OutputStream;

public class h extends MultipartEntity {
    public h(e mode, byte unused) {
        super(mode.mode);
    }

    public final void a(String name, ContentBody body) {
        addPart(name, body);
    }

    /** Declares no exception, as the app's subclass expects; an IOException still reaches the caller. */
    @Override
    public void writeTo(OutputStream out) {
        try {
            super.writeTo(out);
        } catch (IOException ex) {
            h.<RuntimeException>rethrow(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable ex) throws T {
        throw (T) ex;
    }
}
