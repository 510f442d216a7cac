/*
 * Lays out every item of a BaseAdapter as a child of a vertical LinearLayout, with no view
 * recycling, either at once in setAdapter or through LoadViewsTask. The task clears state on the
 * UI thread, collects one view per adapter position in doInBackground, then swaps them in on the
 * UI thread in onPostExecute. Both paths keep childViews (position to view) and itemCount in step
 * with the children just added, and getViews and getLength expose them. The expanded flag is only
 * stored and returned.
 */
package com.cyralin.weatherexpress.business.news.view;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinearLayoutListView extends LinearLayout {
    private HashMap<Integer, View> childViews = new HashMap<>();
    private int itemCount;
    private boolean expanded = false;
    private BaseAdapter adapter;
    /**
     * One-shot task; each load makes a new instance, so loadedViews starts empty every time.
     */
    private class LoadViewsTask extends AsyncTask<Void, Integer, Boolean>{
        final List<View> loadedViews = new ArrayList<>();
        @Override
        protected void onPreExecute() {
            // On the UI thread before the build: adapters see no views, so they inflate fresh ones.
            itemCount = 0;
            childViews.clear();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Adapter adapter = LinearLayoutListView.this.adapter;
            if (adapter == null) {
                // Returning false leaves loadedViews empty, so attachViews just removes all
                // children and sets itemCount to 0.
                return false;
            }
            View view;
            int i=0;
            while(i<adapter.getCount()){
                // Passes no convert view or parent, so the adapter must build a fresh view for
                // each position; with 5 items this makes 5 new views.
                view = adapter.getView(i, null, null);
                loadedViews.add(view);
                i++;
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            attachViews(result);
        }



        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        protected void updateProgress(Integer... progress){

        }

        protected void attachViews(final Boolean result){
            // Old children are dropped before the new ones are added at indices 0 to size-1, so a
            // child's index equals its adapter position.
            removeAllViews();
            // Resets the count and the position map on the UI thread, so getViews and getLength
            // describe only this load.
            childViews.clear();
            int length=loadedViews.size();
            for (int i=0;i<length;i++){
                addView(loadedViews.get(i), i);
                childViews.put(i, loadedViews.get(i));
            }
            itemCount = length;
        }
    }

    public LinearLayoutListView(Context context, AttributeSet attrs){
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public LinearLayoutListView(Context context){
        super(context);
        setOrientation(VERTICAL);
    }



    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            View view;
            // Unlike the async path, this builds every view on the calling thread and replaces the
            // children in one pass.
            removeAllViews();
            int count=adapter.getCount();
            for (int i=0; i < count ; i++) {
                view = adapter.getView(i, null, null);
                addView(view, i);
                childViews.put(i, view);

            }
            itemCount = count;

        }
    }

    public BaseAdapter getAdapter() {
        return adapter;
    }

    public void setAdapterAsync(BaseAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            loadViewsAsync();
        }
    }

    public void loadViewsAsync() {
        // Starts a new LoadViewsTask; the children change only when its onPostExecute runs.
        new LoadViewsTask().execute();
    }
    public void replaceAdapterAsync(BaseAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            loadViewsAsync();
        }
    }
    public void reloadViews(){
        if(adapter!=null){
            loadViewsAsync();
        }
    }
    public HashMap<Integer, View> getViews(){
        return childViews;
    }
    public int getLength(){
        return itemCount;
    }
    public void setExpand(boolean expand){
        expanded = expand;
    }
    public boolean getExpand(){
        return expanded;
    }
}
