/*
 * Shows article list entries in a RecyclerView, one item_article row per entry, and opens
 * MainActivity on the article detail route when a row is tapped. onCreateViewHolder inflates the
 * row and keeps the Context that binding, Glide loading and the click handler all reuse, so rows
 * must be created before any bind or recycle. onBindViewHolder fully resets each reused row: title
 * color, price range, cover image, label visibility and style by type, and the gray read state.
 * Tapping marks the entry as opened on the shared bean, so the gray title stays after rebinding.
 */
package cn.brasanex.rednews.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brasanex.rednews.MainActivity;
import cn.brasanex.rednews.bean.ArticleList;
import cn.brasanex.xiangshua.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.MyViewHolder> {
    private Context context;
    private List<ArticleList.DataBean.ListBean> list;
    /**
     * ARGB colors for the label text: red for type 2 entries and blue for every other type, while
     * the title color is the unread default.
     */
    private int colorLableRed= 0xffff726f;
    private int colorLabelBlue=0xff80bcff;
    private int colorTitleColor=0xff1a1a1a;
    private Boolean isScrolling=false;
    public ArticleListAdapter(List<ArticleList.DataBean.ListBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept in a field because onViewRecycled and the click listener need a Context but are not
        // given one.
        context = parent.getContext();
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_article,parent,false));
    }
    @Override
    public void onViewRecycled(@NonNull MyViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.img != null) {
            // Cancels the pending or finished cover load so a reused row does not later show this
            // entry's image.
            Glide.with(context).clear(holder.img);
        }
    }
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ArticleList.DataBean.ListBean bean = list.get(position);
        holder.title.setText(bean.getTitle());
            // Reset on every bind because holders are reused; without it, a row that last showed a
            // read entry would stay gray.
            holder.title.setTextColor(colorTitleColor);
        // Prices are stored in hundredths, so viewPrice 150 and maxViewPrice 300 render as 1.50 -
        // 3.00元/阅读.
        String format = String.format( "%.2f - %.2f元/阅读" ,(double) bean.getViewPrice()/ (double)100 , (double) bean.getMaxViewPrice()/(double)100);

        holder.price.setText(format
        );
        RequestOptions requestOptions = new RequestOptions().placeholder(R.drawable.default_pic);
        Glide.with(context).load(bean.getCoverImgList()).apply(requestOptions).into(holder.img);

        if(bean.getLabel()!=null&&bean.getLabel().length()>0){
            holder.tag.setText(bean.getLabel());
            holder.tag.setVisibility(View.VISIBLE);
        }else{
            holder.tag.setVisibility(View.GONE);
        }
        holder.redNum.setVisibility(View.INVISIBLE);
        // 已读过的文章标题置灰
        if (bean.isOpen()) {
            holder.title.setTextColor(Color.GRAY);
        }
        try {
            // Type 2 gets a red-bordered label and no play icon, type 3 gets a blue label with the
            // play icon, and any other type gets a blue label without it.
            if( bean.getType() ==2){
                holder.ivPlay.setVisibility(View.GONE);
                holder.tag.setBackgroundResource( R.drawable.textview_border );
                holder.tag.setTextColor(colorLableRed);
            } else if(bean.getType() ==3){
                holder.ivPlay.setVisibility(View.VISIBLE);
                holder.tag.setBackgroundResource(R.drawable.textview_border_blue);
                holder.tag.setTextColor(colorLabelBlue);

            } else{
                holder.ivPlay.setVisibility(View.GONE);
                holder.tag.setBackgroundResource(R.drawable.textview_border_blue );
                holder.tag.setTextColor(colorLabelBlue);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        holder.itemView.setOnClickListener(v -> {
            // Changes the list's own bean, so the next bind of this position also sees isOpen and
            // keeps the title gray.
            bean.setOpen(true);
            holder.title.setTextColor(Color.GRAY);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("showType", "article/detail");
            intent.putExtra("id", bean.getId());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView tag;
        TextView price;
        TextView redNum;
        ImageView img;
        ImageView ivPlay;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.record_list_1t_title);
            tag = itemView.findViewById(R.id.record_list_item_1t_high);
            price = itemView.findViewById(R.id.record_list_item_1t_price);
            redNum = itemView.findViewById(R.id.record_list_item_1t_read_num);
            img = itemView.findViewById(R.id.record_list_1t_image);
            ivPlay= itemView.findViewById(R.id.iv_play);
        }
    }
    public void setScrolling(boolean scrolling) {
        isScrolling = scrolling;

    }
}
