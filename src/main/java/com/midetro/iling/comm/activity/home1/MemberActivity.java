/*
 * Shows a group's members in a pull-to-refresh list and lets the user remove or mute a member.
 * onCreate reads the group id and a mode flag from the intent extras, wires the adapter's two
 * click listeners and requests page 1. onRefresh and onLoadMore send the page request again, and
 * requestCallBack applies each reply according to its request type. The page number, the
 * replace-or-append flag and the clicked list positions are kept in fields between a request and
 * its callback, so each reply is applied to the position last recorded.
 */
package com.midetro.iling.comm.activity.home1;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.adapter.MemberListAdapter;
import com.midetro.iling.comm.bean.GroupDetailInfo;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.view.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.LinkedList;

/**
 * 描述：群成员列表界面
 */
public class MemberActivity extends BaseAutoActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.layout_topbar_textview_title)
	private TextView mTvTitle;
	@ViewInject(R.id.layout_topbar_btn_left)
	private Button mBtnBackLeft;
	@ViewInject(R.id.member_list)
	private XListView mMemberList;
	private MemberListAdapter memberListAdapter;
	/**
	 * Read from the "isFlag" extra; true gives the adapter type 1, false type 2.
	 */
	private boolean mIsFlag = false;
	/**
	 * When true, the next GROUP_MEMBER reply replaces the list; when false, it is appended.
	 */
	private boolean refreshFlg = true;
	/**
	 * True only while a page-1 refresh request is outstanding; cleared on its reply or failure.
	 */
	private boolean mRefreshing = false;
	/**
	 * Static, so the value is shared by every instance of this activity.
	 */
	private static int pageIndex = 1;
	private String groupId;
	/**
	 * List position of the member whose removal was last requested; the GROUP_DETELE_MEMBER reply
	 * removes this index.
	 */
	private int mFlag;
	/**
	 * Status sent in the last mute request, "1" or "0", written into the member once the server
	 * replies.
	 */
	private String mClick;
	private int mGag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member);
		ViewUtils.inject(this); // 注入view和事件

		mMemberList.setPullLoadEnable(true);
		mMemberList.setPullRefreshEnable(true);
		mMemberList.setXListViewListener(this);

		mTvTitle.setText("群成员");
		mBtnBackLeft.setVisibility(View.VISIBLE);
		// The "group" id is sent with every request this screen makes.
		groupId = getIntent().getExtras().getString("group");
		mIsFlag = getIntent().getExtras().getBoolean("isFlag");
		memberListAdapter = new MemberListAdapter(this);

		if (mIsFlag) {
			memberListAdapter.setType(1);
		} else {
			memberListAdapter.setType(2);
		}
		mMemberList.setAdapter(memberListAdapter);
		memberListAdapter.notifyDataSetChanged();

		memberListAdapter
				.setOnItemClickedListener(new MemberListAdapter.OnDemaClickedListener() {

					@Override
					public void onItemClicked(int id) {
						GroupDetailInfo mDetailInfo = memberListAdapter
								.mCircleMembersList.get(id);
						mFlag = id;
						sendTick(mDetailInfo.getId());
					}
				});

		memberListAdapter.setmGagClickedListener(new MemberListAdapter.OnGagClickedListener() {

			@Override
			public void onGagClicked(int id) {
				GroupDetailInfo mDetailInfo = memberListAdapter
						.mCircleMembersList.get(id);
				mGag = id;
				// Toggle: a current status of "1" sends "0"; any other value, including null,
				// sends "1".
				if (mDetailInfo.getStatus() != null) {
					if (mDetailInfo.getStatus().equals("1")) {
						sendGag(mDetailInfo.getId(), "0");
						mClick = "0";
					} else {
						sendGag(mDetailInfo.getId(), "1");
						mClick = "1";
					}
				} else {
					sendGag(mDetailInfo.getId(), "1");
					mClick = "1";
				}
			}
		});
		// Reset here because the static page number may still hold a value from an earlier
		// instance.
		pageIndex = 1;
		refreshFlg = true;
		sendQuet();
	}

	@OnClick({ R.id.layout_topbar_btn_left })
	public void OnClick(View v) {
		switch (v.getId()) {
		case R.id.layout_topbar_btn_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void configActionBar() {

	}
	/**
	 * Requests one page of 10 members; for example, after two load-mores pnum is 3.
	 */
	private void sendQuet() {
		// Copies refreshFlg, so only page-1 refreshes mark the list as busy for onLoadMore.
		mRefreshing = refreshFlg;
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupId", groupId);
		params.addBodyParameter("pnum", pageIndex + "");
		params.addBodyParameter("psize", "10");
		params.addBodyParameter("black", "1");

		sendRequest(params, RequestType.GROUP_MEMBER);
	}

	private void sendTick(String id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupId", groupId);
		params.addBodyParameter("memberId", id);
		sendRequest(params, RequestType.GROUP_DETELE_MEMBER);
	}

	private void sendGag(String id, String type) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("groupId", groupId);
		params.addBodyParameter("memberId", id);
		params.addBodyParameter("userId", ILCApplication.sApp.getUserInfo()
				.getId());
		params.addBodyParameter("status", type);
		sendRequest(params, RequestType.GAG);
	}

	@Override
	public void requestCallBack(String dataJson, RequestType type) {
		switch (type) {
		case GROUP_MEMBER:
			mRefreshing = false;
			LinkedList<GroupDetailInfo> list = mGson.fromJson(dataJson,
					new TypeToken<LinkedList<GroupDetailInfo>>() {
					}.getType());
			if (list == null) {
				list = new LinkedList<GroupDetailInfo>();
			}
			// A full page of 10 means more may follow, so the footer is shown; shorter pages leave
			// it as it was.
			if (list.size() >= 10) {
				mMemberList.mFooterView.setVisibility(View.VISIBLE);
			}
			if (refreshFlg) {
				memberListAdapter.mCircleMembersList.clear();
				memberListAdapter.setmCircleMembersList(list);
				memberListAdapter.notifyDataSetChanged();
			} else {
				// In append mode, an empty page means there is nothing more and only a toast is
				// shown.
				if (null == list || list.size() == 0) {
					Toast.makeText(this, "数据已全部加载！", Toast.LENGTH_SHORT).show();
				} else {
					memberListAdapter.mCircleMembersList.addAll(list);
					memberListAdapter.notifyDataSetChanged();
				}
			}
			break;
		case GROUP_DETELE_MEMBER:
			showToast(dataJson);
			// Removes by the stored position once the server confirms.
			memberListAdapter.mCircleMembersList.remove(mFlag);
			memberListAdapter.notifyDataSetChanged();
			break;
		case GAG:
			showToast(dataJson);
			// mClick holds the status chosen at click time, so the row shows what was sent.
			if (mClick.equals("1")) {
				memberListAdapter.mCircleMembersList.get(mGag)
						.setStatus("1");
				memberListAdapter.notifyDataSetChanged();
			} else {
				memberListAdapter.mCircleMembersList.get(mGag)
						.setStatus("0");
				memberListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void requestFailed(String error, RequestType type) {
		// Only page requests clear the busy flag, so load-more is not left blocked after a failed
		// refresh.
		if (type == RequestType.GROUP_MEMBER) {
			mRefreshing = false;
		}
		showToast(error);
	}

	@Override
	public void onRefresh() {
		refreshFlg = true;
		pageIndex = 1;
		sendQuet();
		// Both pull indicators are stopped as soon as the request is sent, not when it returns.
		mMemberList.stopRefresh();
		mMemberList.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// Skipped during a refresh so the page number is not advanced over a list being reset to
		// page 1.
		if (mRefreshing) {
			mMemberList.stopLoadMore();
			return;
		}
		refreshFlg = false;
		pageIndex++;
		sendQuet();
		mMemberList.stopRefresh();
		mMemberList.stopLoadMore();
	}
}
