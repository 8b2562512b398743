/*
 * The constructor inflates the layout and wires every entry point. The button, the keyboard's
 * search key and a suggestion tap end in search(); clicks and edits in the box end in
 * showSuggestion(). showSuggestion shows the hot grid only while the box is empty and hot data
 * exists, and fills the suggestion list from the DefaultSuggestion given by setSuggestion. Until
 * setSuggestion is called, no list appears and nothing is remembered. mHotData is shared by
 * setHotData and the grid's click handler, which looks items up by position.
 */
package com.sz.order.widget.searchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.HotSearchBean;
import com.sz.order.widget.keyboard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** Keyword box with a search button, a list of earlier keywords while typing, and a grid of hot searches. */
public class SearchView extends LinearLayout {
    private final EditText mInput;
    private final ListView mSuggestionList;
    private final View mHotLayout;
    private final GridView mHotGrid;
    /**
     * Starts empty rather than null, so showSuggestion's isEmpty check and the grid work before
     * setHotData is called.
     */
    private List<HotSearchBean> mHotData = new ArrayList<>();
    private DefaultSuggestion mSuggestion;
    private SearchViewListener mListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_search, this);
        mInput = (EditText) findViewById(R.id.et_search_input);
        mSuggestionList = (ListView) findViewById(R.id.lv_search_suggestion);
        mHotLayout = findViewById(R.id.ll_search_hot);
        mHotGrid = (GridView) findViewById(R.id.gv_search_hot);
        findViewById(R.id.tv_search_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSuggestion();
            }
        });
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false for other actions leaves them to the default editor handling;
                // true consumes the search key.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) return false;
                search();
                return true;
            }
        });
        mInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every change, including those made by setKeyWords, so the list follows
                // the text as it is typed.
                showSuggestion();
            }
        });
        mSuggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // setText here fires afterTextChanged and reopens the list, which search() then
                // hides again.
                setKeyWords((String) parent.getItemAtPosition(position));
                search();
            }
        });
        mHotGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions equal indices into mHotData, because setHotData builds the
                // adapter from that list in order.
                if (mListener != null) mListener.onHotItemClick(mHotData.get(position));
            }
        });
    }

    public String getKeyWords() {
        // Trimmed, so a box holding only spaces counts as empty for the hot grid and for
        // filtering.
        return mInput.getText().toString().trim();
    }

    public void setKeyWords(String keyWords) {
        mInput.setText(keyWords);
        // Puts the cursor after the new text instead of at its start.
        mInput.setSelection(mInput.length());
    }

    /** Runs a search for the current keywords: remembers them, closes the lists and tells the listener. */
    public void search() {
        String keyWords = getKeyWords();
        // An empty keyword is not stored, because add returns early, but the listener is still
        // told of the empty search.
        if (mSuggestion != null) mSuggestion.add(keyWords);
        hideSuggestion();
        mHotLayout.setVisibility(GONE);
        Utils.closeSoftKeyboard(mInput);
        if (mListener != null) mListener.onSearch(keyWords);
    }

    public void hideSuggestion() {
        mSuggestionList.setVisibility(GONE);
    }

    public void setHotData(List<HotSearchBean> hotData) {
        mHotData = hotData;
        List<String> titles = new ArrayList<>();
        for (HotSearchBean bean : hotData) titles.add(bean.getTitle());
        mHotGrid.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
        // Unlike showSuggestion, this does not check whether hotData is empty, so an empty list
        // with an empty box still shows the layout.
        mHotLayout.setVisibility(getKeyWords().isEmpty() ? VISIBLE : GONE);
    }

    public void setSuggestion(DefaultSuggestion suggestion) {
        mSuggestion = suggestion;
    }

    public void setOnSearchListener(SearchViewListener listener) {
        mListener = listener;
    }

    private void showSuggestion() {
        String text = getKeyWords();
        // Done before the null check, so the hot grid follows the box even without a suggestion
        // source.
        mHotLayout.setVisibility(text.isEmpty() && !mHotData.isEmpty() ? VISIBLE : GONE);
        if (mSuggestion == null) return;
        List<String> list = mSuggestion.get(text);
        mSuggestionList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
        mSuggestionList.setVisibility(list.isEmpty() ? GONE : VISIBLE);
    }
}
