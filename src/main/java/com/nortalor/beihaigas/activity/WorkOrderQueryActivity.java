/*
 * Hosts two work-order list fragments in one container, plus an action to start a new declaration.
 * initView creates both fragments once and shows the in-progress one first. The two tabs swap
 * which fragment fills R.id.orderList and restyle the tab text colours and underlines. The
 * right-hand menu text and its enclosing layout run the same check against the meters in the
 * application-wide user info. If there are no meters, or every meter has gasmeterType "5", a
 * dialog offers BindingMeterActivity; otherwise ServiceDeclareTypeActivity opens.
 */
package com.nortalor.beihaigas.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.fragment.WorkOrderCompleteFragmemt;
import com.nortalor.beihaigas.fragment.WorkOrderConductFragment;
import com.nortalor.beihaigas.utils.view.DialogUtil;

/**
 * 工单查询页面
 */
public class WorkOrderQueryActivity extends BaseActivity implements View.OnClickListener {

    private TextView conduct, complete;
    /**
     * Both fragments are created once in initView and reused on every tab switch, so each tab gets
     * back the same instance.
     */
    private WorkOrderCompleteFragmemt completeFragmemt;
    private WorkOrderConductFragment conductFragment;
    private DialogUtil dialogUtil;
    private TextView topMenuRightTv;
    /**
     * Underline views under the two tabs; exactly one is visible at a time after any tab click.
     */
    private View line_conduct, line_complete;
    private RelativeLayout topMenuLeftTv;
    private LinearLayout topMenuRightLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_order_query);
        setTitle("工单查询");
        dialogUtil = new DialogUtil();
        initView();
    }

    private void initView() {
        conduct = findViewById(R.id.conduct);
        complete = findViewById(R.id.complete);
        topMenuRightTv = findViewById(R.id.topMenuRightTv);
        topMenuLeftTv = findViewById(R.id.topMenuLeftTv);
        topMenuLeftTv.setOnClickListener(this);
        conduct.setOnClickListener(this);
        complete.setOnClickListener(this);
        topMenuRightTv.setOnClickListener(this);
        topMenuRightTv.setText("申报");
        line_conduct = findViewById(R.id.line_conduct);
        line_complete = findViewById(R.id.line_complete);
        topMenuRightLL = findViewById(R.id.topMenuRightLL);
        topMenuRightLL.setOnClickListener(this);
        completeFragmemt = new WorkOrderCompleteFragmemt();
        conductFragment = new WorkOrderConductFragment();
        // The starting state matches the in-progress tab, which the layout is expected to style as
        // selected.
        getSupportFragmentManager().beginTransaction().replace(R.id.orderList, conductFragment).commit();
    }

    @Override
    public void onClick(View view) {
        // A single listener serves the back button, both tabs and both forms of the declare
        // action, dispatched by view id.
        switch (view.getId()) {
            //进行中
            case R.id.conduct:
                conduct.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
                complete.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                line_conduct.setVisibility(View.VISIBLE);
                line_complete.setVisibility(View.GONE);
                // replace takes the other fragment out of the container before adding this one, so
                // only one list is attached at a time.
                getSupportFragmentManager().beginTransaction().replace(R.id.orderList, conductFragment).commit();
                break;
            //完成
            case R.id.complete:
                complete.setTextColor(ContextCompat.getColor(this, R.color.theme_green_50));
                conduct.setTextColor(ContextCompat.getColor(this, R.color.gray300));
                line_complete.setVisibility(View.VISIBLE);
                line_conduct.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.orderList, completeFragmemt).commit();
                break;
            case R.id.topMenuLeftTv:
                finish();
                break;
            //新的申请
            case R.id.topMenuRightTv:
                // Becomes true once any meter has a gasmeterType other than "5".
                boolean isbind = false;
                // A null or empty meter list goes straight to the bind prompt. The cancel button
                // only closes the dialog.
                if (myApplication.getUserRelatedInfo().getMeterInfo() == null || myApplication.getUserRelatedInfo().getMeterInfo().size() < 1) {
                    dialogUtil.showDoubleAlertDialog(this, "还未绑定燃气表，是否去绑表", "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // Confirming closes the dialog and opens the meter binding screen;
                            // this page stays on the back stack.
                            Intent intent = new Intent(WorkOrderQueryActivity.this, BindingMeterActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {

                    //查询是否有可以报修的燃气表
                    for (int i = 0; i < myApplication.getUserRelatedInfo().getMeterInfo().size(); i++) {
                        if (!myApplication.getUserRelatedInfo().getMeterInfo().get(i).getGasmeterType().equals("5")) {
                            isbind = true;
                        }
                    }

                    // Same prompt as the empty-list case, since a user whose meters are all type
                    // "5" is treated like one with no meters.
                    if (!isbind) {
                        dialogUtil.showDoubleAlertDialog(this, "还未绑定燃气表，是否去绑表", "取消", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(WorkOrderQueryActivity.this, BindingMeterActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Reached only when at least one meter has a type other than "5".
                        Intent intent = new Intent(this, ServiceDeclareTypeActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            // Repeats the topMenuRightTv flow with its own flag, isbind1, so a tap on the
            // surrounding layout behaves the same as a tap on the "申报" text.
            case R.id.topMenuRightLL:
                boolean isbind1 = false;
                // The null or empty meter check is the same as in the text branch; a change to one
                // branch must be mirrored in the other.
                if (myApplication.getUserRelatedInfo().getMeterInfo() == null || myApplication.getUserRelatedInfo().getMeterInfo().size() < 1) {
                    dialogUtil.showDoubleAlertDialog(this, "还未绑定燃气表，是否去绑表", "取消", "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent(WorkOrderQueryActivity.this, BindingMeterActivity.class);
                            startActivity(intent);
                        }
                    });
                } else {

                    //查询是否有可以报修的燃气表
                    for (int i = 0; i < myApplication.getUserRelatedInfo().getMeterInfo().size(); i++) {
                        // Same eligibility rule: any meter whose type is not "5" allows a new
                        // declaration.
                        if (!myApplication.getUserRelatedInfo().getMeterInfo().get(i).getGasmeterType().equals("5")) {
                            isbind1 = true;
                        }
                    }

                    if (!isbind1) {
                        dialogUtil.showDoubleAlertDialog(this, "还未绑定燃气表，是否去绑表", "取消", "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(WorkOrderQueryActivity.this, BindingMeterActivity.class);
                                startActivity(intent);
                            }
                        });
                    } else {
                        // Opens the declaration type screen once an eligible meter is found.
                        Intent intent = new Intent(this, ServiceDeclareTypeActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
