/*
 * Searches goods by code for the logged-in user's company and lists the matches. A code is typed
 * into mEtNum or filled in from the QR scanner's result. The search runs from the bottom button,
 * the Enter key, or a scan result of at least five characters. requestSearch posts the company
 * name and the code as trxCode, tagged ONESEARCH; replies go through parseDataJson, where
 * refreshFlg chooses between replacing and appending rows, and failures are shown as a toast.
 */
package com.midetro.iling.comm.activity.mine.company.cloud;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.ShopInfoAdapter;
import com.midetro.iling.comm.bean.SearchInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.midetro.lib.zxing.camera.MipcaActivityCapture;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

public class SearchShopActivity extends BaseAutoActivity implements XListView.IXListViewListener {

    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.et_num)
    private EditText mEtNum;
    @ViewInject(R.id.layout_bottom_code)
    private LinearLayout mLayoutCode;

    /**
     * 查询结果列表
     */
    @ViewInject(R.id.list_shop)
    private XListView listShop;
    /**
     * 适配器
     */
    private ShopInfoAdapter mShopInfoAdapter;

    /**
     * 为true时用结果替换列表，否则追加到列表
     */
    private boolean refreshFlg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_shop);
        ViewUtils.inject(this);

        mTvTitle.setText("查询");
        mBtnBack.setVisibility(View.VISIBLE);

        mShopInfoAdapter = new ShopInfoAdapter(this);
        listShop.setAdapter(mShopInfoAdapter);
        listShop.setPullLoadEnable(true);
        listShop.setPullRefreshEnable(true);
        listShop.setXListViewListener(this);
        // Hides the list's pull-down header view by reaching into XListView's mHeaderView field
        // directly.
        listShop.mHeaderView.setVisibility(View.GONE);
        // onKeyListener is a field initializer, so it already exists when onCreate runs and is
        // never null here.
        mEtNum.setOnKeyListener(onKeyListener);
    }

    @OnClick({R.id.layout_topbar_btn_left, R.id.img_two_code, R.id.layout_bottom_code})
    private void OnClick(View v) {
        switch (v.getId()) {
            case R.id.layout_topbar_btn_left:
                finish();
                break;
            case R.id.img_two_code:
                Intent in = new Intent();
                in.setClass(this, MipcaActivityCapture.class);
                // The scanner's answer comes back through onActivityResult under request code
                // SCANNIN_GREQUEST_CODE, which is 1.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(in, SCANNIN_GREQUEST_CODE);
                break;
            case R.id.layout_bottom_code:
                // An empty code stops here with a toast, so no request is sent with an empty
                // trxCode.
                if (mEtNum.getText().toString() == null || mEtNum.getText().toString().equals("")) {
                    showToast("请输入商品编码");
                    return;
                }
                requestSearch();
                break;
        }
    }

    private void requestSearch() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("companyName", ILCApplication.sApp.getUserInfo().getCompanyName());
        // The text goes out exactly as typed, untrimmed: " A100" is sent with its leading space.
        params.addBodyParameter("trxCode", mEtNum.getText().toString());
        sendRequest(params, RequestType.ONESEARCH);
    }

    @Override
    public void configActionBar() {
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        // Every response, whatever its type, is handed to parseDataJson.
        parseDataJson(dataJson);
    }

    @Override
    public void requestFailed(String error, RequestType type) {
        showToast(error);
    }

    /**
     * 解析返回的json数据
     * 
     * @param dataJson
     */
    private void parseDataJson(String dataJson) {
        // Gson fills a LinkedList<SearchInfo> through the TypeToken's kept generic type; a null
        // result, as for a JSON null body, becomes an empty list so the size checks below don't
        // throw.
        LinkedList<SearchInfo> sInfo = mGson.fromJson(dataJson, new TypeToken<LinkedList<SearchInfo>>() {
        }.getType());
        if (sInfo == null) {
            sInfo = new LinkedList<SearchInfo>();
        }

        // The footer is shown when a response holds ten or more items, and hidden with fewer.
        if (sInfo.size() >= 10) {
            // For example, 12 results show the load-more footer and 9 results hide it.
            listShop.mFooterView.setVisibility(View.VISIBLE);
        } else {
            listShop.mFooterView.setVisibility(View.GONE);
        }
        // refreshFlg starts true and both pull handlers set it to true, so in this class every
        // response replaces the rows: the adapter's list is cleared first, then given the new
        // results.
        if (refreshFlg) {
            mShopInfoAdapter.mSearchInfoList.clear();
            mShopInfoAdapter.setSearchInfo(sInfo);
            mShopInfoAdapter.notifyDataSetChanged();
        } else if (sInfo == null || sInfo.size() == 0) {
            Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
        } else {
            // Appends straight to the adapter's own list, then redraws.
            mShopInfoAdapter.mSearchInfoList.addAll(sInfo);
            mShopInfoAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 二维码返回
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SCANNIN_GREQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its text under the "result" key of the extras.
                    Bundle bundle = data.getExtras();
                    mEtNum.setText(bundle.getString("result"));
                    // For example "AB123" (5 characters) starts a search, while "AB12" (4) shows
                    // the invalid-code toast; the text stays in the box either way.
                    if (mEtNum.getText().length() >= 5) {
                        requestSearch();
                    } else {
                        showToast("不合法的二维码");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Only sets replace mode and closes both indicators; no request is sent, so the rows stay
        // as they are.
        refreshFlg = true;
        listShop.stopRefresh();
        listShop.stopLoadMore();
    }

    @Override
    public void onLoadMore() {
        // Also sets replace mode rather than append, then closes both indicators without
        // requesting more rows.
        refreshFlg = true;
        listShop.stopRefresh();
        listShop.stopLoadMore();

    }

    /**
     * 监听搜索框回车事件
     */
    private View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        // Returning true consumes Enter so the EditText does not act on it; any other key returns
        // false and reaches the field normally.
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // 如果是回车事件
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                // Only the key-down event triggers the search; other Enter events are just consumed.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    // Consuming the key-up as well keeps one Enter press to a single search.
                    return true;
                }
                // 隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before searching so the results list is not covered.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // An empty box gives the same prompt as the bottom button instead of a request.
                if (mEtNum.getText().toString() == null
                        || mEtNum.getText().toString().equals("")) {
                    showToast("请输入商品编码");
                } else {
                    requestSearch();
                }

                return true;
            }
            return false;
        }
    };
}
