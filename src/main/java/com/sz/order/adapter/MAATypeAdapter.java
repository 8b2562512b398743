/*
 * Shows a selectable list of types with a check mark on one row, and reports the id of the chosen
 * row. The constructor picks the starting row from a given id. Each row click moves the shared
 * selectPosition, and getTypeId reads the item at that position.
 */
package com.sz.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sz.order.R;
import com.sz.order.bean.MAATypeBean;

import java.util.List;

public class MAATypeAdapter extends RecyclerView.Adapter<MAATypeAdapter.ViewHolder>{


    /**
     * Index of the checked row, read by the adapter and written by its holders.
     */
    protected int selectPosition;

    private List<MAATypeBean> list;

    public MAATypeAdapter(){
        super();
    }

    public MAATypeAdapter(List<MAATypeBean> list,int loginType){
        super();
        // The last item whose id equals loginType wins. With no match, the first row stays
        // checked.
        for (int i = 0;i<list.size();i++){
            if (list.get(i).getId() == loginType){
                selectPosition = i;
            }
        }
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == selectPosition){
            holder.checked.setVisibility(View.VISIBLE);
        }else {
            holder.checked.setVisibility(View.INVISIBLE);
        }
        holder.type.setText(list.get(position).getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.maa_type_list_item,null);
        return new ViewHolder(view);
    }

    /**
     * Needs a non-empty list, since selectPosition defaults to 0.
     */
    public int getTypeId(){
        return list.get(selectPosition).getId();

    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private TextView type;
        private ImageView checked;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            type = (TextView) itemView.findViewById(R.id.tv_type);
            checked = (ImageView) itemView.findViewById(R.id.iv_checked);
        }

        @Override
        public void onClick(View v) {
            // A full refresh is needed so the previous row's check mark is hidden as well as the
            // new one shown.
            selectPosition = getPosition();
            notifyDataSetChanged();
        }
    }
}
