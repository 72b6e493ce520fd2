/*
 * Lets the user pick a server line from a node list cached as JSON in preferences, and returns
 * that line to the caller. onCreate parses the cached JSON into two parallel lists: one group name
 * per entry, with that entry's lines as its children. Both lists go to NodeAdapter. Selection
 * changes store the selected id, and a D-pad center press decodes it into group and child indices.
 * Free lines, and VIP lines while the account has time left, come back as an OK result; a VIP line
 * with no time left opens the purchase screen instead.
 */
package com.zalrorix.client;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrorix.client.adapter.NodeAdapter;
import com.zalrorix.client.bean.NodeBean;
import com.zalrorix.client.utils.Common;
import com.zalrorix.client.utils.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class NodeActivity extends AppCompatActivity {

    private ExpandableListView mExpandableListView;
    /**
     * Group titles; index i here matches index i of mItemList, so both lists must be filled
     * together.
     */
    private ArrayList<String> mGroup;
    private ArrayList<List<NodeBean.DataBean.LineBean>> mItemList;
    private SPUtil mSPUtil;
    /**
     * Last id reported by the selection listener, decoded as a packed position when the center key
     * is pressed; 0 until something is selected.
     */
    private long select_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node);

        mSPUtil = new SPUtil(this, "zalrorix");

        // Node list JSON saved under "nodejson"; an empty string when nothing was stored.
        String nodestr = mSPUtil.get("nodejson", "").toString().trim();

        mGroup = new ArrayList<>();
        mItemList = new ArrayList<>();

        NodeBean nodeBean = Common.fromJson(nodestr, NodeBean.class);
        // With no parsable data there is nothing to show, so the screen closes at once; the return
        // keeps the rest of onCreate from touching the views.
        if (nodeBean == null || nodeBean.getData() == null) {
            Toast.makeText(this, "Fail,Please make sure that your device has network connectivity", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        List<NodeBean.DataBean> list_data = nodeBean.getData();

        // Builds both lists in step, e.g. two entries A and B give groups [A, B] and children
        // [lines of A, lines of B].
        for (int i = 0; i < list_data.size(); i++) {
            mGroup.add(list_data.get(i).getName());
            List<NodeBean.DataBean.LineBean> list_line = list_data.get(i).getLine();
            mItemList.add(list_line);
        }


        mExpandableListView = findViewById(R.id.expand_lv);


        // Selection here comes from D-pad or keyboard focus moves, and the key listener below
        // reads the id it stores.
        mExpandableListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                select_id = id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mExpandableListView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                // Only the key-down of the center key acts, so one press is not handled twice on
                // down and up.
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    // getPackedPositionChild returns -1 when the value is not a child position, so
                    // group rows fail the check below.
                    int group = ExpandableListView.getPackedPositionGroup(select_id);
                    int child = ExpandableListView.getPackedPositionChild(select_id);

                    if (select_id != 0 && group >= 0 && child >= 0) {
                        NodeBean.DataBean.LineBean node = mItemList.get(group).get(child);
                        // VIP lines need remaining time; below 1 second the purchase screen opens
                        // and this screen stays open.
                        if(node.getVIP().equals("1")){
                            if(MyApplication.getInstance().getRemainSec() < 1) {
                                showPayment();
                            }else{
                                // The result carries host, name and VIP flag back to the caller
                                // before this screen finishes.
                                Intent intent = new Intent();
                                intent.putExtra("host", node.getHost());
                                intent.putExtra("name", node.getName());
                                intent.putExtra("vip", node.getVIP());
                                setResult(RESULT_OK, intent);
                                finish();
                            }

                        }else{
                            Intent intent = new Intent();
                            intent.putExtra("host", node.getHost());
                            intent.putExtra("name", node.getName());
                            intent.putExtra("vip", node.getVIP());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }
                // Returning false leaves the key unconsumed, so the list still handles it itself,
                // e.g. to expand a group.
                return false;
            }

        });

        initData();

    }

    private void initData() {

        // Called from onCreate, which already runs on the UI thread, so the adapter is attached at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                NodeAdapter mNodeAdapter = new NodeAdapter(NodeActivity.this, mGroup, mItemList);
                mExpandableListView.setAdapter(mNodeAdapter);
            }
        });

    }

    public void showPayment() {
        Intent mIntent;
        mIntent = new Intent(this, BuyActivity.class);
        // Request code 1 marks the purchase screen's result when it returns.
        startActivityForResult(mIntent,1);
    }


    /**
     * Asks before opening the purchase screen; OK calls showPayment and Close only dismisses the
     * dialog.
     */
    public void showNormalDialog(){

        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setTitle("Prompt");
        normalDialog.setMessage("to payment?");
        normalDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showPayment();
                    }
                });
        normalDialog.setNegativeButton("Close",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        normalDialog.show();
    }

}
