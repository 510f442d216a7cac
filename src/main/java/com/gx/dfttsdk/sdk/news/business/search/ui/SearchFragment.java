/*
 * Builds a search screen in code: a search box with a button, a strip of hot words that scrolls
 * sideways, a clear-history link, and the history list. historyKeywordList is shared, because the
 * adapter displays it directly and the presenter edits it through getHistoryKeywordList and then
 * calls notifyHistoryList. The button, the keyboard's search key and a hot-word tap all call
 * presenter.search, which reads the query through getSearchContent. Taps and long presses on
 * history items go to onItemAction with the keyword at that position.
 */
package com.gx.dfttsdk.sdk.news.business.search.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gx.dfttsdk.news.core.common.infrastructure.bijection.PresenterBinding;
import com.gx.dfttsdk.news.core_framework.utils.DensityUtils;
import com.gx.dfttsdk.sdk.news.bean.enumparams.HistoryItemType;
import com.gx.dfttsdk.sdk.news.business.search.presenter.SearchFragmentPresenter;
import com.gx.dfttsdk.sdk.news.common.base.BaseFragment;
import com.gx.dfttsdk.sdk.news.common.converter.NewsBeanConverter;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Search entry: search box, hot words and the search history. A history item searches again when
 * tapped and is deleted on a long press.
 */
@PresenterBinding(SearchFragmentPresenter.class)
public class SearchFragment extends BaseFragment<SearchFragmentPresenter> {
    /**
     * Owned by the fragment and handed to the ArrayAdapter as its backing list, so changes appear
     * after notifyHistoryList.
     */
    private final LinkedList<String> historyKeywordList = new LinkedList<>();
    private EditText searchEdit;
    private Button searchButton;
    private LinearLayout hotWordsLayout;
    private ListView historyView;
    private TextView clearHistoryView;
    private ArrayAdapter<String> historyAdapter;

    @Override
    protected View onCreateView(ViewGroup parent, Bundle savedState) {
        int padding = DensityUtils.dp2px(ctx, 12);
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout searchBar = new LinearLayout(ctx);
        searchBar.setOrientation(LinearLayout.HORIZONTAL);
        searchEdit = new EditText(ctx);
        searchEdit.setSingleLine(true);
        // Together with single-line mode, this shows a search key on the keyboard, which the
        // editor-action listener below handles.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.addView(searchEdit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        searchButton = new Button(ctx);
        searchButton.setText("搜索");
        searchBar.addView(searchButton);
        root.addView(searchBar);

        HorizontalScrollView hotWordsScroll = new HorizontalScrollView(ctx);
        hotWordsLayout = new LinearLayout(ctx);
        hotWordsLayout.setOrientation(LinearLayout.HORIZONTAL);
        hotWordsScroll.addView(hotWordsLayout);
        root.addView(hotWordsScroll);

        clearHistoryView = new TextView(ctx);
        clearHistoryView.setText("清除搜索历史");
        clearHistoryView.setPadding(0, padding, 0, padding);
        root.addView(clearHistoryView);

        historyView = new ListView(ctx);
        // A height of 0 with weight 1 gives the history list all the height left below the other
        // rows.
        root.addView(historyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    protected void initViews(View rootView) {
        // The adapter is created only here, so notifyHistoryList must not be called before
        // initViews.
        historyAdapter = new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, historyKeywordList);
        historyView.setAdapter(historyAdapter);
    }

    @Override
    protected void initData(Bundle savedState) {
        // Hot words are requested before the history; the results come back through
        // fillHotSearchKeyword and the shared history list.
        getPresenter().loadHotWords();
        getPresenter().loadHistory();
    }

    @Override
    protected void setViewListener() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().search();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getPresenter().search();
                    return true;
                }
                // Other editor actions are not consumed, so the default handling applies.
                return false;
            }
        });
        historyView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no headers, so the position indexes historyKeywordList directly.
                getPresenter().onItemAction(position, HistoryItemType.SEARCH, historyKeywordList.get(position));
            }
        });
        historyView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                getPresenter().onItemAction(position, HistoryItemType.DELETE, historyKeywordList.get(position));
                // Returning true consumes the long press, so releasing it does not also fire a
                // search.
                return true;
            }
        });
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().clearHistory();
            }
        });
    }

    /**
     * Shows the hot words; the first one becomes the search box hint.
     */
    public void fillHotSearchKeyword(ArrayList<String> hotWords) {
        // The first hot word becomes the hint, which getSearchContent uses when the box is empty.
        searchEdit.setHint(NewsBeanConverter.getFirstItem(hotWords));
        // Earlier word views are removed, so each call replaces the strip instead of appending to
        // it.
        hotWordsLayout.removeAllViews();
        int padding = DensityUtils.dp2px(ctx, 8);
        for (final String word : hotWords) {
            TextView wordView = new TextView(ctx);
            wordView.setText(word);
            wordView.setPadding(padding, padding, padding, padding);
            wordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The word is put in the box first, so the search reads it through
                    // getSearchContent.
                    setEtSearchData(word);
                    getPresenter().search();
                }
            });
            hotWordsLayout.addView(wordView);
        }
    }

    public LinkedList<String> getHistoryKeywordList() {
        return historyKeywordList;
    }

    public void notifyHistoryList() {
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * The typed text, or the hint word when nothing is typed.
     */
    public String getSearchContent() {
        // Typed text is trimmed, and only when that leaves it empty is the trimmed hint used. For
        // example, "  " with hint "abc" gives "abc". With no hint the result is empty, never null.
        String content = StringUtils.trimToEmpty(searchEdit.getText().toString());
        if (content.isEmpty() && searchEdit.getHint() != null) {
            content = StringUtils.trimToEmpty(searchEdit.getHint().toString());
        }
        return content;
    }

    public void setEtSearchData(String keyword) {
        searchEdit.setText(keyword);
        // Moves the cursor to the end of the new text.
        searchEdit.setSelection(searchEdit.getText().length());
    }
}
