/*
 * Lists TipsExchange content entries in a RecyclerView, one item_withdrawal row each, showing each
 * entry's title, content and isGetDescribe text. Rows are inflated with the Context given to the
 * constructor rather than the parent's.
 */
package cn.brasanex.rednews.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brasanex.rednews.bean.TipsExchange;
import cn.brasanex.xiangshua.R;

import java.util.List;

public class WithdrawalAdapter extends RecyclerView.Adapter<WithdrawalAdapter.MyViewHolder> {

    private List<TipsExchange.ContentListBean> list;
    private Context context;

    public WithdrawalAdapter(Context context, List<TipsExchange.ContentListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with false lets the row take the RecyclerView's layout params without
        // attaching it yet.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_withdrawal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Appending an empty string turns each value into text; a null value displays as the word
        // null.
        holder.tv_type.setText(list.get(position).getTitle() + "");
        holder.tv_num.setText(list.get(position).getContent() + "");


        holder.tv_state.setText(list.get(position).getIsGetDescribe() + "");
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return list != null ? list.size() : 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_type;
        public TextView tv_num;
        public TextView tv_state;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            tv_num = itemView.findViewById(R.id.tv_num);

            tv_state = itemView.findViewById(R.id.tv_state);
        }
    }
}
