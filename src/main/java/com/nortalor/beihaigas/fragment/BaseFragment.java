/*
 * Base for fragments that reload the signed-in user's meter and account details from the server
 * when they resume. onCreate raises the refresh flag on the GoldUtil instance, and onResume clears
 * it and calls saveUserId, so a fetch runs once per raise rather than on every resume. A
 * successful reply replaces the user info cached in App and hands control to the subclass through
 * onUserInfoGetSuccess. A missing user ID instead sends the user back to the login screen after
 * calling onDestroyFragment. Subclasses must implement both hooks.
 */
package com.nortalor.beihaigas.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nortalor.beihaigas.App;
import com.nortalor.beihaigas.R;
import com.nortalor.beihaigas.activity.LoginActivity;
import com.nortalor.beihaigas.pojo.UserRelatedInfoPojo;
import com.nortalor.beihaigas.utils.GoldUtil;
import com.nortalor.beihaigas.utils.net.HttpUtil;
import com.nortalor.beihaigas.utils.view.DialogUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {

    private Callbacks mCallbacks;
    private DialogUtil dialogUtil;

    private GoldUtil goldUtils;
    private App myApplication;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtil = new DialogUtil();
        goldUtils = GoldUtil.getGoldUtils();
        // Raising the flag here makes the next onResume fetch user data.
        goldUtils.setNeedRefresh(true);
        myApplication = App.getInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag before the request means later resumes skip the fetch until something
        // raises the flag again.
        if (goldUtils.isNeedRefresh()) {
            goldUtils.setNeedRefresh(false);
            saveUserId();

        }
    }

    public void saveUserId() {
        Map<String, String> property = new HashMap<String, String>();
        // Both the cached info and its user ID must be present; otherwise the user is asked to log
        // in again.
        if (myApplication.getUserRelatedInfo() != null && myApplication.getUserRelatedInfo().getUserId() != null) {

            property.put("merchantCode", "BHRQ0001");
            property.put("userId", myApplication.getUserRelatedInfo().getUserId());
            // The request is asynchronous; success and failure are handled in the callbacks below,
            // not by the caller.
            HttpUtil.post("user/getMeterAndAccountOfUserNew", property, new HttpUtil.HttpJSONCallBack() {

                @Override
                public void onResponse(JSONObject response) {
                    handlerGetMeterAndAccountOfUser(response);
                }

                @Override
                public void onException(Exception exp) {
                    dialogUtil.dismissProgerssDialog();
                    dialogUtil.showCommonErrToast(getActivity());
                }
            });
        } else {
            dialogUtil.showAlertSingleDialog(getActivity(), "",
                    myApplication.getString(R.string.register_again), "确认", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Marks the stored login state as logged out before opening the login
                            // screen; commit writes synchronously, so the state is saved before
                            // the activity finishes.
                            SharedPreferences share = getActivity().getSharedPreferences("STATE",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = share.edit();
                            edit.putString("LoginState", "0");
                            edit.putInt("MeterState", 1);
                            edit.commit();
                            dialog.dismiss();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            // Gives the subclass a chance to clean up before the host activity
                            // finishes.
                            onDestroyFragment();
                            getActivity().finish();
                        }
                    });

        }

    }

    protected abstract void onDestroyFragment();

    private void handlerGetMeterAndAccountOfUser(Object object) {
        dialogUtil.dismissProgerssDialog();
        JSONObject result = (JSONObject) object;
        String responseCode = "";
        // A missing responseCode becomes an empty string, which falls to the error branch.
        if (result.get("responseCode") == null) {
            responseCode = "";
        } else {
            responseCode = result.get("responseCode").toString();
        }

        // Only this code counts as success; the nested result object is then converted to the user
        // info type.
        if ("100000".equals(responseCode)) {
            UserRelatedInfoPojo user = JSON.toJavaObject(((JSONObject) result.get("result")),
                    UserRelatedInfoPojo.class);
            // 存入全局缓存
            myApplication.setUserRelatedInfo(user);
            onUserInfoGetSuccess();
        }
        else {
            // Uses the server's message when present, otherwise the generic error string.
            String message = result.get("message") == null ? myApplication.getString(R.string.common_error) : result
                    .get("message").toString();
            dialogUtil.showAlertSingleDialog(getActivity(), "", message, "确认", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }

    }

    protected abstract void onUserInfoGetSuccess();

    public interface Callbacks {

        void onCheckRedPackets(UserRelatedInfoPojo userRelatedinfo);

    }

}
