/*
 * Pages the free-coin transactions into a ListView, and rendering is what pulls each page in.
 * Whenever the adapter draws its trailing loading row, it asks for the next page. Each reply
 * either appends records or sets noMore, which removes that row. The adapter and the request
 * callback share the loading and noMore flags on the main thread: loading keeps one request in
 * flight, and noMore ends the paging.
 */
package chat.meme.inke.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TransactionRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.TransactionResponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SecureConfigService;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;

/**
 * The free-coin record screen opened from MyFreeCoinActivity's toolbar button: the account's
 * transactions (reason, date, amount) from transactionList, 20 a page. The last row is a loading
 * row that fetches the next page while one is expected.
 */
public class MyFreeCoinListActivity extends BaseActivity {

    /**
     * Every page received, in order; its size is both the offset of the next request and the point
     * where record rows end and the loading row starts.
     */
    private final List<TransactionResponse.TransactionInfo> records = new ArrayList<>();
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault());
    /**
     * True while a request is pending; loadRecords returns early while it is set.
     */
    private boolean loading;
    /**
     * Once set it is never reset here, so paging ends for the life of the screen.
     */
    private boolean noMore;
    /**
     * A single shared loading-row view, inflated once and returned each time the loading row is
     * drawn.
     */
    private View loadingView;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freecoin_list);
        setupToolbar(findViewById(R.id.toolbar), getString(R.string.freecoin_list_title));
        ListView listView = findViewById(R.id.freecoin_list);
        // The empty view appears only when getCount is 0, which happens only after noMore is set
        // with no records; before that, the loading row keeps the count at 1 or more.
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setAdapter(adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // The extra row is the loading row.
                return records.size() + (noMore ? 0 : 1);
            }

            @Override
            public Object getItem(int position) {
                // The loading row has no item behind it.
                return position < records.size() ? records.get(position) : null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Drawing the loading row starts the fetch; getView can run many times for this
                // row, and the loading flag in loadRecords keeps that to one request.
                if (position >= records.size()) {
                    if (loadingView == null) {
                        loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.freecoin_list_item_progress, parent, false);
                    }
                    loadRecords();
                    return loadingView;
                }
                // The adapter declares a single view type, so the ListView may pass back
                // loadingView as convertView; it lacks the record text views, so a fresh row is
                // inflated instead.
                if (convertView == null || convertView == loadingView) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.freecoin_list_item, parent, false);
                }
                TransactionResponse.TransactionInfo info = records.get(position);
                ((TextView) convertView.findViewById(R.id.freecoin_reason)).setText(info.reason);
                // date is in seconds, like the other record rows of the secure API.
                ((TextView) convertView.findViewById(R.id.freecoin_date)).setText(dateFormat.format(new Date(info.date * 1000L)));
                ((TextView) convertView.findViewById(R.id.freecoin_amount)).setText(info.amount > 0 ? "+" + info.amount : String.valueOf(info.amount));
                // Rows are rebound in full each time, so a recycled view never keeps values from
                // an earlier record.
                return convertView;
            }
        });
    }

    /**
     * One page request at a time; the offset is the number of records already shown. An empty
     * page, or a failed request, ends the list.
     */
    private void loadRecords() {
        SecureConfigService service = FpnnClient.getInstance();
        // With no client, it returns without setting loading; the next draw of the loading row
        // tries again.
        if (loading || service == null) {
            return;
        }
        loading = true;
        // The offset is the count already held: with 40 records shown, the request starts at 40.
        service.transactionList(new FpnnSecureRequest<>(new TransactionRequest(records.size())))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<TransactionResponse>>() {
                    @Override
                    public void onNext(ObjectReturn<TransactionResponse> response) {
                        super.onNext(response);
                        loading = false;
                        // A null response or a missing return object counts the same as an empty
                        // page, which ends the list.
                        TransactionResponse page = response == null ? null : response.getReturnObject(TransactionResponse.class);
                        if (page == null || page.list == null || page.list.isEmpty()) {
                            noMore = true;
                        } else {
                            records.addAll(page.list);
                        }
                        // If more may follow, the loading row is drawn again at the bottom, and
                        // that draw fetches the next page when the row is visible.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loading = false;
                        // A failure ends paging with no retry, and the loading row is removed.
                        noMore = true;
                        adapter.notifyDataSetChanged();
                    }
                });
    }
}
