/*
 * Starts one TextToSpeech when the process starts and keeps it for the app's whole life. Other
 * classes reach it through the static instance.
 */
package best.app.tool.kidsspellingmatch.utils;

import android.app.Application;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** Holds the app's one TextToSpeech, which PlayActivity speaks the item names through. */
public class MatchItApplication extends Application {
    /**
     * Set in onCreate, so it is null until the Application has been created.
     */
    private static MatchItApplication instance;
    private TextToSpeech textToSpeech;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The engine initialises asynchronously. onInit runs later, so speech requested before
        // then may not be heard.
        textToSpeech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // On failure no language is set and the engine keeps its own default.
                if (status == TextToSpeech.SUCCESS)
                    textToSpeech.setLanguage(Locale.US);
            }
        });
    }

    public static MatchItApplication getInstance() {
        return instance;
    }

    public TextToSpeech getTextToSpeech() {
        return textToSpeech;
    }
}
