/*
 * Runs as a Robolectric test so an app screen can be opened and inspected without a device. The
 * activity is resolved by name and started from an Intent filled from JSON extras. After an
 * optional list tap, the activity that the tap started replaces it through the same start helper.
 * The final screen is reported as its title, the fragment in flContainer and an indented tree of
 * visible views, and can then be drawn to a bitmap.
 */
package sneakers1.android.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.Iterator;

/**
 * The host's start: launches an activity (-Dlaunch.activity, the launcher by default) with the
 * extras of -Dlaunch.extras (a JSON object), optionally taps item -Dlaunch.tap of its list and
 * follows to the screen that opens, prints the screen and saves it as a PNG (-Dlaunch.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        String name = System.getProperty("launch.activity", "activities.MainActivity");
        // A name that doesn't start with "sneakers1." is read as relative to
        // sneakers1.android.app, so the default "activities.MainActivity" becomes
        // sneakers1.android.app.activities.MainActivity.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name.startsWith("sneakers1.") ? name : "sneakers1.android.app." + name));
        JSONObject extras = new JSONObject(System.getProperty("launch.extras", "{}"));
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = extras.get(key);
            // org.json parses a whole number as an Integer when it fits in an int and as a Long
            // otherwise, and other numbers as a Double. Any other value, nested objects included,
            // is passed as its string text. For example, {"position":3} gives an int extra.
            if (value instanceof Boolean) intent.putExtra(key, (Boolean) value);
            else if (value instanceof Integer) intent.putExtra(key, (Integer) value);
            else if (value instanceof Long) intent.putExtra(key, (Long) value);
            else if (value instanceof Number) intent.putExtra(key, ((Number) value).doubleValue());
            else intent.putExtra(key, value.toString());
        }
        Activity activity = start(intent);
        if (System.getProperty("launch.tap") != null) {
            // The list tapped is the first AdapterView met in a depth-first walk of the content
            // view.
            AdapterView<?> list = find(activity.findViewById(android.R.id.content));
            int position = Integer.parseInt(System.getProperty("launch.tap"));
            // getChildAt indexes only the child views that exist in the list, so the position must
            // be one of those; it is also passed as the item id.
            list.performItemClick(list.getChildAt(position), position, position);
            // getNextStartedActivity gives the Intent the tap launched, which is then built and
            // resumed like the first activity.
            activity = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        if (activity instanceof FragmentActivity) {
            Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.flContainer);
            System.out.println("fragment in flContainer: " + (fragment == null ? "none" : fragment.getClass().getSimpleName()));
        }
        print(activity.findViewById(android.R.id.content), "");
        String png = System.getProperty("launch.png");
        if (png != null) {
            View root = activity.getWindow().getDecorView();
            // The qualifiers fix a 411 by 891 dp screen at xxhdpi, three pixels per dp, so a
            // full-screen decor view gives a 1233 by 2673 pixel bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("saved " + png);
        }
    }

    private static Activity start(Intent intent) throws Exception {
        // setup drives the activity through create, start and resume to visible; idling the main
        // looper then runs the tasks those steps posted.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AdapterView<?> find(View view) {
        if (view instanceof AdapterView) return (AdapterView<?>) view;
        // Children are searched in order and the first AdapterView found is returned; null means
        // the tree has none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdapterView<?> found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void print(View view, String indent) {
        // A view that isn't VISIBLE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
    }
}
