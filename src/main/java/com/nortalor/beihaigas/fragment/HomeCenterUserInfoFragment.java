/*
 * Shows the home screen's service menu as swipeable pages of up to eight grid items with a dot
 * indicator, and routes each tapped item to a screen. A tap maps the menu's service type code to a
 * MenuTypeEnum. Bill, charge and invoice types check the bound meters in the App singleton's user
 * info, then either prompt the user to bind a meter or open meter selection. Other known types
 * open their own activities, and unknown or customer-service codes open a web page built from the
 * menu URL. The menu list is kept in mMenus so a recreated view renders it again, and
 * showServiceMenus needs the views that onCreateView looks up.
 */
package com.nortalor.beihaigas.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.BaseActivity;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.BindingMeterActivity;
import com.nortalor.beihaigas.activity.MeterManagerActivity;
import com.nortalor.beihaigas.activity.OnlineServiceActivity;
import com.nortalor.beihaigas.activity.PayConfirmIOTActivity;
import com.nortalor.beihaigas.activity.SelectMeterActivity;
import com.nortalor.beihaigas.activity.ServiceNetworkActivity;
import com.nortalor.beihaigas.activity.StaffRecognitionActivity;
import com.nortalor.beihaigas.activity.WorkOrderQueryActivity;
import com.nortalor.beihaigas.adapter.HomeTopMenuAdapter;
import com.nortalor.beihaigas.adapter.ServiceMenuPagerAdapter;
import com.nortalor.beihaigas.enums.MenuTypeEnum;
import com.nortalor.beihaigas.enums.MeterTypeEnum;
import com.nortalor.beihaigas.pojo.HomeMenu;
import com.nortalor.beihaigas.pojo.MeterInfoPojo;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.view.DialogUtil;
import com.nortalor.beihaigas.view.BaseViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description ：用户数据上面部分
 */
public class HomeCenterUserInfoFragment extends Fragment implements View.OnClickListener {
    /**
     * Host activity captured in onAttach; used for toasts and shared preferences in goToWebView.
     */
    private BaseActivity mActivity;
    private View mBaseView;
    /**
     * App singleton whose user related info supplies the bound meter list and phone number for
     * every meter check and web URL below.
     */
    private App mApplication;

    private RelativeLayout mServiceMenuLayout;

    private BaseViewPager mViewPager;//服务菜单滑动视图
    private LinearLayout mViewpagerIndicatorLayout;//服务菜单滑动视图指示器布局
    /**
     * Last list passed to showServiceMenus; it is null until the first call, so the first view
     * creation hides the menu area.
     */
    private List<HomeMenu> mMenus ;

    private DialogUtil dialogUtil;

    private Animation cityMenuInAnim;

    /**
     * One dot per page, sized in showServiceMenus; filled with views only when there is more than
     * one page.
     */
    private TextView[] indicators;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a BaseActivity; any other activity throws
        // ClassCastException here.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = App.getInstance();
        dialogUtil = new DialogUtil();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached across view recreation, so the same view object is reused
        // instead of inflated again.
        if (mBaseView == null) {
            mBaseView = inflater.inflate(R.layout.fragment_home_center_user_info, null);
        }
        ViewGroup parent = (ViewGroup) mBaseView.getParent();
        // A cached view may still be attached to the previous container; it must be detached
        // first, or adding it to the new container fails because a view can have only one parent.
        if (parent != null) {
            parent.removeView(mBaseView);
        }
        // Lookup must come before initViews, which renders menus into the views found here; both
        // rerun on every view creation.
        findViews(mBaseView);
        initViews(mBaseView);
        return mBaseView;
    }

    private void initViews(View mBaseView) {

        //渲染服务菜单
        showServiceMenus(mMenus);

        cityMenuInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.push_alpha_in);
        // Overrides the duration set in the animation resource with 1000 ms.
        cityMenuInAnim.setDuration(1000);
    }

    private void findViews(View mBaseView) {
        mServiceMenuLayout = (RelativeLayout)mBaseView.findViewById(R.id.serviceMenuLayout);
        mViewPager = (BaseViewPager)mBaseView.findViewById(R.id.viewPager);
        mViewpagerIndicatorLayout = (LinearLayout)mBaseView.findViewById(R.id.layoutViewpagerIndicator);
        // Gives the pager an adapter built from null before any menus are rendered;
        // showServiceMenus replaces it when there is at least one menu.
        mViewPager.setAdapter(new ServiceMenuPagerAdapter(null));
    }
    
    private void showBizView(MenuTypeEnum menuTypeEnum) {
        // The menu type decides which meter types are acceptable for this service.
        MeterTypeEnum[] meterTypeEnums = MeterTypeEnum.ofMenuType(menuTypeEnum);
        // With no bound meter of an acceptable type, the dialog names those types and offers to
        // open the binding screen.
        if (!hasMeter(meterTypeEnums)) {
            showNoMeterAndToBindDialog(meterTypeEnums);
        } else {
            //如果有绑定的表
            //提示选择要操作的燃气表
            Intent intent = new Intent(getContext(), SelectMeterActivity.class);
            // Both enums are passed so SelectMeterActivity can filter the meters and know which
            // service to continue with after a meter is chosen.
            intent.putExtra("meterTypeEnum", meterTypeEnums);
            intent.putExtra("menuTypeEnum", menuTypeEnum);
            startActivity(intent);
        }
    }



    public boolean hasMeter(MeterTypeEnum[] meterTypeEnums) {
        // Checking for a non-empty list first keeps the loops below off a null meter list. The
        // caller's array must not be null.
        if(hasMeter()) {
            for(MeterTypeEnum meterTypeEnum : meterTypeEnums) {

                for(MeterInfoPojo meter : mApplication.getUserRelatedInfo().getMeterInfo()) {
                    // True as soon as any bound meter's type code equals the code of any requested
                    // type; for example, requested types A and B with one bound meter of type B
                    // gives true.
                    if(meter.getGasmeterType().equals(meterTypeEnum.code())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * 是否拥有气表
     * @return
     */
    public boolean hasMeter() {
        // False when the meter list is null or empty.
        return mApplication.getUserRelatedInfo().getMeterInfo() != null &&
                mApplication.getUserRelatedInfo().getMeterInfo().size() > 0;
    }

    /**
     * 弹出提示“无燃气表，是否去绑定”
     */
    private void showNoMeterAndToBindDialog(MeterTypeEnum[] meterTypeEnums) {
        // The dialog text comes from getMeterStr: a generic message when no types are given,
        // otherwise one that names the types.
        String meterStr = getMeterStr(meterTypeEnums);
        dialogUtil.showDoubleAlertDialog(getContext(),
                meterStr,"\u53d6\u6d88","\u786e\u5b9a",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Left button only closes the dialog.
                        dialogInterface.dismiss();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Right button closes the dialog before opening the binding screen.
                        dialogInterface.dismiss();
                        Intent intent = new Intent(getContext(), BindingMeterActivity.class);
                        startActivity(intent);

                    }
                }
        );
    }

    private String getMeterStr(MeterTypeEnum[] meterTypeEnums) {
        String result = "";
        // Null is passed by the account-bind case, which needs no specific meter types in the
        // message.
        if(meterTypeEnums == null) {
            result += "\u60a8\u6682\u672a\u7ed1\u8868,\u662f\u5426\u53bb\u7ed1\u5b9a";
        } else {
            result += "\u60a8\u6682\u672a\u7ed1\u5b9a";
            // Joins the type names with "/" and no trailing separator; types A, B and C give a
            // prefix, then "A/B/C", then the suffix.
            for(int i=0; i < meterTypeEnums.length; i++) {
                result += MeterTypeEnum.getMeterName(meterTypeEnums[i]);
                if(i != meterTypeEnums.length -1) {
                    result += "/";
                }
            }
            result += ",\u662f\u5426\u53bb\u7ed1\u5b9a";
        }
        return result;
    }


    /**
     * One listener is shared by all grid pages; each page's adapter holds only its own slice, so
     * the position is resolved against the tapped grid's adapter.
     */
    private AdapterView.OnItemClickListener mServiceMenuItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            HomeMenu serviceMenu = (HomeMenu) parent.getAdapter().getItem(position);
            turningActivtiy(serviceMenu);
        }
    };

    public void turningActivtiy(HomeMenu serviceMenu) {
        Log.e("turningActivtiy", "" + serviceMenu.getMenuDesc());
        Log.e("turningActivtiy", "" + serviceMenu.getServiceTypeCode());
        Intent intent = null;
        // A service type code with no matching enum value falls through to the web view.
        MenuTypeEnum menuTypeEnum = MenuTypeEnum.ofCode(serviceMenu.getServiceTypeCode());
        if(menuTypeEnum == null) {

            goToWebView(serviceMenu, intent);
        } else {
            switch (menuTypeEnum) {
                // These five services all require a bound meter of a type that fits the menu.
                case E_UPDATE_METER://抄表
                case E_IC_CHARGE:// 电子充值
                case E_ARREARS_PAY:
                case E_CODE_CHARGE:
                case E_INVOICE_ONLINE: // 电子发票
                    showBizView(menuTypeEnum);
                    break;
                case E_ACCOUNT_BIND: // 绑定账户
                    // Account binding needs at least one meter of any type before the meter
                    // manager opens.
                    if (!hasMeter()) {
                        //提示去绑定燃气表
                        showNoMeterAndToBindDialog(null);
                        break;
                    }
                    intent = new Intent(getContext(), MeterManagerActivity.class);
                    startActivity(intent);
                    break;
                case E_SERVICE_NET: // "服务网点"
                    startActivity(new Intent(getContext().getApplicationContext(), ServiceNetworkActivity.class));
                    return;
                case E_STAFF_RECOGNITION: // "员工识别"
                    startActivity(new Intent(getContext().getApplicationContext(), StaffRecognitionActivity.class));
                    return;
                case E_SERVICE_DECLARE: // "自助申报"
                    goToServiceDeclare();
                    return;
                // IoT payment runs its own meter checks in goToIotActivity rather than using
                // showBizView.
                case E_IOT_RECHARGE: //物联网燃气缴费
                    goToIotActivity(serviceMenu);
                    break;
                case E_CUSTOMER_SERVICE: //在线客服
                default:

                    // Customer service and any other enum value without a case open the menu's URL
                    // in the web view.
                    goToWebView(serviceMenu, intent);
            }
        }
    }

    private void goToServiceDeclare() {
        Intent intent = new Intent(getActivity(), WorkOrderQueryActivity.class);
        startActivity(intent);
    }

    private void goToIotActivity(HomeMenu serviceMenu) {
        //1.判断是否有气表
        if(mApplication.getUserRelatedInfo().getMeterInfo() == null) {
            dialogUtil.showDoubleAlertDialog(getContext(), "\u8fd8\u672a\u7ed1\u5b9a\u71c3\u6c14\u8868\uff0c\u662f\u5426\u53bb\u7ed1\u8868", "\u53d6\u6d88", "\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    Intent intent = new Intent(getContext(), BindingMeterActivity.class);
                    startActivity(intent);

                }
            });
        }else {
            //2.判断气表是否为物联网表
            boolean isIot = false;
            // Scans every meter for type code "5"; isIot stays true once any match is found.
            for(int i = 0; i < mApplication.getUserRelatedInfo().getMeterInfo().size(); i++) {
                if(mApplication.getUserRelatedInfo().getMeterInfo().get(i).getGasmeterType().equals("5")) {
                    isIot  = true;
                }
            }
            if(!isIot) {
                dialogUtil.showDoubleAlertDialog(getContext(), "\u8fd8\u672a\u7ed1\u5b9a\u71c3\u6c14\u8868\uff0c\u662f\u5426\u53bb\u7ed1\u8868", "\u53d6\u6d88", "\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent(getContext(), BindingMeterActivity.class);
                        startActivity(intent);

                    }
                });
                return ;
            }
            // The count is of all bound meters, of any type. With two or more, the user picks the
            // meter in SelectMeterActivity using the types mapped from this menu's code.
            if( mApplication.getUserRelatedInfo().getMeterInfo().size() > 1) {
                //提示选择要缴费的燃气表
                MenuTypeEnum menuTypeEnum = MenuTypeEnum.ofCode(serviceMenu.getServiceTypeCode());//缴费menuType
                MeterTypeEnum[] meterTypeEnums = MeterTypeEnum.ofMenuType(menuTypeEnum);
                Intent intent = new Intent(getContext(), SelectMeterActivity.class);
                intent.putExtra("meterTypeEnum", meterTypeEnums);
                intent.putExtra("menuTypeEnum", menuTypeEnum);
                startActivity(intent);
            } else {
                Intent intent = null;
                // With exactly one meter, which the scan above showed has type "5", its list index
                // 0 is passed as "pos" to the payment screen.
                for(int i = 0; i < mApplication.getUserRelatedInfo().getMeterInfo().size(); i++) {
                    if(mApplication.getUserRelatedInfo().getMeterInfo().get(i).getGasmeterType().equals("5")) {
                        intent = new Intent(getContext(), PayConfirmIOTActivity.class);
                        intent.putExtra("pos", i);
                    }
                }
                if(intent == null) {
                    dialogUtil.showDoubleAlertDialog(getContext(), "\u8fd8\u672a\u7ed1\u5b9a\u71c3\u6c14\u8868\uff0c\u662f\u5426\u53bb\u7ed1\u8868", "\u53d6\u6d88", "\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                            Intent intent = new Intent(getContext(), BindingMeterActivity.class);
                            startActivity(intent);

                        }
                    });
                    return;
                } else {
                    startActivity(intent);
                }
            }
        }
    }


    /**
     * 跳转webview
     * @param serviceMenu
     * @param intent
     */
    private void goToWebView(HomeMenu serviceMenu, Intent intent) {
        // The passed-in intent is replaced here. The context comes from the parent fragment, so
        // this fragment must be nested inside another fragment.
        intent = new Intent(getParentFragment().getContext(), OnlineServiceActivity.class);
        String defaultUrl = serviceMenu.getMenuUrl();
        // An empty or null URL shows a toast that includes the menu title, and nothing opens.
        if(TextUtils.isEmpty(defaultUrl)) {
            mActivity.showToast("\u8be5\u7248\u672c\u6682\u4e0d\u652f\u6301" + serviceMenu.getMenuTitle());
            return ;
        }
        UserRelatedInfoPojo userRelatedInfoPojo = App.getInstance().getUserRelatedInfo();
        // Account number read from the "STATE" preferences, or an empty string if none is saved.
        String accountNo = mActivity.getSharedPreferences("STATE", Context.MODE_PRIVATE).getString("accountNo", "");
        if(!TextUtils.isEmpty(defaultUrl)) {
            // Only URLs beginning with "http" are opened; any other non-empty URL does nothing.
            if(defaultUrl.startsWith("http")) {
                // Uses "&" when the URL already has a query string and "?" otherwise. The same
                // account number is sent as both accountNo and opid, and the phone comes from the
                // user related info.
                if(defaultUrl.contains("?")) {
                    defaultUrl += "&accountNo=" + accountNo + "&opid=" + accountNo + "&phone=" +  userRelatedInfoPojo.getPhone();
                } else {
                    defaultUrl +=  "?accountNo=" + accountNo + "&opid=" + accountNo + "&phone=" +  userRelatedInfoPojo.getPhone();
                }
                intent.putExtra("url", defaultUrl);
                startActivity(intent);
            }
        }
    }


    /**
     * 设置导航栏
     */

    private void setIndicator(int selectedPosition) {
        // Resets every dot to gray before marking the selected one.
        for (int i = 0; i < indicators.length; i++) {
            indicators[i].setBackgroundResource(R.mipmap.gray_dot);
        }
        // The bounds check keeps a position past the last dot from throwing.
        if (indicators.length > selectedPosition) {
            indicators[selectedPosition]
                    .setBackgroundResource(R.drawable.icon_point);
        }
    }

	
	/**
	 * 渲染服务菜单内容
	 */
	public void showServiceMenus(List<HomeMenu> menus) {
        //渲染服务菜单
        this.mMenus = menus;
        List<View> gridViews = new ArrayList<>();
        if (menus != null && menus.size() > 0) {
            mServiceMenuLayout.setVisibility(View.VISIBLE);
            // Pages hold eight items, rounded up: 11 menus give (11 + 7) / 8 = 2 pages, and 8
            // menus give exactly 1 page.
            int pagers = (menus.size() + 7) / 8;
            indicators = new TextView[pagers];
            //先移除所有页面指示器
            mViewpagerIndicatorLayout.removeAllViews();
            //每页8个内容
            for (int i = 0; i < pagers; i++) {
            //创建gridview，并加入viewpager的适配器中
                View gridView = LayoutInflater.from(getContext()).inflate(R.layout.item_service_menu_pager, null);
                GridView gv = (GridView) gridView.findViewById(R.id.gridView);
                //分页截取菜单内容
                List<HomeMenu> pagerSubMenus;
                //非最后一页取满8个
                if(i != pagers - 1) {
                    // Full pages take items i*8 up to but not including (i+1)*8. The last page
                    // takes the remainder, so with 11 menus page 1 holds items 8 to 10. The
                    // sublists are views backed by the menus list.
                    pagerSubMenus = menus.subList(i * 8, (i + 1) * 8);
                } else {
                    //最后一页取剩余内容
                    pagerSubMenus = menus.subList( i * 8,  menus.size());
                }
                HomeTopMenuAdapter adapter = new HomeTopMenuAdapter(pagerSubMenus, getContext());
                gv.setAdapter(adapter);
                gridViews.add(gridView);
                gv.setOnItemClickListener(mServiceMenuItemClickListener);

            }
            // The pager adapter is rebuilt from the new grid pages on every call.
            mViewPager.setAdapter(new ServiceMenuPagerAdapter(gridViews));
            // A single page shows no dots, and its indicators array stays unfilled.
            if(pagers > 1) {
            /** 获取页面指示器 */
                for (int i = 0; i < pagers; i++) {
                    View view = LayoutInflater.from(getActivity()).inflate(
                            R.layout.include_home_cycle_viewpager_indicator, null);
                    indicators[i] = (TextView) view.findViewById(R.id.textIndicator);
                    mViewpagerIndicatorLayout.addView(view);
                }
                // Page 0 is marked first; the listener then moves the mark on each page change.
                setIndicator(0);
                mViewPager
                        .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {
                                setIndicator(position);
                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset,
                                                       int positionOffsetPixels) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });
            }
        } else { //无菜单则不显示菜单区域
            // A null or empty list hides the whole menu area instead of showing an empty pager.
            hideServiceMenu();
        }
	}

    public void hideServiceMenu() {
        // GONE also removes the area from layout, so the space it took is given back.
        mServiceMenuLayout.setVisibility(View.GONE);
    }


	
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		// The click handler only reads the clicked view's id and starts no action.
		v.getId();
	}



}
