/*
 * Presenter that sends one text to a REST translation endpoint and passes the parsed reply or a
 * failure to its view. Each translate call cancels the previous subscription before starting a new
 * one, and onDestroy cancels the last one, so only the newest request can reach the view. The
 * request runs on an IO thread, and results arrive on the main thread.
 */
package chat.meme.inke.live.translate;

import android.widget.Toast;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.BaseLifecyclePresenter;

import com.chika.live.R;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Subscription;
import rx.Subscriber;

import toast.ToastUtils;

public class TranslatePresenter extends BaseLifecyclePresenter implements TranslateBusinessContract.ITranslatePresenter {

    private TranslateBusinessContract.TranslateBusinessView view;
    /**
     * Holds only the latest request and is overwritten on every translate call.
     */
    private Subscription subscription;

    public TranslatePresenter(TranslateBusinessContract.TranslateBusinessView view) {
        // A null view gives the base presenter a null lifecycle.
        super(view == null ? null : view.getLifecycle());
        this.view = view;
    }

    private void unsubscribeQuietly(Subscription subscription) {
        // Null and already-finished subscriptions are skipped, so calling this before any request
        // or twice in a row does nothing.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeQuietly(subscription);
    }

    @Override
    public void translate(String encode, String lanCode) {
        unsubscribeQuietly(subscription);
        // The setting translate.server, when given, points the translation service elsewhere (a stand-in).
        String url = System.getProperty("translate.server", "https://translation.googleapis.com/");
        String key = "YOUR_GOOGLE_TRANSLATE_API_KEY";
        // Format "text" tells the service to treat q as plain text rather than HTML.
        String format = "text";
        // A new Retrofit client and service proxy are built on every call. The base URL must end
        // with a slash so the relative path in TranslateService resolves under it.
        subscription = new Retrofit.Builder().baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build().create(TranslateService.class)
                .getTranslateResult(key, encode, lanCode, format)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TransLateResultResp>() {
                    @Override
                    public void onNext(TransLateResultResp transLateResultResp) {
                        view.onTranslateSuccess(transLateResultResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On any error the view is notified first, then a short toast with the
                        // failed_startmission string is shown through the application context.
                        view.onTranslateFailed();
                        ToastUtils.makeText(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.failed_startmission), Toast.LENGTH_SHORT).show();
                    }

                    // Nothing is needed here, because the single reply is already delivered in
                    // onNext.
                    @Override
                    public void onCompleted() {
                    }
                });
    }
}
