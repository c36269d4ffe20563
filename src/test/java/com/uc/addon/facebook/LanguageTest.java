/*
 * Checks that MainActivity and MediaPickerActivity set their texts at creation and set them again
 * when LanguageManager is initialised anew. The texts are blanked before the re-init and the
 * expected strings stay English, so the test proves the views were written again, not that another
 * language was loaded.
 */
package com.uc.addon.facebook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.facebook.activity.MediaPickerActivity;
import com.uc.addon.i18n.LanguageManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LanguageTest extends AppTestCase {
    @Test
    public void screensShowTheStringsAndSetThemAgainWhenTheLanguageChanges() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class).setup().get();
        // Runs work posted to the main looper during setup before any text is read.
        shadowOf(Looper.getMainLooper()).idle();
        Button login = (Button) main.findViewById(R.id.login_button);
        TextView title = (TextView) picker.findViewById(R.id.gallery_title_text);
        assertEquals("Log in", login.getText().toString());
        assertEquals("Sign up", ((Button) main.findViewById(R.id.register_button)).getText().toString());
        assertEquals("Gallery", title.getText().toString());

        login.setText("");
        title.setText("");
        RuntimeEnvironment.setQualifiers("fr");
        LanguageManager.getInstance().init(app, null);
        // Runs whatever the re-init posted to the main looper before the views are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Log in", login.getText().toString());
        assertEquals("Gallery", title.getText().toString());
    }
}
