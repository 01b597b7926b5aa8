/*
 * Launcher screen: reads the features array from AppConfigStore, lists each feature_name, and on a
 * tap starts MainActivityContainer with that feature's JSON as feature_details.
 */
package sneakers1.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;

import java.util.ArrayList;

import plobalapps.android.baselib.a.AppConfigStore;

/** The launcher: lists the app config's features and opens the tapped one in MainActivityContainer. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config must load and contain a features array; getInstance can return null, and
        // optJSONArray returns null when the key is absent.
        JSONArray features = AppConfigStore.getInstance(this).config.optJSONArray("features");
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < features.length(); i++)
            names.add(features.optJSONObject(i).optString("feature_name"));
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // position indexes features directly because names were added one per entry in the same
        // order.
        listView.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, MainActivityContainer.class)
                .putExtra("feature_details", features.optJSONObject(position).toString())));
        setContentView(listView);
    }
}
