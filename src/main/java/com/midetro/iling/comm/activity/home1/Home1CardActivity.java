/*
 * Shows one person's profile card, chosen by the "peopleId" extra of the launching intent. Each
 * onResume sends a GETUSERINFO request. Its reply in requestCallBack is parsed into a UserBean and
 * sets the card type plus the isClient, isAdmin and isMute flags, then initFragment swaps in a
 * matching fragment and sets the title bar. The right title button opens the own-card editor for
 * type 0; for other types it builds a per-type popup menu whose items start screens or send
 * requests. The shared field key records which request is pending, so its reply flips the matching
 * flag and menu label.
 */
package com.midetro.iling.comm.activity.home1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.easeui.EaseChatUser;
import com.easemob.easeui.domain.EaseUser;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.BaseFragment;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.mine.StaffEditActivity;
import com.midetro.iling.comm.bean.UserBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.easemob.ui.ChatActivity;
import com.midetro.iling.comm.interfaces.OnArticleSelectedListener;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.lib.utils.LibConstant;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.IOException;
import java.util.HashMap;

/**
 * 名片详情界面主Activity：根据名片类型显示不同的fragment，并弹出对应的菜单
 */
public class Home1CardActivity extends BaseAutoActivity implements OnArticleSelectedListener {

    /**
     * Request code checked only in onActivityResult, where a RESULT_OK reply carrying it is just
     * logged.
     */
    private final static int MORE_LOGOUT_CODE = 0X10;
    /**
     * Held per instance of this activity, and each initFragment overwrites it.
     */
    private BaseFragment newFrgt = null;
    /**
     * Launching intent, captured once in onCreate. initdata rereads its extras on every resume,
     * and onNewIntent never replaces it, so the card always follows the first intent's "peopleId".
     */
    private Intent mIntentGive;
    /**
     * First holds the launch extras read in initdata; initFragment then swaps in an empty Bundle.
     * Nothing is lost, because the next initdata reads the extras from mIntentGive again.
     */
    private Bundle mBundleGive;

    /**
     * Title-bar container; the popup menu is placed at its bottom-right corner, computed in
     * showPopMenu.
     */
    @ViewInject(R.id.card_layout_title_up)
    private RelativeLayout mLayoutTab;
    /**
     * True while the right button shows the plain "more" icon. A click flips it to the pressed
     * icon, and the popup's dismiss listener sets it back to true.
     */
    private boolean btnRightState = true;

    /**
     * Rebuilt on every showPopMenu call; the menu item listeners dismiss whichever window is
     * current.
     */
    private PopupWindow popupWindow;
    /**
     * Menu content inflated by one of the cardPop methods; showPopMenu wraps it in a new
     * PopupWindow right after, so it must be set before the window is built.
     */
    private View menuView;
    /**
     * Rebound to views of the newly inflated layout each time a menu is built; the same field
     * serves the matching item of whichever menu type is current.
     */
    private LinearLayout layoutPopAll, layoutAddFriend, layoutMessage, layoutRecommand, layoutPromote, layoutRemark,
            // 个人名片菜单 朋友菜单
            layoutDelete, layoutShield, layoutSetClient, layoutDeleteEm, layoutSetCanle, layoutEmChangeMs;

    /**
     * Point into the most recently built menu. requestCallBack rewrites them after a block, client
     * or admin reply, so the open menu shows the new state without being rebuilt.
     */
    private TextView tvmute, tvclient, tvadmin;// 用于改变名片详情popuMenu里textview的文字

    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    /**
     * A fresh transaction per initFragment call, since a committed transaction cannot be reused.
     */
    private FragmentTransaction mTrans;
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBackLeft;
    @ViewInject(R.id.layout_topbar_btn_right)
    private Button mBtnRight;
    // 传给Fragment的数据
    private HashMap<java.lang.String, Object> afMap = new HashMap<>();
    /**
     * Scratch map. For SHILEDSETCLIENT it is serialized with Gson into the "info" body parameter;
     * the other requests create it but send only plain body parameters.
     */
    private HashMap<java.lang.String, Object> mapParams;

    // 当前附加的fragment回调
    private OnArticleSelectedListener listener;
    /**
     * nickorname starts as the bean's memo and can be replaced via onArticleSelected; it is passed
     * to the remark editor. peopleId is the shown person's id, taken from the extras.
     */
    private java.lang.String nickorname,peopleId;
    /**
     * mCardType: 0 own card, 1 friend, 2 same-company member, 3 other person, 4 friend in the same
     * company. key: pending action, 0 none or removal, 1 block, 2 client, 3 admin. isMute 1 means
     * blocked. isClient 1 makes menus offer "set as client"; any other value offers "cancel
     * client".
     */
    private int mCardType = 0, key, isMute, isClient;
    /**
     * Rebuilt for every request so body parameters from an earlier request are not carried over.
     */
    private RequestParams params;
    /**
     * Null until the GETUSERINFO reply is parsed. startChatActivity checks for that; the type 0
     * edit click and the message handlers read it directly.
     */
    private UserBean bean;
    /**
     * 1 marks the shown person as an admin. It is set from the bean, can be overwritten by
     * onArticleSelectCommand, and flips after each admin reply (key 3).
     */
    private int isAdmin;

    /**
     * Only binds the layout and title bar. Loading is left to onResume, so the card also reloads
     * when the user returns from an edit, chat or add-friend screen.
     */
    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIntentGive = getIntent();
        setContentView(R.layout.activity_home1_card);
        // Must follow setContentView: xUtils resolves the @ViewInject fields and binds the
        // @OnClick method against the inflated layout. Before this call those fields are null.
        ViewUtils.inject(this);
        mTvTitle.setText("详细资料");
        mBtnBackLeft.setVisibility(View.VISIBLE);
        mBtnBackLeft.setText("返回");
    }

    /**
     * Reloads on every resume, so changes made on another screen appear. Each reload ends in
     * initFragment and replaces the shown fragment.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initdata();
    }

    /**
     * Builds one of two GETUSERINFO requests. Logged out, it sends only "userid" as the shown
     * person's id. Logged in, it adds "id" as the viewer's own id. The reply arrives in
     * requestCallBack under GETUSERINFO. The launch intent must carry extras, because getString is
     * called on them directly.
     */
    private void initdata() {
        mBundleGive = mIntentGive.getExtras();
        peopleId = mBundleGive.getString("peopleId");
        LogUtils.i("传过来的people:" + peopleId);
        if (ILCApplication.sApp.getUserInfo() == null) {
            params = new RequestParams();
            mapParams = new HashMap<java.lang.String, Object>();
            params.addBodyParameter("userid", peopleId);
            sendRequest(params, RequestType.GETUSERINFO);// 调用接口的参数userId为人物id(个人ID)
        } else {
            // Debug log only: it prints the endpoint with a query string, while the request itself
            // carries the values as body parameters.
            LogUtils.d("URL:" + LibConstant.sServiceUrl + RequestType.GETUSERINFO.getUrl() + "?userid="
                    + ILCApplication.sApp.getUserInfo().getId() + "&cardid=" + peopleId);
            params = new RequestParams();
            mapParams = new HashMap<java.lang.String, Object>();
            params.addBodyParameter("id", ILCApplication.sApp.getUserInfo().getId());
            params.addBodyParameter("userid", peopleId);
            LogUtils.d(LibConstant.sServiceUrl + RequestType.GETUSERINFO.getUrl() + "?userid="
                    + ILCApplication.sApp.getUserInfo().getId() + "&第=" + peopleId);
            sendRequest(params, RequestType.GETUSERINFO);// 调用接口的参数userId为人物id(个人ID)
        }
    }

    /**
     * 根据 mCardType类型替换不同的fragment内容,同时配置标题栏按钮
     */
    private void initFragment() {
        // A fresh map, so the onAttachFragment triggered by the replace below hands the new
        // fragment only the current bean under "userbean".
        afMap = new HashMap<>();
        mBundleGive = new Bundle();
        mTrans = getSupportFragmentManager().beginTransaction();
        switch (mCardType) {
            // Own card: the right button becomes a text "编辑" button that opens the card editor.
            // The other types use the "more" icon, which opens a popup menu.
            case 0:// 个人名片
                newFrgt = new CardMeFragment();
                mTvTitle.setText("我的名片");
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setText("编辑");
                break;
            // Types 1 and 4 share CardFriendFragment; they differ only in which popup menu
            // showPopMenu builds.
            case 1:// 添加的朋友 与friendCard相似
                newFrgt = new CardFriendFragment();
                mTvTitle.setText("详细资料");
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setBackgroundResource(R.drawable.more);
                break;
            case 2:// 搜索企业内成员
                newFrgt = new CardEmployFragment();
                mTvTitle.setText("详细资料");
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setBackgroundResource(R.drawable.more);
                break;
            case 3:// 搜索在别企业成员
                newFrgt = new CardStrenFragment();
                mTvTitle.setText("详细资料");
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setBackgroundResource(R.drawable.more);
                break;
            case 4:// 好友企业内成员
                newFrgt = new CardFriendFragment();
                mTvTitle.setText("详细资料");
                mBtnRight.setVisibility(View.VISIBLE);
                mBtnRight.setBackgroundResource(R.drawable.more);
                break;
            default:
                break;
        }
        // replace attaches the fragment, which calls onAttachFragment and hands over bean, so bean
        // must be parsed before this runs. commitAllowingStateLoss lets the replace go through
        // even when the reply arrives after the activity has saved its state.
        mTrans.replace(R.id.fragment_card_layout, newFrgt).show(newFrgt).commitAllowingStateLoss();
    }

    /**
     * Bound by ViewUtils.inject in onCreate through the annotation, not by setOnClickListener.
     */
    @OnClick({R.id.layout_topbar_btn_left, R.id.layout_topbar_btn_right})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_btn_right:
                // For the own card, opens Home1CardEditActivity with the company name and
                // applyState 1. bean must already be loaded, because getCorpName is called on it
                // directly.
                if (mCardType == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("companyName", bean.getCorpName());
                    bundle.putInt("applyState", 1);
                    startNextActivity(bundle, Home1CardEditActivity.class);
                } else {
                    // Swaps the icon between pressed and plain before the menu opens. When the
                    // menu closes, the dismiss listener sets the plain icon and true again.
                    if (btnRightState) {
                        mBtnRight.setBackgroundResource(R.drawable.more_fa);
                        btnRightState = false;
                    } else {
                        mBtnRight.setBackgroundResource(R.drawable.more);
                        btnRightState = true;
                    }
                    showPopMenu();
                }
                break;
            case R.id.layout_topbar_btn_left:
                onBackPressed();
                break;
        }
    }

    /**
     * The system back key and the left title button both end here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent data = new Intent();
        // Set after finish, so it reaches no caller: the caller gets the result the card set
        // (type 2 after an update), or a cancel.
        data.putExtra("type", 1);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 根据名片类型显示不同的popmenu
     */
    private void showPopMenu() {
        // The matching cardPop method inflates menuView and wires its listeners first. Type 0 has
        // no menu here, and onClick never calls this for type 0.
        switch (mCardType) {
            case 1:
                cardPopFriend();
                break;
            case 2:
                cardPopEmploy();
                break;
            case 3:
                cardPopStren();
                break;
            case 4:
                cardPopFriEm();
                break;
            default:
                break;
        }
        // Reset whenever a menu opens, so a reply only flips the labels for an action chosen in
        // this menu. Remove actions set key back to 0.
        key = 0;// 重置操作类型
        // A new window is made on every call, so the isShowing test below sees a window not yet
        // shown and takes the branch that shows it.
        popupWindow = new PopupWindow(menuView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);// 设置你可以点
        popupWindow.setFocusable(true);
        // A background drawable lets a focusable PopupWindow close on an outside touch or the back
        // key on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            // Places the menu at the tab's right edge and bottom. For example, a tab at screen
            // position (0, 50) that is 720 wide and 96 high gives (720, 146).
            int[] location = new int[2];
            mLayoutTab.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.PopupAnimationCard);
            popupWindow.showAtLocation(mLayoutTab, Gravity.NO_GRAVITY,
                    location[0] + mLayoutTab.getWidth(), location[1]
                            + mLayoutTab.getHeight());
        }
        // Restores the plain icon and the flag however the menu closes, so the next click starts
        // from the plain state.
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                mBtnRight.setBackgroundResource(R.drawable.more);
                btnRightState = true;
            }
        });

        // Applies settings made after the window was shown, here the dismiss listener.
        popupWindow.update();
    }

    /**
     * Only calls super. mIntentGive keeps the first intent, so a new intent does not change which
     * card loads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Only RESULT_OK with MORE_LOGOUT_CODE is handled, and only by logging. Other request codes
     * and results do nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case MORE_LOGOUT_CODE:
                    LogUtils.d("-------MORE_LOGOUT_CODE--------");
                    break;
            }
        }
    }

    /**
     * Menu for card type 3 (other person, or any card while logged out). None of its items sets
     * key or sends a request, so no reply here changes a label. Items either lead to login or open
     * other screens or toasts.
     */
    private void cardPopStren() {
        menuView = LayoutInflater.from(Home1CardActivity.this).inflate(R.layout.pop_home1_cardstren, null);
        layoutPopAll = (LinearLayout) menuView.findViewById(R.id.home1_cardstren_pop_layout_all);
        tvclient = (TextView) this.menuView.findViewById(R.id.h1card_stren_tv_client);
        // For type 3, GETUSERINFO turns a status of 0 into isClient 1, and a logged-out load sets
        // isClient to 1, so in those cases this label reads "设定为我的客户".
        if (isClient == 1) {
            tvclient.setText("设定为我的客户");
        } else {
            tvclient.setText("取消客户");
        }
        // 添加好友
        layoutAddFriend = (LinearLayout) menuView.findViewById(R.id.h1card_stren_add_friend);
        // Logged out, leads to login. Logged in, opens AddFriendActivity with type 0 and the
        // person's id.
        layoutAddFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 0);// 代表添加好友传游客的ID过去
                    bundle.putString("id", peopleId);
                    startNextActivity(bundle, AddFriendActivity.class);
                }
            }
        });

        // 发送消息
        layoutMessage = (LinearLayout) menuView.findViewById(R.id.h1card_stren_message);
        layoutMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                    popupWindow.dismiss();
                } else {
                    popupWindow.dismiss();
                    startChatActivity();
                }
            }
        });

        // 设定为我的客户
        layoutSetClient = (LinearLayout) menuView.findViewById(R.id.h1card_stren_set_client);
        // Logged-in users only get a toast asking them to add the person as a friend first;
        // nothing is sent and key stays 0.
        layoutSetClient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    showToast("请先添加好友");
                }
            }
        });

        // 推荐给他的朋友
        layoutPromote = (LinearLayout) menuView.findViewById(R.id.h1card_stren_protme);
        // Neither branch dismisses the menu; logged-in users just get a "not available" toast.
        layoutPromote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                } else {
                    showToast("暂无此功能");
                }
            }
        });
    }

    /**
     * Menu for card type 1 (friend in another company). It shows the client and block labels and
     * wires message, client, recommend, delete, block, promote and remark items.
     */
    private void cardPopFriend() {
        menuView = LayoutInflater.from(Home1CardActivity.this).inflate(R.layout.pop_home1_cardfriend, null);
        layoutPopAll = (LinearLayout) menuView.findViewById(R.id.home1_cardfriden_pop_layout_all);

        tvclient = (TextView) this.menuView.findViewById(R.id.h1card_friend_tv_client);
        if (isClient == 1) {
            tvclient.setText("设定为我的客户");
        } else {
            tvclient.setText("取消客户");
        }
        tvmute = (TextView) this.menuView.findViewById(R.id.h1card_friend_tv_shield);
        if (isMute == 1) {
            tvmute.setText("取消屏蔽");
        } else {
            tvmute.setText("屏蔽此人");
        }
        // 发送消息
        layoutMessage = (LinearLayout) menuView.findViewById(R.id.h1card_friend_message);
        layoutMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    popupWindow.dismiss();
                    // A blocked person (isMute 1) cannot be messaged. Otherwise bean's stp "0"
                    // opens the chat, "1" shows a "cannot receive now" toast, and any other value
                    // does nothing. getStp must be non-null.
                    if (isMute == 1) {
                        showToast("你已屏蔽对方，无法发送消息");
                    } else {
                        if (bean.getStp().equals("0")) {
                            startChatActivity();
                        } else if (bean.getStp().equals("1")) {
                            showToast("对方现在不方便接收消息");
                        }
                    }
                }
            }
        });

        // 设定为我的客户
        layoutSetClient = (LinearLayout) menuView.findViewById(R.id.h1card_friend_set_client);
        layoutSetClient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    // key 2 tells requestCallBack to flip the client label. isClient 1 sends
                    // customerFlag "1" (set), otherwise "0" (cancel). Example: isClient 1, send
                    // "1", reply shows "取消客户" and sets isClient to 2; the next click sends "0" and
                    // the reply sets it back to 1.
                    key = 2;
                    if (isClient == 1) {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        mapParams.put("customerFlag", "1");// 1设定为客户
                        mapParams.put("friendId", peopleId);
                        // Gson writes the map as a JSON object, for example
                        // {"customerFlag":"1","friendId":"<peopleId>"}. HashMap does not fix the
                        // key order.
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    } else {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        mapParams.put("customerFlag", "0");// 0取消
                        mapParams.put("friendId", peopleId);
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    }
                }
            }
        });

        // 推荐朋友
        layoutRecommand = (LinearLayout) menuView.findViewById(R.id.h1card_friend_recomm_friend);
        layoutRecommand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    showToast("暂无此功能");
                }
            }
        });

        // 删除朋友
        layoutDelete = (LinearLayout) menuView.findViewById(R.id.h1card_friend_delete);
        // key is still 0 from showPopMenu, so the FRIENDDELETE reply only shows a toast; the card
        // itself reloads only on the next onResume.
        layoutDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    params = new RequestParams();
                    mapParams = new HashMap<java.lang.String, Object>();
                    params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                    params.addBodyParameter("id", peopleId);
                    sendRequest(params, RequestType.FRIENDDELETE);
                    popupWindow.dismiss();
                }
            }
        });

        // 屏蔽此人
        layoutShield = (LinearLayout) menuView.findViewById(R.id.h1card_friend_shield);
        // key 1 tells requestCallBack to flip the block label. isMute 1 sends blockFlag "0"
        // (unblock), otherwise "1" (block). The menu stays open, so the changed label shows in
        // place once the reply arrives.
        layoutShield.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                } else {
                    key = 1;
                    if (isMute == 1) {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        mapParams.put("blockFlag", "0");// 0取消
                        mapParams.put("friendId", peopleId);
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    } else {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        mapParams.put("blockFlag", "1");// 1为屏蔽
                        mapParams.put("friendId", peopleId);
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    }
                }
            }
        });

        // 推荐给他的朋友
        layoutPromote = (LinearLayout) menuView.findViewById(R.id.h1card_friend_promote);
        layoutPromote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                } else {
                    showToast("暂无此功能");
                }
            }
        });

        // 修改备注
        layoutRemark = (LinearLayout) menuView.findViewById(R.id.h1card_friend_revise);
        layoutRemark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    popupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    // type 1 opens AddFriendActivity to edit the remark with the current
                    // nickorname, the memo loaded with the card. type 0 means add friend.
                    bundle.putInt("type", 1);
                    bundle.putString("nickorname", nickorname);
                    bundle.putString("id", peopleId);
                    startNextActivity(bundle, AddFriendActivity.class);
                }
            }
        });
    }

    /**
     * Menu for card type 2 (same-company member, not a friend). This type is only chosen while
     * logged in, and the add-colleague item here skips the login check the other items do.
     */
    private void cardPopEmploy() {
        menuView = LayoutInflater.from(Home1CardActivity.this).inflate(R.layout.pop_home1_cardemploy, null);

        layoutPopAll = (LinearLayout) menuView.findViewById(R.id.home1_cardstren_pop_layout_all);
        // 添加同事 与 cardStren方法相似
        layoutAddFriend = (LinearLayout) menuView.findViewById(R.id.h1card_employ_add_friend);
        layoutAddFriend.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);// 代表添加好友传游客的ID过去
                bundle.putString("id", peopleId);
                startNextActivity(bundle, AddFriendActivity.class);
            }
        });

        // 设置为管理员
        tvadmin = (TextView) this.menuView.findViewById(R.id.h1card_employ_setcanle);
        // Label only: isAdmin 1 offers "取消管理员", anything else offers "设定为管理员".
        if (isAdmin == 1) {
            tvadmin.setText("取消管理员");
        } else {
            tvadmin.setText("设定为管理员");
        }
        // 发送消息
        layoutMessage = (LinearLayout) menuView.findViewById(R.id.h1card_employ_message);
        layoutMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    popupWindow.dismiss();
                    startChatActivity();
                }
            }
        });

        // 修改员工信息
        layoutEmChangeMs = (LinearLayout) menuView.findViewById(R.id.h1card_employ_change_message);
        layoutEmChangeMs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    popupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("staffId", peopleId);
                    startNextActivity(bundle, StaffEditActivity.class);
                }
            }
        });

        /**
         * 设定管理员
         */
        layoutSetCanle = (LinearLayout) menuView.findViewById(R.id.h1card_employ_set_client);
        layoutSetCanle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    // key 3 is set before the permission check; when the change is refused nothing
                    // is sent, so no reply flips the label.
                    key = 3;
                    // An empty or missing createId blocks admin changes. isAdmin 1 sends flg "0" to revoke
                    // admin; otherwise flg "1" grants it.
                    if (TextUtils.isEmpty(ILCApplication.sApp.getUserInfo().getCreateId())) {
                        showToast("您不是企业创建者，不能执行此操作");
                    } else {
                        if (isAdmin == 1) {
                            params = new RequestParams();
                            mapParams = new HashMap<java.lang.String, Object>();
                            params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                            params.addBodyParameter("id", peopleId);
                            params.addBodyParameter("flg", "0");
                            sendRequest(params, RequestType.SETADMINDELETE);
                        } else {
                            params = new RequestParams();
                            mapParams = new HashMap<java.lang.String, Object>();
                            params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                            params.addBodyParameter("id", peopleId);
                            params.addBodyParameter("flg", "1");
                            sendRequest(params, RequestType.SETADMINDELETE);
                        }
                    }
                }
            }
        });

        /**
         * 从企业里删除
         */
        layoutDelete = (LinearLayout) menuView.findViewById(R.id.h1card_employ_delete);
        // Removes the member from the company through SETADMINDELETE with flg "2". key is set to 0
        // so the reply does not flip the admin label.
        layoutDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    key = 0;
                    // Allowed when the viewer's creatorFlg is "1" or "1.0", or when adminFlg is
                    // "1" and the target is not an admin (isAdmin not 1). Empty or other adminFlg
                    // values get a refusal toast. getCreatorFlg and getAdminFlg must be non-null,
                    // because equals is called on them.
                    if (ILCApplication.sApp.getUserInfo().getCreatorFlg().equals("1.0")
                            || ILCApplication.sApp.getUserInfo().getCreatorFlg().equals("1")) {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                        params.addBodyParameter("id", peopleId);
                        params.addBodyParameter("flg", "2");
                        sendRequest(params, RequestType.SETADMINDELETE);
                    } else {
                        if (ILCApplication.sApp.getUserInfo().getAdminFlg().equals("")) {
                            showToast("您不是企业创建者或管理员，不能执行此操作");
                        } else {
                            if (ILCApplication.sApp.getUserInfo().getAdminFlg().equals("1")) {
                                if (isAdmin == 1) {
                                    showToast("对方是管理员，不能执行此操作");
                                } else {
                                    params = new RequestParams();
                                    mapParams = new HashMap<java.lang.String, Object>();
                                    params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                                    params.addBodyParameter("id", peopleId);
                                    params.addBodyParameter("flg", "2");
                                    sendRequest(params, RequestType.SETADMINDELETE);
                                }
                            } else {
                                showToast("您不是企业创建者或管理员，不能执行此操作");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Opens the chat only when bean is loaded and has a username. The username goes under the
     * extra "userId", and an EaseChatUser with head, id, nickname and signature goes under
     * "ease_uer_info". Otherwise it only logs an error.
     */
    protected void startChatActivity() {
        if (bean != null && !TextUtils.isEmpty(bean.getUsername())) {
            EaseChatUser user = new EaseChatUser();
            new EaseUser(bean.getUsername());
            user.setUserName(bean.getUsername());
            user.setUserHead(bean.getLogo());
            user.setUserId(bean.getId());
            user.setUserNick(bean.getNickname());
            user.setUserSign(bean.getSignature());
            startActivity(new Intent(this, ChatActivity.class).putExtra("userId", bean.getUsername())
                    .putExtra("ease_uer_info", user));
        } else {
            LogUtils.e("user info is null , chat end!");
        }
    }

    /**
     * Menu for card type 4 (friend in the same company). It combines the friend and employee items
     * and sets all three labels: client, admin and block.
     */
    private void cardPopFriEm() {
        menuView = LayoutInflater.from(Home1CardActivity.this).inflate(
                R.layout.pop_home1_cardfriend_andemo, null);

        tvclient = (TextView) this.menuView.findViewById(R.id.h1card_friem_tv_client);
        if (isClient == 1) {
            tvclient.setText("设定为我的客户");
        } else {
            tvclient.setText("取消客户");
        }

        tvadmin = (TextView) this.menuView.findViewById(R.id.h1card_friem_tv_setcanle);
        if (isAdmin == 1) {
            tvadmin.setText("取消管理员");
        } else {
            tvadmin.setText("设定为管理员");
        }

        tvmute = (TextView) this.menuView.findViewById(R.id.h1card_friem_tv_shield);
        if (isMute == 1) {
            tvmute.setText("取消屏蔽");
        } else {
            tvmute.setText("屏蔽此人");
        }
        // 发送消息
        layoutMessage = (LinearLayout) menuView.findViewById(R.id.h1card_friem_message);
        layoutMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    popupWindow.dismiss();
                    if (isMute == 1) {
                        showToast("你已屏蔽对方，无法发送消息");
                    } else {
                        // Same rule as the friend menu: stp "0" opens the chat, "1" shows a toast,
                        // any other value does nothing. A blocked person cannot be messaged.
                        if (bean.getStp().equals("0")) {
                            startChatActivity();
                        } else if (bean.getStp().equals("1")) {
                            showToast("对方现在不方便接收消息");
                        }
                    }
                }
            }
        });

        // 修改员工信息
        layoutEmChangeMs = (LinearLayout) menuView.findViewById(R.id.h1card_friem_change_message);
        layoutEmChangeMs.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    popupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putString("staffId", peopleId);
                    startNextActivity(bundle, StaffEditActivity.class);
                }
            }
        });

        /**
         * 设定管理员
         */
        layoutSetCanle = (LinearLayout) menuView.findViewById(R.id.h1card_friem_set_admin);
        // Admin toggle, same as the employee menu: key 3, refused when createId is empty or
        // missing, flg "0" when isAdmin is 1 and "1" otherwise.
        layoutSetCanle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    key = 3;
                    // Same rule as the employee menu: an empty or missing createId refuses the change, flg
                    // "0" revokes and "1" grants.
                    if (TextUtils.isEmpty(ILCApplication.sApp.getUserInfo().getCreateId())) {
                        showToast("您不是企业创建者，不能执行此操作");
                    } else {
                        if (isAdmin == 1) {
                            params = new RequestParams();
                            mapParams = new HashMap<java.lang.String, Object>();
                            params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                            params.addBodyParameter("id", peopleId);
                            params.addBodyParameter("flg", "0");
                            sendRequest(params, RequestType.SETADMINDELETE);
                        } else {
                            params = new RequestParams();
                            mapParams = new HashMap<java.lang.String, Object>();
                            params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                            params.addBodyParameter("id", peopleId);
                            params.addBodyParameter("flg", "1");
                            sendRequest(params, RequestType.SETADMINDELETE);
                        }
                    }
                }
            }
        });

        // 设定为客户
        layoutSetClient = (LinearLayout) menuView.findViewById(R.id.h1card_friem_set_client);
        layoutSetClient.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    // Same toggle as the friend menu: key 2, and customerFlag "1" when isClient is
                    // 1, otherwise "0".
                    key = 2;
                    if (isClient == 1) {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        // 0取消,1设置
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        mapParams.put("customerFlag", "1");
                        mapParams.put("friendId", peopleId);
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    } else {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        mapParams.put("customerFlag", "0");
                        mapParams.put("friendId", peopleId);
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    }
                }
            }
        });

        // 推荐朋友
        layoutRecommand = (LinearLayout) menuView.findViewById(R.id.h1card_friem_recomm_friend);
        layoutRecommand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    showToast("暂无此功能");
                }
            }
        });

        // 删除朋友
        layoutDelete = (LinearLayout) menuView.findViewById(R.id.h1card_friem_delete_friend);
        // Ends the friendship only; key stays 0 and the menu stays open. The reply only shows a
        // toast.
        layoutDelete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    params = new RequestParams();
                    mapParams = new HashMap<java.lang.String, Object>();
                    params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                    params.addBodyParameter("id", peopleId);
                    sendRequest(params, RequestType.FRIENDDELETE);
                }
            }
        });

        // 删除员工
        layoutDeleteEm = (LinearLayout) menuView.findViewById(R.id.h1card_friem_delete_em);
        layoutDeleteEm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getUserInfo() with no null check. This relies on card type 4 being chosen
                // only when user info was present at load. The permission rules and flg "2" match
                // the employee menu's delete.
                key = 0;
                if (ILCApplication.sApp.getUserInfo().getCreatorFlg().equals("1.0")
                        || ILCApplication.sApp.getUserInfo().getCreatorFlg().equals("1")) {
                    params = new RequestParams();
                    mapParams = new HashMap<java.lang.String, Object>();
                    params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                    params.addBodyParameter("id", peopleId);
                    params.addBodyParameter("flg", "2");
                    sendRequest(params, RequestType.SETADMINDELETE);
                } else {
                    if (ILCApplication.sApp.getUserInfo().getAdminFlg().equals("")) {
                        showToast("您不是企业创建者或管理员，不能执行此操作");
                    } else {
                        if (ILCApplication.sApp.getUserInfo().getAdminFlg().equals("1")) {
                            if (isAdmin == 1) {
                                showToast("对方是管理员，不能执行此操作");
                            } else {
                                params = new RequestParams();
                                mapParams = new HashMap<java.lang.String, Object>();
                                params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());// 操作人ID
                                params.addBodyParameter("id", peopleId);
                                params.addBodyParameter("flg", "2");
                                sendRequest(params, RequestType.SETADMINDELETE);
                            }
                        } else {
                            showToast("您不是企业创建者或管理员，不能执行此操作");
                        }
                    }
                }
            }
        });

        // 屏蔽此人
        layoutShield = (LinearLayout) menuView.findViewById(R.id.h1card_friem_shield);
        // Same block toggle as the friend menu: key 1, blockFlag "0" when isMute is 1, otherwise
        // "1". In the logged-out branch the menu stays open.
        layoutShield.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    startNextActivity(null, LogActivity.class);
                } else {
                    key = 1;
                    if (isMute == 1) {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        // 0取消,1为屏蔽
                        mapParams.put("blockFlag", "0");
                        mapParams.put("friendId", peopleId);
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    } else {
                        params = new RequestParams();
                        mapParams = new HashMap<java.lang.String, Object>();
                        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
                        mapParams.put("blockFlag", "1");
                        mapParams.put("friendId", peopleId);
                        params.addBodyParameter("info", mGson.toJson(mapParams));
                        sendRequest(params, RequestType.SHILEDSETCLIENT);
                    }
                }
            }
        });

        // 推荐给他的朋友
        layoutPromote = (LinearLayout) menuView.findViewById(R.id.h1card_friem_promote);
        layoutPromote.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    showToast("暂无此功能");
                }
            }
        });

        // 修改备注
        layoutRemark = (LinearLayout) menuView.findViewById(R.id.h1card_friem_revise);
        // Opens the remark editor: type 1, the current nickorname, and the person's id.
        layoutRemark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ILCApplication.sApp.getUserInfo() == null) {
                    popupWindow.dismiss();
                    startNextActivity(null, LogActivity.class);
                } else {
                    popupWindow.dismiss();
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putString("nickorname", nickorname);
                    bundle.putString("id", peopleId);
                    startNextActivity(bundle, AddFriendActivity.class);
                }
            }
        });
    }

    // 通过回调将用户信息传给fragment
    @Override
    public void onAttachFragment(Fragment fragment) {
        // Runs when initFragment's replace attaches a fragment. The fragment is cast to
        // OnArticleSelectedListener and receives afMap with the loaded bean under "userbean". A
        // fragment that does not implement the interface causes a ClassCastException to be thrown
        // from here.
        super.onAttachFragment(fragment);
        try {
            listener = (OnArticleSelectedListener) fragment;
            afMap.put("userbean", bean);
            listener.onArticleSelected(afMap);
        } catch (ClassCastException e) {
            throw new ClassCastException(listener.toString() + " must implement OnArticleSelectedListener");
        }
    }

    // 接收Fragmet传过来的map实现相应数据的置换
    @Override
    public void onArticleSelected(HashMap<java.lang.String, Object> map) {
        // Takes the fragment's "nickorname" entry as the remark name for the next remark edit. The
        // map must contain that key with a non-null value.
        nickorname = map.get("nickorname").toString();
    }

    @Override
    public void onArticleSelectCommand(int command) {
        // Stores the given command as isAdmin, so admin labels built or flipped afterwards start
        // from it.
        isAdmin = command;
    }

    /**
     * Left empty: the title and buttons are set in onCreate and initFragment instead.
     */
    @Override
    public void configActionBar() {
    }

    /**
     * Handles every successful reply. Action replies show the server text as a toast; GETUSERINFO
     * parses the card and builds the fragment.
     */
    @Override
    public void requestCallBack(java.lang.String dataJson, RequestType type) {
        switch (type) {
            case STRENADDFRIEND:
                showToast(dataJson);
                break;
            case SETADMINDELETE:
                showToast(dataJson);
                // SETADMINDELETE also carries removals (flg "2"), which reset key to 0. So
                // only key 3 flips isAdmin and the admin label.
                if (key == 3) {
                    if (isAdmin == 1) {
                        isAdmin = 0;//取消管理员
                        tvadmin.setText("设为管理员");
                    } else {
                        isAdmin = 1;//管理员
                        tvadmin.setText("取消管理员");
                    }
                }
                break;
            case SHILEDSETCLIENT:
                showToast(dataJson);
                // key 0 (after a new menu opens or after a removal) leaves the labels alone.
                // Example for block: isMute 0, reply sets the label to "取消屏蔽" and isMute to 1.
                switch (key) {
                    case 1:
                        if (isMute == 1) {
                            tvmute.setText("屏蔽此人");
                            isMute = 0;
                        } else {
                            tvmute.setText("取消屏蔽");
                            isMute = 1;
                        }
                        break;
                    case 2:
                        // After a reply isClient alternates between 1 and 2, never 0. Labels only
                        // test for 1, so 2 and 0 read the same ("取消客户").
                        if (isClient == 1) {
                            tvclient.setText("取消客户");
                            isClient = 2;
                        } else {
                            tvclient.setText("设定为我的客户");
                            isClient = 1;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case FRIENDDELETE:
                showToast(dataJson);
                break;
            case GETUSERINFO:
                Log.d("Home1Card", "数据" + dataJson + "peopleId" + peopleId);
                // bean must be set before initFragment, since attaching the fragment hands it
                // over; the remark name starts as the memo.
                bean = mGson.fromJson(dataJson, UserBean.class);
                nickorname = bean.getMemo();
                // Logged out: always the other-person card, with client offered and no admin or
                // block state.
                if (ILCApplication.sApp.getUserInfo() == null) {
                    mCardType = 3;// 搜索在别企业成员
                    isClient = 1;
                    isAdmin = 0;
                    isMute = 0;
                } else {
                    // 根据人物id分别替换不同的fragment
                    if (peopleId.equals(ILCApplication.sApp.getUserInfo().getId())) {
                        // 个人名片分辨
                        mCardType = 0;
                        // Own card: builds the fragment and breaks at once, skipping the shared
                        // initFragment call below so the fragment is not replaced twice.
                        initFragment();
                        break;
                    } else {
                        // 好友企业内成员 好友分辨
                        if (bean.getStatus().equals("0")) {
                            // Status "0" leads to the non-friend cards (2 for the same corp, 3
                            // otherwise). Any other status leads to the friend cards (4 for the
                            // same corp, 1 otherwise). The corp test compares non-empty corpId
                            // strings, so bean.getCorpId() must not be null.
                            if (!"".equals(bean.getCorpId()) && bean.getCorpId().equals(
                                    ILCApplication.sApp.getUserInfo().getCorpId())) {
                                // 搜索企业内成员
                                isClient = Integer.parseInt(bean.getStatus());
                                // Type 2: status "0" gives isClient 0. isAdmin is parsed from
                                // adminFlg, which must be an integer string or parseInt throws
                                // NumberFormatException.
                                isAdmin = Integer.parseInt(bean.getAdminFlg());
                                mCardType = 2;// 搜索企业内成员
                            } else {
                                mCardType = 3;// 搜索在别企业成员
                                isClient = Integer.parseInt(bean.getStatus());
                                // Type 3: a status of 0 becomes isClient 1, so the stranger menu
                                // offers "设定为我的客户".
                                if (isClient == 0) {
                                    isClient = 1;
                                }
                                isAdmin = Integer.parseInt(bean.getAdminFlg());
                            }

                        } else {
                            // Friend with a non-"0" status: 4 when the corpIds match, otherwise 1.
                            // Example: status "1" gives isClient 1 and the label "设定为我的客户"; status
                            // "2" gives "取消客户".
                            if (!"".equals(bean.getCorpId()) && bean.getCorpId().equals(
                                    ILCApplication.sApp.getUserInfo().getCorpId())) {
                                // 好友企业内成员
                                isClient = Integer.parseInt(bean.getStatus());
                                isAdmin = Integer.parseInt(bean.getAdminFlg());
                                // The block state is taken only for friend cards; blockFlag must
                                // parse as an integer, and 1 means blocked.
                                isMute = Integer.parseInt(bean.getBlockFlag());
                                mCardType = 4;
                            } else {
                                isClient = Integer.parseInt(bean.getStatus());
                                isAdmin = Integer.parseInt(bean.getAdminFlg());
                                isMute = Integer.parseInt(bean.getBlockFlag());
                                mCardType = 1;// 添加的朋友
                            }
                        }
                    }
                }
                // Builds the fragment for types 1 to 4 and for the logged-out type 3.
                initFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Empty: on a failed request key and the flags stay unchanged and no toast appears, so labels
     * keep their old state.
     */
    @Override
    public void requestFailed(java.lang.String error, RequestType type) {
    }


    /**
     * Fetches the bytes at the URL in params[0] through ImageService.getImage on a background
     * thread, then stores them in btBit on the main thread. An IOException is printed and gives
     * null.
     */
    private class MyAsyncTask extends AsyncTask<java.lang.String, Void, byte[]> {

        @Override
        protected void onPostExecute(byte[] result) {
            super.onPostExecute(result);
            btBit = result;
        }

        @Override
        protected byte[] doInBackground(java.lang.String... params) {
            byte[] bt = null;
            try {
                bt = ImageService.getImage(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bt;
        }

    }

    /**
     * Null until MyAsyncTask finishes, and stays null if the download failed.
     */
    byte[] btBit = null;
    Bitmap bitmap;
}
