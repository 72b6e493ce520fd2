/*
 * Feeds an ExpandableListView of server lines: each group header is a name from mGroup, and its
 * children are the LineBean list at the same index in mItemList. Tapping a child either asks the
 * hosting NodeActivity to show payment, or returns the line's host, name and vip flag as an OK
 * result and finishes that activity. Each child row also loads its icon from a fixed base address
 * joined with the line's icon path.
 */
package com.zalrorix.client.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalrorix.client.MyApplication;
import com.zalrorix.client.NodeActivity;
import com.zalrorix.client.R;
import com.zalrorix.client.bean.NodeBean;

import java.util.ArrayList;
import java.util.List;

public class NodeAdapter extends BaseExpandableListAdapter {

    private final LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<String> mGroup;
    /**
     * Indexed in parallel with mGroup, so both lists must have the same length and order, or
     * getChildrenCount and getChildView read the wrong group or a missing one.
     */
    private  ArrayList<List<NodeBean.DataBean.LineBean>> mItemList;
    public NodeAdapter(Context context, ArrayList<String> group, ArrayList<List<NodeBean.DataBean.LineBean>> itemList) {
        mInflater = LayoutInflater.from(context);
        mContext =context;
        mGroup = group;
        mItemList = itemList;
    }
    @Override
    public int getGroupCount() {
        return mGroup.size();
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return mItemList.get(groupPosition).size();
    }
    @Override
    public Object getGroup(int groupPosition) {
        return mGroup.get(groupPosition);
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mItemList.get(groupPosition).get(childPosition);
    }
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    @Override
    public boolean hasStableIds() {
        return false;
    }
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.line_partent_item,parent,false);
        }

        String groupName = mGroup.get(groupPosition);

        TextView tvGroup = convertView.findViewById(R.id.tv_group);
        tvGroup.setText(groupName);

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final NodeBean.DataBean.LineBean line = mItemList.get(groupPosition).get(childPosition);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.line_child_item,parent,false);
        }

        TextView tvname1 = convertView.findViewById(R.id.tv_name);
        TextView tvname2 = convertView.findViewById(R.id.tv_name2);

        // Name and second name are joined by one space, e.g. "Tokyo" and "01" give "Tokyo 01". The
        // second text view shows "Premium" only when vip is exactly "1", and "Free" otherwise.
        tvname1.setText(line.getName()+" "+line.getName2());
        if(line.getVIP().equals("1"))
            tvname2.setText("Premium");
        else
            tvname2.setText("Free");

        // A new listener is set on every bind, so a recycled row always acts on the line it
        // currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NodeActivity.class.isInstance(mContext)) {
                    NodeActivity nodeActivity = (NodeActivity)mContext;
                    // 处理点击事件
                    if (line.getVIP().equals("1") && MyApplication.getInstance().getRemainSec() < 1) {//need to pay
                        // Reached for vip "1" with remaining seconds below one, e.g. 0. With 3600
                        // seconds left, or for any line whose vip isn't "1", the else branch runs
                        // instead.
                        nodeActivity.showPayment();

                    } else {

                        // The caller reads host, name and vip under these extra keys, so whatever
                        // reads this result must use the same key strings.
                        Intent intent = new Intent();
                        intent.putExtra("host", line.getHost());
                        intent.putExtra("name", line.getName());
                        intent.putExtra("vip", line.getVIP());
                        nodeActivity.setResult(Activity.RESULT_OK, intent);
                        nodeActivity.finish();
                    }


                }
            }
        });

        ImageView imageView = convertView.findViewById(R.id.tv_image);
        // The icon path is appended directly with no separator added, so the stored path itself
        // must supply any leading slash.
        String imageUrl = "https://api.vpnservice.example"+line.getIcourl();

        //利用Glide进行图片的加载和显示
        Glide.with(mContext)
                .load(imageUrl)
                .into(imageView);

        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
