/*
 * Hosts the order tabs: two labels switch R.id.orderList between an OrdersIncompleteFragment and
 * an OrdersCompleteFragment through the child fragment manager. The incomplete tab is placed in
 * onCreate and marked as selected on first inflation. Each tab click creates a new child fragment,
 * recolors both labels and shows only the matching sign view.
 */
package com.nortalor.beihaigas.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortalor.beihaigas.R;

public class OrdersFragment extends Fragment {

    private View ordersView;
    private TextView completeOrder;
    private TextView inCompleteOrder;

    private View inCompleteSign;
    private View completeSign;


    private OrdersIncompleteFragment ordersIncompleteFragment;
    private OrdersCompleteFragment ordersCompleteFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ordersIncompleteFragment = new OrdersIncompleteFragment();
        // Done only in onCreate, so rebuilding this fragment's view does not replace the child
        // chosen by the last tab click.
        getChildFragmentManager().beginTransaction().replace(R.id.orderList, ordersIncompleteFragment).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so label colors and sign visibilities set by earlier clicks
        // carry over when the view is rebuilt.
        if(ordersView == null){
            ordersView = inflater.inflate(R.layout.fragment_orders, null);
        }

        ViewGroup parent = (ViewGroup) ordersView.getParent();
        if (parent != null) {
            parent.removeView(ordersView);
        }
        completeOrder = (TextView) ordersView.findViewById(R.id.completeOrder);
        inCompleteOrder = (TextView) ordersView.findViewById(R.id.inCompleteOrder);

        inCompleteSign = ordersView.findViewById(R.id.inCompleteSign);
        completeSign = ordersView.findViewById(R.id.completeSign);

        //默认未完成订单选中
        if(completeSign.getVisibility() == View.GONE && inCompleteSign.getVisibility() == View.GONE){
            // Both signs gone means a fresh inflation with no tab chosen yet, so the incomplete
            // tab is marked; a cached view that already has a chosen tab skips this.
            inCompleteOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_green_50));
            inCompleteSign.setVisibility(View.VISIBLE);
        }



        completeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new instance on every click, even if this tab is already showing; its
                // onCreateView sets the GoldUtil refresh flag, so it loads from page 1.
                ordersCompleteFragment = new OrdersCompleteFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.orderList, ordersCompleteFragment).commit();

                inCompleteOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray300));
                completeOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_green_50));

                completeSign.setVisibility(View.VISIBLE);
                inCompleteSign.setVisibility(View.GONE);
            }
        });

        inCompleteOrder.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                // Mirrors the other tab: a new instance on each click, with the colors and signs
                // swapped.
                ordersIncompleteFragment = new OrdersIncompleteFragment();
                getChildFragmentManager().beginTransaction().replace(R.id.orderList, ordersIncompleteFragment).commit();

                inCompleteOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.theme_green_50));
                completeOrder.setTextColor(ContextCompat.getColor(getActivity(), R.color.gray300));

                completeSign.setVisibility(View.GONE);
                inCompleteSign.setVisibility(View.VISIBLE);
            }
        });

        return ordersView;
    }

}
