package com.uc.addon.i18n;

import android.content.Context;

import com.uc.addon.sdk.remote.Browser;

import java.util.Observable;
import java.util.Observer;

/**
 * The app's texts by key, from the string resources of the current language. Observers hear when
 * the language changes; a new observer hears at once, so it sets its texts the first time.
 */
public final class LanguageManager extends Observable {
    private static final LanguageManager instance = new LanguageManager();
    private Context context;
    private String language = "none";

    public static LanguageManager getInstance() {
        return instance;
    }

    /**
     * Keeps the context and the current language, and tells the observers if it changed.
     */
    public void init(Context context, Browser browser) {
        this.context = context.getApplicationContext();
        String current = this.context.getResources().getConfiguration().locale.toString();
        if (isLanguageChanged(current)) {
            language = current;
            setChanged();
            notifyObservers();
        }
    }

    public String getString(String key) {
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }

    public String getLanguage() {
        return language;
    }

    public boolean isLanguageChanged(String last) {
        return !language.equals(last);
    }

    @Override
    public synchronized void addObserver(Observer observer) {
        super.addObserver(observer);
        observer.update(this, null);
    }
}
