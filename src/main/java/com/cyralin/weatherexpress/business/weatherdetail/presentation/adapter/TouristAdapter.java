/*
 * Binds a list of SideBean entries to RecyclerView rows that show an image and a name. Each bind
 * loads the image, sets the name and installs a click listener. The listener records an analytics
 * event and opens TouristLevel2Activity with the entry's code, name and province name, plus the
 * activity level passed to the constructor.
 */
package com.cyralin.weatherexpress.business.weatherdetail.presentation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyralin.common.image.ImageLoader2;
import com.cyralin.weatherexpress.R;
import com.cyralin.weatherexpress.activity.TouristLevel2Activity;
import com.cyralin.weatherexpress.business.weatherdetail.data.Bean.InnerBean.SideBean;
import com.cyralin.weatherexpress.utils.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class TouristAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Held as given, not copied; changes to it appear only after the owner calls a notify method
     * on this adapter.
     */
    private List<SideBean> sideBeans;
    private int activityLevel = 2;//活动等级
    private LayoutInflater inflater;
    public TouristAdapter(Context context, List<SideBean> sideBeans, int activityLevel){
        this.context = context;
        this.sideBeans = sideBeans;
        this.activityLevel = activityLevel;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout attributes are not resolved
        // against the RecyclerView.
        View view = inflater.inflate(R.layout.layout_nearby_toutist_item,null);
        TouristViewHolder touristViewHolder = new TouristViewHolder(view);
        return touristViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TouristViewHolder viewHolder = (TouristViewHolder)holder;
        // Skips a null list, an index past the end and a null entry; in those cases a recycled
        // holder keeps its previous image, name and click target.
        if(sideBeans != null && sideBeans.size() > position && sideBeans.get(position) != null){
            SideBean sideBean = sideBeans.get(position);
            loadImage(context,viewHolder.picture, sideBean.getImg());
            viewHolder.name.setText(sideBean.getName());
            // The listener is replaced on every bind, so a recycled row opens the entry it now
            // shows.
            setupItemClick(viewHolder,sideBean);
        }
    }

    @Override
    public int getItemCount() {
        return (sideBeans != null) ? sideBeans.size() : 0;
    }

    private  void  setupItemClick(TouristViewHolder viewHolder,final SideBean sideBean){
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded even when sideBean is null, before the early return.
                MobclickAgent.onEvent(context,"click_hot_jd");
                Utils.recordEvent("click_hot_jd");
                if(sideBean == null){
                    return;
                }
                Intent intent = new Intent(context, TouristLevel2Activity.class);
                intent.putExtra("touristCode", sideBean.getCode());
                intent.putExtra("touristName", sideBean.getName());
                intent.putExtra("touristProvinceName", sideBean.getProvince_name());
                // Every row passes the same level, fixed at construction.
                intent.putExtra("touristActivityLevel", activityLevel);

                context.startActivity(intent);
            }
        });
    }

    private void loadImage(final Context context, final ImageView imageTarget, final String imageUrl) {
        if (imageTarget != null) {
            // Skipped when the view was not found; otherwise passes the pic_less_pic drawable id,
            // the URL and the target to ImageLoader2.
            ImageLoader2.loadFitSourceWithResPlaceholder(context, R.drawable.pic_less_pic, imageUrl, imageTarget);
        }
    }
    static class TouristViewHolder extends RecyclerView.ViewHolder{
        public ImageView picture;
        public TextView name;
        public RelativeLayout root;
        /**
         * Looks up the three views once per inflated row; root is the view that receives clicks.
         */
        public TouristViewHolder(View itemView) {
            super(itemView);
            picture = (ImageView) itemView.findViewById(R.id.iv_pic);
            name = (TextView)itemView.findViewById(R.id.tv_name);
            root = (RelativeLayout)itemView.findViewById(R.id.rl_root);
        }
    }

}
