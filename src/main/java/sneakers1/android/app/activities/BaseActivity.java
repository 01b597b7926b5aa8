/*
 * Base screen for subclasses. onCreate builds the ConfigProvider, opens the package-named
 * preferences file that AppConfigStore seeds, creates a NetworkHelper, puts a hidden import-images
 * label into the action bar and binds to AppService. When the binding connects, onServiceBound is
 * called for subclasses to override, and onDestroy unbinds. onResume calls the
 * updateLiveSaleBanner hook, which is empty here, and the options menu shows the stored
 * cart_total.
 */
package sneakers1.android.app.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import sneakers1.android.app.AppService;
import sneakers1.android.app.R;
import sneakers1.android.app.ui.ConfigProvider;
import sneakers1.android.app.ui.NetworkHelper;

/** The base of the app's screens: config, preferences, network state, the action bar and its menu. */
public class BaseActivity extends AppCompatActivity {
    protected ConfigProvider configProvider;
    protected SharedPreferences sharedPreferences;
    protected View importView;
    protected NetworkHelper networkHelper;

    /**
     * Kept in a field so the same connection object reaches both bindService and unbindService,
     * which Android requires for unbinding.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onServiceBound(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configProvider = new ConfigProvider(this);
        sharedPreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        networkHelper = new NetworkHelper(this);
        TextView importText = new TextView(this);
        importText.setText(R.string.import_images);
        importView = importText;
        importView.setVisibility(View.GONE);
        // getSupportActionBar is null without an action bar, so screens using this base need a
        // theme that has one.
        getSupportActionBar().setCustomView(importView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        // BIND_AUTO_CREATE starts AppService if it is not running; the binding lasts until
        // onDestroy.
        bindService(new Intent(this, AppService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLiveSaleBanner();
    }

    protected void updateLiveSaleBanner() {
    }

    protected void onServiceBound(ComponentName name, IBinder service) {
    }

    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_main must contain nb_cart_total with a TextView action view; it shows "0" until
        // cart_total is stored.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        ((TextView) menu.findItem(R.id.nb_cart_total).getActionView()).setText(sharedPreferences.getString("cart_total", "0"));
        return true;
    }
}
