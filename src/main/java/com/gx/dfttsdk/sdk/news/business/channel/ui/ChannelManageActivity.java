/*
 * Shows the cached channels in a multiple-choice list, each checked when its isUp is true, and
 * writes every tap straight into the matching ColumnTag. Nothing is saved until finish. If
 * anything was tapped, the tags are saved to ColumnTagCache and the list of up tags is posted as
 * CHANNEL_MODIFY. Then, if the launching intent named a selected channel that is still up, its
 * index in that list is posted as CHANNEL_MODIFY_SELECTED. Leaving without a tap posts nothing.
 */
package com.gx.dfttsdk.sdk.news.business.channel.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gx.dfttsdk.sdk.news.bean.ColumnTag;
import com.gx.dfttsdk.sdk.news.bean.enumparams.EventEnum;
import com.gx.dfttsdk.sdk.news.business.localcache.help.ColumnTagCache;
import com.gx.dfttsdk.sdk.news.common.base.EventMessage;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Lets the user pick the channels shown as tabs. On leaving, the choice is saved and the news
 * section is told the new channels (CHANNEL_MODIFY) and which one to select
 * (CHANNEL_MODIFY_SELECTED, the channel passed as "SELECTED_COLUMNTAG").
 */
public class ChannelManageActivity extends FragmentActivity {
    public static final String EXTRA_SELECTED_COLUMNTAG = "SELECTED_COLUMNTAG";

    /**
     * In the same order as the list rows, so a row position indexes its tag directly.
     */
    private ArrayList<ColumnTag> tags;
    private ListView listView;
    /**
     * Set by any tap, even one that undoes an earlier tap.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tags = ColumnTagCache.getInstance(this).getTags();
        ArrayList<String> names = new ArrayList<>();
        for (ColumnTag tag : tags) {
            names.add(tag.getName());
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < tags.size(); i++) {
            // Restores the saved choice before the click listener is attached.
            listView.setItemChecked(i, tags.get(i).isUp());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView has already toggled the check state when this runs, so isItemChecked
                // reads the new choice.
                tags.get(position).setUp(listView.isItemChecked(position));
                changed = true;
            }
        });
        setContentView(listView);
    }

    @Override
    public void finish() {
        if (changed) {
            ColumnTagCache cache = ColumnTagCache.getInstance(this);
            cache.saveTags(tags);
            // Read back from the cache after saving, so the posted list and the selection index
            // both come from the saved state.
            LinkedList<ColumnTag> upTags = cache.getUpTags();
            EventBus eventBus = EventBus.getDefault();
            EventMessage modify = EventMessage.obtain();
            modify.type = EventEnum.CHANNEL_MODIFY;
            modify.data = upTags;
            eventBus.post(modify);
            // Matched by name rather than by object identity.
            ColumnTag selected = (ColumnTag) getIntent().getSerializableExtra(EXTRA_SELECTED_COLUMNTAG);
            if (selected != null) {
                // If the selected channel was unchecked, no name matches and no selection event is
                // posted; if it is third among the up tags, 2 is posted.
                for (int i = 0; i < upTags.size(); i++) {
                    if (StringUtils.equals(upTags.get(i).getName(), selected.getName())) {
                        EventMessage select = EventMessage.obtain();
                        select.type = EventEnum.CHANNEL_MODIFY_SELECTED;
                        select.data = i;
                        eventBus.post(select);
                        break;
                    }
                }
            }
            // Reset so that a second finish call neither saves nor posts again.
            changed = false;
        }
        super.finish();
    }
}
