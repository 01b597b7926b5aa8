package sneakers1.android.app.ui;

import android.os.Bundle;

/** What a fragment reports to the activity that shows it. */
public interface FragmentListener {
    void onImportImages();

    void onTitleChanged(String key, String title);

    void onFeatureSelected(String key, Bundle data);

    void onEvent(String tag, String content);

    void onComplete();
}
