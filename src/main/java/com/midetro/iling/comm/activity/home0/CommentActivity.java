/*
 * Shows one posted item with its comment thread, and lets the user reply to the post or to one
 * comment, delete a comment, or delete the post itself. Intent extras fill the header and set id
 * and infoId, which the requests send; senReDate, subCommDate and deteleDate build xUtils
 * RequestParams for sendRequest, and requestCallBack dispatches on the RequestType that comes
 * back. Paging state (pageIndex, refreshFlg) and reply state (mTypeClick, mCommentsList, postion)
 * live in shared fields, so a mode must be set before its request is sent. On leaving by the back
 * button or back key, or after the post is deleted, the activity returns RESULT_OK with the
 * caller's row position, the updated comment count and a status code.
 */
package com.midetro.iling.comm.activity.home0;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.CommentAdapter;
import com.midetro.iling.comm.bean.Comment;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.register.LogActivity;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.view.ListViewScroll;
import com.midetro.iling.comm.view.PullToRefreshView1;
import com.midetro.iling.comm.view.RectRoundView;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Implements XListView.IXListViewListener so that onRefresh and onLoadMore follow the same paging
 * path as the pull-to-refresh listeners set in onCreate.
 */
public class CommentActivity extends BaseAutoActivity implements
        XListView.IXListViewListener {

    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBackLeft;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.layout_topbar_btn_right)
    private Button mBtnRight;

    @ViewInject(R.id.tv_show_comm_tiem)
    private TextView mTvTime;
    @ViewInject(R.id.tv_show_comm_conten)
    private TextView mTvContent;
    @ViewInject(R.id.btn_comfit_ping)
    private Button mBtnPing;
    @ViewInject(R.id.et_list_cont)
    private TextView mEtCont;
    @ViewInject(R.id.list_com_view)
    private ListViewScroll mComList;

    @ViewInject(R.id.layout_comm_two)
    private RelativeLayout mCommTwo;
    @ViewInject(R.id.tv_show_pj_time)
    private TextView mTvNickName;
    @ViewInject(R.id.com_heah_img_detail)
    private RectRoundView mHeRoundView;

    @ViewInject(R.id.view_refresh_comm)
    private PullToRefreshView1 mRefreshView1;
    @ViewInject(R.id.layout_edit_comm)
    private RelativeLayout mRelativeLayout;
    @ViewInject(R.id.layout_edit_comm_re)
    private RelativeLayout mRelativeLayout2;
    @ViewInject(R.id.tv_show_hf_re)
    private TextView mTvhfRe;
    @ViewInject(R.id.et_list_cont_re)
    private EditText mEdCotRe;
    @ViewInject(R.id.btn_comfit_ping_re)
    private Button mBtnPingRe;
    @ViewInject(R.id.tv_show_hf)
    private TextView mTvHf;

    /**
     * Row index in the calling screen, read from the int extra "position" and handed back as a
     * string in every result Intent.
     */
    private int mCommPostion;// 点击的那一行的分享
    /**
     * Comment count for the caller; raised on each posted comment, lowered on each deleted row,
     * and returned as "attenNum".
     */
    private int mCommNum;
    /**
     * id is sent as commentId by the list, post and main-post delete requests; infoId travels as
     * "id" or "infoId"; commUserId becomes relyto for replies to the main post.
     */
    private String id, mComtent, mTime, mTmagHead, infoId, commUserId, isUser,
            nickName, isSex;// 动态ID

    private CommentAdapter mCommentAdapter;
    /**
     * Which delete is pending: "1" for a comment row, "2" for the main post; read by the
     * DETELE_COMMENT callback.
     */
    private String mClik;

    private boolean mflag = true;
    /**
     * Static, so the page number is shared by all instances of this activity; it is reset to 1 on
     * every refresh.
     */
    private static int pageIndex = 1;
    /**
     * True when the next list response should replace the rows, false when it should be appended
     * to them.
     */
    private boolean refreshFlg = true;
    private int mTypeClick;// 1
    // 主楼，2.楼层回复
    Comment mCommentsList;
    /**
     * Adapter row index of that comment, compared with delePostion after a row delete.
     */
    private int postion;

    private PopupWindow mPowDetele;// 删除设置选择框用header Img
    private int delePostion;

    /**
     * Status returned as "clik": "1" after a comment was posted or removed, "2" after the main
     * post was deleted, and "3" if neither happened.
     */
    private String isSuccess = "3";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        ViewUtils.inject(this);
        mBtnBackLeft.setVisibility(View.VISIBLE);
        mBtnBackLeft.setText("返回");
        mTvTitle.setText("详情");
        Intent intent = getIntent();
        // Every extra except position is read with getString, and getExtras() must be non-null for
        // these lines to run.
        id = intent.getExtras().getString("id");
        mTmagHead = intent.getExtras().getString("mImagHead");
        mTime = intent.getExtras().getString("time");
        mComtent = intent.getExtras().getString("content");
        infoId = intent.getExtras().getString("infoId");
        commUserId = intent.getExtras().getString("commUserId");
        isUser = intent.getExtras().getString("isUser");
        // commNum must arrive as a decimal string; Integer.valueOf throws NumberFormatException on
        // null or non-numeric text.
        mCommNum = Integer.valueOf(intent.getExtras().getString("commNum"));
        isSex = intent.getExtras().getString("isSex");
        nickName = intent.getExtras().getString("nickName");
        mTvNickName.setText(nickName);
        // Placeholder avatar choice: "女" picks the woman image, while null, empty or any other
        // value picks the man image.
        if (isSex == null || isSex.equals("")) {
            BitmapAsset.displayImg(this, mHeRoundView, mTmagHead,
                    R.drawable.profile_man);
        } else if (isSex.equals("女")) {
            BitmapAsset.displayImg(this, mHeRoundView, mTmagHead,
                    R.drawable.profile_woman);
        } else {
            BitmapAsset.displayImg(this, mHeRoundView, mTmagHead,
                    R.drawable.profile_man);
        }
        mCommPostion = intent.getExtras().getInt("position");
        // The more button, which opens the main-post delete popup, is shown only when isUser is
        // "1".
        if ("1".equals(isUser)) {
            mBtnRight.setVisibility(View.VISIBLE);
            mBtnRight.setBackgroundResource(R.drawable.more);
        } else {
            mBtnRight.setVisibility(View.GONE);
        }
        mTvTime.setText(mTime);
        mTvContent.setText(mComtent);

        mCommentAdapter = new CommentAdapter(this);
        mCommentAdapter.setType(2);
        mCommentAdapter.notifyDataSetChanged();
        mTypeClick = 1;// 点击主楼
        mComList.setAdapter(mCommentAdapter);
        mRefreshView1.mFooterView.setVisibility(View.GONE);

        mRefreshView1
                .setOnNewHeaderRefreshListener(new PullToRefreshView1.OnNewHeaderRefreshListener() {
                    @Override
                    public void onHeaderRefresh(PullToRefreshView1 view) {
                        // Completes the header animation at once instead of waiting for the
                        // response; refreshFlg true makes the callback replace the list.
                        mRefreshView1.onHeaderRefreshComplete();
                        refreshFlg = true;
                        pageIndex = 1;
                        senReDate();
                    }
                });
        mRefreshView1
                .setOnNewFooterRefreshListener(new PullToRefreshView1.OnNewFooterRefreshListener() {
                    @Override
                    public void onFooterRefresh(PullToRefreshView1 view) {
                        // Advances the page before sending; requestFailed steps it back if that
                        // page fails to load.
                        mRefreshView1.onFooterRefreshComplete();
                        refreshFlg = false;
                        pageIndex++;
                        senReDate();
                    }
                });

        mCommentAdapter
                .setmOnOnCommentClick(new CommentAdapter.OnCommentClick() {

                    @Override
                    public void OnCommentClick(int id) {

                        // Switches the input bar to reply mode; the id argument is the tapped
                        // row's adapter index.
                        mTypeClick = 2;
                        mCommentsList = mCommentAdapter.mCommentsList.get(id);
                        postion = id;
                        mTvhfRe.setText("回复"
                                + mCommentsList.getNickname() + ":");
                        mRelativeLayout2.setVisibility(View.VISIBLE);
                        mEdCotRe.setFocusable(true);
                        mEdCotRe.setText("");
                        mEdCotRe.setFocusableInTouchMode(true);
                        mEdCotRe.requestFocus();

                        InputMethodManager inputManager = (InputMethodManager) CommentActivity.this
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput opens the keyboard here because the reply field has just
                        // taken focus.
                        inputManager.toggleSoftInput(0,
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });

        mBtnPingRe.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Posting reads mTypeClick and the reply text, so the bar is hidden only after
                // subCommDate has built its request.
                subCommDate();
                // 隐藏软键盘
                ((InputMethodManager) CommentActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(CommentActivity.this
                                .getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                mRelativeLayout2.setVisibility(View.GONE);
            }
        });

        mCommentAdapter
                .setOnDeteleClick(new CommentAdapter.OnDeteleClick() {

                    @Override
                    public void OnDeteleClick(int id) {
                        // Marks a row delete so the callback removes the row at delePostion
                        // instead of closing the screen.
                        mClik = "1";
                        delePostion = id;

                        deteleDate(mCommentAdapter.mCommentsList.get(id)
                                .getId());
                    }
                });
        // Loads the first page, replacing whatever the adapter holds.
        refreshFlg = true;
        pageIndex = 1;
        senReDate();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({ R.id.et_list_cont, R.id.layout_topbar_btn_left,
            R.id.layout_topbar_btn, R.id.layout_topbar_btn_right,
            R.id.btn_comfit_ping })
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.et_list_cont:
                // Tapping the comment field targets the main post, dropping any pending reply to a
                // row.
                mTypeClick = 1;
                mRelativeLayout2.setVisibility(View.VISIBLE);
                mEdCotRe.setFocusable(true);
                mEdCotRe.setText("");
                mEdCotRe.setFocusableInTouchMode(true);
                mEdCotRe.requestFocus();

                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            case R.id.layout_topbar_btn_left:

                // Same result extras as onKeyDown; after finish() this case falls through to the
                // next label, which only breaks.
                Intent intent = new Intent();
                intent.putExtra("position", mCommPostion + "");
                intent.putExtra("clik", isSuccess);
                intent.putExtra("attenNum", mCommNum + "");
                setResult(RESULT_OK, intent);
                finish();
            case R.id.layout_topbar_btn:
                break;
            case R.id.layout_topbar_btn_right:
                showPopThImg();
                break;
            default:
                break;
        }
    }

    /**
     * @Title: showPopThImg
     * @Description: 弹出删除动态的选择框
     */
    private void showPopThImg() {
        RelativeLayout layout1 = (RelativeLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_pop_camera, null);
        RelativeLayout layout2 = (RelativeLayout) layout1
                .findViewById(R.id.relative_dialog);
        LinearLayout btnLay = (LinearLayout) layout1
                .findViewById(R.id.layout_btn_two);
        Button takePictube = (Button) layout1.findViewById(R.id.addpic_bot_btn1);
        Button picture = (Button) layout1.findViewById(R.id.addpic_bot_btn2);
        Button apMun = (Button) layout1.findViewById(R.id.addpic_bot_btn3);
        // Hides the two-button group and relabels the third button as the delete action.
        btnLay.setVisibility(View.GONE);
        apMun.setText("删除");
        // The window is built once and reused; the empty BitmapDrawable background lets
        // setOutsideTouchable dismiss it on outside touches.
        if (mPowDetele == null) {
            mPowDetele = new PopupWindow(this);
            mPowDetele.setBackgroundDrawable(new BitmapDrawable());
            mPowDetele.setTouchable(true);
            mPowDetele.setOutsideTouchable(true);
            mPowDetele.setContentView(layout1);
            mPowDetele.setWidth(LayoutParams.MATCH_PARENT);
            mPowDetele.setHeight(LayoutParams.WRAP_CONTENT);
            mPowDetele.setAnimationStyle(R.style.MyDialog);
        }
        mPowDetele.showAtLocation(mCommTwo, Gravity.BOTTOM, 0, 0);
        mPowDetele.update();

        takePictube.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        picture.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        apMun.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deleting from the popup targets the main post: mClik "2" makes the callback
                // finish the activity with status "2".
                mPowDetele.dismiss();
                mClik = "2";
                deteleDate(id);
            }
        });

        // Tapping the dialog's backdrop closes the popup without any request.
        layout2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mPowDetele.dismiss();
            }
        });

    }

    public void senReDate() {
        // Requests one page of 10 comments for this post; pnum comes from pageIndex, so callers
        // set pageIndex and refreshFlg first. A missing user or null user id is sent as an empty
        // userid.
        RequestParams mParams = new RequestParams();
        if (ILCApplication.sApp.getUserInfo() != null) {
            if(ILCApplication.sApp.getUserInfo().getId() != null){
                mParams.addBodyParameter("userid", ILCApplication.sApp
                        .getUserInfo().getId());
            }else {
                mParams.addBodyParameter("userid", "");
            }
        } else {
            mParams.addBodyParameter("userid", "");
        }

        mParams.addBodyParameter("commentId", id);
        mParams.addBodyParameter("type", "2");
        mParams.addBodyParameter("num", "10");
        mParams.addBodyParameter("pnum", pageIndex + "");
        mParams.addBodyParameter("id", infoId);

        sendRequest(mParams, RequestType.COMMENTLIST);
    }

    public void subCommDate() {
        // Anonymous users are sent to LogActivity and nothing is posted.
        if (ILCApplication.sApp.getUserInfo() == null) {
            startNextActivity(null, LogActivity.class);
        } else if (mEdCotRe.getText().toString().equals("")
                || mEtCont.getText().toString() == null) {
            // An empty reply field shows this toast and sends nothing.
            showToast("请填写评论信息");
        } else {
            RequestParams mParams = new RequestParams();
            if (ILCApplication.sApp.getUserInfo() != null) {
                mParams.addBodyParameter("userid", ILCApplication.sApp
                        .getUserInfo().getId());
            } else {
                mParams.addBodyParameter("userid", "");
            }

            // The post goes out as a single "info" body parameter holding this map serialized by
            // Gson.
            Map<String, Object> contebt = new HashMap<String, Object>();
            contebt.put("infoId", infoId);

            if (ILCApplication.sApp.getUserInfo() != null) {
                contebt.put("userId", ILCApplication.sApp.getUserInfo().getId());
            } else {
                contebt.put("userId", "");
            }

            // With no nickname, the mobile number or else the username is masked: first three
            // chars, "****", then from index 7 on. For example, "13812345678" becomes
            // "138****5678". Shorter strings keep only the parts they have. If both are empty,
            // no "nickname" key is sent.
            if (ILCApplication.sApp.getUserInfo().getNickname().equals("")) {
                if (!ILCApplication.sApp.getUserInfo().getMobile().equals("")) {
                    String mobile = ILCApplication.sApp.getUserInfo()
                            .getMobile();
                    String maskNumber = CommonTools.maskMiddle(mobile);
                    contebt.put("nickname", maskNumber);
                } else if (ILCApplication.sApp.getUserInfo().getUsername() != null
                        && !ILCApplication.sApp.getUserInfo().getUsername()
                        .equals("")) {
                    String mobile = ILCApplication.sApp.getUserInfo()
                            .getUsername();
                    String maskNumber = CommonTools.maskMiddle(mobile);
                    contebt.put("nickname", maskNumber);
                }
            } else {
                contebt.put("nickname", ILCApplication.sApp.getUserInfo()
                        .getNickname());
            }
            // Mode 1 sends the raw text to the post's author; mode 2 prefixes "回复了", the target's
            // nickname and a colon, sends it to that comment's userid, then returns to mode 1. For
            // example, replying "ok" to nickname A sends "回复了A:ok".
            switch (mTypeClick) {
                case 1:
                    contebt.put("comments", mEdCotRe.getText().toString());
                    contebt.put("relyto", commUserId);
                    break;
                case 2:
                    contebt.put("comments",
                            "回复了"
                                    + mCommentsList.getNickname() + ":"
                                    + mEdCotRe.getText().toString());
                    contebt.put("relyto",
                            mCommentsList.getUserid());
                    mTypeClick = 1;// 改回到主楼点击
                    break;
                default:
                    break;
            }

            contebt.put("type", "2");
            contebt.put("commentId", id);
            mParams.addBodyParameter("info", mGson.toJson(contebt));
            sendRequest(mParams, RequestType.COMMENT);

        }

    }

    @Override
    public void configActionBar() {

    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
            case COMMENT:
                // A posted comment raises the count, resets the hint to the main post and reloads
                // page 1 through onRefresh.
                showToast(dataJson);
                isSuccess = "1";// 这里是评论或者回复发布信息成功，刷新
                mCommNum++;
                mEtCont.setText("");
                mTvhfRe.setText("回复楼主");
                onRefresh();
                break;
            case COMMENTLIST:
                // The response is read as a generic map, its "comments" value is re-serialized and
                // parsed again with a TypeToken to get typed Comment objects.
                Map<String, Object> map2 = mGson.fromJson(dataJson,
                        HashMap.class);
                String commList = mGson.toJson(map2.get("comments"));

                LinkedList<Comment> list = (LinkedList<Comment>) mGson
                        .fromJson(commList,
                                new TypeToken<LinkedList<Comment>>() {
                                }.getType());
                /**
                 * 刷新时替换列表，加载更多时追加到列表末尾
                 */
                if (refreshFlg == true) {
                    mCommentAdapter.mCommentsList.clear();
                    mCommentAdapter.setmCommentsList(list);
                    mCommentAdapter.notifyDataSetChanged();
                } else {
                    if (list != null && list.size() != 0) {
                        mCommentAdapter.mCommentsList.addAll(list);
                        mCommentAdapter.notifyDataSetChanged();
                    } else {
                        // An empty load-more page leaves the rows unchanged.
                        Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                break;
            case DETELE_COMMENT:
                showToast(dataJson);
                if ("1".equals(mClik)) {
                    isSuccess = "1";// 这里是删除评论成功
                    // Removes the row at delePostion from the adapter's list, so every later row's
                    // index shifts down by one.
                    mCommentAdapter.mCommentsList.remove(delePostion);
                    mCommentAdapter.notifyDataSetChanged();
                    // Keeps the count from dropping below zero.
                    if (mCommNum == 0) {
                        mCommNum = 0;
                    } else {
                        mCommNum--;
                    }

                    // If the removed row was the reply target, or no target was ever chosen, the
                    // hint returns to the main post; otherwise it keeps naming the target.
                    if (this.postion == delePostion || mCommentsList == null) {
                        mTvhfRe.setText("回复楼主");
                    } else {
                        mTvhfRe.setText("回复"
                                + mCommentsList.getNickname() + ":");
                    }

                    // After a row delete, the next post goes to the main post.
                    mTypeClick = 1;

                } else if ("2".equals(mClik)) {
                    // A main-post delete returns status "2" with the same extras as the back path
                    // and closes the screen.
                    isSuccess = "2";// 这里是删除信息 成功
                    Intent intent = new Intent();
                    intent.putExtra("position", mCommPostion + "");
                    intent.putExtra("attenNum", mCommNum + "");
                    intent.putExtra("clik", isSuccess);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        // Rolls back a failed load-more so the next one asks for the same page; a failure on page
        // 3 sets pageIndex to 2, and the next load-more retries 3. Refresh failures leave page 1
        // as is.
        if (type == RequestType.COMMENTLIST && !refreshFlg && pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * Deletes by comment id; what the callback does depends on mClik being set before this call.
     * When a user exists but has a null id, no userid parameter is added at all.
     */
    public void deteleDate(String cId) {
        RequestParams mParams = new RequestParams();
        if (ILCApplication.sApp.getUserInfo() != null) {
            if(ILCApplication.sApp.getUserInfo().getId() != null){
                mParams.addBodyParameter("userid", ILCApplication.sApp
                        .getUserInfo().getId());
            }
        } else {
            mParams.addBodyParameter("userid", "");
        }
        mParams.addBodyParameter("commentId", cId);
        sendRequest(mParams, RequestType.DETELE_COMMENT);
    }

    @Override
    public void onRefresh() {
        // Same reload as the pull-down header: page 1, replacing the rows.
        refreshFlg = true;
        pageIndex = 1;
        senReDate();
    }

    @Override
    public void onLoadMore() {
        // Appends the next page; requestFailed undoes the increment if it fails.
        refreshFlg = false;
        pageIndex++;
        senReDate();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // Only a first back press (repeat count 0) returns the result and finishes, and the key is
        // consumed by returning true; other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("position", mCommPostion + "");
            intent.putExtra("attenNum", mCommNum + "");
            intent.putExtra("clik", isSuccess);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void popupInputMethodWindow() {

        Thread timer = new Thread() {
            @Override
            public void run() {
                super.run();
            }
        };
        timer.start();
    }

}
