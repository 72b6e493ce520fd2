/*
 * Shows a list of purchasable packages in a RecyclerView, each row giving a name, description and
 * dollar price from a BuyBean.DataBean. Rows are inflated and wired once in onCreateViewHolder and
 * filled per position in onBindViewHolder. A tap on a row passes that package's id to
 * BuyActivity.topay, so the adapter must be built with a BuyActivity as its context.
 */
package com.zalrorix.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrorix.client.BuyActivity;
import com.zalrorix.client.R;
import com.zalrorix.client.bean.BuyBean;

import java.util.List;

public class BuyAdapter extends RecyclerView.Adapter<BuyAdapter.ViewHolder>{
    private Context mContext;
    private List<BuyBean.DataBean> mPackageList;


    static class ViewHolder extends RecyclerView.ViewHolder{
        TextView packageName;
        TextView packageDescription;
        TextView price;
        ConstraintLayout layout_buy;

        public ViewHolder(View view){
            super(view);
            layout_buy = view.findViewById(R.id.layout_buy);
            packageName = view.findViewById(R.id.package_name);
            price = view.findViewById(R.id.package_price);
            packageDescription = view.findViewById(R.id.package_description);
        }
    }

    public BuyAdapter(Context mContext, List<BuyBean.DataBean> mPackageList) {
        this.mContext = mContext;
        this.mPackageList = mPackageList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.package_item, parent, false);
        // The click listener is attached once per holder here, not on every bind. It reads the
        // holder's current position at click time, so it stays correct after the holder is reused
        // for another row.
        final ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.layout_buy.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                int position = viewHolder.getLayoutPosition();
                ((BuyActivity) mContext).topay(mPackageList.get(position).getPackageid());
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        BuyBean.DataBean buy = mPackageList.get(position);
        holder.packageName.setText(String.valueOf(buy.getPackageName()));

        // Prefixes the raw money string with a dollar sign, e.g. "9.99" becomes "$9.99"; no number
        // formatting is applied.
        holder.price.setText("$"+buy.getMoney());
        holder.packageDescription.setText(buy.getDescription());

    }

    @Override
    public int getItemCount() {
        return mPackageList.size();
    }
}
