/*
 * Paged product list. onCreate builds sort choices from the parallel sort_labels and sort_values
 * arrays, loads the first page and adds a scroll listener that asks for more while loading and
 * lastPage are both false. loadProducts asks StoreServer for page+1 of PAGE_SIZE items in sortBy
 * order, decodes them with Gson, appends them and notifies the inserted range. resetProducts
 * returns page, lastPage and the list to their state before any load. The sort menu item opens a
 * single-choice dialog whose clicks go to SortOptionClickListener, and tapping a product shares
 * it.
 */
package sneakers1.android.app.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import plobalapps.android.baselib.model.ProductModel;
import plobalapps.android.baselib.model.SortItems;
import plobalapps.android.baselib.utils.ErrorReporter;
import store.StoreServer;
import sneakers1.android.app.R;
import sneakers1.android.app.ui.EndlessScrollListener;
import sneakers1.android.app.ui.ProductShare;

/**
 * The product list: pages of the store's products, loaded as the list nears its end, in the chosen
 * sort; a tapped product is shared.
 */
public class ProductActivity extends BaseActivity {
    /**
     * Both the page size requested and the last-page test: a page with fewer items ends loading.
     */
    static final int PAGE_SIZE = 10;

    RecyclerView productsView;
    View progressView;
    View emptyView;
    AlertDialog sortDialog;
    final List<SortItems> sortItems = new ArrayList<>();
    /**
     * -1 opens the dialog with no item checked.
     */
    int selectedSortPosition = -1;
    /**
     * Starts empty and is passed to StoreServer unchanged.
     */
    String sortBy = "";

    private final List<ProductModel> products = new ArrayList<>();
    private final ProductsAdapter adapter = new ProductsAdapter();
    /**
     * Number of pages loaded so far; the next request asks for page+1, so the first asks for page
     * 1.
     */
    private int page = 0;
    private boolean loading = false;
    private boolean lastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        productsView = findViewById(R.id.products);
        progressView = findViewById(R.id.progress);
        emptyView = findViewById(R.id.empty);
        String[] labels = getResources().getStringArray(R.array.sort_labels);
        String[] values = getResources().getStringArray(R.array.sort_values);
        // values must be at least as long as labels; each id is the index as text, such as "0" and
        // "1".
        for (int i = 0; i < labels.length; i++)
            sortItems.add(new SortItems(String.valueOf(i), values[i], labels[i]));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        productsView.setLayoutManager(layoutManager);
        productsView.setAdapter(adapter);
        productsView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public boolean isLastPage() {
                return lastPage;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            protected void loadMore() {
                loadProducts();
            }
        });
        // loadProducts calls the store directly, so the first page is fetched during onCreate on
        // the main thread.
        loadProducts();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // menu_main, inflated by the superclass, must contain a sort item; this screen makes it
        // visible.
        menu.findItem(R.id.sort).setVisible(true);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.sort)
            return super.onOptionsItemSelected(item);
        // Labels are copied in sortItems order, so dialog index i is sortItems index i.
        CharSequence[] labels = new CharSequence[sortItems.size()];
        for (int i = 0; i < labels.length; i++)
            labels[i] = sortItems.get(i).getLabel();
        sortDialog = new AlertDialog.Builder(this).setTitle(R.string.sort)
                .setSingleChoiceItems(labels, selectedSortPosition, new SortOptionClickListener(this, labels)).show();
        return true;
    }

    /**
     * This only clears state and does not fetch; the caller must call loadProducts afterwards.
     */
    void resetProducts() {
        products.clear();
        page = 0;
        lastPage = false;
        adapter.notifyDataSetChanged();
    }

    /** Loads the next page from the store, sorted by sortBy; a short page is the last. */
    void loadProducts() {
        // Set before the fetch so the scroll listener sees a load in progress.
        loading = true;
        try {
            // With page at 0 this requests page 1 with 10 items; a null response makes next null,
            // and the catch handles the failure that follows.
            ProductModel[] next = new Gson().fromJson(StoreServer.getProducts(sortBy, page + 1, PAGE_SIZE), ProductModel[].class);
            // page advances only after a successful decode, so a failed request retries the same
            // page next time.
            page++;
            // 10 items means more may follow, while 7 marks the last page; a full final page costs
            // one more request that returns fewer, possibly 0.
            lastPage = next.length < PAGE_SIZE;
            products.addAll(Arrays.asList(next));
            // The range starts at the old size: with 10 old and 7 new items it inserts 7 at index
            // 10.
            adapter.notifyItemRangeInserted(products.size() - next.length, next.length);
        } catch (Exception e) {
            new ErrorReporter(this, e, "1240", "VENDOR_KEY_PLACEHOLDER", ProductActivity.class.getSimpleName()).execute();
        }
        // Runs after both success and failure, so loading never stays true.
        loading = false;
        progressView.setVisibility(View.GONE);
        // After each load, an empty list hides the list and shows the empty view.
        productsView.setVisibility(products.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
    }

    void onSortOptionSelected(String label) {
        getSupportActionBar().setSubtitle(label);
    }

    void onSortDialogClosed() {
        sortDialog = null;
    }

    private class ProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // inflated item_product row.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ProductModel product = products.get(position);
            ((TextView) holder.itemView.findViewById(R.id.product_title)).setText(product.title);
            // The image and share actions go through ProductShare.INSTANCE; "product_list" is
            // passed as the source of the share.
            ProductShare.INSTANCE.loadImage(ProductActivity.this, holder.itemView.findViewById(R.id.product_image), product.image);
            // Tapping a product shares it.
            holder.itemView.setOnClickListener(view -> ProductShare.INSTANCE.shareProduct(ProductActivity.this, product, "product_list"));
        }

        @Override
        public int getItemCount() {
            return products.size();
        }
    }
}
