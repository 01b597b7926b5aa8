/*
 * Robolectric tests for ProductActivity's product list: sorting through the toolbar menu's dialog,
 * sorting while offline, and endless paging as the list scrolls. title idles the looper and then
 * reads a bound row's title. sort opens the dialog, checks its labels, taps an option and checks
 * the analytics log and the dialog's teardown. The paging test also subclasses
 * EndlessScrollListener directly to check its rule without network loads.
 */
package sneakers1.android.app.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import sneakers1.android.app.R;
import sneakers1.android.app.ui.EndlessScrollListener;

@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    static String title(ProductActivity a, int position) {
        // Idling first finishes pending binding and layout. findViewHolderForAdapterPosition
        // returns null for rows that are not laid out, so only visible positions can be read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder row = a.productsView.findViewHolderForAdapterPosition(position);
        return ((TextView) row.itemView.findViewById(R.id.product_title)).getText().toString();
    }

    /** Opens the sort menu item's dialog and chooses the option at position. */
    static void sort(ProductActivity a, int position) {
        MenuItem item = ((Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar)).getMenu().findItem(R.id.sort);
        assertTrue(item.isVisible());
        assertTrue(a.onOptionsItemSelected(item));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Checking the third label before clicking guards the position-to-sort mapping the tests
        // depend on.
        assertEquals("Price: low to high", dialog.getListView().getAdapter().getItem(2).toString());
        ShadowLog.clear();
        shadowOf(dialog).clickOnItem(position);
        // The analytics message ends with the tapped position, so tapping 2 logs a message ending
        // in "-2".
        assertEquals("PLPg-createSortOptionDialog-setSingleChoiceItems-itemPosition-" + position,
                ShadowLog.getLogsForTag("AnalyticsTracker").get(0).msg);
        // After a choice the dialog is dismissed and the activity's sortDialog reference is
        // cleared.
        assertFalse(dialog.isShowing());
        assertNull(a.sortDialog);
    }

    @Test
    public void sortingReloadsPageOneInNewOrder() throws Exception {
        ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
        assertEquals("Court Classic", title(a, 0));
        // The store's products have no image, so Glide's failed load shows the no-image drawable.
        ImageView image = a.productsView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.product_image);
        // Glide loads off the main thread, so this polls up to 1000 times with 10 ms sleeps (about
        // 10 seconds), idling each time so that its result is delivered.
        for (int i = 0; i < 1000 && image.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Comparing constant states checks that the drawable comes from the same resource, even
        // though it is a different instance.
        assertSame(a.getDrawable(R.drawable.icon_product_no_image).getConstantState(), image.getDrawable().getConstantState());
        sort(a, 2);
        // Position 2 maps to "price-ascending". Page one is then reloaded with 10 items in the new
        // order, and the subtitle shows the chosen label.
        assertEquals("price-ascending", a.sortBy);
        assertEquals(10, a.productsView.getAdapter().getItemCount());
        assertEquals("Beach Slip-On", title(a, 0));
        assertEquals("Canvas High", title(a, 1));
        assertEquals("Price: low to high", a.getSupportActionBar().getSubtitle());
        a.productsView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a row starts a chooser intent, the share flow.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
    }

    @Test
    public void sortingOfflineKeepsOrderAndSaysInternetUnavailable() {
        ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
        sort(a, 2);
        // Going offline only after a successful sort means the failed sort at position 3 must keep
        // every value from position 2.
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sort(a, 3);
        assertEquals(a.getString(R.string.internet_unavailble), ShadowToast.getTextOfLatestToast());
        // selectedSortPosition stays at 2, so the dialog's choice is not taken until the reload
        // can run.
        assertEquals(2, a.selectedSortPosition);
        assertEquals("price-ascending", a.sortBy);
        assertEquals("Beach Slip-On", title(a, 0));
        assertEquals("Price: low to high", a.getSupportActionBar().getSubtitle());
    }

    @Test
    public void pagingLoadsWhenLastRowComesIntoViewAndSkipsWhileLoadingOrOnLastPage() {
        ProductActivity a = Robolectric.buildActivity(ProductActivity.class).setup().get();
        RecyclerView list = a.productsView;
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(10, layout.getItemCount());
        // Scrolled until the last row's top meets the list's bottom: visible + first = total - 1.
        list.scrollBy(0, 9 * layout.getChildAt(0).getHeight() - list.getHeight());
        // This is one short of the total of 10, so no load starts yet. One more pixel makes
        // visible plus first equal the total, and the next page of 10 arrives, giving 20.
        assertEquals(9, layout.getChildCount() + layout.findFirstVisibleItemPosition());
        assertEquals(10, layout.getItemCount());
        list.scrollBy(0, 1);
        assertEquals(10, layout.getChildCount() + layout.findFirstVisibleItemPosition());
        assertEquals(20, layout.getItemCount());
        for (int i = 0; i < 3; i++) {
            // Scrolling far down three times, with idling between, loads one more page of 4 items.
            // The count then stays at 24, so no load is triggered once the last page is reached.
            list.scrollBy(0, 10000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(24, layout.getItemCount());
        assertEquals(24, layout.getChildCount() + layout.findFirstVisibleItemPosition());

        // The same rule seen by a listener that is loading, then on its last page, then neither.
        boolean[] loading = {true}, lastPage = {false};
        int[] loads = {0};
        EndlessScrollListener listener = new EndlessScrollListener(layout) {
            @Override public boolean isLastPage() { return lastPage[0]; }
            @Override public boolean isLoading() { return loading[0]; }
            @Override protected void loadMore() { loads[0]++; }
        };
        // The first call is made while loading and the second on the last page; both must start no
        // load. The list is already at its end, so the row condition alone would trigger a load.
        listener.onScrolled(list, 0, 0);
        loading[0] = false;
        lastPage[0] = true;
        listener.onScrolled(list, 0, 0);
        assertEquals(0, loads[0]);
        lastPage[0] = false;
        listener.onScrolled(list, 0, 0);
        assertEquals(1, loads[0]);
    }
}
