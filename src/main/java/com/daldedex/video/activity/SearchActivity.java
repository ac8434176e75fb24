/*
 * Shows a keyword search screen whose results fill a paged RecyclerView. search sends a GET
 * request tagged with the activity, and a ParseCallback wraps the LoadCallback that either
 * replaces or extends the adapter's data. Each response carries a page token that is kept in
 * nextPageToken and sent with the next request. A new search resets that token and shows the
 * shared progressDialog, which the search callbacks, DetailParseCallback and onDestroy dismiss.
 * onDestroy and a failed search cancel every request tagged with this activity.
 */
package com.daldedex.video.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.StringDecoder;
import com.bravozo.library.http.HttpManager;
import com.common.network.http.request.GetRequestBuilder;
import com.request.callback.LoadCallback;
import com.request.callback.RequestCallback;
import com.daldedex.video.adapter.SearchResultAdapter;
import com.daldedex.video.R;
import com.daldedex.video.bean.SearchInfo;
import com.daldedex.video.bean.SearchResult;
import com.daldedex.video.common.MateApplication;
import com.daldedex.video.detail.DailyPicker;
import com.daldedex.video.detail.ParseCallback;
import com.daldedex.video.download.DownloadClient;
import com.daldedex.video.util.DensityUtil;
import com.daldedex.video.util.DownloadNotifier;
import com.daldedex.video.util.ToastUtil;
import com.daldedex.video.weiget.SmoothProgressBar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchActivity extends BaseActivity {

    static final String videoUrlPrefix = StringDecoder.decode(new byte[]{}, "");

    @BindView(R.id.ic_back_btn)
    ImageView icBackBtn;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search_clean)
    ImageView tvSearchClean;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.rl_search_head)
    RelativeLayout rlSearchHead;
    @BindView(R.id.rv_search_list)
    RecyclerView rvSearchList;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.iv_download)
    ImageView ivDownload;
    @BindView(R.id.tv_task_count)
    TextView tvTaskCount;
    @BindView(R.id.gradientBar)
    SmoothProgressBar gradientBar;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.rl_download)
    RelativeLayout rlDownload;

    private SearchResultAdapter searchAdapter;

    private InputMethodManager inputMethodManager;
    /**
     * Token sent with the next request: reset before a new search and replaced by each successful
     * response, so a later load-more continues from the last page received.
     */
    private String nextPageToken = "";
    /**
     * Package-private so DetailParseCallback can dismiss it; it is created in onCreate, so no
     * callback may use it before then.
     */
    ProgressDialog progressDialog;

    /**
     * Intent extra key written by startWithKeyword and read in onCreate; both must use this same
     * constant for the keyword to arrive.
     */
    private static final String extraKeyword = StringDecoder.decode(new byte[]{}, "");

    private static final String className = SearchActivity.class.getSimpleName();

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * onCreate puts this keyword into the edit box and runs a new search at once; a null or empty
     * keyword opens the same blank screen as start.
     */
    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(extraKeyword, keyword);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Every @BindView field stays null until this bind, so it must come before any of the view
        // setup below.
        ButterKnife.bind(this);
        // Paired with removeActivity in onDestroy.
        MateApplication.addActivity(this);

        // Fetched once here and used by hideKeyboard.
        inputMethodManager = (InputMethodManager) getSystemService(StringDecoder.decode(new byte[]{}, ""));
        progressDialog = new ProgressDialog(this);

        rvSearchList.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView.ItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(this)
                .size(1)
                .margin(DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(10.0F))
                .color(getResources().getColor(R.color.color_line))
                .build();
        rvSearchList.addItemDecoration(itemDecoration);
        // The adapter starts empty; each search either replaces this list or appends to it.
        searchAdapter = new SearchResultAdapter(this, R.layout.item_search_result_layout, new ArrayList<>());
        rvSearchList.setAdapter(searchAdapter);

        searchAdapter.itemClickListener = new ItemClickListener(this);
        searchAdapter.itemActionListener = new ItemActionListener(this);

        searchAdapter.setOnLoadMoreListener(new LoadMoreListener(this), rvSearchList);

        etSearch.setFocusableInTouchMode(true);
        etSearch.setOnEditorActionListener(editorActionListener);
        etSearch.setOnFocusChangeListener(focusChangeListener);
        String keyword = getIntent().getStringExtra(extraKeyword);
        // The cursor goes to the end of the prefilled text, and focus moves to the download icon
        // so the edit box does not keep it; its focus listener shows the keyboard on focus and
        // hides it when focus is lost.
        if(!TextUtils.isEmpty(keyword)){
            etSearch.setText(keyword);
            etSearch.setSelection(etSearch.getText().length());
            ivDownload.setFocusable(true);
            ivDownload.setFocusableInTouchMode(true);
            ivDownload.requestFocus();
            ivDownload.requestFocusFromTouch();
            search(true);
        }
        DownloadNotifier.register(new SearchDownloadListener(this));
        DownloadClient.getTaskController().loadTasks();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests tagged with this activity in search, so their callbacks do not reach
        // the adapter or dialog after destruction.
        HttpManager.cancelTag(this);
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
        MateApplication.removeActivity(this);
        super.onDestroy();
    }

    private TextView.OnEditorActionListener editorActionListener = new OnEditorActionHandler(this);

    /**
     * On each focus change it looks up the input method manager from the view's context, not from
     * the field. It shows the keyboard when focus arrives and hides it when focus leaves, but only
     * while the manager reports active.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> {
        final InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (hasFocus) {
            // 获得焦点
            if (inputMethodManager.isActive()) {
                inputMethodManager.showSoftInput(v, 0);
            }
        } else {
            // 失去焦点
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        }
    };

    /**
     * Called by the debouncing listeners set in the view binding. Clearing only empties the edit
     * box and leaves the shown results in place.
     */
    @OnClick({R.id.ic_back_btn, R.id.tv_search_clean, R.id.tv_search, R.id.iv_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ic_back_btn:
                finish();
                break;
            case R.id.tv_search_clean:
                etSearch.setText("");
                break;
            case R.id.tv_search:
                search(true);
                break;
            case R.id.iv_download:
                MyEasyFragmentActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * With isNewSearch true, the page token is reset, the progress dialog is shown, and a success
     * replaces the adapter data. With false, the token is kept and a success appends. A trimmed
     * empty keyword only shows a toast, so typing "  cats " sends "cats" and typing "   " sends
     * nothing.
     */
    final void search(final boolean isNewSearch) {
        String keyword = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastUtil.showToast(R.string.can_not_empty);
        } else {
            hideKeyboard();
            if (isNewSearch) {
                nextPageToken = "";
                progressDialog.setMessage(getResources().getString(R.string.searching));
                progressDialog.show();
            }

            LoadCallback callback = new LoadCallback<>(new RequestCallback() {
                @Override
                public void onSuccess(Object result) {
                    SearchResult searchResult = (SearchResult) result;
                    progressDialog.dismiss();
                    List<SearchInfo.ItemsBean> itemsBeans = searchResult.data;
                    // Data is applied before nextPageToken is updated, and that new token is what
                    // the next load-more request sends.
                    if (!isNewSearch) {
                        searchAdapter.addData(itemsBeans);
                    } else {
                        searchAdapter.setNewData(itemsBeans);
                    }
                    nextPageToken = searchResult.nextPageToken;

                    // An empty page ends load-more, even on a new search; otherwise the adapter is
                    // told this page has finished loading.
                    if (itemsBeans.isEmpty()) {
                        searchAdapter.loadMoreEnd();
                    } else {
                        searchAdapter.loadMoreComplete();
                    }
                    hideKeyboard();
                }

                @Override
                public void onError(String error) {
                    // nextPageToken is left unchanged on failure, so a later load-more sends the
                    // same token again.
                    HttpManager.cancelTag(SearchActivity.this);
                    ToastUtil.showToast(R.string.search_fail);
                    // Marks the pending load-more as failed, so the adapter's loading state does
                    // not stay pending.
                    searchAdapter.loadMoreFailed();
                    progressDialog.dismiss();
                    hideKeyboard();
                }
            }, this);
            // Search request carrying the query, the country and the page token
            new GetRequestBuilder()
                    .setUrl(StringDecoder.decode(new byte[]{}, ""))
                    .setTag(this)
                    .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                    .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                    .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                    .addParam(StringDecoder.decode(new byte[]{}, ""), keyword)
                    .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                    .addParam(StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""))
                    .addParam(StringDecoder.decode(new byte[]{}, ""), Locale.getDefault().getCountry())
                    .addParam(StringDecoder.decode(new byte[]{}, ""), nextPageToken)
                    .addParam(StringDecoder.decode(new byte[]{}, ""), DailyPicker.getDailyItem())
                    .build().enqueue(new ParseCallback(callback));
        }
    }

    /**
     * Only acts while the manager reports active. It runs before each request and again in both
     * callbacks.
     */
    private void hideKeyboard() {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(etSearch.getApplicationWindowToken(), 0);
        }
    }
}
